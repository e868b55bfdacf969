package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * Class which represents the direction columns are ordered by in a SQL
 * SELECT statement, indicating whether the columns should be sorted in an 
 * ascending or descending manner. 
 */
public class OrderByDirection implements Serializable {
    private static final long serialVersionUID = -7543952389646456144L;
    public static OrderByDirection ASCENDING = new OrderByDirection(0, "Ascending");
    public static OrderByDirection DESCENDING = new OrderByDirection(1, "Descending");
    private int orderByDirection;
    private String orderByDirectionName;
    
    /**
     * The constructor is private, so new instances come only from the two constants or
     * deserialization.
     */
    private OrderByDirection(int orderByDirection, String orderByDirectionName) {
        this.orderByDirection = orderByDirection;
        this.orderByDirectionName = orderByDirectionName;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return orderByDirectionName;
    }
    
    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object o) {
        // Comparing by name lets a deserialized instance equal the matching constant.
        if (o instanceof OrderByDirection) {
            return orderByDirectionName.equals(((OrderByDirection)o).toString());
        }
        else {
            // Any other type falls back to identity, which returns false here.
            return super.equals(o);
        }
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return orderByDirectionName.hashCode();
    }
    
    /**
     * Ascending is 0, descending is 1.
     */
    public int getId() {
        return orderByDirection;
    }
}
