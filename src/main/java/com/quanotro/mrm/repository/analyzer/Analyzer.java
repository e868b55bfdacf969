package com.quanotro.mrm.repository.analyzer;

import java.util.Set;

/**
 * Each returned set holds uid strings. The object arrives as Object and implementations cast it.
 */
public interface Analyzer {
  /**
   * Return a set of strings which are uid of object's supporter
   */
  public Set getSupporters(AnalyzerContext context, Object thisBean);

  /**
   * Return a set of strings which are uid of object's dependent
   */
  public Set getDependents(AnalyzerContext context, Object thisBean);
}
