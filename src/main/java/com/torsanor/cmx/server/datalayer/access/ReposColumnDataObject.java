package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Contains the methods that are implemented for all column objects.
 *
 */
public interface ReposColumnDataObject
  extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);


  /**
   * Returns the value of the ID column.
   *
   * @return The ID column value.
   */
  public String getRowId();


  /**
   * Returns the value of the create date column.
   *
   * @return The create date.
   */
  public Timestamp getCreateDate();


  /**
   * Returns the value of the creator column.
   *
   * @return The creator.
   */
  public String getCreator();


  /**
   * Sets the value of the creator column.
   *
   * @param creator The creator.
   */
  public void setCreator(String creator);


  /**
   * Returns the value of the last update date column.
   *
   * @return The last update date.
   */
  public Timestamp getLastUpdateDate();


  /**
   * Returns the value of the updated by column.
   *
   * @return The updated by value.
   */
  public String getUpdatedBy();


  /**
   * Returns the value of the owning table row ID column.
   *
   * @return The value of the owning table row ID.
   */
  public String getOwningTableRowId();


  /**
   * Sets the value of the owning table row ID column.
   *
   * @param owningTableRowId The value of the owning table row ID.
   */
  public void setOwningTableRowId(String owningTableRowId);


  /**
   * Returns the value of the owning table column.
   *
   * @return The value of the owning table.
   */
  public String getOwningTableName();


  /**
   * Sets the value of the owning table column.
   *
   * @param owningTableName The value of the owning table.
   */
  public void setOwningTableName(String owningTableName);


  /**
   * Returns the value of the column name column.
   *
   * @return The value of the column name.
   */
  public String getColumnName();


  /**
   * Sets the value of the column name column.
   *
   * @param columnName The value of the column name.
   */
  public void setColumnName(String columnName);


  /**
   * Returns the value of the display name column.
   *
   * @return The value of the display name.
   */
  public String getDisplayName();


  /**
   * Sets the value of the display name column.
   *
   * @param displayName The value of the display name.
   */
  public void setDisplayName(String displayName);


  /**
   * Returns the value of the description column.
   *
   * @return The value of the description.
   */
  public String getDescription();


  /**
   * Sets the value of the description column.
   *
   * @param description The description.
   */
  public void setDescription(String description);


  /**
   * Returns the value of the parent column row ID column.
   *
   * @return The value of the parent column row ID.
   */
  public String getParentColumnRowId();


  /**
   * Sets the value of the parent column row ID column.
   *
   * @param parentColumnRowId The value of the parent column row ID.
   */
  public void setParentColumnRowId(String parentColumnRowId);


  /**
   * Returns the value of the sequence column.
   *
   * @return The value of the sequence.
   */
  public Integer getSequence();


  /**
   * Sets the value of the sequence column.
   *
   * @param sequence The sequence.
   */
  public void setSequence(Integer sequence);


  /**
   * Returns the value of the data type column.
   *
   * @return The value of the data type.
   */
  public String getDataType();


  /**
   * Sets the value of the data type column.
   *
   * @param dataType The data type.
   */
  public void setDataType(String dataType);


  /**
   * Returns the value of the data length column.
   *
   * @return The value of the data length.
   */
  public Integer getDataLength();


  /**
   * Sets the value of the data length column.
   *
   * @param dataLength The data length.
   */
  public void setDataLength(Integer dataLength);


  /**
   * Returns the value of the data precision column.
   *
   * @return The value of the data precision.
   */
  public Integer getDataPrecision();


  /**
   * Sets the value of the data precision column.
   *
   * @param dataPrecision The data precision.
   */
  public void setDataPrecision(Integer dataPrecision);


  /**
   * Returns the value of the data scale column.
   *
   * @return The value of the data scale.
   */
  public Integer getDataScale();


  /**
   * Sets the value of the data scale column.
   *
   * @param dataScale The data scale.
   */
  public void setDataScale(Integer dataScale);


  /**
   * Returns the value of the is nullable column.
   *
   * @return The value of the is nullable.
   */
  public Integer getIsNullable();


  /**
   * Sets the value of the is nullable column.
   *
   * @param isNullable The is nullable.
   */
  public void setIsNullable(Integer isNullable);


  /**
   * Returns the value of the data default column.
   *
   * @return The value of the data default.
   */
  public String getDataDefault();


  /**
   * Sets the value of the data default column.
   *
   * @param dataDefault The data default.
   */
  public void setDataDefault(String dataDefault);


  /**
   * Returns the value of the multiple values indicator column.
   *
   * @return The value of the multiple values indicator.
   */
  public Integer getMultipleValuesIndicator();


  /**
   * Sets the value of the multiple values indicator column.
   *
   * @param multipleValuesIndicator The multiple values indicator.
   */
  public void setMultipleValuesIndicator(Integer multipleValuesIndicator);


  /**
   * Returns the value of the lookup column row ID column.
   *
   * @return The value of the lookup column row ID.
   */
  public String getLookupColumnRowId();


  /**
   * Sets the value of the lookup column row ID column.
   *
   * @param lookupColumnRowId The lookup column row ID.
   */
  public void setLookupColumnRowId(String lookupColumnRowId);


  /**
   * Returns the value of the lookup system row ID column.
   *
   * @return The value of the lookup system row ID.
   */
  public String getLookupSystemRowId();


  /**
   * Sets the value of the lookup system row ID column.
   *
   * @param lookupSystemRowId The lookup system row ID.
   */
  public void setLookupSystemRowId(String lookupSystemRowId);


  /**
   * Returns the value of the lookup allow null foreign key column.
   *
   * @return The value of the lookup allow null foreign key.
   */
  public Integer getLookupAllowNullForeignKey();


  /**
   * Sets the value of the lookup allow null foreign key column.
   *
   * @param lookupAllowNullForeignKey The lookup allow null foreign key.
   */
  public void setLookupAllowNullForeignKey(Integer lookupAllowNullForeignKey);


  /**
   * Returns the value of the display indicator column.
   *
   * @return The value of the display indicator.
   */
  public Integer getDisplayIndicator();


  /**
   * Sets the value of the display indicator column.
   *
   * @param displayIndicator The display indicator.
   */
  public void setDisplayIndicator(Integer displayIndicator);


  /**
   * Returns the value of the display length column.
   *
   * @return The value of the display length.
   */
  public Integer getDisplayLength();


  /**
   * Sets the value of the display length column.
   *
   * @param displayLength The display length.
   */
  public void setDisplayLength(Integer displayLength);


  /**
   * Returns the value of the trust indicator column.
   *
   * @return The value of the trust indicator.
   */
  public Integer getTrustIndicator();


  /**
   * Sets the value of the trust indicator column.
   *
   * @param trustIndicator The trust indicator.
   */
  public void setTrustIndicator(Integer trustIndicator);


  /**
   * Returns the value of the system indicator column.
   *
   * @return The value of the system indicator.
   */
  public Integer getSystemIndicator();


  /**
   * Sets the value of the system indicator column.
   *
   * @param systemIndicator The system indicator.
   */
  public void setSystemIndicator(Integer systemIndicator);


  /**
   * Returns the value of the read only indicator column.
   *
   * @return The value of the read only indicator.
   */
  public Integer getReadOnlyIndicator();


  /**
   * Sets the value of the read only indicator column.
   *
   * @param readOnlyIndicator The read only indicator.
   */
  public void setReadOnlyIndicator(Integer readOnlyIndicator);


  /**
   * Returns the value of the primary key indicator column.
   *
   * @return The value of the primary key indicator.
   */
  public Integer getPrimaryKeyIndicator();


  /**
   * Sets the value of the primary key indicator column.
   *
   * @param primaryKeyIndicator The primary key indicator.
   */
  public void setPrimaryKeyIndicator(Integer primaryKeyIndicator);


  /**
   * Returns the value of the default constraint name column.
   *
   * @return The value of the default constraint name.
   */
  public String getDefaultContraintName();


  /**
   * Sets the value of the default constraint name column.
   *
   * @param defaultContraintName The default constraint name.
   */
  public void setDefaultContraintName(String defaultContraintName);


  /**
   * Returns the value of the delta indicator column.
   *
   * @return The value of the delta indicator.
   */
  public Integer getDeltaIndicator();


  /**
   * Sets the value of the delta indicator column.
   *
   * @param deltaIndicator The delta indicator.
   */
  public void setDeltaIndicator(Integer deltaIndicator);


  /**
   * Returns the value of the update null allowed indicator column.
   *
   * @return The value of the update null allowed indicator.
   */
  public Integer getUpdateNullAllowedIndicator();


  /**
   * Sets the value of the update null allowed indicator column.
   *
   * @param updateNullAllowedIndicator The update null allowed indicator.
   */
  public void setUpdateNullAllowedIndicator(Integer updateNullAllowedIndicator);


  /**
   * Returns the value of the validation indicator column.
   *
   * @return The value of the validation indicator.
   */
  public Integer getValidationIndicator();


  /**
   * Sets the value of the validation indicator column.
   *
   * @param validationIndicator The validation indicator.
   */
  public void setValidationIndicator(Integer validationIndicator);


  /**
   * Returns the value of the dirty validation indicator column.
   *
   * @return The value of the dirty validation indicator.
   */
  public Integer getDirtyValidationIndicator();


  /**
   * Sets the value of the dirty validation indicator column.
   *
   * @param dirtyValidationIndicator The dirty validation indicator.
   */
  public void setDirtyValidationIndicator(Integer dirtyValidationIndicator);


  /**
   * Returns the value of the dirty control indicator column.
   *
   * @return The value of the dirty control indicator.
   */
  public Integer getDirtyControlIndicator();


  /**
   * Sets the value of the dirty control indicator column.
   *
   * @param dirtyControlIndicator The dirty control indicator.
   */
  public void setDirtyControlIndicator(Integer dirtyControlIndicator);


  /**
   * Returns the value of the external ID column.
   *
   * @return The value of the external ID.
   */
  public String getExternalId();


  /**
   * Sets the value of the external ID column.
   *
   * @param externalId The external ID.
   */
  public void setExternalId(String externalId);


  /**
   * Returns the value of the external UID indicator column.
   *
   * @return The value of the external UID indicator.
   */
  public Boolean getExternalUidIndicator();


  /**
   * Sets the value of the external UID indicator column.
   *
   * @param externalUidIndicator The external UID indicator.
   */
  public void setExternalUidIndicator(Boolean externalUidIndicator);


  /**
   * Returns the value of the merge update null allowed indicator column.
   *
   * @return The value of the merge update null allowed indicator.
   */
  public Boolean getMergeUpdateNullAllowIndicator();


  /**
   * Sets the value of the merge update null allowed indicator column.
   *
   * @param mergeUpdateNullAllowIndicator The merge update null allowed
   *   indicator.
   */
  public void setMergeUpdateNullAllowIndicator(Boolean mergeUpdateNullAllowIndicator);


  /**
   * Returns the value of the put a system column indicator column.
   *
   * @return The value of the put a system column indicator.
   */
  public Boolean getPutSystemColumnIndicator();


  /**
   * Sets the value of the put a system column indicator column.
   *
   * @param putSystemColumnIndicator The put a system column indicator.
   */
  public void setPutSystemColumnIndicator(Boolean putSystemColumnIndicator);


  /**
   *  Null Indicator Sequence.
   * @return Null indicator sequence
   */
  public Integer getNullIndicatorSeq();
  

  /**
   * Sets the value of the null indicator seq column.
   * @param nullIndicatorSeq Null Indicator Sequence.
   */
  public void setNullIndicatorSeq(Integer nullIndicatorSeq);
}
