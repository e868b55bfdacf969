/*
 * Field subclass that adds a rowid lineage string next to the name and value it inherits, without
 * changing how the value itself is stored.
 */
package com.quanotro.sif.message;

/**
 * A Field that also carries the rowid lineage of its value.
 */
public class BvtField
  extends Field
{
    ///////////////////////////////////////////////
    // Member variables
    ///////////////////////////////////////////////

    /** serial version id */
    private static final long serialVersionUID = 1L;

    private String rowidLineage;

    ///////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////

    public BvtField()
    {
    }
    
    /**
     * Sets the name through the Field constructor, then passes the value as a plain Object to
     * setValue, so no typed setter overload is picked here.
     */
    public BvtField(String name,
                    Object value,
                    String rowidLineage)
    {
        super(name);
        setValue(value);
        this.rowidLineage = rowidLineage;
    }

    ///////////////////////////////////////////////
    // Getters / Setters
    ///////////////////////////////////////////////

    public String getRowidLineage()
    {
        return this.rowidLineage;
    }
    
    public void setRowidLineage(String lineage)
    {
        this.rowidLineage = lineage;
    }
}
