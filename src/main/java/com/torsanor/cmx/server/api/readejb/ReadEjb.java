/*
 * Remote interface for two record lookups: a rowid found by repository package and table, or a
 * rowid found by object uid together with that object's base object.
 */
package com.torsanor.cmx.server.api.readejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.RecordKey;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface ReadEjb extends EJBObject {
	
	public String getRowid(ConnectionData conn, ReposPackage reposPackage, ReposTable reposTable, RecordKey key) throws SipException, RemoteException;
	
	/**
	 * Returns a two-element array with the base object first and the rowid second.
	 */
	public Object[] getBaseObjectAndRowid(ConnectionData conn, String quanotroObjectUid, RecordKey key) throws SipException, RemoteException;


	
	
}
