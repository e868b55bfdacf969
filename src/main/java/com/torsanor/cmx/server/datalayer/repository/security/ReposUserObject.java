package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.repository.ReposObject;

/**
 * A user or a user group of the repository.
 */
public interface ReposUserObject extends ReposObject
{
}
