package com.torsanor.cmx.server.datalayer.access;

public interface ReposHmRelationshipObjectDataObject extends DataObject
{
}
