package com.torsanor.cmx.server.datalayer.access;

public interface ReposSubjectAreaDataObject extends DataObject
{
}
