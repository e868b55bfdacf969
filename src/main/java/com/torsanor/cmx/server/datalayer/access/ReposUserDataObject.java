package com.torsanor.cmx.server.datalayer.access;

import java.sql.Date;
import java.sql.Timestamp;

public interface ReposUserDataObject extends DataObject
{
    /**
     * Sets the primary key of the data object.
     * @param primaryKey the primary key to set.
     */
    public void setPrimaryKey(String primaryKey);

    /**
     * Retrieves the row Id of the data object, or null if it has not been retrieved yet.
     * @return the row Id of the data object.
     */
    public String getRowId();

    /**
     * Retrieves the date and time of creation for the data object.
     * @return the creation date/time of the data object, or null if it has not been retrieved yet.
     */
    public Timestamp getCreateDate();

    /**
     * Retrieves the name of the creator of this data object. If it has not been retrieved yet, this
     * will return null.
     * @return the name of the creator of this data object
     */
    public String getCreator();

    /**
     * Sets the name of the creator of this data object.
     * @param creator the name of the creator of this data object.
     */
    public void setCreator(String creator);

    /**
     * Retrieves the last update date of this object.
     * @return the last update date/time of this data object or null if it has not been retrieved yet.
     */
    public Timestamp getLastUpdateDate();

    /**
     * Retrieves the name of the person who last updated this data object.
     * @return the name of the person who last updated this data object. Or null if it
     * it not been retrieved yet.
     */
    public String getUpdatedBy();

    /**
     * Retrieves the name of the user.
     * @return the name of the user. Or null if it has not been retrieved yet.
     */
    public String getUserName();

    /**
     * Sets the name of the user.
     * @param userName the name of the user.
     */
    public void setUserName(String userName);

    /**
     * Retrieves the default database server that this user is associated with.
     * @return the default database server of this user. This will be null if
     * this data object has not been populated.
     */
    public String getDefaultDatabaseServer();

    /**
     * Sets the default database server of the user.
     * @param defaultDatabaseServer the default database server of the user.
     */
    public void setDefaultDatabaseServer(String defaultDatabaseServer);

    /**
     * Retrieves the default database that this user is associated with.
     * @return the default database this user. This will be null if
     * this data object has not been populated
     */
    public String getDefaultDatabase();

    /**
     * Sets the default database of the user
     * @param defaultDatabase the user's default database.
     */
    public void setDefaultDatabase(String defaultDatabase);

    /**
     * Retrieves the password of the user.
     * @return the password of the user. Or null if it is not currently populated.
     */
    public String getPassword();

    /**
     * Sets the password of the user
     * @param password the user's password
     */
    public void setPassword(String password);

    /**
     * Retrieves the groupIndicator associated with this User.
     * @return the groupIndicator of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getGroupIndicator();

    /**
     * Sets the groupIndicator of this User.
     * @param groupIndicator the groupIndicator of this User.
     */
    public void setGroupIndicator(Integer groupIndicator);

    /**
     * Retrieves the description associated with this User.
     * @return the description of the User. This will be null if
     * this data object has not been populated.
     */
    public String getDescription();

    /**
     * Sets the description of this User.
     * @param description the description of this User.
     */
    public void setDescription(String description);

    /**
     * Retrieves the loginMessage associated with this User.
     * @return the loginMessage of the User. This will be null if
     * this data object has not been populated.
     */
    public String getLoginMessage();

    /**
     * Sets the loginMessage of this User.
     * @param loginMessage the loginMessage of this User.
     */
    public void setLoginMessage(String loginMessage);

    /**
     * Retrieves the debugLogIndicator associated with this User.
     * @return the debugLogIndicator of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getDebugLogIndicator();

    /**
     * Sets the debugLogIndicator of this User.
     * @param debugLogIndicator the debugLogIndicator of this User.
     */
    public void setDebugLogIndicator(Integer debugLogIndicator);

    /**
     * Retrieves the usageLogIndicator associated with this User.
     * @return the usageLogIndicator of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getUsageLogIndicator();

    /**
     * Sets the usageLogIndicator of this User.
     * @param usageLogIndicator the usageLogIndicator of this User.
     */
    public void setUsageLogIndicator(Integer usageLogIndicator);

    /**
     * Retrieves the title associated with this User.
     * @return the title of the User. This will be null if
     * this data object has not been populated.
     */
    public String getTitle();

