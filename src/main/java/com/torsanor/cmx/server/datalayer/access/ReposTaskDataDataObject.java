package com.torsanor.cmx.server.datalayer.access;

/**
  * This is a public interface for ReposTaskDataDataAccessObject.
  *
  */
public interface ReposTaskDataDataObject extends DataObject
{
/**
  * Override of DataAccessObject.setPrimaryKey to set the
  * proper data values for this data object.
  * @param pk <re:tag>The value of primary key object</re:tag>
  * @see com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject#setPrimaryKey(java.lang.String pk)
  */
  void setPrimaryKey( String pk );
/**
  * Returns the ROWID. This method will only return the Rowid associated
  * with the current record. It will not retrieve the value of the
  * record from the database.
  * @return <re:return>
  *          Returns the java.lang.String value of ROWID
  *	</re:return> 
  * @see com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject#getRowId()
  */
  String getRowId();
/**
  * Sets the ROWID to the specified value. Any modifications made to this
  * value will have no effect on the database. The modifications will be
  * discarded when the record is written to the database.
  * @param pkey <re:param>
  *               	the String rowId that is going to be set
  *		</re:param>
  * @see com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject#setRowId(java.lang.String pkey)
  */
  void setRowId( String pkey );
/**
  * Returns the value of the ROWID_TASK. This method will only return the
  * value of the ROWID_TASK for the current record. It will not
  * retrieve the value of the record from the database.
  * @return <re:return>
  *          Returns the Java.lang.String value of ROWID_TASK
  *  </re:return> 
  * @see com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject#getRowidTask()
  */
  String getRowidTask();
/**
  * Returns the value of the ROWID_TABLE. This method will only return the
  * value of the ROWID_TABLE for the current record. It will not
  * retrieve the value of the record from the database.
  * @return <re:return>
  *          Returns the java.lang.String value of ROWID_TABLE
  *	</re:return> 
  * @see com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject#getRowidTable()
  */
  String getRowidTable();
/**
  * Returns the value of the ROWID_OBJECT. This method will only return the
  * value of the ROWID_OBJECT for the current record. It will not
  * retrieve the value of the record from the database.
  * @return <re:return>
  *          Returns the java.lang.String value of ROWID_OBJECT
  *	</re:return> 
  * @see com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject#getRowidObject()
  */
  String getRowidObject();
/**
  * Returns the value of the ROWID_SYSTEM. This method will only return the
  * value of the ROWID_SYSTEM for the current record. It will not
  * retrieve the value of the record from the database.
  * @return <re:return>
  *          Returns the java.lang.String value of ROWID_SYSTEM
  *	</re:return> 
  * @see com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject#getRowidSystem()
  */
  String getRowidSystem();
/**
  * Returns the value of the PKEY_SRC_OBJECT. This method will only return the
  * value of the PKEY_SRC_OBJECT for the current record. It will not
  * retrieve the value of the record from the database.
  * @return <re:return>
  *          Returns the java.lang.String value of PKEY_SRC_OBJECT
  *	</re:return> 
  * @see com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject#getPkeySrcObject()
  */
  String getPkeySrcObject();
/**
  * Sets the ROWID_TASK to the specified value. Any modifications made to this
  * value will have no effect on the database. The modifications will be
  * discarded when the record is written to the database.
  * @param pkey <re:param>
  *               	the String ROWID_TASK is going to be set. It wil be parsed to form the proper
  *                ROWID value</re:param>
  * @see com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject#setRowidTask(java.lang.String pkey)
  */
  void setRowidTask( String pkey );
/**
  * Sets the ROWID_TABLE to the specified value. Any modifications made to this
  * value will have no effect on the database. The modifications will be
  * discarded when the record is written to the database.
  * @param pkey <re:param>
  *               	the String ROWID_TABLE is going to be set. It wil be parsed to form the proper
  *                ROWID value</re:param>
  * @see com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject#setRowidTable(java.lang.String pkey)
  */
  void setRowidTable( String pkey );
/**
  * Sets the ROWID_OBJECT to the specified value. Any modifications made to this
  * value will have no effect on the database. The modifications will be
  * discarded when the record is written to the database.
  * @param pkey <re:param>
  *               	the String ROWID_OBJECT is going to be set. It wil be parsed to form the proper
  *                ROWID value</re:param>
  * @see com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject#setRowidObject(java.lang.String pkey)
  */
  void setRowidObject( String pkey );
/**
  * Sets the ROWID_SYSTEM to the specified value. Any modifications made to this
  * value will have no effect on the database. The modifications will be
  * discarded when the record is written to the database.
  * @param pkey <re:param>
  *               	the String ROWID_SYSTEM is going to be set. It wil be parsed to form the proper
  *                ROWID value</re:param>
  * @see com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject#setRowidSystem(java.lang.String pkey)
  */
  void setRowidSystem( String pkey );
/**
  * Sets the PKEY_SRC_OBJECT to the specified value. Any modifications made to this
  * value will have no effect on the database. The modifications will be
  * discarded when the record is written to the database.
  * @param pkey <re:param>
  *               	the String PKEY_SRC_OBJECT is going to be set. It wil be parsed to form the proper
  *                PKEY_SRC_OBJECT value</re:param>
  * @see com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject#setPkeySrcObject(java.lang.String pkey)
  */
  void setPkeySrcObject( String pkey );
}
