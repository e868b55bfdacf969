/*
 * Overrides two defaults: cross joins become a full outer join on 1 = 1, and concatenated items
 * are joined with CONCAT.
 */
package com.quanotro.sql.builder;

/**
 * Query builder adapter for IBM DB2.
 */
public class Db2QueryBuilderAdapter extends DefaultQueryBuilderAdapter {
  
  private static final long serialVersionUID = -2441343688966702998L;

  @Override
  public boolean supportsCrossJoins() {
    return false;
  }

  @Override
  public boolean useConcatForConcatenation() {
    return true;
  }
}
