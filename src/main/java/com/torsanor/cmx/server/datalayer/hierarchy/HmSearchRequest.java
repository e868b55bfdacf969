/*
 * Describes one paged search over a hierarchy class: the select builder holding the criteria, the
 * page size and number, and whether entities or relationships are wanted. Only the config uid and
 * the class primary key are kept, not the objects themselves. getHmClassOnServer resolves the
 * class again from those keys through a connection, together with the entity flag.
 * HmSearchResponse reads the PageInfo and the flag from this request, and shares that PageInfo.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.SelectStatementBuilder;

public class HmSearchRequest extends SipRequest {

    /**
     * Kept as plain keys so that getHmClassOnServer can look the config and class up again on the
     * server side.
     */
    private String hmConfigUid = null;
    private String rowidHmClass = null;
    private ReposPackage superPackage = null;
    private SelectStatementBuilder selStmt = null;
    private PageInfo pageInfo = null;
    private boolean returningEntities = true;
    /**
     * Stored in seconds; -1 is the unset marker described on getTimeout.
     */
    private int timeout = -1;


    /**
     * pageSize and pageNum must each be 1 or more; PageInfo throws IllegalArgumentException
     * otherwise, before the class type is checked.
     */
    public HmSearchRequest(ReposHmConfig hmConfig,
                           ReposHmClass hmClass,
			   SelectStatementBuilder selectStatementBuilder,
                           int pageSize,
			   int pageNum) 
   {
	hmConfigUid = hmConfig.getUid();
	rowidHmClass = hmClass.getPrimaryKey();
	superPackage = hmClass.getSuperPackageForDisplay();
	pageInfo = new PageInfo(pageSize, pageNum);
	selStmt = selectStatementBuilder;
        // The entity flag is chosen from the runtime subclass. A ReposRelationshipType sets it to
        // false and a ReposBoClass sets it to true; any other subclass is rejected.
        if (hmClass instanceof ReposRelationshipType) {
	    returningEntities = false;	    
        } else if (hmClass instanceof ReposBoClass) {
	    returningEntities = true;
        } else {
	    throw new IllegalArgumentException("The ReposHmClass has only two sub-classes - ReposRelationshipType and ReposBoClass. "
	     + "Don't know how to deal with class: "+hmClass.getClass().toString());
        }
    }

    public HmSearchRequest(ReposHmConfig hmConfig,
                           ReposHmClass hmClass,
			   SelectStatementBuilder selectStatementBuilder,
                           int pageSize) 
    {
      // Starts at the first page.
      this(hmConfig, hmClass, selectStatementBuilder, pageSize, 1); // page num = 1
    }

    public ReposPackage getSuperPackage() {
	return this.superPackage;
    }

    public SelectStatementBuilder getSelectStatementBuilder() {
	return this.selStmt;
    }

    public PageInfo getPageInfo() {
	return this.pageInfo;
    }

    public boolean isReturningEntities() {
	return this.returningEntities;
    }

    /**
     * The query timeout in seconds; -1 (the default) means not set.
     */
    public int getTimeout() {
	return this.timeout;
    }

    /**
     * Stored as given; nothing here checks the range.
     */
    public void setTimeout(int timeout) {
	this.timeout = timeout;
    }

    /**
     * Reads the config by uid on every call, then asks it for the class by row id and the entity
     * flag captured at construction; ReposException and DataAccessException from either lookup
     * propagate to the caller.
     */
    public ReposHmClass getHmClassOnServer(ConnectionData conn) throws ReposException, DataAccessException
    {
	ReposHmConfig hmConfig = ReposHmConfig.getInstance(conn, hmConfigUid);
	return hmConfig.getHmClass(rowidHmClass,returningEntities);
    }


    /**
     * The PageInfo text is appended with no separator and begins with "Page Info:". This
     * dereferences the super package, so a class with no display package makes this throw
     * NullPointerException.
     */
    public String toString() {
	return "HmSearchRequest: RowidPackage="+getSuperPackage().getPrimaryKey()
	 + ", Search Criteria="+getSelectStatementBuilder().getWherePartOfStatement()
	 + getPageInfo();
    }

}