    /**
     * Sets the title of this User.
     * @param title the title of this User.
     */
    public void setTitle(String title);

    /**
     * Retrieves the firstName associated with this User.
     * @return the firstName of the User. This will be null if
     * this data object has not been populated.
     */
    public String getFirstName();

    /**
     * Sets the firstName of this User.
     * @param firstName the firstName of this User.
     */
    public void setFirstName(String firstName);

    /**
     * Retrieves the middleName associated with this User.
     * @return the middleName of the User. This will be null if
     * this data object has not been populated.
     */
    public String getMiddleName();

    /**
     * Sets the middleName of this User.
     * @param middleName the middleName of this User.
     */
    public void setMiddleName(String middleName);

    /**
     * Retrieves the lastName associated with this User.
     * @return the lastName of the User. This will be null if
     * this data object has not been populated.
     */
    public String getLastName();

    /**
     * Sets the lastName of this User.
     * @param lastName the lastName of this User.
     */
    public void setLastName(String lastName);

    /**
     * Retrieves the initials associated with this User.
     * @return the initials of the User. This will be null if
     * this data object has not been populated.
     */
    public String getInitials();

    /**
     * Sets the initials of this User.
     * @param initials the initials of this User.
     */
    public void setInitials(String initials);

    /**
     * Retrieves the suffix associated with this User.
     * @return the suffix of the User. This will be null if
     * this data object has not been populated.
     */
    public String getSuffix();

    /**
     * Sets the suffix of this User.
     * @param suffix the suffix of this User.
     */
    public void setSuffix(String suffix);

    /**
     * Retrieves the fullName associated with this User.
     * @return the fullName of the User. This will be null if
     * this data object has not been populated.
     */
    public String getFullName();

    /**
     * Sets the fullName of this User.
     * @param fullName the fullName of this User.
     */
    public void setFullName(String fullName);

    /**
     * Retrieves the jobTitle associated with this User.
     * @return the jobTitle of the User. This will be null if
     * this data object has not been populated.
     */
    public String getJobTitle();

    /**
     * Sets the jobTitle of this User.
     * @param jobTitle the jobTitle of this User.
     */
    public void setJobTitle(String jobTitle);

    /**
     * Retrieves the telephoneAreaCode associated with this User.
     * @return the telephoneAreaCode of the User. This will be null if
     * this data object has not been populated.
     */
    public String getTelephoneAreaCode();

    /**
     * Sets the telephoneAreaCode of this User.
     * @param telephoneAreaCode the telephoneAreaCode of this User.
     */
    public void setTelephoneAreaCode(String telephoneAreaCode);

    /**
     * Retrieves the telephoneNumber associated with this User.
     * @return the telephoneNumber of the User. This will be null if
     * this data object has not been populated.
     */
    public String getTelephoneNumber();

    /**
     * Sets the telephoneNumber of this User.
     * @param telephoneNumber the telephoneNumber of this User.
     */
    public void setTelephoneNumber(String telephoneNumber);

    /**
     * Retrieves the faxAreaCode associated with this User.
     * @return the faxAreaCode of the User. This will be null if
     * this data object has not been populated.
     */
    public String getFaxAreaCode();

    /**
     * Sets the faxAreaCode of this User.
     * @param faxAreaCode the faxAreaCode of this User.
     */
    public void setFaxAreaCode(String faxAreaCode);

    /**
     * Retrieves the faxNumber associated with this User.
     * @return the faxNumber of the User. This will be null if
     * this data object has not been populated.
     */
    public String getFaxNumber();

    /**
     * Sets the faxNumber of this User.
     * @param faxNumber the faxNumber of this User.
     */
    public void setFaxNumber(String faxNumber);

    /**
     * Retrieves the mobileAreaCode associated with this User.
     * @return the mobileAreaCode of the User. This will be null if
     * this data object has not been populated.
     */
    public String getMobileAreaCode();

    /**
     * Sets the mobileAreaCode of this User.
     * @param mobileAreaCode the mobileAreaCode of this User.
     */
    public void setMobileAreaCode(String mobileAreaCode);

    /**
     * Retrieves the mobileNumber associated with this User.
     * @return the mobileNumber of the User. This will be null if
     * this data object has not been populated.
     */
    public String getMobileNumber();

    /**
     * Sets the mobileNumber of this User.
     * @param mobileNumber the mobileNumber of this User.
     */
    public void setMobileNumber(String mobileNumber);

