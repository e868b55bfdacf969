/*
 * Holds a column ordering change as a single string in m_columns and reports no object type.
 */
package com.quanotro.mrm.repository.change.column;

import com.quanotro.mrm.repository.change.BasicChange;

public class OrderColumn
     extends BasicChange
 {
       public String getObjectType() {
        return null;
    }

    String m_columns;

     public String getColumns() {
         return m_columns;
     }
     public void setColumns(String columns) {
         this.m_columns = columns;
     }
}
