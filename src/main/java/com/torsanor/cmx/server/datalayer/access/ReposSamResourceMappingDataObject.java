package com.torsanor.cmx.server.datalayer.access;

public interface ReposSamResourceMappingDataObject extends DataObject
{
}
