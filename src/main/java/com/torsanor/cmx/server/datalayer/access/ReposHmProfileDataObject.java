package com.torsanor.cmx.server.datalayer.access;

public interface ReposHmProfileDataObject extends DataObject
{
}
