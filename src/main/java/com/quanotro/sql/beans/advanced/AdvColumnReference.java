package com.quanotro.sql.beans.advanced;

import com.torsanor.util.ObjectUtil;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.ParserObjectVisitor;

/**
 * This class represents a column reference on quanotro.
 * 
 * 
 */
public class AdvColumnReference extends ColumnReference {
    private static final long serialVersionUID = 1204196109071055108L;

    private String refType;

    public static final String MATCH_PATH_COMPONENT_REF_TYPE = "MATCH_PATH_COMPONENT";
    public static final String COLUMN_REF_TYPE = "COLUMN";

    /**
     * Selects the toString format. It defaults to the ref-type-qualified form.
     */
    private boolean displayNameMode = false;

    public AdvColumnReference() {
    }

    public AdvColumnReference(String refType, String tableName, String columnName) {
        this.refType = refType;
        setTableName(tableName);
        setColumnName(columnName);
    }

    /**
     * Copy constructor.
     */
    public AdvColumnReference(AdvColumnReference advColumnReference) {
        this.refType = advColumnReference.refType;
        setTableName(advColumnReference.getTableName());
        setColumnName(advColumnReference.getColumnName());
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    /**
     * Table names are compared case-sensitively and may both be null. Column name and ref type are
     * compared ignoring case.
     */
    public boolean equals(Object object) {
        if (!(object instanceof AdvColumnReference)) {
            return false;
        }
        AdvColumnReference other = (AdvColumnReference) object;
        return ObjectUtil.equalOrBothNull(getTableName(), other.getTableName())
                && getColumnName().equalsIgnoreCase(other.getColumnName())
                && (refType == null ? other.refType == null : refType.equalsIgnoreCase(other.refType));
    }

    public String toString() {
        if (displayNameMode) {
            return getTableName() + "." + getColumnName();
        }
        // Ref type COLUMN, table T and column C give "COLUMN.T|C"; in display mode the same
        // reference gives "T.C".
        return getRefType() + "." + getTableName() + "|" + getColumnName();
    }

    /**
     * @return mode a flag indicating if the mode to use to default to in
     *         toString
     */
    public boolean isDisplayNameMode() {
        return displayNameMode;
    }

    /**
     * @param mode
     *            a flag indicating if the mode to use to default to in toString
     */
    public void setDisplayNameMode(boolean mode) {
        this.displayNameMode = mode;
    }

    /**
     * @return boolean flag indicating if this reference represents a column
     */
    public boolean isColumnRefType() {
        // Exact, case-sensitive match, unlike equals; a null ref type gives false.
        return COLUMN_REF_TYPE.equals(refType);
    }

    /**
     * @return boolean flag indicating if this represents a matchpath component
     */
    public boolean isMatchPathRefType() {
        return MATCH_PATH_COMPONENT_REF_TYPE.equals(refType);
    }

    /**
     * Accepts {@link ParserObjectVisitor} (visitor pattern)
     * 
     * @see com.quanotro.sql.beans.VisitableParserObject#accept(ParserObjectVisitor)
     */
    public void accept(ParserObjectVisitor visitor) {
        // Leaf node: the visitor sees only this reference.
        visitor.visit(this);
    }
}
