/*
 * Static lookups over a record hierarchy for a base object, which can be a merge tree, a link tree
 * or a tree built from cross-reference rows. Each method builds its own DataAccessManager from the
 * ConnectionData and runs one query. It chooses the query by the isMerge and isLink flags: isMerge
 * wins when both are true, then isLink, and otherwise the cross-reference variant is used. No
 * state is kept between calls. Callers can get the parent, the children, a child's position, the
 * rule row and the chain for a record. Cross-reference ids can be turned into object row ids first
 * with getRowIdForRowIdXref.
 */
package com.torsanor.cmx.server.datalayer.originalMatch;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataWithPaging;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetChildrenFromHmxr;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetChildrenFromLink;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetChildrenFromMatch;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetChildrenIndexFromHmxr;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetChildrenIndexFromLink;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetChildrenIndexFromMatch;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetParentFromHmxr;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetParentFromLink;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetParentFromMatch;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetRuleHmxr;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetRuleLink;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaGetRuleMatch;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaMatchChainData;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaMatchChainLink;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaMatchChainMerge;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaRowIdByXrefRowId;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaSrcRowIdBySystemPkSrc;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaSrcRowIdByXrefRowId;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaXrefDataForFirstObject;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaXrefDataFromHmxr;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so any caller with a ConnectionData can use each method
 * on its own, in any order.
 */
public class OriginalMatch {	
	
	/**
	 * Passes every argument straight to the DataComparison constructor; whatever loading or
	 * comparing happens is done there.
	 */
	public static DataComparison getDataComparison(ConnectionData connectionData, ReposPackage packageForBaseObject, String sourceRecordRowId, String targetRecordRowId, boolean isMerge, boolean isLink) throws Exception {
		return new DataComparison(connectionData, packageForBaseObject, sourceRecordRowId, targetRecordRowId, isMerge, isLink);
	}
	
