package com.torsanor.cmx.server.datalayer.access;

public interface ReposCleanseFunctionLibraryPropertyDataObject extends DataObject
{
}
