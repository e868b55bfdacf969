package com.torsanor.cmx.server.datalayer.access;

public interface ReposTableObjectTableDataObject extends DataObject
{
}
