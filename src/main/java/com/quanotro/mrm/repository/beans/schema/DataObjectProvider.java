/*
 * Gives callers the datalayer DataObject behind an implementing bean.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;

public interface DataObjectProvider {

	public DataObject getDataObject();
}
