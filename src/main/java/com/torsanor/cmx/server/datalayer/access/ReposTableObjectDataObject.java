package com.torsanor.cmx.server.datalayer.access;

public interface ReposTableObjectDataObject extends DataObject
{
}
