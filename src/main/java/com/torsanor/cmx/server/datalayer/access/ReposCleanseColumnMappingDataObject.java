package com.torsanor.cmx.server.datalayer.access;

public interface ReposCleanseColumnMappingDataObject extends DataObject
{
}
