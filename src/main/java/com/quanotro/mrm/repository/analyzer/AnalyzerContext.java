/*
 * Carries a DependenceAnalyzer and a repository to each Analyzer call. It also holds two
 * string-keyed maps of sets that its getters return directly, so every holder of the same context
 * reads and changes the same maps.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AnalyzerContext {
  private DependenceAnalyzer dependenceAnalyzer;
  private MrmRepository repository;

  /**
   * Both maps are created empty with the context and are never replaced, only handed out by
   * reference.
   */
  private Map<String, Set<?>> dependentMap = new HashMap<String, Set<?>>();
  private Map<String, Set<?>> supporterMap = new HashMap<String, Set<?>>();

  public AnalyzerContext(DependenceAnalyzer dependenceAnalyzer, MrmRepository repository) {
    this.dependenceAnalyzer = dependenceAnalyzer;
    this.repository = repository;
  }

  public DependenceAnalyzer getDependenceAnalyzer() {
    return dependenceAnalyzer;
  }

  public MrmRepository getRepository() {
    return repository;
  }

  public Map<String, Set<?>> getDependentMap() {
    return dependentMap;
  }

  public Map<String, Set<?>> getSupporterMap() {
    return supporterMap;
  }
}
