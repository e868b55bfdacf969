package com.torsanor.cmx.server.datalayer;

import java.io.Serializable;

/**
 * Base class of the requests that are passed to the data layer, for example through the
 * hierarchy manager bean, and may be sent to it remotely.
 */
public abstract class SipRequest implements Serializable
{
    private static final long serialVersionUID = 1L;
}