    /**
     * Retrieves the emailAddress associated with this User.
     * @return the emailAddress of the User. This will be null if
     * this data object has not been populated.
     */
    public String getEmailAddress();

    /**
     * Sets the emailAddress of this User.
     * @param emailAddress the emailAddress of this User.
     */
    public void setEmailAddress(String emailAddress);

    /**
     * Retrieves the workbenchNavTreeState associated with this User.
     * @return the workbenchNavTreeState of the User. This will be null if
     * this data object has not been populated.
     */
    public String getWorkbenchNavTreeState();

    /**
     * Sets the workbenchNavTreeState of this User.
     * @param workbenchNavTreeState the workbenchNavTreeState of this User.
     */
    public void setWorkbenchNavTreeState(String workbenchNavTreeState);

    /**
     * Retrieves the processNavTreeState associated with this User.
     * @return the processNavTreeState of the User. This will be null if
     * this data object has not been populated.
     */
    public String getProcessNavTreeState();

    /**
     * Sets the processNavTreeState of this User.
     * @param processNavTreeState the processNavTreeState of this User.
     */
    public void setProcessNavTreeState(String processNavTreeState);

    /**
     * Retrieves the workbenchLastSelectedIndicator associated with this User.
     * @return the workbenchLastSelectedIndicator of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getWorkbenchLastSelectedIndicator();

    /**
     * Sets the workbenchLastSelectedIndicator of this User.
     * @param workbenchLastSelectedIndicator the workbenchLastSelectedIndicator of this User.
     */
    public void setWorkbenchLastSelectedIndicator(Integer workbenchLastSelectedIndicator);

    /**
     * Retrieves the adminIndicator associated with this User.
     * @return the adminIndicator of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getAdminIndicator();

    /**
     * Sets the adminIndicator of this User.
     * @param adminIndicator the adminIndicator of this User.
     */
    public void setAdminIndicator(Integer adminIndicator);

    /**
     * Retrieves the failedLoginAttempts associated with this User.
     * @return the failedLoginAttempts of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getFailedLoginAttempts();

    /**
     * Sets the failedLoginAttempts of this User.
     * @param failedLoginAttempts the failedLoginAttempts of this User.
     */
    public void setFailedLoginAttempts(Integer failedLoginAttempts);

    /**
     * Retrieves the accessibleDatabaseRowIdList associated with this User.
     * @return the accessibleDatabaseRowIdList of the User. This will be null if
     * this data object has not been populated.
     */
    public String getAccessibleDatabaseRowIdList();

    /**
     * Sets the accessibleDatabaseRowIdList of this User.
     * @param accessibleDatabaseRowIdList the accessibleDatabaseRowIdList of this User.
     */
    public void setAccessibleDatabaseRowIdList(String accessibleDatabaseRowIdList);

    /**
     * Retrieves the globalUserIndicator associated with this User.
     * @return the globalUserIndicator of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getGlobalUserIndicator();

    /**
     * Sets the globalUserIndicator of this User.
     * @param globalUserIndicator the globalUserIndicator of this User.
     */
    public void setGlobalUserIndicator(Integer globalUserIndicator);

    /**
     * Retrieves the minimumPasswordLength associated with this User.
     * @return the minimumPasswordLength of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getMinimumPasswordLength();

    /**
     * Sets the minimumPasswordLength of this User.
     * @param minimumPasswordLength the minimumPasswordLength of this User.
     */
    public void setMinimumPasswordLength(Integer minimumPasswordLength);

    /**
     * Retrieves the maximumPasswordLength associated with this User.
     * @return the maximumPasswordLength of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getMaximumPasswordLength();

    /**
     * Sets the maximumPasswordLength of this User.
     * @param maximumPasswordLength the maximumPasswordLength of this User.
     */
    public void setMaximumPasswordLength(Integer maximumPasswordLength);

    /**
     * Retrieves the passwordExpiresIndicator associated with this User.
     * @return the passwordExpiresIndicator of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getPasswordExpiresIndicator();

    /**
     * Sets the passwordExpiresIndicator of this User.
     * @param passwordExpiresIndicator the passwordExpiresIndicator of this User.
     */
    public void setPasswordExpiresIndicator(Integer passwordExpiresIndicator);

