/*
 * Wraps one user record from the master database and layers password policy, login and
 * per-database access rules on top of it. The static finders load user rows through a
 * DataAccessManager and wrap each row. They resolve each user's default database and link every
 * non-global user to the single global user, which is the GLOBAL_USER row holding the shared
 * password policy. Any user whose private-policy flag is off is checked against that shared
 * policy. Password changes run a policy check and a history check, encrypt the password with
 * Blowfish, rotate the history table and then commit. commit writes the user row and then syncs
 * the per-database user assignments from the "##"-separated accessible-database list. The useDBTx
 * flag is passed into every connection and manager this class creates, and onto the global user.
 */
package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposUserDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserPasswordHistoryBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposUserPasswordHistoryDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaOldUserPasswordHistory;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByUserNameBound;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.CollectionUtil;
import com.torsanor.util.DateUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.security.Blowfish;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ReposUser extends ReposObjectControlAdapter implements ReposUserObject, Serializable
{
	/**
	 * Name of the row that holds the shared password policy. getGlobalUser loads the row by this
	 * name, and getUsers(List) appends the name to every name query.
	 */
	public static final String GLOBAL_USER = "CMX_GLOBAL";
	
	/**
	 * Backing record that every getter and setter reads or writes. refresh replaces it wholesale
	 * with a freshly loaded copy.
	 */
	private ReposUserDataObject userDataObject;
	/**
	 * Password the user authenticated with, kept encrypted through StringUtil's Blowfish helper.
	 * refresh writes it back over the password it loads.
	 */
	private String givenPassword;
	
	/**
	 * Resolved default database, filled in by getUsers and setDefaultDatabase(ReposDatabase).
	 * commit adds it to the accessible list unless it is the master database.
	 */
	private ReposDatabase defaultDatabase;
	/**
	 * Cached holder of the shared password policy. getUsers links it from the same batch, or
	 * getGlobalUser loads it lazily.
	 */
	private ReposUser globalUser;
	
	/**
	 * Passed to every master connection and DataAccessManager this object opens. getGlobalUser
	 * also copies it onto the global user.
	 */
	private boolean useDBTx;
	
	private static final Logger log = Logger.getLogger(ReposUser.class);

	/**
	 * Delegates with useDBTx true.
	 */
	public ReposUser(String primaryKey, String userName, String firstName, String lastName)
	throws ReposException
	{
		this(primaryKey, userName, firstName, lastName, true);
	}

	/**
	 * Creates a USER data object for the given key through a manager built with useDBTx, and marks
	 * it with forceExisting before the name fields are set. Data-access failures are rethrown as
	 * ReposException.
	 */
	public ReposUser(String primaryKey, String userName, String firstName, String lastName, boolean useDBTx)
	throws ReposException
	{
		defaultDatabase = null;
		globalUser = null;
		this.useDBTx = true;
		
		this.useDBTx = useDBTx;
		try
		{
			DataAccessManager dataAccessManager =
				new DataAccessManager(useDBTx);

			userDataObject =
				(ReposUserDataObject)dataAccessManager.createDataObject(DataObjectType.USER, primaryKey);
			userDataObject.forceExisting();
			
			userDataObject.setUserName(userName);
			userDataObject.setFirstName(firstName);
			userDataObject.setLastName(lastName);
		}
		catch (DataAccessException dae)
		{
			throw new ReposException(dae, "Couldn't instantiate data object for USER", log);
		}
	}
	
	/**
	 * Sets only the field defaults; userDataObject stays null.
	 */
	public ReposUser()
	{
		defaultDatabase = null;
		globalUser = null;
		useDBTx = true;
	}	
	
	/**
	 * Wraps an already loaded record without touching the database. defaultDatabase and globalUser
	 * stay null until getUsers or getGlobalUser fill them.
	 */
	public ReposUser(ReposUserDataObject userDataObject)
	{
		defaultDatabase = null;
		globalUser = null;
		useDBTx = true;
		
		this.userDataObject = userDataObject;
	}
	
	/**
	 * Copy constructor used by duplicate. The record is duplicated. The global user is rebuilt
	 * around a duplicate of its data object rather than reusing the source's ReposUser, so the
	 * copy gets that wrapper's default useDBTx of true. defaultDatabase is left null.
	 */
	private ReposUser(ReposUser that)
	{
		defaultDatabase = null;
		this.userDataObject =
			(ReposUserDataObject)that.userDataObject.duplicate();
		this.useDBTx = that.useDBTx;
		if (that.globalUser != null && that.globalUser.getMetaData() != null)
			this.globalUser =
				new ReposUser((ReposUserDataObject)that.globalUser.getMetaData().duplicate());
		this.givenPassword = that.givenPassword;
	}	
	
	/**
	 * Builds an unsaved user for createUser. Initial values are applied first so the explicit
	 * fields below override them. Nothing is committed here.
	 */
	private ReposUser(String userName, String userPassword)
	throws ReposException
	{
		defaultDatabase = null;
		globalUser = null;
		useDBTx = true;
		
		try
		{
			userDataObject =
				(ReposUserDataObject)new DataAccessManager().createDataObject(DataObjectType.USER);
			// apply user defaults to the new user
			userDataObject.setToInitialValues();
				
			userDataObject.setUserName(userName);
				
			Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER\0");
			userDataObject.setPassword(blowfish.encrypt(userPassword));
				
			// Starting the change date at creation makes willPasswordExpire count days from now.
			userDataObject.setLastPasswordChangeDate(DateUtil.getNowAsSqlDate());
		  	userDataObject.setPasswordValidationPattern(null);
			userDataObject.setUserEnabledIndicator(new Integer(1));
		}
		catch (DataAccessException dae)
		{
			throw new ReposException(dae, "Couldn't create new user due to data access exception", log);
		}
	}

	/**
	 * The reuse limit comes from this user's own policy when it is private, otherwise from the
	 * global user. A limit of 0 or below returns false without querying. Otherwise every history
	 * row for this user's key is decrypted and compared with equals, which is an exact,
	 * case-sensitive match.
	 */
	private boolean isPasswordInHistory(String password)
	throws ReposException
	{
		log.debug("Checking for password in history");
		
		int passwordReuseLimit;
		if (hasPrivatePasswordPolicy())
			passwordReuseLimit = getPasswordReuseLimit();
		else
			passwordReuseLimit = getGlobalUser().getPasswordReuseLimit();
			
		if (passwordReuseLimit > 0)
		{
			try
			{
				DataAccessManager dataAccessManager =
					new DataAccessManager(ConnectionData.createMasterDatabaseConnection(useDBTx));
				List<ReposUserPasswordHistoryDataObject> passwordHistoryDataObjects =
					dataAccessManager.loadDataObjects(DataObjectType.USER_PASSWORD_HISTORY,
						new QueryCriteriaUserRecordByRowId(getPrimaryKey()));
						
				// History values were stored with the same key used in setPassword, so they
				// decrypt here.
				Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER\0");
						
				for (ReposUserPasswordHistoryDataObject passwordHistoryDataObject : passwordHistoryDataObjects)
				{
					if (blowfish.decrypt(passwordHistoryDataObject.getPassword()).equals(password))
						return true;
				}
			}
			catch (DataAccessException dae)
			{
				throw new ReposException(dae, "Couldn't check password history due to data access error.", log);
			}
		}
			
		return false;		
	}
	
	/**
	 * Order matters: refresh the shared policy, validate, reject history matches, then reject the
	 * current password. Only after that are the in-memory fields changed, history written and
	 * pruned, and the user row committed. The given password is recorded last. A null connection
	 * means a fresh master connection is opened.
	 */
	private void setPassword(String password, ConnectionData masterDatabaseConnection)
	throws ReposException, AccessException
	{
		log.debug("Setting user password");
		
		if (masterDatabaseConnection == null)
			masterDatabaseConnection = ConnectionData.createMasterDatabaseConnection(useDBTx);		
			
		ReposUser globalUser = getGlobalUser();
		// getGlobalUser returns the cached object, so refreshing it through this connection means
		// isPasswordValid and the reuse limit below see the current shared policy.
		globalUser.refresh(masterDatabaseConnection);
		if (! isPasswordValid(password))
			throw new AccessException(AccessStatus.INVALID_PASSWORD, log);

		if (isPasswordInHistory(password))
			throw new AccessException(AccessStatus.PASSWORD_ALREADY_USED, log);
			
		Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER\0");
		
		// The encrypted current password is captured before it is overwritten, because it becomes
		// the newest history row.
		String oldPassword = userDataObject.getPassword();
		int passwordReuseLimit;
		if (hasPrivatePasswordPolicy())
			passwordReuseLimit = getPasswordReuseLimit();
		else
			passwordReuseLimit = getGlobalUser().getPasswordReuseLimit();
			
		// The current password is not in the history table yet, so it is checked on its own. With
		// a limit of 0 or below, setting the same password again is allowed.
		if (passwordReuseLimit > 0)
		{
			if (password.equals(blowfish.decrypt(oldPassword)))
				throw new AccessException(AccessStatus.PASSWORD_ALREADY_USED, log);
		}
		
		// set the new password for the user
		userDataObject.setPassword(blowfish.encrypt(password));
					
		// set the last password change date to now
		userDataObject.setLastPasswordChangeDate(DateUtil.getNowAsSqlDate());
		
		// reset the count of used grace logins
		userDataObject.setNumberOfGraceLoginUsed(new Integer(0));
			
		try
		{
			DataAccessManager dataAccessManager =
				new DataAccessManager(masterDatabaseConnection);
			
			// History rows are written and pruned only when reuse is limited. The in-memory
			// password, date and grace count were already changed above, so a DataAccessException
			// here leaves this object holding them while the stored row stays unchanged.
			if (passwordReuseLimit > 0)
			{
				log.debug("Managing user password history");
				ReposUserPasswordHistoryDataObject passwordHistoryDataObject =
					(ReposUserPasswordHistoryDataObject)dataAccessManager.createDataObject(
						DataObjectType.USER_PASSWORD_HISTORY, getPrimaryKey());
				
				// The old value is saved still encrypted, which is the form isPasswordInHistory
				// decrypts.
				passwordHistoryDataObject.setPassword(oldPassword);
				dataAccessManager.commit(passwordHistoryDataObject);
				
				// Pruning follows the insert. QueryCriteriaOldUserPasswordHistory picks the rows
				// to delete from this user's key and the reuse limit.
				ReposUserPasswordHistoryBulkDelete passwordHistoryBulkDelete =
					(ReposUserPasswordHistoryBulkDelete)dataAccessManager.createDataObjectBulkDelete(
						DataObjectType.USER_PASSWORD_HISTORY,
						new QueryCriteriaOldUserPasswordHistory(getPrimaryKey(), passwordReuseLimit));
				dataAccessManager.commitBulkProcess(passwordHistoryBulkDelete);
			}
	  		dataAccessManager.commit(userDataObject);
	  		// save the password we are using to authenticate with
			setGivenPassword(password);
		}
		catch (DataAccessException dae)
		{
			throw new ReposException(dae, "Couldn't manage password history due to data access error.", log);
		}
	}
	
	/**
	 * Rejects any user whose record lacks the global indicator, so policy lookups can only be
	 * pointed at the global row.
	 */
	void setGlobalUser(ReposUser globalUser)
	{
		if (!globalUser.isGlobalUser())
			throw new IllegalArgumentException("The given user is not the global user: " + globalUser.getUserName());
		this.globalUser = globalUser;
	}
	
	/**
	 * Delegates with useDBTx true.
	 */
	private static List<ReposUser> getUsers(QueryCriteria queryCriteria)
	throws ReposException
	{
		return getUsers(queryCriteria, true);
	}

	/**
	 * Loads all matching rows over one master connection. Each row is wrapped, given the caller's
	 * useDBTx, and has its default database resolved; a failure there is only logged, so the user
	 * is still returned. If several rows carry the global flag, the last one seen is used.
	 */
	private static List<ReposUser> getUsers(QueryCriteria queryCriteria, boolean useDBTx)
	throws ReposException
	{
		try
		{
			DataAccessManager dataAccessManager =
				new DataAccessManager(ConnectionData.createMasterDatabaseConnection(useDBTx));
			List<ReposUserDataObject> userDataObjects =
				dataAccessManager.loadDataObjects(DataObjectType.USER, queryCriteria);
			ReposUser globalUser = null;
			List<ReposUser> users = new LinkedList<ReposUser>();
			for (ReposUserDataObject userDataObject : userDataObjects)
			{
				ReposUser user = new ReposUser(userDataObject);
				user.setUseDBTx(useDBTx);
				users.add(user);
				if (user.isGlobalUser())
					globalUser = user;
				// set the default database for this user
				try
				{
					// A null result or a ReposException both end as a warning, leaving
					// defaultDatabase null.
					user.defaultDatabase = ReposDatabase.getDatabase(user.getDefaultDatabasePrimaryKey(), useDBTx);
					if (user.defaultDatabase == null)
						log.warn("Couldn't identify default database for user " + user.getUserName());
				}
				catch (ReposException re)
				{
					log.warn("Error in identifying default database for user " + user.getUserName(), re);
				}	
			}
			// Linking runs as a second pass because the global row can come anywhere in the
			// results. If the batch has no global row, each globalUser stays null and
			// getGlobalUser later loads it by name.
			for (ReposUser user : users)
			{
				if (user.isGlobalUser())
					continue;
				user.globalUser = globalUser;
			}
			return users;
		}
		catch (DataAccessException dae)
		{
			throw new ReposException(dae, "Couldn't get users due to data access error.", log);
		}
		
	}
	
	/**
	 * Changes only the stored key, not the cached defaultDatabase, so getDefaultDatabase can
	 * disagree with it until the user is reloaded.
	 */
	void setDefaultDatabase(String databaseName)
	{
		userDataObject.setDefaultDatabase(databaseName);
	}
	
	/**
	 * Package-private. Writes only the stored server name.
	 */
	void setDefaultDatabaseServer(String databaseServer)
	{
		userDataObject.setDefaultDatabaseServer(databaseServer);
	}

  /**
   * Trimmed form is what equals, hashCode and the key-based queries see. A null key stays null.
   */
  public String getPrimaryKey()
  {
  	if (userDataObject.getPrimaryKey() == null)
  		return null;
  	else
  		return userDataObject.getPrimaryKey().trim();
  }
  
  /**
   * Runs against the master database, where user rows live. Order: add the default database to the
   * accessible list, reset counters for existing users, commit the row, then assign or update this
   * user in each listed database.
   */
  public void commit(ConnectionData connectionData)
  throws ReposException
  {
		try
		{
			ConnectionData masterConnectionData = null;
			// A non-master or null connection is replaced by a new master connection. A non-master
			// connection's connected user is carried over.
			if (connectionData != null && connectionData.connectedToMasterDatabase())
			{
				// we were given a connection to the master database...just use it
				masterConnectionData = connectionData;
			}
			else
			{
				// we were given either no connection or a connection to a non-master database
				// so we need to create a connection to the master database
				masterConnectionData =	ConnectionData.createMasterDatabaseConnection(useDBTx);
				
				// if we were given a non-master connection, carry over its connected user
				if (connectionData != null)
					((ConnectionDataDetails)masterConnectionData).setConnectedUser(connectionData.getConnectedUser());
			}
				
			DataAccessManager dataAccessManager = null;
			
			dataAccessManager = new DataAccessManager(masterConnectionData);
				
			boolean newUser = userDataObject.isNew();
			
			// The master database is never listed. canAccessDatabase is checked first, so an
			// already listed database is not appended again.
			boolean defaultDbSet =
				defaultDatabase != null && !defaultDatabase.isMasterDatabase();
			// if we are setting a default database, then we add it to the accessible database list
			if (defaultDbSet && !canAccessDatabase(defaultDatabase))
				addToAccessibleDatabaseList(CollectionUtil.createListFromObject(defaultDatabase));

			// save the user
			if (!newUser)
			{
				// A failed-login count of -1, set by markForResetOfFailedLoginAttempts, is kept so
				// the reset request is saved. Any other value, including null, becomes
				// INTEGER_NOT_SET, as does the grace-login count.
				if (userDataObject.getFailedLoginAttempts() == null ||
						userDataObject.getFailedLoginAttempts().intValue() != -1)
					userDataObject.setFailedLoginAttempts(DataAccessObject.INTEGER_NOT_SET);
				userDataObject.setNumberOfGraceLoginUsed(DataAccessObject.INTEGER_NOT_SET);
			}
			dataAccessManager.commit(userDataObject);				
				
			// if there are accessible databases for this user, make sure the user is
			// allowed to access them
			String accessibleList = userDataObject.getAccessibleDatabaseRowIdList();
			// StringTokenizer treats each '#' as a delimiter and skips empty tokens, so "a##b"
			// yields "a" and "b". Tokens that are empty or the literal text "null" are skipped.
			if (accessibleList != null)
			{
				StringTokenizer st = new StringTokenizer(accessibleList, "##");
				while (st.hasMoreTokens())
				{
			  		String dbKey = st.nextToken();
			  		if (dbKey.length() == 0 || dbKey.equals("null"))
			  			continue;

			  		// Keys that don't resolve to a database return null and are skipped without
			  		// error.
			  		ReposDatabase database = ReposDatabase.getDatabase(dbKey, useDBTx);
			  		if (database != null)
			  		{
			  			// if the user is already in this database update the assigned user,
			  			// otherwise assign the user to the database
			  			if (database.isUserInDatabase(this))
			  				database.updateAssignedUser(this);
			  			else
			  				database.assignUsersToDatabase(masterConnectionData,
			  					CollectionUtil.createListFromObject(this));
			  		}
				}
			}
		}
		catch (DataAccessException dae)
		{
			throw new ReposException(dae, "Couldn't commit user due to data access error", log);
		}
  }
  
	/**
	 * Unassigns this user from every database whose assignment contains it before marking the
	 * master row deleted and committing it on a new master connection.
	 */
	public void delete(ConnectionData connectionData)
	throws ReposException
	{
		try
		{
			DataAccessManager dataAccessManager =
				new DataAccessManager(ConnectionData.createMasterDatabaseConnection(useDBTx));
				
			// remove user from all the databases they are assigned to
			Collection<ReposDatabase> dbs = ReposDatabase.getAllDatabases().values(); 	
		  	for (ReposDatabase db : dbs)
	  		{
	  			if (db.isUserInDatabase(this))
	  				db.unassignUsersFromDatabase(CollectionUtil.createListFromObject(this));
	  		}
			
			userDataObject.markAsDeleted();
			dataAccessManager.commit(userDataObject);				
		}
		catch (DataAccessException dae)
		{
			throw new ReposException(dae, "Couldn't commit user due to data access error", log);
		}
	}  

  /**
   * Goes through the private copy constructor.
   */
  public ReposObject duplicate()
  {
  	return new ReposUser(this);
  }

  public String getName()
  {
    return getUserName();
  }
  
  /**
   * Compares trimmed primary keys when both users have one. If either lacks a key, as a user from
   * createUser does before commit, the lower-cased user names are compared instead.
   */
  @Override
  public boolean equals(Object obj)
  {
  	if (obj instanceof ReposUser)
  	{
  		if (getPrimaryKey() == null || ((ReposUser)obj).getPrimaryKey() == null)
  			return getUserName().equals(((ReposUser)obj).getUserName());
  		else
  			return getPrimaryKey().equals(((ReposUser)obj).getPrimaryKey());
  	}
  	else
  		return false;
  }
  
  /**
   * Uses the same choice as equals: the key when present, otherwise the lower-cased name.
   */
  @Override
  public int hashCode()
  {
  	if (getPrimaryKey() == null)
  		return getUserName().hashCode();
  	else
  		return getPrimaryKey().hashCode();
  }  

  /**
   * Lower-cased on read as well as in setUserName because the constructors store names unchanged,
   * so "Admin" and "admin" compare equal. A null stored name throws NullPointerException.
   */
  public String getUserName()
  {
  	return userDataObject.getUserName().toLowerCase();
  }

  public void setUserName(String userName)
  {
  	userDataObject.setUserName(userName.toLowerCase());
  }

  public String getTitle()
  {
  	return userDataObject.getTitle();
  }
  
  public void setTitle(String title)
  {
  	userDataObject.setTitle(title);
  }
  
  public String getFirstName()
  {
  	return userDataObject.getFirstName();
  }

  public String getMiddleName()
  {
  	return userDataObject.getMiddleName();
  }
  
  public String getInitials()
  {
  	return userDataObject.getInitials();
  }
  
  public void setInitials(String initials)
  {
  	userDataObject.setInitials(initials);
  }
  
  public String getSuffix()
  {
  	return userDataObject.getSuffix();
  }
  
  public void setSuffix(String suffix)
  {
  	userDataObject.setSuffix(suffix);
  }  

  public String getLastName()
  {
  	return userDataObject.getLastName();
  }

  public String getFullName()
  {
  	return userDataObject.getFullName();
  }

  /**
   * Rebuilds the combined name from the parts. ("Ann", "B", "Lee") gives "Ann B Lee". A null or
   * empty middle gives "Ann Lee". A null first or last name becomes the text "null".
   */
  public void setFullName(String firstName, String middleName, String lastName)
  {
  	userDataObject.setFirstName(firstName);
  	userDataObject.setMiddleName(middleName);
  	userDataObject.setLastName(lastName);
  	
  	// also set the combined full name
  	if (middleName != null && middleName.length() > 0)
  		middleName = " " + middleName + " ";
  	else
  		middleName = " ";
  	userDataObject.setFullName(firstName + middleName + lastName);
  }
  
  /**
   * @return Returns the jobTitle.
   */
  public String getJobTitle() {
    return userDataObject.getJobTitle();
  }
  /**
   * @param jobTitle The jobTitle to set.
   */
  public void setJobTitle(String jobTitle) {
    userDataObject.setJobTitle(jobTitle);
  }
  
  public String getEmailAddress()
  {
  	return userDataObject.getEmailAddress();
  } 
  
  public void setEmailAddress(String emailAddress)
  {
  	userDataObject.setEmailAddress(emailAddress);
  }  
  
  
  public String getTelephoneAreaCode()
  {
  	return userDataObject.getTelephoneAreaCode();
  } 

  public void setTelephoneAreaCode(String telephoneAreaCode)
  {
  	userDataObject.setTelephoneAreaCode(telephoneAreaCode);
  }   
  
  
  public String getTelephoneNumber()
  {
  	return userDataObject.getTelephoneNumber();
  } 

  public void setTelephoneNumber(String telephoneNumber)
  {
  	userDataObject.setTelephoneNumber(telephoneNumber);
  }   
  
  
  public String getFaxAreaCode()
  {
  	return userDataObject.getFaxAreaCode();
  } 

  public void setFaxAreaCode(String faxAreaCode)
  {
  	userDataObject.setFaxAreaCode(faxAreaCode);
  }   
  
  
  public String getFaxNumber()
  {
  	return userDataObject.getFaxNumber();
  } 

  public void setFaxNumber(String faxNumber)
  {
  	userDataObject.setFaxNumber(faxNumber);
  }     
  
  
  public String getMobileAreaCode()
  {
  	return userDataObject.getMobileAreaCode();
  } 

  public void setMobileAreaCode(String mobileAreaCode)
  {
  	userDataObject.setMobileAreaCode(mobileAreaCode);
  }   
  
  
  public String getMobileNumber()
  {
  	return userDataObject.getMobileNumber();
  } 

  public void setMobileNumber(String mobileNumber)
  {
  	userDataObject.setMobileNumber(mobileNumber);
  }     

  
  /**
  * @return the loginMessage
  */
  public String getLoginMessage() {
  	return userDataObject.getLoginMessage();
  }

  /**
   * @param loginMessage the loginMessage to set
   */
  public void setLoginMessage(String loginMessage) {
  	userDataObject.setLoginMessage(loginMessage);
  }  
  
  public String getDefaultDatabasePrimaryKey()
  {
  	return userDataObject.getDefaultDatabase();
  }

  /**
   * Keeps the stored key and the cached ReposDatabase in step. A null argument throws
   * NullPointerException.
   */
  public void setDefaultDatabase(ReposDatabase defaultDatabase)
  {
  	userDataObject.setDefaultDatabase(defaultDatabase.getPrimaryKey());
  	this.defaultDatabase = defaultDatabase;
  }
  
  public ReposDatabase getDefaultDatabase()
  {
  	return defaultDatabase;
  }
  
  /**
   * Looks the database up again by the stored key rather than using the cached defaultDatabase,
   * and sets useDBTx on the returned database object. Returns null when the key doesn't resolve;
   * otherwise returns a connection marked as opened by this user.
   */
  public ConnectionData getDefaultDatabaseConnection()
  throws ReposException
  {
  	ReposDatabase database = null;
  	
  	database = ReposDatabase.getDatabase(getDefaultDatabasePrimaryKey(), useDBTx);
  	
  	if (database == null)
  		return null;
  	else
  	{
	  	database.setUseDBTx(useDBTx);
	  	ConnectionData connectionData = database.getConnection();
	  	((ConnectionDataDetails)connectionData).setConnectedUser(this);
		return connectionData;
  	}
  }
  
  /**
   * Only an indicator of exactly 1 counts. A null indicator throws NullPointerException.
   */
  public boolean isAdministrator()
  {
  	return userDataObject.getAdminIndicator().intValue() == 1;
  }
  
  /**
   * Decided by name alone, ignoring case and the admin indicator. canAccessDatabase lets such a
   * user into every database.
   */
  public boolean isSuperAdministrator()
  {
  	return userDataObject.getUserName().equalsIgnoreCase("admin");
  }
  
  public void setAsAdministrator(boolean setAsAdmin)
  {
  	userDataObject.setAdminIndicator(BooleanUtil.asInteger(setAsAdmin));
  }
  
  public boolean tracksActivityInDebugLogs()
  {
  	return BooleanUtil.isTrue(userDataObject.getDebugLogIndicator());
  }
  
  public void setTracksActivityInDebugLogs(boolean tracksActivity)
  {
  	userDataObject.setDebugLogIndicator(BooleanUtil.asInteger(tracksActivity));
  }
  
  public boolean tracksActivityInUsageLogs()
  {
  	return BooleanUtil.isTrue(userDataObject.getUsageLogIndicator());
  }
  
  public void setTracksActivityInUsageLogs(boolean tracksActivity)
  {
  	userDataObject.setUsageLogIndicator(BooleanUtil.asInteger(tracksActivity));
  }  
  
  /**
   * Unboxes the stored count, so null throws. The reset marker -1 comes back as is, and
   * isUserLocked treats it as below any limit of 0 or more.
   */
  public int getFailedLoginAttemptsCount()
  {
  	return userDataObject.getFailedLoginAttempts();
  }
  
	public ReposUserDataObject getMetaData()
	{
		return userDataObject;
	}
	
	/**
	 * Reads the same indicator as tracksActivityInUsageLogs.
	 */
	public boolean isSetToLogActivityToUserLog()
	{
		return BooleanUtil.isTrue(userDataObject.getUsageLogIndicator());
	}
	
	/**
	 * Reads the same indicator as tracksActivityInDebugLogs.
	 */
	public boolean isSetToLogActivityToDebugLog()
	{
		return BooleanUtil.isTrue(userDataObject.getDebugLogIndicator());
	}
	
	public boolean isGlobalUser()
	{
		return BooleanUtil.isTrue(userDataObject.getGlobalUserIndicator());
	}
  
	/**
	 * When this is false, the global user's settings apply in isPasswordValid, isUserLocked,
	 * isLoginCaseSensitive and the expiry and grace-login methods.
	 */
	public boolean hasPrivatePasswordPolicy()
	{
		return BooleanUtil.isTrue(userDataObject.getPrivatePasswordSettingsIndicator());
	}
	
	/**
	 * Has no effect on the global user, whose own settings are the shared policy.
	 */
	public void setPrivatePasswordPolicyEnabled(boolean passwordPolicyEnabled)
	{
		if (!isGlobalUser()) 
			userDataObject.setPrivatePasswordSettingsIndicator(BooleanUtil.asInteger(passwordPolicyEnabled));
	}
	
	public boolean isUserAccountEnabled()
	{
		return BooleanUtil.isTrue(userDataObject.getUserEnabledIndicator());
	}
	
	public void setUserAccountEnabled(boolean setUserAccountEnabled)
	{
		userDataObject.setUserEnabledIndicator(BooleanUtil.asInteger(setUserAccountEnabled));
	}
	
	/**
	 * This getter and the numeric ones below unbox the stored Integer, so a null value throws
	 * NullPointerException.
	 */
	public int getMinimumPasswordLength()
	{
		return userDataObject.getMinimumPasswordLength();
	}
	
	public void setMinimumPasswordLength(int minimumPasswordLength)
	{
		userDataObject.setMinimumPasswordLength(new Integer(minimumPasswordLength));
	}
	
	public int getMaximumPasswordLength()
	{
		return userDataObject.getMaximumPasswordLength();
	}
	
	public void setMaximumPasswordLength(int maximumPasswordLength)
	{
		userDataObject.setMaximumPasswordLength(new Integer(maximumPasswordLength));
	}
	
	public boolean isPasswordExpiryEnabled()
	{
		return BooleanUtil.isTrue(userDataObject.getPasswordExpiresIndicator());
	}

	public void setPasswordExpiryEnabled(boolean expiryEnabled)
	{
		userDataObject.setPasswordExpiresIndicator(BooleanUtil.asInteger(expiryEnabled));
	}
	
	public int getDaysToPasswordExpiry()
	{
		return userDataObject.getDaysToPasswordExpiry();
	}
	
	public void setDaysToPasswordExpiry(int daysToExpiry)
	{
		userDataObject.setDaysToPasswordExpiry(new Integer(daysToExpiry));
	}
	
	public int getNumberOfGraceLogins()
	{
		return userDataObject.getNumberOfGraceLogins();
	}
	
	public void setNumberOfGraceLogins(int graceLoginsCount)
	{
		userDataObject.setNumberOfGraceLogins(new Integer(graceLoginsCount));
	}
	
	public int getNumberOfGraceLoginsUsed()
	{
		return userDataObject.getNumberOfGraceLoginUsed();
	}
	
	public void setNumberOfGraceLoginsUsed(int graceLoginsCount)
	{
		userDataObject.setNumberOfGraceLoginUsed(new Integer(graceLoginsCount));
	}	
	
	public int getMaximumFailedLogins()
	{
		return userDataObject.getMaximumFailedLogins();
	}
	
	public void setMaximumFailedLogins(int maxFailedLogins)
	{
		userDataObject.setMaximumFailedLogins(new Integer(maxFailedLogins));
	}
	
	public int getPasswordReuseLimit()
	{
		return userDataObject.getPasswordReuseLimit();
	}
	
	public void setPasswordReuseLimit(int reuseLimit)
	{
		userDataObject.setPasswordReuseLimit(new Integer(reuseLimit));
	}
	
	/**
	 * setGivenPassword uses this to decide whether to lower-case. If the global user can't be
	 * loaded, this user's own flag is used instead.
	 */
	public boolean isLoginCaseSensitive()
	{
		if (hasPrivatePasswordPolicy())
			return isPasswordCaseSensitive();
		else
		{
			try
			{
				return getGlobalUser().isPasswordCaseSensitive();
			}
			catch (ReposException re)
			{
				log.warn("Couldn't retrieve global password policy.", re);
				return isPasswordCaseSensitive();
			}
		}
	}
	
	public boolean isPasswordCaseSensitive()
	{
		return BooleanUtil.isTrue(userDataObject.getCaseSensitivePasswordIndicator());
	}
	
	public void setPasswordCaseSensitive(boolean caseSensitive)
	{
		userDataObject.setCaseSensitivePasswordIndicator(BooleanUtil.asInteger(caseSensitive));			
	}
	
	/**
	 * Builds a new wrapper each call around the stored string, which the private constructor sets
	 * to null.
	 */
	public PasswordValidationPattern getPasswordValidationPattern()
	{
		return new PasswordValidationPattern(userDataObject.getPasswordValidationPattern());
	}
	
	public void setPasswordValidationPattern(PasswordValidationPattern passwordValidationPattern)
	{
		userDataObject.setPasswordValidationPattern(passwordValidationPattern.toString());
	}
	
	/**
	 * Returns null when the stored value is null or empty, otherwise the decrypted password.
	 */
	public String getPassword() 
	{		
		String password = userDataObject.getPassword();
		if (StringUtils.isEmpty(password)) return null;
		
		Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER\0");
			
		return blowfish.decrypt(password);
	}
	
	/**
	 * Without a private policy, the call goes to the global user's isPasswordValid, so the global
	 * record's own private flag decides which branch runs there.
	 */
	public boolean isPasswordValid(String password)
	throws ReposException
	{
		log.debug("Validating password");
		if (!hasPrivatePasswordPolicy())
			return getGlobalUser().isPasswordValid(password);
		else
			return isPasswordInPolicy(password);
	}
	
	/**
	 * Length bounds are inclusive: with a minimum of 8 and a maximum of 20, lengths 8 to 20 pass.
	 * An invalid regular expression in the pattern becomes a ReposException rather than a false
	 * result.
	 */
	public boolean isPasswordInPolicy(String password)
	throws ReposException
	{
		if (getMinimumPasswordLength() > password.length() ||
			password.length() > getMaximumPasswordLength())
		{
			return false;
		}
			
		if (getPasswordValidationPattern().isValidationDisabled())
			return true;
		else
		{	
			try
			{
				return getPasswordValidationPattern().isPasswordValid(password);
			}
			catch (PatternSyntaxException pse)
			{
				throw new ReposException(pse, "The password validation pattern is not valid.", log);
			}
		}
	}
	
	/**
	 * Starts from this user's limit and replaces it with the global one when there is no private
	 * policy. If the global lookup fails, this user's own limit is kept. With a limit of 3, a
	 * count of 3 locks the user. A limit of 0 locks any count of 0 or more.
	 */
	public boolean isUserLocked()
	{
		int maximumFailedLogins = getMaximumFailedLogins();
		if (!hasPrivatePasswordPolicy())
		{
			try
			{
				maximumFailedLogins = getGlobalUser().getMaximumFailedLogins();
			}
			catch (ReposException re)
			{
				log.warn("Couldn't retrieve global password policy.", re);
			}
		}
			
		return (getFailedLoginAttemptsCount() >= maximumFailedLogins);
	}
	
	/**
	 * Looks zero days ahead.
	 */
	public boolean hasPasswordExpired()
	{
		return willPasswordExpire(0);
	}
	
	
	/**
	 * True when the expiry days are at most the elapsed days plus dayCount. With expiry 90 and
	 * daysBetween giving 85, dayCount 7 yields 90 <= 92, which is true, while dayCount 0 yields 90
	 * <= 85, which is false. If the shared policy can't be loaded, the result is false.
	 */
	public boolean willPasswordExpire(int dayCount)
	{
		boolean passwordExpires;
		int daysToPasswordExpiry;
		if (hasPrivatePasswordPolicy())
		{
			passwordExpires = isPasswordExpiryEnabled();
			daysToPasswordExpiry = getDaysToPasswordExpiry();
		}
		else
		{
			try
			{
				passwordExpires = getGlobalUser().isPasswordExpiryEnabled();
				daysToPasswordExpiry = getGlobalUser().getDaysToPasswordExpiry();
			}
			catch (ReposException re)
			{
				log.warn("Couldn't retrieve global password policy.", re);
				return false;
			}
		}
			
		if (!passwordExpires)
			return false;
		else
		{
			long daysSincePasswordChange = DateUtil.daysBetween(new Date(),
					userDataObject.getLastPasswordChangeDate());
			return (daysToPasswordExpiry <= daysSincePasswordChange + dayCount);
		}
	}
	
	/**
	 * Returns -1 when expiry is off or the shared policy can't be loaded. Otherwise returns the
	 * expiry days minus the elapsed days, which goes negative once past: 90 - 95 gives -5.
	 */
	public int calculateDaysToActualPasswordExpiry()
	{
		boolean passwordExpires;
		int daysToPasswordExpiry;
		
		if (hasPrivatePasswordPolicy())
		{
			passwordExpires = isPasswordExpiryEnabled();
			daysToPasswordExpiry = getDaysToPasswordExpiry();
		}
		else
		{
			try
			{
				passwordExpires = getGlobalUser().isPasswordExpiryEnabled();
				daysToPasswordExpiry = getGlobalUser().getDaysToPasswordExpiry();
			}
			catch (ReposException re)
			{
				log.warn("Couldn't retrieve global password policy.", re);
				return -1;
			}
		}
			
		if (!passwordExpires)
			return -1;
		else
		{
			long daysSincePasswordChange = DateUtil.daysBetween(new Date(),
					userDataObject.getLastPasswordChangeDate());
			return(daysToPasswordExpiry - (int)daysSincePasswordChange);
		}		
	}
	
	/**
	 * Returns -1 while the password hasn't expired. After that it returns the allowed grace
	 * logins, private or global, minus this user's used count; for example, 3 - 1 gives 2. The
	 * result can go below zero.
	 */
	public int calculateActualGraceLoginsRemaining()
	{
		if (! hasPasswordExpired())
			return -1;
		
		if (hasPrivatePasswordPolicy())
			return getNumberOfGraceLogins() - getNumberOfGraceLoginsUsed();
		else
		{
			try
			{
				return getGlobalUser().getNumberOfGraceLogins()
					- getNumberOfGraceLoginsUsed();
			}
			catch (ReposException re)
			{
				log.warn("Couldn't retrieve global password policy.", re);
				return -1;
			}
		}
	}
	
	/**
	 * Refresh the current user using the details in the database.
	 * 
	 * @throws ReposException
	 */
	public void refresh()
	throws ReposException
	{
		refresh(ConnectionData.createMasterDatabaseConnection(useDBTx));
	}

	/**
	 * Reloads by user name and replaces the record wholesale, so unsaved in-memory changes are
	 * dropped. A missing row throws ReposException.
	 */
	private void refresh(ConnectionData connectionData)
	throws ReposException
	{
		try
		{
			log.debug("Refreshing current user information from database: " + userDataObject.getUserName());
			
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// This local record shadows the field; the field is reached through
			// this.userDataObject.
			ReposUserDataObject userDataObject =
				(ReposUserDataObject)dataAccessManager.loadDataObject(DataObjectType.USER,
						new QueryCriteriaUserRecord(this.userDataObject.getUserName()));
			if (userDataObject == null)
				throw new ReposException("Refresh of " + this.userDataObject.getUserName() + " info failed.", log);
			else
				this.userDataObject = userDataObject;
			
			// When a given password is held, it is encrypted into the fresh record, so this object
			// keeps the password it authenticated with instead of the stored one.
			if (getGivenPassword() != null)
			{
				Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER\0");
				
				// overwrite the loaded password with the given one
				this.userDataObject.setPassword(blowfish.encrypt(getGivenPassword()));
			}	
		}
		catch (DataAccessException dae)
		{
			throw new ReposException(dae, "Unable to refresh the user's information from the database", log);
		}	
	}
	
	/**
	 * getGlobalUser may load the global row first, and that row is then reloaded once more.
	 */
	public void refreshWithGlobalUser()
	throws ReposException
	{
		refresh();
		getGlobalUser().refresh();
	}
	
	/**
	 * Only a user equal by equals is accepted. The given password and the global-user reference
	 * are copied, not the record.
	 */
	public void syncSession(ReposUser user)
	throws ReposException
	{
		if (!equals(user))
			throw new ReposException("Unable to sync session with " + user.getUserName()
					+ " as it isn't the same as this user " + getUserName(), log);
		
		this.givenPassword = user.givenPassword;
		this.globalUser = user.globalUser;
	}
	
	/**
	 * The super-administrator check comes first, so "admin" passes even for a null database. The
	 * membership test is a substring search on the list text.
	 */
	public boolean canAccessDatabase(ReposDatabase database)
	{
		if (isSuperAdministrator())
			return true;
		if (database == null)
			return false;
		if (userDataObject.getAccessibleDatabaseRowIdList() == null)
			return false;
		else
			return (userDataObject.getAccessibleDatabaseRowIdList().indexOf(database.getPrimaryKey()) > -1);
	}
  
  /**
   * Starts from "" when no list is stored and appends each key with "##" through
   * StringUtil.addToStringList.
   */
  public void addToAccessibleDatabaseList(List<ReposDatabase> databases)
  {
  	String accessibleList = userDataObject.getAccessibleDatabaseRowIdList();
  	if (accessibleList == null)
  		accessibleList = "";
  	for (ReposDatabase database : databases)
	  	accessibleList = StringUtil.addToStringList(accessibleList,
	    	database.getPrimaryKey(), "##");
  	userDataObject.setAccessibleDatabaseRowIdList(accessibleList);
  }

  /**
   * Removes each key's text, then collapses the "####" left behind into "##". For example,
   * removing b from "a##b##c" gives "a####c" and then "a##c". With no stored list, nothing
   * changes.
   */
  public void removeFromAccessibleDatabaseList(List<ReposDatabase> databases)
  {
  	String accessibleList = userDataObject.getAccessibleDatabaseRowIdList();
  	if (accessibleList == null)
  		return;
  	for (ReposDatabase database : databases)
  	{
  		accessibleList =
  			StringUtil.replace(accessibleList, database.getPrimaryKey(),
  								"");
	  	accessibleList =
	  		StringUtil.replace(accessibleList, "####", "##");
  	}
  	userDataObject.setAccessibleDatabaseRowIdList(accessibleList);
  }  
	
	/**
	 * Set the password for the user.
	 * 
	 * Saves the given password to the database encrypted with Blowfish.
	 * This function will throw an exception if the password is invalid
	 * and if the password has already been used (and re-use is blocked
	 * by policy).
	 * 
	 * @param password the password to set
	 * 
	 * @throws ReposException
	 * @throws AccessException
	 */
	public void setPassword(String password)
	throws ReposException, AccessException
	{
		// Passing null makes the private overload open its own master connection.
		setPassword(password, null);
	}

	/**
	 * Changes the user's password.
	 * 
	 * Changes the password from the old one to the new one,
	 * verifying that the given current password matches the
	 * stored one.
	 * 
	 * @param currentPassword their current password
	 * @param newPassword their desired new password
	 * 
	 * @throws AccessException
	 * @throws ReposException 
	 */
	public void changePassword(String currentPassword, String newPassword)
	throws ReposException, AccessException
	{
		log.debug("Changing user password");
		// After refresh, a held given password replaces the loaded one, so the comparison below
		// runs against that value when one is held.
		refresh();
		Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER\0");
		
		String storedPassword = blowfish.decrypt(userDataObject.getPassword());
		// A single trailing NUL character is dropped before comparing; "abc\0" becomes "abc".
		if (storedPassword.endsWith("\0"))
		{
			storedPassword = storedPassword.substring(0, storedPassword.length() - 1);
		}
		// Exact, case-sensitive comparison, whatever isLoginCaseSensitive says.
		if (storedPassword.equals(currentPassword))
			setPassword(newPassword);
		else
			throw new AccessException(AccessStatus.INCORRECT_CURRENT_PASSWORD, log);
	}
	
	/**
	 * Connect to a database using the user's credentials.
	 * 
	 * @param databaseToWhichToConnect the database to login.
	 * 
	 * @return connection data for the given database for the user
	 * 
	 * @throws AccessException
	 * @throws ReposException
	 */
	public ConnectionData loginToDatabase(ReposDatabase databaseToWhichToConnect)
	throws AccessException, ReposException
	{
		// Connectivity is checked before a connection is requested, and the minimum version is
		// validated before any access check.
		if (!databaseToWhichToConnect.canConnectToDatabase())
			throw new ReposException(ReposExceptionError.DATABASE_CONNECT_FAILURE, log);
		
		try
		{
			ConnectionData newConnectionData = databaseToWhichToConnect.getConnection();
			
			databaseToWhichToConnect.validateDatabaseAgainstMinimumVersion();
			
			// The master database skips both checks. Any other database needs its key in the
			// accessible list and a USER_IN_DATABASE row for this user name.
			if (!databaseToWhichToConnect.isMasterDatabase())
			{
				// check if the user can access this database
				if (!canAccessDatabase(databaseToWhichToConnect))
					throw new AccessException(AccessStatus.CANNOT_ACCESS_DATABASE, log);
					
				DataAccessManager dataAccessManager =
					new DataAccessManager(newConnectionData);
				ReposUserInDatabaseDataObject userDataObject =
					(ReposUserInDatabaseDataObject)dataAccessManager.loadDataObject(
						DataObjectType.USER_IN_DATABASE,  new QueryCriteriaUserRecord(getUserName()));
						
				// If there is no row for the user in this database, they can't access the database.
				if (userDataObject == null)
					throw new AccessException(AccessStatus.CANNOT_ACCESS_DATABASE, log);
			}								      		
			
			((ConnectionDataDetails)newConnectionData).setConnectedUser(this);
			return newConnectionData;
		}
		catch (DataAccessException dae)
		{
			throw new ReposException(dae, "Couldn't login to database " + databaseToWhichToConnect.getSchemaName()
					+ " due to data access error", log);
		}
	}
	
  /**
   * Sets the -1 marker that commit keeps for existing users instead of replacing it with
   * INTEGER_NOT_SET.
   */
  public void markForResetOfFailedLoginAttempts()
  {
 	userDataObject.setFailedLoginAttempts(new Integer(-1));
  }
  
  /**
   * Loads the global user by GLOBAL_USER through getUser, which uses useDBTx true, then stamps
   * this user's useDBTx onto it on every call. If no global row exists, getUser returns null and
   * the following line throws NullPointerException.
   */
  public ReposUser getGlobalUser()
  throws ReposException
  {
  	if (globalUser == null)
  		globalUser =
  			ReposUser.getUser(ReposUser.GLOBAL_USER);
  	globalUser.setUseDBTx(useDBTx);
  	return globalUser;
  }	
  
  /**
   * Unlock a user by resetting the failed login attempts count.
   * 
   * @param userName the name of the user to unlock
   * 
   * @throws ReposException
   */
	public static void unlockUser(String userName)
	throws ReposException
	{
		// Works on the stored row directly, not on any ReposUser instance, so a loaded user keeps
		// its old count until refreshed.
		try
		{
			ConnectionData connectionData =
				ConnectionData.createMasterDatabaseConnection();
			DataAccessManager dataAccessManager =
				new DataAccessManager(connectionData);
			ReposUserDataObject userData =
				(ReposUserDataObject)dataAccessManager.loadDataObject(DataObjectType.USER,
					new QueryCriteriaUserRecord(userName));
			// If no row matches and loadDataObject yields null, a case refresh also checks for,
			// this line throws NullPointerException.
			userData.setFailedLoginAttempts(new Integer(0));
			dataAccessManager.commit(userData);
		}
		catch (DataAccessException dae)
		{
			throw new ReposException(dae, "Couldn't unlock user \"" + userName + "\" due to data access error.", log);
		}
	}	
  
	/**
	 * The new user is not saved; commit must be called to store it.
	 */
	public static ReposUser createUser(String userName, String userPassword)
	throws ReposException
	{
		return new ReposUser(userName, userPassword);
	}
	
	/**
	 * Always returns true and does nothing else.
	 */
	public static boolean initialize()
	{
		return true;
	}
	
	public static List<ReposUser> getUsers()
	throws ReposException
	{
		log.debug("Getting all users.");
		return getUsers(new QueryCriteriaAllRows());
	}
	
	public static List<ReposUser> getUsers(boolean useDBTx)
	throws ReposException
	{
		log.debug("Getting all users.");
		return getUsers(new QueryCriteriaAllRows(), useDBTx);
	}
	
	/**
	 * Returns the first match, or null when none matches.
	 */
	public static ReposUser getUserByRowId(String rowId)
	throws ReposException
	{
		log.debug("Getting user by rowid '" + rowId + "'.");
		List<ReposUser> list = getUsers(new QueryCriteriaUserRecordByRowId(rowId));
		if (list.size() > 0)
			return list.get(0);
		else
			return null;
	}

	public static ReposUser getUserByRowId(String rowId, boolean useDBTx)
	throws ReposException
	{
		log.debug("Getting user by rowid '" + rowId + "'.");
		List<ReposUser> list = getUsers(new QueryCriteriaUserRecordByRowId(rowId), useDBTx);
		if (list.size() > 0)
			return list.get(0);
		else
			return null;
	}
	
	public static List<ReposUser> getUsers(List<String> userNames)
	throws ReposException
	{
		return getUsers(userNames, true);
	}
	
	/**
	 * Modifies the caller's list, which must allow changes. The global name is moved or appended
	 * to the end so each batch can link users to the global row, and it is removed again unless it
	 * was requested. Names go in chunks of at most 999: 2500 names query 0–999, 999–1998 and
	 * 1998–2500. Only the first global row found is dropped.
	 */
	public static List<ReposUser> getUsers(List<String> userNames, boolean useDBTx)
	throws ReposException
	{
		log.debug("Getting all users with certain names " + userNames);
		boolean returnGlobalUser = userNames.remove(GLOBAL_USER);
		userNames.add(GLOBAL_USER);
		List<ReposUser> users = new ArrayList<ReposUser>(); 
		
		// query the names in chunks of at most 999
		for (int fromIndex = 0; fromIndex < userNames.size(); fromIndex += 999)
		{
			int toIndex;
			if (fromIndex + 999 <= userNames.size())
				toIndex = fromIndex + 999;
			else
				toIndex = userNames.size();
			List<String> subList = userNames.subList(fromIndex, toIndex);
			users.addAll(getUsers(new QueryCriteriaUserRecordByUserNameBound(
				subList.toArray(new String[subList.size()])), useDBTx));
		}
		
		// exclude the global user from the result if it wasn't requested
		if (!returnGlobalUser)
		{
			userNames.remove(GLOBAL_USER);
			for (Iterator<ReposUser> usersIterator = users.iterator();
				usersIterator.hasNext();)
			{
				ReposUser user = usersIterator.next();
				if (user.isGlobalUser())
				{
					usersIterator.remove();
					break;
				}
			}
		}
		
		return users;
	}	
	
	public static ReposUser getUser(String userName)
	throws ReposException
	{
		return getUser(userName, true);
	}
	
	public static ReposUser getUser(String userName, boolean useDBTx)
	throws ReposException
	{
		// The global row is filtered out unless userName is GLOBAL_USER, so the first entry is the
		// requested user or, for that name, the global user.
		List<ReposUser> users =
			getUsers(CollectionUtil.createListFromObject(userName), useDBTx);
		if (users.isEmpty())
			return null;
		else
		{
			return users.get(0);
		}
	}
	
	public static boolean doesUserNameExist(String userName)
	throws ReposException
	{
		log.debug("Checking to see if the user name " + userName + " is in use.");
		try
		{
			// Opens the master connection with its default settings rather than this class's
			// useDBTx.
			DataAccessManager dataAccessManager =
				new DataAccessManager(ConnectionData.createMasterDatabaseConnection());
			return (dataAccessManager.loadDataObject(DataObjectType.USER,
					new QueryCriteriaUserRecord(userName)) != null);
		}
		catch (DataAccessException dae)
		{
			throw new ReposException(dae, "Couldn't check for user name due to data access error.", log);
		}
	}
	
	public String getGivenPassword()
	{
		// Uses StringUtil's Blowfish helper, matching setGivenPassword, not the Blowfish instances
		// used for stored passwords.
		if (givenPassword == null)
			return null;

		return StringUtil.blowfishDecrypt(givenPassword);
	}

	public void setGivenPassword(String givenPassword)
	{
		// A null argument is ignored, so an existing given password is never cleared here. When
		// login is not case-sensitive, the password is lower-cased first, and refresh and
		// changePassword then see the lower-cased form.
		if (givenPassword != null)
		{
			if (!isLoginCaseSensitive())
				givenPassword = givenPassword.toLowerCase();
			this.givenPassword = StringUtil.blowfishEncrypt(givenPassword);
		}
	}
	
	public boolean isUseDBTx()
	{
		return useDBTx;
	}
	
	public void setUseDBTx(boolean useDBTx)
	{
		this.useDBTx = useDBTx;
	}

	public ReposUserDataObject getUserDataObject()
	{
		return userDataObject;
	}
	
	ReposUserDataObject getGlobalUserDataObject()
	{
		// Returns null while no global user has been loaded or linked, and does not trigger a
		// load.
		return (null == globalUser) ? null : globalUser.userDataObject;
	}
	
	public boolean isExternallyAuthenticated() {
		// True when a non-empty ext-auth rowid is set or the decrypted stored password is blank,
		// such as the single space written by setExternallyAuthenticated.
		return (null != getExtAuthRowid()) || (StringUtils.isBlank(getPassword()));
	}
	
	public void setExternallyAuthenticated(boolean externallyAuthenticated) {
		// Enabling forces a private, case-sensitive policy so the global rules don't apply, and
		// stores a one-space password that isExternallyAuthenticated reads as blank. It does not
		// set the ext-auth rowid.
		if (externallyAuthenticated) {
			userDataObject.setPrivatePasswordSettingsIndicator(new Integer(1));
			userDataObject.setCaseSensitivePasswordIndicator(new Integer(1));
			userDataObject.setPassword(StringUtil.blowfishEncrypt(" "));
		} else {
			// only the ext-auth rowid is cleared; the overwritten password is not restored
			userDataObject.setExtAuthRowid(null);
		}
	}
	
	private String getExtAuthRowid() {
		String extAuthRowid = null;
		// An empty rowid is treated the same as null.
		if ( (null != userDataObject.getExtAuthRowid()) && (userDataObject.getExtAuthRowid().length() != 0) ) {
			extAuthRowid = userDataObject.getExtAuthRowid();
		}
	
		return extAuthRowid;
	}

}
