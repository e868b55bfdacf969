package com.torsanor.cmx.server.datalayer.access;

public interface ReposGoldenSourceSystemDataObject extends DataObject
{
}
