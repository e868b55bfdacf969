package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.repository.ReposObject;

/**
 * A secured resource or a group of secured resources.
 */
public interface ReposSamResourceObject extends ReposObject
{
}
