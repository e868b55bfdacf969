/*
 * Holds one validation finding: an error id, the id of the checklet that raised it, and positional
 * parameters. Its level is looked up by id in a static map filled once at class load from a
 * properties file. Subclasses override getFixSql to turn the parameters and a repository into
 * FixData entries, each an optional SQL statement with a byte priority. sortByLevel puts the most
 * severe errors first, and the protected helpers report whether a named table, foreign key or view
 * is a system object.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.message.MessageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Holds the information for a validation error
 */
public class ValidationError
        implements Serializable
{
	public final static String VALIDATION_MESSAGE_FILE = "metadata_validation.properties";

	private final static HashMap<String, ErrorLevel> errorLevels = new HashMap<String, ErrorLevel>();

	public static enum ErrorLevel
	{
		INFORMATION, WARNING, ERROR, CRITICAL_ERROR, FATAL_ERROR
	}

	static
	{
		InputStream is = MessageUtil.class.getResourceAsStream(VALIDATION_MESSAGE_FILE);
		Properties enumProps = new Properties();

		try
		{
			enumProps.load(is);
			is.close();
		}
		catch( IOException e )
		{
			// ignored: the level map simply stays empty
		}

		//build the default map just once
		Iterator iter = enumProps.keySet().iterator();
		while( iter.hasNext() )
		{
			String errorId = (String) iter.next();
			// The level is the text before the first '|' in the value, e.g. "WARNING|text" gives
			// WARNING.
			String errType = enumProps.getProperty(errorId).split("\\|")[0];
			try
			{
				// valueOf is case-sensitive and must match an enum constant exactly; an unknown
				// name is printed and that id gets no level.
				ErrorLevel errLevel = ErrorLevel.valueOf(errType);
				errorLevels.put(errorId, errLevel);
			}
			catch( IllegalArgumentException e )
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sorts in place from FATAL_ERROR down to INFORMATION, with ties broken by error id; a null
	 * list is left alone.
	 */
	public static void sortByLevel(List<ValidationError> errors)
	{
		if( errors == null )
		{
			return;
		}

		Collections.sort(errors, new Comparator<ValidationError>()
		{
			public int compare(ValidationError e1, ValidationError e2)
			{
				// Ordinals are small, so subtracting them cannot overflow; e2 before e1 makes the
				// order descending.
				// An error with no known level sorts after all others.
				int l1 = e1.getLevel() == null ? -1 : e1.getLevel().ordinal();
				int l2 = e2.getLevel() == null ? -1 : e2.getLevel().ordinal();
				int comp = l2 - l1;
				if( comp == 0 )
				{
					comp = e1.getErrorId().compareTo(e2.getErrorId());
				}
				return comp;
			}
		});
	}

	private String checkletId;
	private String errorId;
	@SuppressWarnings("unchecked")
	private List parameters = new ArrayList();
	@SuppressWarnings("unchecked")
	private List fixes = new ArrayList();

	public ValidationError()
	{

	}

	/**
	 * Besides setting the fields, adds the new error to errorList when one is given, so callers
	 * can create and collect it in one step.
	 */
	@SuppressWarnings("unchecked")
	public ValidationError(String errorId, String src, Object[] parameters, List errorList)
	{
		setErrorId(errorId);
		setCheckletId(src);
		addParameters(parameters);
		if( errorList != null )
		{
			errorList.add(this);
		}
	}

	@SuppressWarnings("unchecked")
	public void addParameters(Object[] params)
	{
		if( params == null )
		{
			return;
		}
		for( int i = 0; i < params.length; i++ )
		{
			parameters.add(params[i]);
		}
	}

	/**
	 * @return Returns the checkletId.
	 */
	public String getCheckletId()
	{
		return checkletId;
	}

	/**
	 * @param checkletId
	 *            The checkletId to set.
	 */
	public void setCheckletId(String checkletId)
	{
		this.checkletId = checkletId;
	}

	/**
	 * @return Returns the errorId.
	 */
	public String getErrorId()
	{
		return errorId;
	}

	/**
	 * @param errorId
	 *            The errorId to set.
	 */
	public void setErrorId(String errorId)
	{
		this.errorId = errorId;
	}

	/**
	 * @return Returns the level.
	 */
	public ErrorLevel getLevel()
	{
		// Null when the id is unset or was not in the properties file with a valid level.
		return errorLevels.get(errorId);
	}

	/**
	 * @return Returns the parameters.
	 */
	public List getParameters()
	{
		// Returns the live list, so changes made by callers affect this error; the subclasses read
		// position 0 as the object name.
		return parameters;
	}

	/**
	 * The base version offers no fix; subclasses return one FixData per statement, or null when no
	 * fix applies.
	 */
	public FixData[] getFixSql(Object repos, Object[] choices)
			throws Exception
	{
		return null;
	}

	/**
	 * The connection is ignored here and the call goes to the two-argument form, so a subclass
	 * only needs to override that form unless it uses the connection.
	 */
	public FixData[] getFixSql(Object repos, Object[] choices, Connection conn)
			throws Exception
	{
		return getFixSql(repos, choices);
	}

	@SuppressWarnings("unused")
	public class FixData
	{
		private String sql;
		private byte priority;

		@SuppressWarnings("synthetic-access")
		public FixData(String sql, byte priority)
		{
			this.sql = sql;
			this.priority = priority;
		}

		@SuppressWarnings("synthetic-access")
		public FixData(byte priority)
		{
			sql = null;
			this.priority = priority;
		}

		public String getSql()
		{
			return sql;
		}

		public byte getPriority()
		{
			return priority;
		}
	}

	protected boolean isSystemTable(MrmRepository repos, String tableName)
	{
		// A table not found by name counts as not a system table.
		MrmTable table = repos.findTableByName(tableName);
		if( table != null )
		{
			return table.isSystemObject();
		}
		else
		{
			return false;
		}
	}

	protected boolean isSystemFk(MrmRepository repos, String fkName)
	{
		// Linear search by exact, case-sensitive name; the first match wins, and a missing key
		// gives false.
		Iterator iter = repos.getForeignKeys().iterator();
		MrmForeignKey fk = null;
		while( iter.hasNext() )
		{
			MrmForeignKey element = (MrmForeignKey) iter.next();
			if( element.getName().equals(fkName) )
			{
				fk = element;
				break;
			}
		}
		if( fk != null )
		{
			MrmTable table = repos.findTableById(fk.getConstraintTableRowId());
			MrmTable parentTable = repos.findTableById(fk.getParentTableRowId());
			// A key counts as system if either its constraint table or its parent table is a
			// system object.
			return table.isSystemObject() || parentTable.isSystemObject();
		}
		else
		{
			return false;
		}
	}

	protected boolean isSystemView(MrmRepository repos, String viewName)
	{
		MrmPackage pack = repos.findPackageByName(viewName);
		if( pack != null )
		{
			// views ending in _MTIP are never treated as system views
			return !(viewName.endsWith("_MTIP")) && pack.isSystemObject();
		}
		else
		{
			return false;
		}
	}
}
