package com.torsanor.cmx.server.datalayer.access;

public interface ReposSifOrsConfigClientBlobDataObject extends DataObject
{
}
