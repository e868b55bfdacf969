/*
 * Session bean that serves the ReadEjb lookups by delegating to RequestProcessorAdaptor and
 * SifTable. It turns their unchecked SipRuntimeException into the checked SipException that the
 * remote interface declares. It keeps no fields, so any instance can serve any call.
 */
package com.torsanor.cmx.server.api.readejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifTable;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class ReadEjbBean implements SessionBean {


	
	
	/**
	 * Default constructor. 
	 */
	public ReadEjbBean() {
	}

	

	
	/**
	 * Delegates entirely to RequestProcessorAdaptor. The catch matters because a runtime exception
	 * that escapes an EJB method reaches a remote client as a RemoteException, while a
	 * SipException is passed on as declared.
	 */
	public String getRowid(ConnectionData conn, ReposPackage reposPackage, ReposTable reposTable, RecordKey key) throws SipException {
		try {
			return RequestProcessorAdaptor.getRowid(conn, reposPackage, reposTable, key);
		} catch (SipRuntimeException e) {
			throw new SipException(e);
		}
	}



	public Object[] getBaseObjectAndRowid(ConnectionData conn, String quanotroObjectUid, RecordKey key) throws SipException {
		SifTable sifTable = null;
		try {
			sifTable = SifTable.create(conn, quanotroObjectUid, false);
			// The result is positional: index 0 holds the table's base object and index 1 the
			// rowid for the key, so callers must cast each element by its position.
			return new Object[]{sifTable.baseObject(), sifTable.rowid(key)};
		} catch (SipRuntimeException e) {
			throw new SipException(e);
		}
	}

	


	/**
	 * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
	 */
	public void setSessionContext(SessionContext ctx) throws EJBException {
		// nothing to do
	}

	/**
	 * @see javax.ejb.SessionBean#ejbCreate()
	 */
	public void ejbCreate() throws CreateException {
	}

	/**
	 * @see javax.ejb.SessionBean#ejbRemove()
	 */
	public void ejbRemove() throws EJBException {
	}

	/**
	 * @see javax.ejb.SessionBean#ejbActivate()
	 */
	public void ejbActivate() throws EJBException {
	}

	/**
	 * @see javax.ejb.SessionBean#ejbPassivate()
	 */
	public void ejbPassivate() throws EJBException {
	}



	
}
