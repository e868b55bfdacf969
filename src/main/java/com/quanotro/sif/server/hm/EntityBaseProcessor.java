/*
 * Static helpers for the hierarchy processors that turn request identifiers into repository
 * objects and apply read-permission checks. The lookup helpers throw SipRuntimeException with a
 * specific code when an identifier is null or unknown. The filter helpers drop entries the user
 * cannot read, and skip every check for admin users. All permission checks end in the private
 * hasReadAccess(processor, uid, ownerUid), which scopes a resource uid to the connection's
 * database id and asks SAManager for a READ decision. Column checks first map a package column to
 * its parent column and pass its table as owner. hideColumnValues nulls the values of unreadable
 * fields, caching decisions per type and column within one call.
 */
package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.hierarchy.HmIdClassPair;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.RelDirectionFilter;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class is the base processor for the entity related calls.
 * 
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class EntityBaseProcessor {

    // Builds one HmIdClassPair per key, rowid plus class primary key. For non-admins it silently
    // skips keys whose entity type is unreadable. An empty input, or one whose keys are all
    // skipped, ends in SIP-14229 rather than an empty collection.
    static Collection getEntityKeys(List entityKeys, String requestName, ReposHmConfig hmConfig,
            RequestProcessorAdaptor processor) throws ReposException {
        Collection entityIdPairs = new ArrayList(entityKeys.size());
        Iterator it = entityKeys.iterator();

        while (it.hasNext()) {
            QuanotroObjectRecordKey keyPair = (QuanotroObjectRecordKey) it.next();
            if (keyPair.getQuanotroObjectUid() == null) {
                throw new SipRuntimeException("SIP-14244", requestName, null, null);
            }
            ReposBoClass reposBoClass = hmConfig.getBoClassByUid(keyPair.getQuanotroObjectUid());

            if (reposBoClass == null) {
                throw new SipRuntimeException("SIP-14245", requestName, keyPair
                        .getQuanotroObjectUid(), null);
            }

            // The state-management check runs only when the request names a state, and it runs
            // before the read check, so it can fail even for a key that would be skipped.
            if (processor.isStateSpecifiedInRequest()) {
                processor.assertStateManagementEnabled(reposBoClass.getSuperPackageForDisplay(),
                        keyPair.getQuanotroObjectUid());
            }

            if (!processor.isAdminUser()) {
                if (!hasReadAccess(processor, reposBoClass)) {
                    continue;
                }
            }

            ReposTable reposTable = reposBoClass.getSuperPackageForDisplay().getParentTable();
            String rowid = processor.getRowid(reposTable, keyPair.getRecordKey());
            entityIdPairs.add(new HmIdClassPair(rowid, reposBoClass.getPrimaryKey(), true));
        }

        if (entityIdPairs.isEmpty()) {
            throw new SipRuntimeException("SIP-14229", requestName, null, null);
        }
        return entityIdPairs;
    }

    // A null or empty uid list returns null, not an empty list, so callers must treat null as "no
    // filter given". A null entry gives SIP-14237 and an unknown uid gives SIP-15024.
    static List getHierarchyList(ReposHmConfig hmConfig, List hierarchyUids, String requestName) {
        if (hierarchyUids == null || hierarchyUids.isEmpty()) {
            return null;
        }
        List list = new ArrayList();
        Iterator it = hierarchyUids.iterator();
        while (it.hasNext()) {
            String hierarchyUid = (String) it.next();
            if (hierarchyUid == null) {
                throw new SipRuntimeException("SIP-14237", requestName, null, null);
            }
            ReposHierarchy hierachy = hmConfig.getHierarchyByUid(hierarchyUid);
            if (hierachy == null) {
                throw new SipRuntimeException("SIP-15024", hierarchyUid, null);
            }
            list.add(hierachy);
        }
        return list;
    }

    // Same contract as getHierarchyList for relationship-type uids: null for no input, SIP-14235
    // for a null entry, SIP-15025 for an unknown uid.
    static List getRelTypeList(ReposHmConfig hmConfig, List relTypeUids, String requestName) {
        if (relTypeUids == null || relTypeUids.isEmpty()) {
            return null;
        }
        List list = new ArrayList();
        Iterator it = relTypeUids.iterator();
        while (it.hasNext()) {
            String hierarchyTypeUid = (String) it.next();
            if (hierarchyTypeUid == null) {
                throw new SipRuntimeException("SIP-14235", requestName, null, null);
            }
            ReposRelationshipType relType = hmConfig.getRelationshipTypeByUid(hierarchyTypeUid);
            if (relType == null) {
                throw new SipRuntimeException("SIP-15025", hierarchyTypeUid, null);
            }
            list.add(relType);
        }
        return list;
    }

    // Records are changed in place, and no field is removed. ROW_NUM is never masked.
    static void hideColumnValues(Collection<Record> recs, ReposHmConfig hmConfig, RequestProcessorAdaptor processor)
            throws ReposException {
        // cache key: type uid and column name
        Map<String, Boolean> accessCache = new HashMap<String, Boolean>();
        for (Record rec : recs) {
            String colName;
            String typeUid = rec.getQuanotroObjectUid();
            for (Field field : (Collection<Field>) rec.getFields()) {
                colName = field.getName();
                if ("ROW_NUM".equals(colName)) {
                    continue;
                }
               Boolean access =  hasReadAccess(typeUid, colName, hmConfig, processor, accessCache);
               if (!access) {
                    field.setValue(null);
                }
            }
        }
    }

    private static Boolean hasReadAccess(String typeUid, String colName, ReposHmConfig hmConfig,
            RequestProcessorAdaptor processor, Map<String, Boolean> accessCache) throws ReposException {
        // Cache key joins the type uid and column name, for example "T1|NAME", so the same column
        // under two types is checked separately. The map lives for one hideColumnValues call only.
        String key = typeUid + "|" + colName;

        Boolean access =  accessCache.get(key);
        if(access!=null) return access;

        ReposHmClass hmType = null;
        // A uid classed as an entity type is looked up as a business-object class; every other uid
        // is looked up as a relationship type.
        if (QuanotroObjectType.HM_ENTITY_TYPE.equals(QuanotroObjectType.getQuanotroObjectType(typeUid))) {
            hmType = hmConfig.getBoClassByUid(typeUid);
        } else {
            hmType = hmConfig.getRelationshipTypeByUid(typeUid);
        }

        ReposColumn col = hmType.getSuperPackageForDisplay().getColumnByPhysicalName(colName);
        access =  hasReadAccess(processor, col);
        accessCache.put(key, access);
        return access;

    }

    // With no types given, every hierarchy in the configuration is checked. Results go into a new
    // list, so removing entries never touches the caller's collection.
    static List filterHierarchyTypes(ReposHmConfig hmConfig, Collection hierTypes, RequestProcessorAdaptor processor)
            throws ReposException {
        List result = new ArrayList();
        if (hierTypes == null || hierTypes.isEmpty()) {
            result.addAll(hmConfig.getHierarchies());
        } else {
            result.addAll(hierTypes);
        }
        if (processor.isAdminUser()) {
            return result;
        }

        Iterator hierIt = result.iterator();
        while (hierIt.hasNext()) {
            ReposHierarchy hierType = (ReposHierarchy) hierIt.next();
            // Hierarchies are checked as resources built from their code, with no owner resource.
            boolean access = hasReadAccess(processor, QuanotroObjectType.HM_HIERARCHY.makeUid(hierType.getCode()), null);
            if (!access) {
                hierIt.remove();
            }
        }

        return result;
    }

    // With no types given, every relationship type in the configuration is checked, working on a
    // new list as filterHierarchyTypes does.
    static List filterRelTypes(ReposHmConfig hmConfig, Collection relTypes, RequestProcessorAdaptor processor)
            throws ReposException {
        List result = new ArrayList();
        if (relTypes == null || relTypes.isEmpty()) {
            result.addAll(hmConfig.getRelationshipTypes());
        } else {
            result.addAll(relTypes);
        }
        if (processor.isAdminUser()) {
            return result;
        }

        Iterator rtIt = result.iterator();
        while (rtIt.hasNext()) {
            ReposRelationshipType relType = (ReposRelationshipType) rtIt.next();
            // A relationship type stays only if the user can read its own class, both entity
            // classes and its type resource. The && chain stops at the first denial.
            boolean access = hasReadAccess(processor, relType) && hasReadAccess(processor, relType.getBoClass1())
                    && hasReadAccess(processor, relType.getBoClass2())
                    && hasReadAccess(processor, QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(relType.getCode()),
                            null);
            if (!access) {
                rtIt.remove();
            }
        }
        return result;
    }

    // Every non-system table in the package query must be readable, then every required column.
    // The first denial returns false.
    static boolean hasReadAccess(RequestProcessorAdaptor processor, ReposHmClass hmType) throws ReposException {
        for (ReposTable table : hmType.getSuperPackageForDisplay().getQueryForPackage().getTables()) {
            if (table.isSystem()) {
                continue;
            }
            String tabUid = QuanotroObjectType.BASE_OBJECT.makeUid(table.getPhysicalName());
            if (!hasReadAccess(processor, tabUid, null)) {
                return false;
            }
        }

        for (Iterator iterator = hmType.getSuperPackageForDisplay().getColumnsByPhysicalNames(
                hmType.getRequiredColumnNames(false)).iterator(); iterator.hasNext();) {
            ReposColumn col = (ReposColumn) iterator.next();
            if (!hasReadAccess(processor, col)) {
                return false;
            }
        }

        return true;
    }

    private static boolean hasReadAccess(RequestProcessorAdaptor processor, ReposColumn pkgCol) throws ReposException {
        // Permissions are checked on the parent column behind the package column. Columns of
        // system tables are always readable.
        ReposColumn col = pkgCol.getParentColumn(processor.getConnectionData());
        if (col.getOwningTable().isSystem()) {
            return true;
        }
        // The column resource is named from its table's and its own physical names, with the table
        // as owner.
        String colUid = QuanotroObjectType.COLUMN.makeUid(col.getOwningTable().getPhysicalName(), col
                .getPhysicalName());
        String tableUid = QuanotroObjectType.BASE_OBJECT.makeUid(col.getOwningTable().getPhysicalName());
        return hasReadAccess(processor, colUid, tableUid);
    }

    private static boolean hasReadAccess(RequestProcessorAdaptor processor, String uid, String ownerUid) {
        // Resource uids are prefixed through makeResourceUid with the connection's database id, so
        // the same object in different databases gives different uids.
        String orsId = processor.getConnectionData().getDatabaseId();
        SecureResource resource = new SecureResource(SAManager.SamUtilities.makeResourceUid(orsId, uid));
        if (ownerUid != null) {
            resource.setOwnerUid(SAManager.SamUtilities.makeResourceUid(orsId, ownerUid));
        }
        List<SecureResource> resList = Collections.singletonList(resource);

        Map privs = SAManager.getInstance().isAccessAllowed(resList, PrivilegeType.READ, processor.getUserProfile());

        // A null or empty answer counts as denied.
        if (privs == null || privs.isEmpty()) {
            return false;
        }

        // we expect only one value
        AuthorizationDecision access = (AuthorizationDecision) privs.values().iterator().next();
        if (access == null || !access.isAllowed()) {
            return false;
        }
        return true;
    }

	// Converts each string through RelDirectionFilter.getInstance. Null or empty input returns
	// null, and an unrecognised value gives SIP-15026 naming that value.
	static List getRelDirectionList(List relDirections) throws ReposException {
		if (relDirections == null || relDirections.isEmpty())
			return null;
		List list = new ArrayList();
		Iterator it = relDirections.iterator();
		while(it.hasNext()){
			String rowid = (String) it.next();
			RelDirectionFilter relDir = RelDirectionFilter.getInstance(rowid);
			if (relDir == null) {
				throw new SipRuntimeException("SIP-15026", rowid, null);
			}
			list.add(relDir);
		}
		return list;
	}

    // A null uid gives SIP-14232. Data-access and repository failures and a null result all give
    // SIP-14233.
    static ReposHmConfig getHmConfig(String hmConfigUid, String requestName, ConnectionData connectionData) {
        if (hmConfigUid == null) {
            throw new SipRuntimeException("SIP-14232", requestName, null, null);
        }
        ReposHmConfig hmConfig;
        try {
            hmConfig = ReposHmConfig.getInstance(connectionData, hmConfigUid);
        } catch (DataAccessException de) {
            throw new SipRuntimeException("SIP-14233", requestName, null, null);
        } catch (ReposException re) {
            throw new SipRuntimeException("SIP-14233", requestName, null, null);
        }
        if (hmConfig == null) {
            throw new SipRuntimeException("SIP-14233", requestName, null, null);
        }
        // the sandbox has to be active
        if (!hmConfig.getSandbox().isActive()) {
            // Unlike the other errors here, this one names the configuration uid instead of the
            // request.
            throw new SipRuntimeException("SIP-14266", hmConfigUid, null, null);
        }
        return hmConfig;
    }
}