    /**
     * Retrieves the daysToPasswordExpiry associated with this User.
     * @return the daysToPasswordExpiry of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getDaysToPasswordExpiry();

    /**
     * Sets the daysToPasswordExpiry of this User.
     * @param daysToPasswordExpiry the daysToPasswordExpiry of this User.
     */
    public void setDaysToPasswordExpiry(Integer daysToPasswordExpiry);

    /**
     * Retrieves the numberOfGraceLogins associated with this User.
     * @return the numberOfGraceLogins of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getNumberOfGraceLogins();

    /**
     * Sets the numberOfGraceLogins of this User.
     * @param numberOfGraceLogins the numberOfGraceLogins of this User.
     */
    public void setNumberOfGraceLogins(Integer numberOfGraceLogins);

    /**
     * Retrieves the numberOfGraceLoginUsed associated with this User.
     * @return the numberOfGraceLoginUsed of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getNumberOfGraceLoginUsed();

    /**
     * Sets the numberOfGraceLoginUsed of this User.
     * @param numberOfGraceLoginUsed the numberOfGraceLoginUsed of this User.
     */
    public void setNumberOfGraceLoginUsed(Integer numberOfGraceLoginUsed);

    /**
     * Retrieves the maximumFailedLogins associated with this User.
     * @return the maximumFailedLogins of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getMaximumFailedLogins();

    /**
     * Sets the maximumFailedLogins of this User.
     * @param maximumFailedLogins the maximumFailedLogins of this User.
     */
    public void setMaximumFailedLogins(Integer maximumFailedLogins);

    /**
     * Retrieves the passwordReuseLimit associated with this User.
     * @return the passwordReuseLimit of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getPasswordReuseLimit();

    /**
     * Sets the passwordReuseLimit of this User.
     * @param passwordReuseLimit the passwordReuseLimit of this User.
     */
    public void setPasswordReuseLimit(Integer passwordReuseLimit);

    /**
     * Retrieves the passwordValidationPattern associated with this User.
     * @return the passwordValidationPattern of the User. This will be null if
     * this data object has not been populated.
     */
    public String getPasswordValidationPattern();

    /**
     * Sets the passwordValidationPattern of this User.
     * @param passwordValidationPattern the passwordValidationPattern of this User.
     */
    public void setPasswordValidationPattern(String passwordValidationPattern);

    /**
     * Retrieves the caseSensitivePasswordIndicator associated with this User.
     * @return the caseSensitivePasswordIndicator of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getCaseSensitivePasswordIndicator();

    /**
     * Sets the caseSensitivePasswordIndicator of this User.
     * @param caseSensitivePasswordIndicator the caseSensitivePasswordIndicator of this User.
     */
    public void setCaseSensitivePasswordIndicator(Integer caseSensitivePasswordIndicator);

    /**
     * Retrieves the lastPasswordChangeDate associated with this User.
     * @return the lastPasswordChangeDate of the User. This will be null if
     * this data object has not been populated.
     */
    public Date getLastPasswordChangeDate();

    /**
     * Sets the lastPasswordChangeDate of this User.
     * @param lastPasswordChangeDate the lastPasswordChangeDate of this User.
     */
    public void setLastPasswordChangeDate(Date lastPasswordChangeDate);

    /**
     * Retrieves the privatePasswordSettingsIndicator associated with this User.
     * @return the privatePasswordSettingsIndicator of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getPrivatePasswordSettingsIndicator();

    /**
     * Sets the privatePasswordSettingsIndicator of this User.
     * @param privatePasswordSettingsIndicator the privatePasswordSettingsIndicator of this User.
     */
    public void setPrivatePasswordSettingsIndicator(Integer privatePasswordSettingsIndicator);

    /**
     * Retrieves the userEnabledIndicator associated with this User.
     * @return the userEnabledIndicator of the User. This will be null if
     * this data object has not been populated.
     */
    public Integer getUserEnabledIndicator();

    /**
     * Sets the userEnabledIndicator of this User.
     * @param userEnabledIndicator the userEnabledIndicator of this User.
     */
    public void setUserEnabledIndicator(Integer userEnabledIndicator);

    /**
     * Retrieves the extAuthRowid associated with this User.
     * @return the extAuthRowid of the User. This will be null if
     * this data object has not been populated.
     */
    public String getExtAuthRowid();

    /**
     * Sets the extAuthRowid of this User.
     * @param extAuthRowid the extAuthRowid of this User.
     */
    public void setExtAuthRowid(String extAuthRowid);

}
