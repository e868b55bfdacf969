package com.torsanor.cmx.server.datalayer.access;

public interface ReposHmNodeDataObject extends DataObject
{
}
