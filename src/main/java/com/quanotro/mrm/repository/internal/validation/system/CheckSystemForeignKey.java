package com.quanotro.mrm.repository.internal.validation.system;

import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.repository.api.validation.SystemChecklet;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Compares foreign keys declared in the schema with those read from the database, pairing them by
 * name through compare.
 */
public class CheckSystemForeignKey extends SystemChecklet implements Comparator{
    public static final String CHECKLET_ID = CheckSystemForeignKey.class.getName();
    
    static Log g_log = LogFactory.getLog(CheckSystemTablesAndColumns.class);
    
    /* (non-Javadoc)
	 * @see com.quanotro.mrm.repository.api.validation.SystemChecklet#validate(
	 *   com.quanotro.mrm.jdbcmd.beans.SchemaMetaData, com.quanotro.mrm.jdbcmd.beans.SchemaMetaData)
	 */
	public List validate(SchemaMetaData decree, SchemaMetaData metaData) {
		ArrayList errors = new ArrayList();
		
		Differ differ = new Differ(decree.getForeignKeys(), metaData.getForeignKeys() , this);
		while (differ.next()) {
			ForeignKeyMetaData fkXml = (ForeignKeyMetaData)differ.base;
			ForeignKeyMetaData fkDb = (ForeignKeyMetaData)differ.compare;
			// Flag 1 is the database-only side, since only compare is read. Such a key is reported
			// only when its key table passes the Quanotro-table test and its parent is not an HM
			// table.
			if (1 == differ.flag) {
				/*
				 * [error][SIP-PV-10801] FK on Quanotro table is not stated in the schema. [{0}].
				 */
				if (ValidationUtil.isQuanotroTable(fkDb.getKeyTableName()) && !ValidationUtil.isHmTable(fkDb.getParentTableName())) {
					// ignore the FK_ROWID_TABLE_FOR_HDD foreign key
					if(fkDb.getName().equals("FK_ROWID_TABLE_FOR_HDD"))
						continue;
					
					ValidationError e = createError(errors, 10801);
					e.getParameters().add(fkDb.getName());
				}
				continue;
			} 
			
			// Schema-only key, always reported with no name exemptions.
			if (2 == differ.flag) {
				/*
				 * [error][SIP-PV-10802] FK in the schema is not found in database. [{0}].
				 */
				ValidationError e = createError(errors, 10802);
				e.getParameters().add(fkXml.getName());
				continue;
			} 
			
			// common processing
			
			/*
			 * [error][SIP-PV-10803] Invalid key table [{1}] for FK [{0}]. [{0}], [{1}], [{2}].
			 */
			if (!ValidationUtil.safeEqual(fkXml.getKeyTableName(), fkDb.getKeyTableName())) {
				ValidationError e = createError(errors, 10803);
				e.getParameters().add(fkXml.getName());
				e.getParameters().add(fkXml.getKeyTableName());
				e.getParameters().add(fkDb.getKeyTableName());
			}
			/*
			 * [error][SIP-PV-10804] Invalid parent table [{1}] for FK [{0}]. [{0}], [{1}], [{2}].
			 */
			if (!ValidationUtil.safeEqual(fkXml.getParentTableName(), fkDb.getParentTableName())) {
				// Unlike 10803, the database parent table goes in as {1} and the schema value as
				// {2}.
				ValidationError e = createError(errors, 10804);
				e.getParameters().add(fkXml.getName());
				e.getParameters().add(fkDb.getParentTableName());
				e.getParameters().add(fkXml.getParentTableName());
			}
			/*
			 * [error][SIP-PV-10805] Invalid child column(s) [{1}] for FK [{0}]. [{0}], [{1}], [{2}].
			 */
			if (!fkXml.getKeyColumnNames().equals(fkDb.getKeyColumnNames())) {
				ValidationError e = createError(errors, 10805);
				e.getParameters().add(fkXml.getName());
				e.getParameters().add(fkXml.getKeyColumnNames().toString());
				e.getParameters().add(fkDb.getKeyColumnNames().toString());
			}
		}
		
		return errors;
	}
	
    /* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object arg0, Object arg1) {
		ForeignKeyMetaData t0 = (ForeignKeyMetaData) arg0;
		ForeignKeyMetaData t1 = (ForeignKeyMetaData) arg1;
		
		// Case-sensitive name order; a null name on arg0 throws NullPointerException.
		return t0.getName().compareTo(t1.getName());
	}

	/**
	 * Adds the error to the list before returning it, so callers append parameters afterwards in
	 * message order.
	 */
	private ValidationError createError(ArrayList errors, int id) {
		ValidationError e = new ValidationError();
		e.setErrorId("SIP-PV-" + id);
		e.setCheckletId(CHECKLET_ID);
		errors.add(e);
		return e;
	}
}
