package com.torsanor.cmx.server.datalayer.access;

public interface ReposHmPackageDataObject extends DataObject
{
}
