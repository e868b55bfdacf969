package com.quanotro.sql.beans;

public class SelectColumn extends Value {
    private static final long serialVersionUID = -4123341192611187366L;
    private String alias;

    public SelectColumn() {
        super();
    }

    public SelectColumn(ColumnReference columnReference) {
        super(columnReference);
    }

    public SelectColumn(Literal literal) {
        super(literal);
    }

    public SelectColumn(Function function) {
        super(function);
    }

    public SelectColumn(ConcatenatedString concatenatedString) {
        super(concatenatedString);
    }
    
    public SelectColumn(CastFunction castFunction) {
        super(castFunction);
    }

    /**
     * Returns the alias.
     * @return String
     */
    public String getAlias() {
        return alias;
    }
    /**
     * Sets the alias.
     * @param alias The alias to set
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }
    
    /**
     * Returns the alias or the name of the column.
     * If an alias is present, return the alias. If not, 
     * if the column is a column reference, return the 
     * columnName. If neither of the above is true, return null.
     * @return String
     */
    public String getAliasOrName() {
        if (alias != null)
            return alias;

        if (getColumnReference() == null)
            return null;
        else
            return getColumnReference().getColumnName();
    }
}
