package com.torsanor.cmx.server.datalayer.access;

public interface ReposCleanseGraphLinkDataObject extends DataObject
{
}
