/*
 * Extends the shared column type with references to a parent column and a lookup, a default value
 * as text, sizing numbers and a set of flags. Every field is plain stored state: setters assign
 * without checks, and primitives read 0 or false until set, so an unset length cannot be told
 * apart from a length of zero.
 */
package com.quanotro.sif.message.metadata;

/**
 * A column of a table-like object.
 */
public class MetaDataTableColumn extends MetaDataColumnBase {
    private static final long serialVersionUID = 1L;

    /**
     * UID of a related column, null when unset.
     */
    private String parentColumnUid;
    private String lookupUid;
    /**
     * Kept as a string whatever the column's data type, so any conversion is left to the reader.
     */
    private String dataDefault;
    /**
     * Length, precision, scale and display length are ints defaulting to 0, and no setter rejects
     * negative values.
     */
    private int dataLength;
    private int dataPrecision;
    private int dataScale;
    private int displayLength;
    /**
     * Each flag from here down defaults to false, so a column never filled in reads as not
     * nullable, not read-only, not unique and not visible.
     */
    private boolean nullable;
    private boolean readOnly;
    private boolean systemColumn;
    /**
     * Under JavaBeans naming the accessors isGBID and setGBID give the property name GBID, not
     * gbid, which matters to anything that maps properties by name.
     */
    private boolean gbid;
    private boolean keyCol;
    private boolean trustEnabled;
    private boolean unique;
    private boolean validationEnabled;
    /**
     * Independent of the visible flag on MetaDataTable; a hidden table can hold a visible column
     * and the reverse.
     */
    private boolean visible;

    public String getParentColumnUid() {
        return parentColumnUid;
    }

    public void setParentColumnUid(String parentColumnUid) {
        this.parentColumnUid = parentColumnUid;
    }

    public String getLookupUid() {
        return lookupUid;
    }

    public void setLookupUid(String lookupUid) {
        this.lookupUid = lookupUid;
    }

    public String getDataDefault() {
        return dataDefault;
    }

    public void setDataDefault(String dataDefault) {
        this.dataDefault = dataDefault;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getDataPrecision() {
        return dataPrecision;
    }

    public void setDataPrecision(int dataPrecision) {
        this.dataPrecision = dataPrecision;
    }

    public int getDataScale() {
        return dataScale;
    }

    public void setDataScale(int dataScale) {
        this.dataScale = dataScale;
    }

    public int getDisplayLength() {
        return displayLength;
    }

    public void setDisplayLength(int displayLength) {
        this.displayLength = displayLength;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isSystemColumn() {
        return systemColumn;
    }

    public void setSystemColumn(boolean systemColumn) {
        this.systemColumn = systemColumn;
    }

    public boolean isGBID() {
        return gbid;
    }

    public void setGBID(boolean gbid) {
        this.gbid = gbid;
    }

    public boolean isKeyCol() {
        return keyCol;
    }

    public void setKeyCol(boolean keyCol) {
        this.keyCol = keyCol;
    }

    public boolean isTrustEnabled() {
        return trustEnabled;
    }

    public void setTrustEnabled(boolean trustEnabled) {
        this.trustEnabled = trustEnabled;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public boolean isValidationEnabled() {
        return validationEnabled;
    }

    public void setValidationEnabled(boolean validationEnabled) {
        this.validationEnabled = validationEnabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
