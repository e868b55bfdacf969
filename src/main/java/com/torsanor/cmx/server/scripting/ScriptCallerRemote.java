package com.torsanor.cmx.server.scripting;

import javax.ejb.EJBObject;

/**
 * Remote interface of the EJB that is called
 * to build/run scripts.
 */
public interface ScriptCallerRemote extends EJBObject, ScriptCaller {

}
