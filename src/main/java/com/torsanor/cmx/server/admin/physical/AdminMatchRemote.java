package com.torsanor.cmx.server.admin.physical;

import javax.ejb.EJBObject;

/**
* Remote interface for {@link AdminMatch}.
*
*/
public interface AdminMatchRemote extends EJBObject, AdminMatch {

}
