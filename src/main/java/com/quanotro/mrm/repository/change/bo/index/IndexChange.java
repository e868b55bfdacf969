package com.quanotro.mrm.repository.change.bo.index;

/**
 * Common view of the index changes: the index is named by its table and key constraint.
 */
public interface IndexChange
{
   public String getTableName();

   public String getKeyConstraintName();
}
