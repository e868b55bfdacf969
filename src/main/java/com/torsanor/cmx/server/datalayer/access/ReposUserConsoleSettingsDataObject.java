package com.torsanor.cmx.server.datalayer.access;

public interface ReposUserConsoleSettingsDataObject extends DataObject
{
}
