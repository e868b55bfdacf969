package com.quanotro.mrm.match.tokenize;

import org.apache.log4j.Logger;

/**
 * TokenizeNode: Class used to hold a single record of tokenize data
 */
public class TokenizeNode
{
    /**
     * Buffers are reused across records. Setters copy content into them instead of replacing them.
     */
    private StringBuilder                rowId             = new StringBuilder(14);
    private StringBuilder[]              dataValues        = null;
    private int                   currentLength     = 0;
    private int                   tableNumber;
    private StringBuilder                userDefinedPopulation = new StringBuilder(20);
    private boolean               isUserDefinedPopulation = false;
    // Shutdown when true
    //
    private boolean               shutDownFlag      = false;

    /**
     * Used for logging
     */
    protected final static Logger           log               = Logger.getLogger(TokenizeNode.class);

    /**
     * No param constructor
     */
    public TokenizeNode()
    {
        currentLength = 0;
    }

    /**
     * Returns rowId
     * @return rowId StringBuilder
     */
    public final StringBuilder getRowId()
    {
        return rowId;
    }

    /**
     * Returns tableNumber
     * @return tableNumber int
     */
    public final int getTableNumber()
    {
        return tableNumber;
    }

    /**
     * Returns StringBuilder in position indx
     * @param indx int
     * @return StringBuilder
     */
    public final StringBuilder getDataValue(int indx)
    {
        return dataValues[indx];
    }

    /**
     * Sets datavalues in position indx
     * @param indx int
     * @param valueX StringBuilder
     */
    public final void setDataValue(int indx, StringBuilder valueX)
    {
        // The value is copied into the existing buffer, so the caller may reuse valueX.
        // setNumberOfFields must have run with more than indx fields, or this fails on a null
        // array or a bad index.
        dataValues[indx].setLength(0);
        dataValues[indx].append(valueX);
        // currentLength is one past the highest index written since setRowid. Writing only index 2
        // gives 3, so toString also prints d0 and d1, which may hold old content.
        if (indx + 1 > currentLength)
        {
            currentLength = indx + 1;
        }
    }

    /**
     * Sets single datavalue in position indx converts String to StringBuilder
     * @param indx int
     * @param valueX String
     */
    public final void setDataValue(int indx, String valueX)
    {
        // A null valueX throws NullPointerException here.
        StringBuilder value = new StringBuilder(valueX.length());
        value.append(valueX);
        setDataValue(indx, value);
    }

    /**
     * Set used defined population
     * @param pop String
     */
    public final void setUserDefinedPopulation(String pop)
    {
        userDefinedPopulation.setLength(0);
        // A null pop is stored as an empty string but still marks the population as set, so the
        // getter returns "" rather than null.
        if (pop != null)
        {
            userDefinedPopulation.append(pop);
        }
        isUserDefinedPopulation = true;
    }
    
    /**
     * Get used defined population
     * @return String
     */
    public final String getUserDefinedPopulation()
    {
        // We are only getting user defined if we are Base Object and not passed into ThreadNode
        //
        if (tableNumber == 0 && isUserDefinedPopulation)
        {
            // This is returned only for table 0, and only after setUserDefinedPopulation since the
            // last setRowid.
            return userDefinedPopulation.toString();
        }
        else
        {
            return null;
        }
    }

    /**
     * Used for debugging
     * @return DataValues 
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(100);
        sb.append(" Rowid:" + rowId);
        sb.append(" Table:" + tableNumber);
        for (int i = 0; i < currentLength; i++)
        {
            sb.append(" d" + i + ":" + dataValues[i]);
        }
        return sb.toString();
    }

    /**
     * Used to tell consumer threads to start shutting down
     * @return true when shutting down
     */
    public boolean isShutDown()
    {
        return shutDownFlag;
    }

    /**
     * Sets the Rowid and clears flag variables
     * @param newRowId
     */
    public void setRowid(StringBuilder newRowId)
    {
        // Starting a new record resets the flags and currentLength, but the data buffers keep
        // their old text until they are overwritten.
        rowId.setLength(0);
        rowId.append(newRowId);
        isUserDefinedPopulation = false;
        currentLength = 0;
        shutDownFlag = false;
    }

    /**
     * Set the Table number
     * @param newTableNumber
     */
    public void setTableNumber(int newTableNumber)
    {
        this.tableNumber = newTableNumber;
    }

    /**
     * Set the number of fields needed in each position
     * and allocates space if needed 
     * @param numberOfFields
     */
    public void setNumberOfFields(int numberOfFields)
    {
        // The array only grows. A smaller request keeps the larger array, and growing drops all
        // earlier contents.
        if (dataValues == null)
        {
            dataValues = new StringBuilder[numberOfFields];
            for (int i = 0; i < numberOfFields; i++)
            {
                dataValues[i] = new StringBuilder(100);
            }
        }
        else 
        {
            // only allocate new memory if a bigger array is needed
            //
            if ( numberOfFields > dataValues.length)
            {
                dataValues = new StringBuilder[numberOfFields];
                for (int i = 0; i < numberOfFields; i++)
                {
                    dataValues[i] = new StringBuilder(100);
                }
            }            
        }
    }
    public StringBuilder getStringBuilder(int indx)
    {
        return dataValues[indx];
     }
}
