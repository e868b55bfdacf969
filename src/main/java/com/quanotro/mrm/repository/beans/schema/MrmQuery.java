package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Query whose SQL is stored as numbered chunks; the parsed form is cached and reparsed when the
 * joined text changes.
 */
public class MrmQuery extends HubObject {

  /**
   * The repository data-object of the query itself
   */
  private ReposQuery2DataObject query;

  /**
   * A List of ReposQuerySqlDataObjects, one for each chunk of Query SQL
   */
  private List querySql = new ArrayList();

  /**
   * Transient, so it is null after deserialization; getParsedSql recreates it on demand.
   */
  private transient CachedStatement m_cache = new CachedStatement();

  /**
   * Get the associated data-object for the Query itself
   */
  public ReposQuery2DataObject getQuery() {
    return query;
  }

  /**
   * Set the associated data-object for the Query itself
   * 
   * @param query
   */
  public void setQuery(ReposQuery2DataObject query) {
    this.query = query;
  }

  /**
   * The live list; changing chunks changes getSqlString and causes a reparse on the next
   * getParsedSql call.
   */
  public List getQuerySql() {
    return querySql;
  }

  public void setQuerySql(List list) {
    querySql = list;
  }

  /**
   * Returns the concatenated SQL select-string for the query
   */
  public String getSqlString() {
    // We might not have the SQL chunks in the correct order, so sort them
    // out using a TreeMap
    TreeMap<Integer, String> sortedSqls = new TreeMap<Integer, String>();
    Iterator iterator = querySql.iterator();

    while (iterator.hasNext()) {
      ReposQuerySqlDataObject reposSql = (ReposQuerySqlDataObject) iterator.next();
      sortedSqls.put(reposSql.getSqlSeq(), reposSql.getSqlDetail());
    }

    // Now we need to simply stitch the SQL chunks, in order, together
    StringBuffer buffer = new StringBuffer();

    for (Integer index : sortedSqls.keySet())
      buffer.append(sortedSqls.get(index));

    return buffer.toString();
  }

  @Override
  public String getName() {
    // The query name is expected to be non-null.
    String name = query.getName();
    return name.trim();
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    // Path like {"Queries", group name, query name}.
    MrmQueryGroup group = repository.findQueryGroupById(query.getQueryGroupRowId());
    return new String[] { "Queries", group.getName(), getName() };
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.QUERY;
  }

  @Override
  public String getQuanotroObjectName(MrmRepository repository) {
    MrmQueryGroup group = repository.findQueryGroupById(query.getQueryGroupRowId());
    return QuanotroObjectType.makeQuanotroObjectName(group.getQuanotroObjectName(repository), getName());
  }

  public String getPrimaryTableId() {
    String id = query.getPrimaryTableRowId();
    return id == null ? null : id.trim();
  }

  public String getRowid() {
    // A null rowid is returned as null rather than trimmed.
    String id = query.getRowId();
    if (id != null)
      id = id.trim();
    return id;
  }

  void attach(MrmRepository repos) {
  }

  void detach() {
  }

  public boolean isCustom() {
    return BooleanUtil.isTrue(query.getCustomIndicator());
  }

  /**
   * Returns a parsed representation of the query SQL, or throws a ParseException
   * if the SQL cannot be parsed as a select statement.
   */
  public SelectStatement getParsedSql() throws ParseException {
    if (m_cache == null)
      m_cache = new CachedStatement();
    return m_cache.getStatement();
  }

  /**
   * Caches the parsed SQL of the query. Before returning a cached parse-result
   * it checks whether the underlying SQL for the query has changed since the
   * last call; if so, "parse()" is called to re-parse the SQL-String.
   */
  class CachedStatement {
    WeakReference<SelectStatement> m_statement = null;

    String m_sql;

    /**
     * Returns a parsed representation of the query SQL.
     * Re-parsing will only occur if the SQL string has changed since the last call of 
     * this method, or if the cached result has been garbage-collected
     */
    SelectStatement getStatement() throws ParseException {
      // Stays dirty unless a still-reachable statement exists and the SQL text equals the text it
      // was parsed from.
      boolean isDirty = true;
      SelectStatement statement = null;
      // compare stored query-string with the current one. Only
      // re-parse if they are different, otherwise return cached result
      if (m_statement != null) {
        // The weak reference lets the garbage collector drop the parse result, which forces a
        // reparse even when the SQL is unchanged.
        statement = m_statement.get();
        if (statement != null) {
          String sql = getSqlString();
          if (UberUtil.safeEqual(sql, m_sql))
            isDirty = false;
        }
      }
      if (isDirty) {
        // If parse throws, m_sql and m_statement keep their previous values.
        statement = parse();
        m_sql = getSqlString();
        m_statement = new WeakReference<SelectStatement>(statement);
      }
      return statement;
    }

    SelectStatement parse() throws ParseException {
      // get the latest query SQL
      String sql = getSqlString();
     
      // Do the parsing..
      SqlParser parser = new SqlParser(new StringReader(sql));
      SelectStatement selectStatement = parser.parseSelectStatement();
      return selectStatement;
    }
  }

}
