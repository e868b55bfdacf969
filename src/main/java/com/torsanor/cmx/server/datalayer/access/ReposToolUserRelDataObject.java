package com.torsanor.cmx.server.datalayer.access;

public interface ReposToolUserRelDataObject extends DataObject
{
}
