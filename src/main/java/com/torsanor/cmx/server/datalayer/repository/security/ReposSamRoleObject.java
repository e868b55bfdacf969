package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.repository.ReposObject;

/**
 * A role or a group of roles.
 */
public interface ReposSamRoleObject extends ReposObject
{
}