	/**
	 * Returns the rows linking leafRowId to its ancestors, wrapped in a QueryResult. The merge and
	 * link branches use leafRowId directly. The default branch treats it as a cross-reference row
	 * id and first reads the owning ROWID_OBJECT, then passes both ids to the chain query.
	 */
	public static QueryResult getChain(ConnectionData connectionData, String baseObject, String leafRowId, boolean isMerge, boolean isLink) throws DataAccessException {
		DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
		List chainRows=null;
		if (isMerge){
			chainRows=dataAccessManager.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaMatchChainMerge(baseObject, leafRowId));
		} else if(isLink){
			chainRows=dataAccessManager.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaMatchChainLink(baseObject, leafRowId));
		} else {
			ObjectDataObject data = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaRowIdByXrefRowId(baseObject,leafRowId));
			String tgtRowId = (String) data.getColumnObject("ROWID_OBJECT");
			chainRows=dataAccessManager.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaMatchChainData(baseObject, leafRowId, tgtRowId));			
		}		
		return new QueryResult(chainRows);
	}
	/**
	 * Same chain as the default branch of getChain, but the leaf id comes from
	 * getRowIdForRowIdXref. That lookup also accepts the colon form, and gives an empty string
	 * rather than null when nothing matches.
	 */
	public static QueryResult getChainForRowIdXref(ConnectionData connectionData, String baseObject, String leafRowIdXref) throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		List chainRows = null;
		String leafRowId = getRowIdForRowIdXref(connectionData, baseObject, leafRowIdXref);
		// An unknown xref gives an empty chain.
		ObjectDataObject data = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaRowIdByXrefRowId(baseObject, leafRowIdXref));
		if (data == null) {
			return new QueryResult(new ArrayList());
		}
		// The owning object row id becomes the chain's target, and the resolved leaf id is its
		// starting point.
		String tgtRowId = (String) data.getColumnObject("ROWID_OBJECT");
		chainRows = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaMatchChainData(baseObject, leafRowId, tgtRowId));
		return new QueryResult(chainRows);
	}
	/**
	 * Turns a caller's reference into an object row id and returns an empty string, never null,
	 * when no lookup finds a row.
	 */
	public static String getRowIdForRowIdXref(ConnectionData connectionData, String baseObject, String rowIdXref) throws DataAccessException {
		DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
		String leafRowId = "";
		// Without a colon, the value is taken as a row id. The source-row lookup is tried first,
		// and the plain cross-reference lookup is tried only when that finds nothing.
		if(rowIdXref.indexOf(":")==-1){
			ObjectDataObject data = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaSrcRowIdByXrefRowId(baseObject,rowIdXref));
			if(data!=null){
				leafRowId = (String) data.getColumnObject("ROWID_OBJECT");
			} else {
				data = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaRowIdByXrefRowId(baseObject,rowIdXref));
				if(data!=null){
					leafRowId = (String) data.getColumnObject("ROWID_OBJECT");				
				}
			}
		} else {
			// The colon form is split into two parts. For example, "A: B " gives the first part
			// "A" padded to StringUtil.ROWID_LENGTH and the second part "B" after trimming.
			// Because String.split drops trailing empty strings, "A:" yields one element and an
			// empty second part. Text after a second colon is ignored.
			String[] splited = rowIdXref.split(":");
			ObjectDataObject data = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaSrcRowIdBySystemPkSrc(baseObject,StringUtil.pad(splited[0],StringUtil.ROWID_LENGTH),splited.length > 1 ? splited[1].trim() : ""));
			if(data!=null){
				leafRowId = (String) data.getColumnObject("ROWID_OBJECT");				
			}
		}
		return leafRowId;
	}
	/**
	 * Loads one page of the children of parent. It returns null when paging is null, and then no
	 * query runs at all.
	 */
	public static DataWithPaging fetchData(ConnectionData connectionData, String baseObject, String parent,int firstElementIndex,int size,Paging paging,boolean isMerge, boolean isLink) throws DataAccessException {
		DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
		QueryCriteria query=null;
		// Uses the same three child queries as getLevelElementsCount, so page contents and level
		// counts come from the same rows.
		if (isMerge) {
			query=new QueryCriteriaGetChildrenFromMatch(baseObject, parent);
		} else if (isLink){
			query=new QueryCriteriaGetChildrenFromLink(baseObject, parent);
		} else {
			query=new QueryCriteriaGetChildrenFromHmxr(baseObject, parent);
		}
		if (paging!=null){
			// The total is counted before the range is set on the query. That way it counts every
			// child of parent, not just those in the requested page.
			if (paging.isToGetTotalAvailableRecords()) {
				paging.setTotalRecordsAvailable(dataAccessManager.getRowCount(DataObjectType.OBJECT, query));
			}
			// The range must be set on the query before the load so that only the page's rows are
			// fetched.
			paging.setRangeInQueryCriteria(query);
			return new DataWithPaging(dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query), paging);
		}
		return null;
	}
	
	/**
	 * Returns the zero-based position of element among the children of parent, or null when the
	 * query finds no row for it.
	 */
	public static Integer getElementIndex(ConnectionData connectionData, String baseObject, String parent,String element,boolean isMerge, boolean isLink) throws DataAccessException {
		DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
		ObjectDataObject data=null;		
		if (isMerge){
			data=(ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaGetChildrenIndexFromMatch(baseObject, parent, element));
		} else if (isLink){
			data=(ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaGetChildrenIndexFromLink(baseObject, parent, element));
		} else {
			data=(ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaGetChildrenIndexFromHmxr(baseObject, parent, element));
		}
		if (data!=null){
			// ROW_NO is read as a BigDecimal and counts from one, so it is shifted down by one. A
			// ROW_NO of 3 gives index 2, which suits a zero-based firstElementIndex.
			return new Integer(((BigDecimal)data.getColumnObject("ROW_NO")).intValue()-1);
		}
		return null;
	}
	
	/**
	 * Counts the children of parent with the same flag precedence as fetchData. The result is a
	 * plain int, so an empty level gives 0 rather than null.
	 */
	public static int getLevelElementsCount(ConnectionData connectionData, String baseObject, String parent,boolean isMerge, boolean isLink) throws DataAccessException {
		DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
		if (isMerge){
			return dataAccessManager.getRowCount(DataObjectType.OBJECT, new QueryCriteriaGetChildrenFromMatch(baseObject, parent));
		} else if (isLink){
			return dataAccessManager.getRowCount(DataObjectType.OBJECT, new QueryCriteriaGetChildrenFromLink(baseObject, parent));
		} 
		return dataAccessManager.getRowCount(DataObjectType.OBJECT, new QueryCriteriaGetChildrenFromHmxr(baseObject, parent));
	}

	/**
	 * Reads the PARENT column of the row found for element. It returns null when no row is found,
	 * which callers can take as meaning element has no parent in that tree.
	 */
	public static String getParent(ConnectionData connectionData, String baseObject, String element, boolean isMerge, boolean isLink) throws DataAccessException {
		DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
		ObjectDataObject data=null;		
		if (isMerge){
			data=(ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaGetParentFromMatch(baseObject, element));
		} else if (isLink){
			data=(ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaGetParentFromLink(baseObject, element));
		} else {
			data=(ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaGetParentFromHmxr(baseObject, element));
		}
		if (data!=null){
			return (String)data.getColumnObject("PARENT");
		}
		return null;
	}

	/**
	 * Returns the rule row for leafRowId exactly as loaded, or null when the chosen query finds
	 * nothing.
	 */
	public static ObjectDataObject getRuleInfo(ConnectionData connectionData, String baseObject, String leafRowId, boolean isMerge, boolean isLink) throws DataAccessException {		
		DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
		ObjectDataObject ruleInfo=null;
		if (isMerge) {
			ruleInfo=(ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaGetRuleMatch(baseObject, leafRowId));
		} else if (isLink){
			ruleInfo=(ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaGetRuleLink(baseObject, leafRowId));
		} else {
			ruleInfo=(ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaGetRuleHmxr(baseObject, leafRowId));
		}
		return ruleInfo;
	}

	/**
	 * Reads cross-reference data for rowId. The result is null only when both the direct lookup
	 * and the first-object fallback return nothing.
	 */
	public static ObjectDataObject getXRefForRowId(ConnectionData connectionData, String baseObject, String rowId) throws DataAccessException {		
		DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
		ObjectDataObject sourceRecord=(ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaXrefDataFromHmxr(baseObject,rowId));
		if (sourceRecord==null){
			//Fall back to the xref data of the first object
			sourceRecord=(ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaXrefDataForFirstObject(baseObject,rowId));
		}
		return sourceRecord;
	}

	/**
	 * A single lookup with no fallback. The returned row carries ROWID_OBJECT, the object that
	 * owns rowIdXref, or is null when none matches.
	 */
	public static ObjectDataObject getXRefForRowIdXref(ConnectionData connectionData, String baseObject, String rowIdXref) throws DataAccessException {
		DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
		return (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaRowIdByXrefRowId(baseObject, rowIdXref));
	}
}
