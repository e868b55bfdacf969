/*
 * Builds an ordered list of Change objects that, applied to a target repository, bring it in line
 * with a source repository. A ReposComparator (or a caller-supplied RepositoryChanges) yields
 * RepositoryObject entries tagged InSource, InTarget or Conflict. escalateObjects folds
 * sub-objects such as match rules into their containers. removeObjectsWithDependences deletes
 * blocking target objects dependents-first, emitting delete changes and mutating the target
 * repository. sortRepositoryChanges orders the rest so supporters come first, and createChange
 * maps each entry to an Add, Modify or Delete class through ChangeClassReg. The generate entry
 * points set the sourceRepository and targetRepository fields, which mergeTo, createChange and
 * removeObjectsWithDependences read, and record progress that getStatus reports.
 */
package com.quanotro.mrm.repository.change;

import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.change.bo.AddBaseObject;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObject;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.ModifyBaseObject;
import com.quanotro.mrm.repository.change.bo.ModifyBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.fk.AddForeignKey;
import com.quanotro.mrm.repository.change.bo.fk.DeleteForeignKey;
import com.quanotro.mrm.repository.change.bo.fk.ModifyCascadeUnmerge;
import com.quanotro.mrm.repository.change.bo.fk.ModifyForeignKey;
import com.quanotro.mrm.repository.change.bo.index.AddIndex;
import com.quanotro.mrm.repository.change.bo.index.DeleteIndex;
import com.quanotro.mrm.repository.change.bo.index.ModifyIndex;
import com.quanotro.mrm.repository.change.bo.match.AddMatchColumn;
import com.quanotro.mrm.repository.change.bo.match.AddMatchPathComponent;
import com.quanotro.mrm.repository.change.bo.match.AddMatchPathComponentFilter;
import com.quanotro.mrm.repository.change.bo.match.AddMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.AddPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchColumn;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchPathComponent;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchPathComponentFilter;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.DeletePrimaryKeyMatchRule;
import com.quanotro.mrm.repository.change.bo.match.MatchRule;
import com.quanotro.mrm.repository.change.bo.match.MatchRuleComponent;
import com.quanotro.mrm.repository.change.bo.match.MatchRuleSetChange;
import com.quanotro.mrm.repository.change.bo.match.ModifyDistinctSystem;
import com.quanotro.mrm.repository.change.bo.match.ModifyImmutableSystem;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchColumn;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchPathComponent;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchPathComponentFilter;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.ModifyPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.change.bo.match.OrderMatchColumn;
import com.quanotro.mrm.repository.change.bo.mt.AddMessageTrigger;
import com.quanotro.mrm.repository.change.bo.mt.DeleteMessageTrigger;
import com.quanotro.mrm.repository.change.bo.mt.MessageTriggerChange;
import com.quanotro.mrm.repository.change.bo.mt.MessageTriggerColumn;
import com.quanotro.mrm.repository.change.bo.mt.MessageTriggerSystem;
import com.quanotro.mrm.repository.change.bo.mt.ModifyMessageTrigger;
import com.quanotro.mrm.repository.change.bo.valid.AddValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.DeleteValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.ModifyValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.OrderValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.ValidationRuleChange;
import com.quanotro.mrm.repository.change.bo.valid.ValidationRuleColumn;
import com.quanotro.mrm.repository.change.cleanse.AddCleanseFunction;
import com.quanotro.mrm.repository.change.cleanse.AddCleanseLibrary;
import com.quanotro.mrm.repository.change.cleanse.DeleteCleanseFunction;
import com.quanotro.mrm.repository.change.cleanse.DeleteCleanseLibrary;
import com.quanotro.mrm.repository.change.cleanse.ModifyCleanseFunction;
import com.quanotro.mrm.repository.change.cleanse.ModifyCleanseLibrary;
import com.quanotro.mrm.repository.change.column.AddColumn;
import com.quanotro.mrm.repository.change.column.DeleteColumn;
import com.quanotro.mrm.repository.change.column.OrderColumn;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObjectColumn;
import com.quanotro.mrm.repository.change.global.ModifyMatchPopulation;
import com.quanotro.mrm.repository.change.hm.AddHmBlob;
import com.quanotro.mrm.repository.change.hm.AddHmColumnPackage;
import com.quanotro.mrm.repository.change.hm.AddHmEntityObject;
import com.quanotro.mrm.repository.change.hm.AddHmEntityType;
import com.quanotro.mrm.repository.change.hm.AddHmHierarchy;
import com.quanotro.mrm.repository.change.hm.AddHmPackage;
import com.quanotro.mrm.repository.change.hm.AddHmProfile;
import com.quanotro.mrm.repository.change.hm.AddHmRelationshipObject;
import com.quanotro.mrm.repository.change.hm.AddHmRelationshipType;
import com.quanotro.mrm.repository.change.hm.AddHmSandbox;
import com.quanotro.mrm.repository.change.hm.DeleteHmBlob;
import com.quanotro.mrm.repository.change.hm.DeleteHmColumnPackage;
import com.quanotro.mrm.repository.change.hm.DeleteHmEntityType;
import com.quanotro.mrm.repository.change.hm.DeleteHmHierarchy;
import com.quanotro.mrm.repository.change.hm.DeleteHmPackage;
import com.quanotro.mrm.repository.change.hm.DeleteHmProfile;
import com.quanotro.mrm.repository.change.hm.DeleteHmRelationshipType;
import com.quanotro.mrm.repository.change.hm.DeleteHmSandbox;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.change.hm.ModifyHmBlob;
import com.quanotro.mrm.repository.change.hm.ModifyHmColumnPackage;
import com.quanotro.mrm.repository.change.hm.ModifyHmEntityObject;
import com.quanotro.mrm.repository.change.hm.ModifyHmEntityType;
import com.quanotro.mrm.repository.change.hm.ModifyHmHierarchy;
import com.quanotro.mrm.repository.change.hm.ModifyHmProfile;
import com.quanotro.mrm.repository.change.hm.ModifyHmRelationshipType;
import com.quanotro.mrm.repository.change.hm.ModifyHmSandbox;
import com.quanotro.mrm.repository.change.hm.RevertHmEntityObject;
import com.quanotro.mrm.repository.change.hm.RevertHmRelationshipObject;
import com.quanotro.mrm.repository.change.jobgroup.AddBatchGroup;
import com.quanotro.mrm.repository.change.jobgroup.DeleteBatchGroup;
import com.quanotro.mrm.repository.change.jobgroup.ModifyBatchGroup;
import com.quanotro.mrm.repository.change.landing.AddLandingTable;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumn;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTable;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTableColumn;
import com.quanotro.mrm.repository.change.landing.ModifyLandingTable;
import com.quanotro.mrm.repository.change.landing.ModifyLandingTableColumn;
import com.quanotro.mrm.repository.change.mapping.AddMapping;
import com.quanotro.mrm.repository.change.mapping.DeleteMapping;
import com.quanotro.mrm.repository.change.mapping.ModifyMapping;
import com.quanotro.mrm.repository.change.mrmpackage.AddPackage;
import com.quanotro.mrm.repository.change.mrmpackage.DeletePackage;
import com.quanotro.mrm.repository.change.mrmpackage.ModifyPackage;
import com.quanotro.mrm.repository.change.mrmpackage.ModifyPackageColumn;
import com.quanotro.mrm.repository.change.query.AddQuery;
import com.quanotro.mrm.repository.change.query.DeleteQuery;
import com.quanotro.mrm.repository.change.query.ModifyQuery;
import com.quanotro.mrm.repository.change.queryGroup.AddQueryGroup;
import com.quanotro.mrm.repository.change.queryGroup.DeleteQueryGroup;
import com.quanotro.mrm.repository.change.queryGroup.ModifyQueryGroup;
import com.quanotro.mrm.repository.change.sam.AddResourceGroup;
import com.quanotro.mrm.repository.change.sam.AddRole;
import com.quanotro.mrm.repository.change.sam.AddSecureResource;
import com.quanotro.mrm.repository.change.sam.DeleteResourceGroup;
import com.quanotro.mrm.repository.change.sam.DeleteRole;
import com.quanotro.mrm.repository.change.sam.DeleteSecureResource;
import com.quanotro.mrm.repository.change.sam.ModifyResourceGroup;
import com.quanotro.mrm.repository.change.sam.ModifyRole;
import com.quanotro.mrm.repository.change.sam.ResourcePrivileges;
import com.quanotro.mrm.repository.change.sam.RoleChange;
import com.quanotro.mrm.repository.change.staging.AddStagingTable;
import com.quanotro.mrm.repository.change.staging.AddStagingTableColumn;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTable;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTableColumn;
import com.quanotro.mrm.repository.change.staging.ModifyStagingTable;
import com.quanotro.mrm.repository.change.staging.ModifyStagingTableColumn;
import com.quanotro.mrm.repository.change.trust.AddSystem;
import com.quanotro.mrm.repository.change.trust.DeleteSystem;
import com.quanotro.mrm.repository.change.trust.ModifySystem;
import com.quanotro.mrm.repository.change.trust.ModifySystemColumnTrust;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class generates a change list based on the difference between two repository versions.
 */
@SuppressWarnings("unchecked")
public class ChangeListGenerator {

    /**
     * Shared by the static sorting helpers, which log zombie and blocking uids here just before
     * they throw an Error.
     */
    static Log g_logger = LogFactory.getLog(UberUtil.getThisClass());

    /**
     * Assigned by generateChangeListForImport and both generateChangeList overloads before any
     * helper runs; mergeTo, createChange and removeObjectsWithDependences read these fields
     * instead of taking parameters, so calling those helpers before an entry point has set them
     * leaves them working on null.
     */
    private MrmRepository sourceRepository;
    private MrmRepository targetRepository;

    /**
     * Map key used by escalateObjects and mergeTo, pairing a comparison status with a global uid
     * path so that the same uid can appear once per status, for example once as InTarget and once
     * as Conflict.
     */
    static class MergeKey {

        String m_status;

        String[] m_uid;

        MergeKey(RepositoryObject reposObject) {
            m_status = reposObject.getStatus();
            m_uid = reposObject.getGlobalUid();
        }

        MergeKey(String state, String[] uid) {
            m_status = state;
            m_uid = uid;
        }

        /**
         * Equality needs both the status and every uid segment to match; Arrays.equals compares
         * element by element, so a key rebuilt from a fresh array in mergeTo finds an entry stored
         * under a different array instance with the same segments.
         */
        @Override
        public boolean equals(Object obj) {
            MergeKey another = (MergeKey) obj;
            if (!UberUtil.safeEqual(m_status, another.m_status)) {
                return false;
            }
            if (!Arrays.equals(m_uid, another.m_uid)) {
                return false;
            }
            return true;
        }

        /**
         * Hashes only the last uid segment, with null or empty uids hashing to 0; keys that differ
         * only in status or in earlier segments share a bucket, and equals then tells them apart,
         * which keeps equal keys with equal hashes.
         */
        @Override
        public int hashCode() {
            if (m_uid == null) {
                return 0;
            }
            if (m_uid.length == 0) {
                return 0;
            }
            return m_uid[m_uid.length - 1].hashCode();
        }
    }

    /**
     * Pairs one add-table change with the AddColumn changes found for that same table, so
     * compactAddColumnChanges can fold the columns into the table change.
     */
    private class ColumnChange {

        ChangeToAdd add;

        /**
         * Raw list of AddColumn changes, filled in the order they appear in the change list.
         */
        List list = new ArrayList();

        ColumnChange(ChangeToAdd add) {
            this.add = add;
        }

        public ChangeToAdd getAdd() {
            return add;
        }

        public void setAdd(ChangeToAdd add) {
            this.add = add;
        }

        public List getList() {
            return list;
        }
    }

    /**
     * Orders columns by sequence. Anything that is not an MrmColumn, and a column with a null
     * sequence, gives a null key, which sorts before every set sequence.
     */
    private Comparator columnComparator = new Comparator() {

        // Example: a column with sequence 5 against one with sequence 2 returns 1; a null-sequence
        // column against one with sequence 2 returns -1; two null keys compare equal, so a stable
        // sort keeps their relative order.
        public int compare(Object arg0, Object arg1) {
            Integer uid1 = getSequence(arg0);
            Integer uid2 = getSequence(arg1);

            if (uid1 == null || uid2 == null) {
                return uid1 == null ? (uid2 == null ? 0 : -1) : 1;
            }
            return uid1.compareTo(uid2);
        }

        public Integer getSequence(Object obj) {
            if (obj instanceof MrmColumn) {
                return ((MrmColumn) obj).getColumn().getSequence();
            }

            return null;
        }
    };

    /**
     * Uses a fresh ReposComparator, which the three-argument overload also keeps as the progress
     * source for getStatus.
     */
    public ChangeList generateChangeList(MrmRepository sourceRepository, MrmRepository targetRepository) {
        return generateChangeList(sourceRepository, targetRepository, new ReposComparator());
    }

    /**
     * Works from a RepositoryChanges the caller already computed and marked with isApplied, so it
     * neither compares again nor resets lookups. It mutates that RepositoryChanges (unapplied
     * entries dropped, escalation, read-only conflicts restatused) and the target repository, from
     * which read-only objects are removed. Delete changes for those removals go into the list
     * first, and the changes for the selected objects follow.
     */
    public ChangeList generateChangeListForImport(MrmRepository sourceRepository, MrmRepository targetRepository,
            RepositoryChanges repositoryChanges) {
        this.sourceRepository = sourceRepository;
        this.targetRepository = targetRepository;

        // generate change list from repository changes
        DependenceAnalyzer sourceAnalyzer = new DependenceAnalyzer(sourceRepository);

        ChangeList changeList = new ChangeList();

        // remove objects that are not to be applied
        ArrayList<String> objectsToRemove = new ArrayList<String>();
        // Uids are collected in the loop and removed in one call afterwards instead of removing
        // entries while iterating over the difference.
        for (RepositoryObject reposObj : repositoryChanges.getDifference()) {
            if (!reposObj.isApplied()) {
                objectsToRemove.add(GlobalUidUtil.toString(reposObj.getGlobalUid()));
            }
        }
        repositoryChanges.removeRepositoryObjects(objectsToRemove);
        // Escalation runs after unapplied entries are dropped, so only selected sub-objects pull a
        // container into the change set.
        escalateObjects(repositoryChanges);

        // For readonly objects with conflicts, we force them to be overwritten in the target
        List objectsReadOnly = repositoryChanges.getRepositoryObjectsContainsReadOnly();
        // A read-only object in conflict is restatused InSource; it is removed from the target
        // just below, and createChange later builds an Add for InSource entries rather than a
        // Modify.
        for (Iterator iterator = objectsReadOnly.iterator(); iterator.hasNext();) {
            RepositoryObject obj = (RepositoryObject) iterator.next();
            if ("Conflict".equals(obj.getStatus())) {
                obj.setStatus("InSource");
            }
        }

        // If the target repository contains read only objects blocking the import,
        // remove them and add removing changes into the change list.
        DependenceAnalyzer targetAnalyzer = new DependenceAnalyzer(targetRepository);
        // Delete changes produced here are appended to changeList before the common code adds its
        // own changes, so these deletions come first in the result.
        removeObjectsWithDependences(changeList, objectsReadOnly, targetAnalyzer);

        ChangeList cl = generateChangeListCommonCode(sourceRepository, targetRepository, repositoryChanges, changeList, sourceAnalyzer);

        // The order changes are built for every source base object and landing table whose order
        // differs by name, whatever the user selected. Each one's id is mapped back to a global
        // uid in the source repository, and the change is dropped through Iterator.remove when
        // that uid is not among the selected repository objects. For example, an OrderColumn for a
        // base object left unchecked by the user is discarded.
        Iterator i = cl.getChanges().iterator();
        while (i.hasNext()) {
            Change c = (Change) i.next();
            if (c instanceof OrderMatchColumn) {
                String sid = ((OrderMatchColumn) c).getId();
                Object bo = sourceRepository.findObjectByQuanotroObjectUid(sid);
                String gid = GlobalUidUtil.getUidString(sourceRepository, bo);
                if (repositoryChanges.getRepositoryObjectByGlobalUid(gid) == null) {
                    i.remove();
                }
            } else if (c instanceof OrderValidationRule) {
                String sid = ((OrderValidationRule) c).getId();
                Object bo = sourceRepository.findObjectByQuanotroObjectUid(sid);
                String gid = GlobalUidUtil.getUidString(sourceRepository, bo);
                if (repositoryChanges.getRepositoryObjectByGlobalUid(gid) == null) {
                    i.remove();
                }
            } else if (c instanceof OrderColumn) {
                String sid = ((OrderColumn) c).getId();
                Object bo = sourceRepository.findObjectByQuanotroObjectUid(sid);
                String gid = GlobalUidUtil.getUidString(sourceRepository, bo);
                if (repositoryChanges.getRepositoryObjectByGlobalUid(gid) == null) {
                    i.remove();
                }
            }
        }
        return cl;
    }

    // reset lookup columns in the target staging tables
    //            - when the lookupColumnRowId in the target is not the same as the one in the source
    private void resetLookup(MrmRepository reposSource, MrmRepository reposTarget, ChangeList cl) {
        for (MrmTable tableTarget : ValidationUtil.getMrmTables(reposTarget, 10)) {
            // get the source table
            MrmTable tableSource = reposSource.findTableByName(tableTarget.getName());
            // The table-type check is made on the source table only; the target table is matched
            // by name.
            if (tableSource == null || tableSource.getTableType() != MrmTable.STAGING_TABLE) {
                continue;
            }
            
            for (MrmColumn colTarget : tableTarget.getColumns()) {
                // get lookupColumnRowId of the target column using the stColumn
                String rowidLookupTarget = (String) MrmIntrospector.getProperty(
                        "stColumn", colTarget, reposTarget, "lookupColumnRowId");
    
                // A null or empty lookupColumnRowId in the target column means there is nothing to
                // reset.
                if (StringUtils.isEmpty(rowidLookupTarget)) {// there are no lookupColumn for the target col
                    continue;
                }
    
                MrmColumn colSource;
                colSource = tableSource.findColumnByName(colTarget.getName());
                if (colSource == null) {
                    continue;// the table exists in the source but the col doesn't
                }
    
                // get LookupColumnRowId of the source
                String rowidLookupSource = (String) MrmIntrospector.getProperty(
                        "stColumn", colSource, reposSource, "lookupColumnRowId");
    
                // StringUtils.equals is null-safe, so a target value "X" against a source null
                // still counts as different and is reset.
                if (StringUtils.equals(rowidLookupTarget, rowidLookupSource)) {
                    continue;// nothing to do here
                }
    
                // Ok we need to reset the lookup col in the target repos
                colTarget.getColumn().setLookupColumnRowId(null);//just to make sure on the target repos
    
                ModifyStagingTableColumn action = new ModifyStagingTableColumn();
                cl.getChanges().add(action);
                action.setId(colTarget.getQuanotroObjectUid(reposTarget));
                // The change carries an empty string rather than null as the new property value.
                action.addProperty(new Property("lookupColumnRowId", ""));
            }
        }
 
    }
    
    /**
     * Runs several comparison passes. Each call to removeObjectsWithDependences deletes objects
     * from targetRepository, so the comparison is repeated and a new DependenceAnalyzer is built
     * on the reduced target before the next step. Progress values 1, 30, 40 and 70 mark the phases
     * before the common code reports 100 to 120.
     */
    public ChangeList generateChangeList(MrmRepository sourceRepository, MrmRepository targetRepository,
            ReposComparator reposComparator) {
        this.sourceRepository = sourceRepository;
        this.targetRepository = targetRepository;

        // generate change list from repository changes
        DependenceAnalyzer sourceAnalyzer = new DependenceAnalyzer(sourceRepository);

        RepositoryChanges repositoryChanges;
        // Kept so getStatus can add the comparator's own progress while a phase whose name starts
        // with "Compare" is running.
        progressComparator = reposComparator;

        ChangeList changeList = new ChangeList();

        setProggressStatus(1, "Compare objects", "");

        // add a change to reset the lookupColumnRowId on the tables
        resetLookup(sourceRepository, targetRepository, changeList);

        // step 1: compare source repository with target repository
        repositoryChanges = reposComparator.compare(sourceRepository, targetRepository, false);

        escalateObjects(repositoryChanges);
        setProggressStatus(30, "Remove objects", "");

        // remove objects only in target
        List objectsNeedRemove = repositoryChanges.getRepositoryObjectsInTargetOnly();

        // step 2: check conflicts in compare result
        for (RepositoryObject i : repositoryChanges.getDifference()) {
            // Two kinds of conflict are restatused InTarget and queued for removal: a query whose
            // primary table in the target is an MrmPackage, and any conflicting validation rule.
            // Both are deleted from the target in step 3, and later comparisons run against the
            // reduced target.
            if (!i.getStatus().equals("Conflict")) {
                continue;
            }

            if (i.getTargetObject() instanceof MrmQuery) {
                MrmQuery jj = (MrmQuery) i.getTargetObject();
                String tableId = jj.getPrimaryTableId();
                // A query with no primary table id is left as an ordinary conflict.
                if (tableId == null) {
                    continue;
                }

                MrmTable table = targetRepository.findTableById(tableId);
                if (table == null || !(table instanceof MrmPackage)) {
                    continue;
                }

                i.setStatus("InTarget");
                objectsNeedRemove.add(i);
                continue;
            }
            
            if (i.getTargetObject() instanceof MrmValidationRule) {
                i.setStatus("InTarget");
                objectsNeedRemove.add(i);
                continue;
            }
        }

        // step 3: remove objects blocking import
        // find the objects tobe removed
        // remove them from the repository
        DependenceAnalyzer targetAnalyzer = new DependenceAnalyzer(targetRepository);
        // Removes the queued objects together with everything in the target that depends on them,
        // appending the delete changes to changeList in dependent-first order.
        removeObjectsWithDependences(changeList, objectsNeedRemove, targetAnalyzer);

        // step 4: compare again for ReadOnly objects
        setProggressStatus(40, "Compare to remove read only objects", "");

        // Compares again because step 3 changed the target; the read-only objects found in this
        // pass are then removed the same way.
        repositoryChanges = reposComparator.compare(sourceRepository, targetRepository, false);
        escalateObjects(repositoryChanges);

        List objectsReadOnly = repositoryChanges.getRepositoryObjectsContainsReadOnly();

        // remove read only objects from target
        targetAnalyzer = new DependenceAnalyzer(targetRepository);

        //remove ReadOnly objects from the target repo so that the import can proceed.
        removeObjectsWithDependences(changeList, objectsReadOnly, targetAnalyzer);

        // step 5: compare again
        setProggressStatus(70, "Compare step 2 objects", "");
        // Final comparison on the doubly reduced target; its result is what becomes Add and Modify
        // changes.
        repositoryChanges = reposComparator.compare(sourceRepository, targetRepository, false);
        escalateObjects(repositoryChanges);

        return generateChangeListCommonCode(sourceRepository, targetRepository, repositoryChanges, changeList, sourceAnalyzer);
    }

    /**
     * Shared tail of both entry points. Changes already in changeList, the deletions, stay at the
     * front; the sorted object changes follow; then the three kinds of order change, which compare
     * the source and target repositories by name; the optimizer runs last.
     */
    private ChangeList generateChangeListCommonCode(MrmRepository sourceRepository, MrmRepository targetRepository,
            RepositoryChanges repositoryChanges, ChangeList changeList, DependenceAnalyzer sourceAnalyzer) {
        setProggressStatus(100, "Generate change list", "");
        List changesSorted = sortRepositoryChanges(repositoryChanges, sourceRepository, targetRepository, sourceAnalyzer);

        //3. create all changes in the workspace
        for (Iterator iterator = changesSorted.iterator(); iterator.hasNext();) {
            String uid = (String) iterator.next();
            RepositoryObject obj = repositoryChanges.getRepositoryObjectByGlobalUid(uid);
            // A sorted uid with no repository object behind it is skipped.
            if (obj == null) {
                continue;
            }

            // createChange returns null for sub-objects, HM system base objects and types with no
            // ChangeClassReg entry, so those add nothing here.
            Change change = createChange(obj);
            if (change != null) {
                changeList.getChanges().add(change);
            }
        }

        // Order changes go after every object change, in the sequence match columns, validation
        // rules, columns, so the objects they name are created before being reordered.
        generateOrderMatchColumn(sourceRepository, targetRepository, changeList.getChanges());
        generateOrderValidationRule(sourceRepository, targetRepository, changeList.getChanges());
        generateOrderColumn(sourceRepository, targetRepository, changeList.getChanges());

        // 4.Optimize the change list
        setProggressStatus(110, "Optimize change list", "");
        ChangeListOptimizer.justdoit(changeList);

        setProggressStatus(120, "Done", "");

        return changeList;
    }

    /**
     * Object which has parent-child model will be escalated into change of parent.
     * For example, MatchRuleSetChange includes MatchRuleChanges.
     * ValidationRuleChange includes ValidationRuleColumnChanges
     *
     * @param change
     */
    private void escalateObjects(RepositoryChanges change) {
        // Holds one entry per status and uid pair; if two entries in the difference share both,
        // the later one replaces the earlier.
        HashMap<MergeKey, RepositoryObject> reposObjByKey = new HashMap<MergeKey, RepositoryObject>();

        // step 1: build map
        for (RepositoryObject i : change.getDifference()) {
            MergeKey key = new MergeKey(i);
            reposObjByKey.put(key, i);
        }

        // step 2: escalate objects
        // merge into its container
        // remove reposobject
        for (RepositoryObject i : change.getDifference()) {
            // An entry with status ReadOnly is not expected in the difference at this point;
            // meeting one aborts with an Error.
            if (i.getStatus().equals("ReadOnly")) {
                throw new Error("assert failure");
            }

            // The type test uses the source object when there is one, otherwise the target object,
            // so target-only sub-objects are escalated too.
            Object mrmobj = i.getSourceObject();
            if (mrmobj == null) {
                mrmobj = i.getTargetObject();
            }

            String[] containerUid = null;
            // Match rule components pass 3 to GlobalUidUtil.getAncestor and the other sub-object
            // types pass 2 to reach their container uid; getDependents likewise maps both
            // components and rules to the owning match rule set.
            if (mrmobj instanceof MrmMatchRuleComponent) {
                containerUid = GlobalUidUtil.getAncestor(i.getGlobalUid(), 3);
            } else if (mrmobj instanceof MrmMatchRule) {
                containerUid = GlobalUidUtil.getAncestor(i.getGlobalUid(), 2);
            } else if (mrmobj instanceof MrmValidationRuleColumn) {
                containerUid = GlobalUidUtil.getAncestor(i.getGlobalUid(), 2);
            } else if (mrmobj instanceof ReposSamRolePrivsDataObject) {
                containerUid = GlobalUidUtil.getAncestor(i.getGlobalUid(), 2);
            } else if (mrmobj instanceof MessageTriggerSystemProxy) {
                containerUid = GlobalUidUtil.getAncestor(i.getGlobalUid(), 2);
            } else if (mrmobj instanceof ReposMessageQueueRuleColumnDataObject) {
                containerUid = GlobalUidUtil.getAncestor(i.getGlobalUid(), 2);
            }

            // mergeTo makes sure the container has an entry; the sub-object's own entry is then
            // removed so it produces no separate change, and its data is rebuilt from the
            // container by addChildren.
            if (containerUid != null) {
                mergeTo(reposObjByKey, containerUid, i);
                reposObjByKey.remove(new MergeKey(i));
            }
        }

        // step 3: copy result to repository
        change.removeAll();
        change.addAll(reposObjByKey.values());
    }

    /**
     * Package-private and reads the sourceRepository and targetRepository fields. A sub-object
     * present in the source looks for its container under InSource, then Conflict; a target-only
     * sub-object looks under InTarget, then Conflict. A container already present under one of
     * those statuses is left as it is.
     */
    void mergeTo(Map<MergeKey, RepositoryObject> reposObjByKey, String[] containerUid, RepositoryObject reposObj) {
        boolean foundContainer = true;
        if (reposObj.existsInSource()) {
            MergeKey key = new MergeKey("InSource", containerUid);
            if (reposObjByKey.get(key) == null) {
                key = new MergeKey("Conflict", containerUid);
                if (reposObjByKey.get(key) == null) {
                    foundContainer = false;
                }
            }
        } else {
            MergeKey key = new MergeKey("InTarget", containerUid);
            if (reposObjByKey.get(key) == null) {
                key = new MergeKey("Conflict", containerUid);
                if (reposObjByKey.get(key) == null) {
                    foundContainer = false;
                }
            }
        }

        // No container entry found: a Conflict entry is created with the container's source and
        // target objects, so createChange builds a Modify for the container carrying its children.
        // For example, a new match rule in an unchanged rule set becomes a ModifyMatchRuleSet.
        if (!foundContainer) {
            RepositoryObject newObj = new RepositoryObject();
            newObj.setGlobalUid(containerUid);
            newObj.setStatus("Conflict");
            newObj.setSourceObject(GlobalUidUtil.getObject(sourceRepository, containerUid));
            newObj.setTargetObject(GlobalUidUtil.getObject(targetRepository, containerUid));

            reposObjByKey.put(new MergeKey(newObj), newObj);
        }
    }

    /**
     * Sorts the table's non-system columns by sequence, treating a null sequence as -1, and breaks
     * ties by name. Example: A with sequence 2, B with null, C with sequence 2 gives "B,A,C". A
     * table with no user columns gives an empty string.
     */
    public static String getOrderedUserColumns(MrmTable table) {
        List<MrmColumn> columns = table.getNonSystemColumns();
        // need to sort by column's column sequence
        Collections.sort(columns, new Comparator<MrmColumn>() {

            public int compare(MrmColumn o1, MrmColumn o2) {
                Integer seq1 = getSequence(o1);
                Integer seq2 = getSequence(o2);

                if (!seq1.equals(seq2)) {
                    return seq1.compareTo(seq2);
                } else {
                    return o1.getName().compareTo(o2.getName());
                }
            }

            private Integer getSequence(MrmColumn col) {
                Integer n = col.getColumn().getSequence();
                return (n != null) ? n : new Integer(-1);
            }
        });

        // generate column list
        StringBuffer buf = new StringBuffer();
        for (MrmColumn i : columns) {
            if (buf.length() > 0) {
                buf.append(',');
            }
            buf.append(i.getName());
        }

        String s = buf.toString();
        return s;
    }

    /**
     * Builds an OrderColumn for each source table whose user-column order string differs from the
     * target's. A table missing from the target counts as the empty string, so a new table with at
     * least one user column always gets one, while a table with none gets none.
     */
    private void generateOrderColumn(MrmRepository reposSource, MrmRepository reposTarget,
            List changes, Collection tables) {
        for (Iterator iTable = tables.iterator(); iTable.hasNext();) {
            // get column list order from source repository
            MrmTable tableSource = (MrmTable) iTable.next();
            String columnsSource = getOrderedUserColumns(tableSource);

            // get column list order from target repository
            MrmTable tableTarget = reposTarget.findTableByName(tableSource.getName());
            String columnsTarget = "";
            if (tableTarget != null) {
                columnsTarget = getOrderedUserColumns(tableTarget);
            }

            // different order, generate ordercolumn change
            if (!columnsSource.equals(columnsTarget)) {
                OrderColumn orderCol = new OrderColumn();
                // The id comes from the source repository, since the table may not exist in the
                // target before the change list is applied.
                orderCol.setId(tableSource.getQuanotroObjectUid(reposSource));
                orderCol.setColumns(columnsSource);

                changes.add(orderCol);
            }
        }
    }

    /**
     * Covers base objects and landing tables only, base objects first.
     */
    private void generateOrderColumn(MrmRepository reposSource, MrmRepository reposTarget, List changes) {
        generateOrderColumn(reposSource, reposTarget, changes, reposSource.getBaseObjects());
        generateOrderColumn(reposSource, reposTarget, changes, reposSource.getLandingTables());
    }

    /**
     * Orders the non-target-only uids so that each appears after the objects it depends on in the
     * source. Each pass scans the remaining uids and appends those whose supporters are all
     * satisfied. Because changesSorted is consulted while the pass is still running, an object
     * accepted early can unblock a later one in the same pass. A pass that accepts nothing means
     * the remaining uids block one another; the method logs them and throws an Error. The result
     * is a list of global uid strings.
     */
    public static List sortRepositoryChanges(RepositoryChanges repositoryChanges, MrmRepository sourceRepository,
            MrmRepository targetRepository, DependenceAnalyzer sourceAnalyzer) {
        //order objects to create
        //1. select a set of Objects, those objects dont depend on uncreated objects
        //2. create them
        //3. remove them from uncreated set
        //4. repeat step 1)

        List changesSorted = new ArrayList();

        //1. init unsorted with all objects not only in target.
        List changesNeedResort = new ArrayList();
        for (RepositoryObject i : repositoryChanges.getDifference()) {
            // Target-only entries never reach the sorted list, so the common code creates no
            // change for them.
            if ("InTarget".equals(i.getStatus())) {
                continue;// don't sort objects in target
            } else if ("InSource".equals(i.getStatus())) {
                Object value = i.getSourceObject();

                // If HM is not enabled on the target repository, skip generating changes for its related HM objects
                // Hence, will not generate new HM objects into a non HM enabled repository
                if (!HmUtil.isRepositoryHmEnabled(targetRepository)) {
                    if (value instanceof MrmBaseObject) {
                        MrmBaseObject bo = (MrmBaseObject) value;
                        if (HmUtil.isHmSystemBo(bo.getName())) {
                            continue; // we don't generate when HM is disable on target repository.
                        }
                    } else if (value instanceof MrmForeignKey) {
                        MrmForeignKey fk = (MrmForeignKey) value;
                        if (HmUtil.isRBOForeignKey(sourceRepository, fk)) {
                            continue; // we don't generate when HM is disable on target repository.
                        }
                    }
                }
            }

            String uid = GlobalUidUtil.toString(i.getGlobalUid());
            changesNeedResort.add(uid);
        }

        //2. for each unsorted, check all uncreated supporter
        int changesCount = changesNeedResort.size();
        // changesCount stays fixed; the loop ends once every candidate has been sorted, or it
        // throws when a pass makes no progress.
        while (changesSorted.size() < changesCount) {//each loop should at least complete one resort.
            int oldCount = changesSorted.size();

            //steps to get uid list from change list
            Set supporters = null;
            String blockingUid = null;

            // last uid processed, reported on error
            String lastUid = null;

            for (Iterator iterator = changesNeedResort.iterator(); iterator.hasNext();) {
                String uid = (String) iterator.next();

                lastUid = uid;

                // The object is looked up only to log a missing uid and to hand it to
                // areSupportersIncluded; a null value is not skipped.
                Object value = GlobalUidUtil.getObject(sourceRepository, GlobalUidUtil.toUid(uid));
                if (value == null) {
                    g_logger.error("object not found: " + uid);
                }

                supporters = getSupporters(sourceAnalyzer, sourceRepository, uid);

                // remove self reference
                if (supporters.contains(uid)) {
                    supporters.remove(uid);
                }

                if (supporters.isEmpty()) {
                    changesSorted.add(uid);//this is easy, we dont care in which order we process them
                    continue;
                }

                //check all the supporters wether it is included in changeSorted
                //supporters must not be in changesNeedResort (case need resort).
                //supporters must not be in targetRepos (case dup, since target object will be overwritten)
                //supporters must be included in either changesSorted or targetRepos
                //check the above cases
                blockingUid = areSupportersIncluded(targetRepository, changesSorted, changesNeedResort, supporters,
                        value, sourceRepository);
                if (blockingUid == null) {
                    changesSorted.add(uid);//the buildMRM changes will not affect others, there are not blocking each other
                }
            }

            // Deadlock report: the zombies are all uids still unsorted, and the blocking uids are
            // their supporters that are neither zombies nor already sorted, meaning objects that
            // nothing here will create.
            if (oldCount == changesSorted.size()) {//a loop ends without a created change, so the dependence blocks each
                                                    // other, is a dead loop
                Set<String> zombieUids = new HashSet<String>(changesNeedResort);//zombie objects
                Set<String> blockingUids = new HashSet<String>();
                g_logger.error("zombie uids:");
                Collections.sort(changesNeedResort);
                for (String i : (List<String>) changesNeedResort) {
                    g_logger.error(i);

                    Set<String> set = getSupporters(sourceAnalyzer, sourceRepository, i);
                    set.removeAll(zombieUids);
                    set.removeAll(changesSorted);
                    blockingUids.addAll(set);
                }

                g_logger.error("blocking uids:");
                for (String i : blockingUids) {
                    g_logger.error(i);
                }

                throw new Error("last uid: " + lastUid);
            }

            // Removal happens after the pass so the iterator above is never invalidated.
            changesNeedResort.removeAll(changesSorted);// resort should succeed at least once.
        }

        return changesSorted;
    }

    /**
     * Keeps every uid except those whose string form begins with the parent followed by a
     * backslash. Example with parent "A\B": "A\B\C" is dropped, "A\BX" and "A\B" are kept. This
     * stops an object being blocked by its own nested parts.
     */
    private static Set removeChildren(String parent, Set necessaries) {
        // remove children
        Set set = new HashSet();
        for (Iterator iterator = necessaries.iterator(); iterator.hasNext();) {
            String uid = (String) iterator.next();

            if (!uid.startsWith(parent + "\\")) {
                set.add(uid);
            }
        }

        return set;
    }

    /**
     * Returns the first supporter that is not yet satisfied, or null when all are. A supporter is
     * satisfied if it is already sorted, present in the target and not itself waiting to be
     * created, an HM system object, a self-pointing key column, or a system column of its table.
     */
    private static String areSupportersIncluded(MrmRepository targetRepos, List sortedChanges, List changesNeedResort,
            Set supporters, Object object, MrmRepository sourceRepos) {
        for (Iterator iterator = supporters.iterator(); iterator.hasNext();) {
            String uid = (String) iterator.next();
            String[] gUid = GlobalUidUtil.toUid(uid);

            Object value = GlobalUidUtil.getObject(targetRepos, gUid);
            boolean selfPointinKeyColumn = false;
            boolean systemColumn = false;

            // These three exceptions are checked only for supporters missing from the target whose
            // uid has more than two segments; the grandparent uid names the owning table.
            if (value == null && gUid.length > 2) {
                String[] parentUid = GlobalUidUtil.getGrandParent(gUid);

                // check for the current MrmBaseObject has a key column Self pointing itself
                if (object != null && object instanceof MrmBaseObject && parentUid.length == 2) {
                    MrmBaseObject bo = (MrmBaseObject) object;
                    selfPointinKeyColumn = bo.getName().equals(parentUid[1]);
                }

                // check if the parent type is a BO , meaning we are referencing a rowidobject or rowidxref .
                // This is safe when we don't support tables with the same name
                String name = gUid[gUid.length - 1];
                // For ROWID_OBJECT and ROWID_XREF leaves, the supporter counts as present once its
                // grandparent exists in the target or is already sorted; value is set to the leaf
                // name only so that it is non-null.
                if (name.equals("ROWID_OBJECT")
                        || name.equals("ROWID_XREF")) {
                    if (GlobalUidUtil.getUid(targetRepos, parentUid) != null
                            || sortedChanges.contains(GlobalUidUtil.toString(parentUid))) {
                        value = name;
                    }
                }

                // check if the parent type is a TABLE and the column is a system column
                String objTypeName = gUid[gUid.length - 2];
                // When the second-to-last segment is "Columns", the table is looked up in the
                // source, and a column that isInSystemColumn for it is treated as satisfied.
                if (objTypeName.equals("Columns")) {
                    Object parentTable = sourceRepos.findObjectByGlobalUid(parentUid);
                    if (parentTable != null && parentTable instanceof MrmTable) {
                        MrmColumn column = ((MrmTable) parentTable).findColumnByName(name);
                        if (column != null && column.isSystemColumn((MrmTable) parentTable)) {
                            systemColumn = true;
                        }
                    }
                }
            }

            boolean existInTarget = (value != null);

            // An object found in the target but still waiting in changesNeedResort will be
            // overwritten later, so it cannot yet support anything.
            if (existInTarget) {//in target
                if (changesNeedResort.contains(uid)) {//but going to overwritten (with different values)
                    existInTarget = false;//it is leaning in target, and should appear later in change list
                }
            }

            // The empty branch means any one of these conditions satisfies the supporter;
            // otherwise its uid is returned as blocking.
            if (sortedChanges.contains(uid) || existInTarget || HmUtil.isHmSystemObject(sourceRepos, uid)
                    || selfPointinKeyColumn || systemColumn) {
            } else {
                return uid;
            }
        }

        return null;
    }

    /**
     * Generate a corresponding change for a repository object.
     */
    private Change createChange(RepositoryObject reposObject) {

        // The source object decides the type whenever there is one, so a conflict is classified by
        // its source version.
        Object mrmobj = reposObject.getSourceObject();
        if (mrmobj == null) {
            mrmobj = reposObject.getTargetObject();
        }

        // ignore sub objects
        if (mrmobj instanceof MrmMatchRuleComponent) {
            return null;
        }
        if (mrmobj instanceof MrmMatchRule) {
            return null;
        }
        if (mrmobj instanceof MrmValidationRuleColumn) {
            return null;
        }
        if (mrmobj instanceof ReposSamRolePrivsDataObject) {
            return null;
        }
        if (mrmobj instanceof MrmBaseObject && HmUtil.isHmSystemBo(((MrmBaseObject) mrmobj).getName())) {
            // no change for HM system base objects
            return null;
        }

        // Ids, parent ids and the object type come from the source for entries that exist there,
        // otherwise from the target.
        MrmRepository repos = reposObject.existsInSource() ? sourceRepository : targetRepository;

        BasicChange change = null;
        String objectType = GlobalUidUtil.getObjectType(repos, mrmobj);
        Property[] props = null;

        // InSource entries carry every property of the source object, Conflict entries only the
        // properties listed as differences, and InTarget entries none, DistinctSystem aside.
        if ("InSource".equals(reposObject.getStatus())) {
            props = getProperties(sourceRepository, reposObject.getSourceObject());
        } else if ("Conflict".equals(reposObject.getStatus())) {
            props = getProperties(sourceRepository, reposObject);
        }

        // Lookup is by the exact object-type string from GlobalUidUtil; an unregistered type falls
        // through to the error log and null. newClass throws for a null slot, for example a
        // Conflict on SamResource, HmRelationshipObject or HmPackage, or a target-only object of a
        // type with no delete class.
        ChangeClassReg ccReg = ChangeClassReg.getHubObjectReg(objectType);
        if (ccReg != null) {
            if ("InSource".equals(reposObject.getStatus())) {
                change = ccReg.newClass(ChangeClassReg.ADD);
            } else if ("Conflict".equals(reposObject.getStatus())) {
                change = ccReg.newClass(ChangeClassReg.MODIFY);
            } else if ("InTarget".equals(reposObject.getStatus())) {
                // A target-only DistinctSystem is not deleted; it becomes a ModifyDistinctSystem
                // whose properties come from a fresh data object with both indicators set to
                // false.
                if (objectType.equals("DistinctSystem")) {
                    ReposDistinctSystemDataObject objDistinctSystem = new ReposDistinctSystemDataAccessObject();
                    objDistinctSystem.setAutoRulesOnlyIndicator(false);
                    objDistinctSystem.setDistinctSystemIndicator(false);
                    ModifyDistinctSystem c = new ModifyDistinctSystem();
                    props = MrmIntrospector.getProperties("DistinctSystem", objDistinctSystem, repos);
                    change = c;
                } else {
                    change = ccReg.newClass(ChangeClassReg.DELETE);
                }
            }

            if (change != null) {
                HubObject ho = (HubObject) mrmobj;
                change.setId(ho.getQuanotroObjectUid(repos));
                // AddPackage is the only change type whose parent id is not set.
                if (!(change instanceof AddPackage)) {
                    change.setParentId(ho.getParentQuanotroObjectUid(repos));
                }
            }

            // Children are attached to Add and Modify only, and are always read from the source
            // object, which a Conflict entry made by mergeTo also carries.
            if (change != null && !"InTarget".equals(reposObject.getStatus())) {
                if ("MatchRuleSet".equals(objectType)) {
                    MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) reposObject.getSourceObject();
                    addChildren(repos, ruleSet, (MatchRuleSetChange) change);
                } else if ("ValidationRule2".equals(objectType)) {
                    MrmValidationRule validationRule = (MrmValidationRule) reposObject.getSourceObject();
                    addChildren(repos, validationRule, (ValidationRuleChange) change);
                } else if ("SamRole".equals(objectType)) {
                    MrmSamRole role = (MrmSamRole) reposObject.getSourceObject();
                    addChildren(repos, role, (RoleChange) change);
                } else if ("MessageQueueRule2".equals(objectType)) {
                    MrmMqRule mqRule = (MrmMqRule) reposObject.getSourceObject();
                    addChildren(repos, mqRule, (MessageTriggerChange) change);
                }
            }

            // props stays null for target-only deletions, so a delete that implements
            // ChangeWithProperties receives null properties.
            if (change instanceof ChangeWithProperties) {
                ((ChangeWithProperties) change).setProperties(props);
            }

            g_logger.debug("change created: " + ChangeUtil.getChangeHeader(change));
            return change;
        }

        String uid = GlobalUidUtil.toString(reposObject.getGlobalUid());
        g_logger.error("change cannot be created for object: " + uid);

        return null;
    }

    /**
     * Linear scan for a MatchRuleSetChange with the same table name and rule set name; both must
     * match.
     */
    boolean isMatchRuleSetChangeExist(List changes, String tableName, String ruleSetName) {
        for (Iterator iterator = changes.iterator(); iterator.hasNext();) {
            Change change = (Change) iterator.next();
            if (change instanceof MatchRuleSetChange) {
                MatchRuleSetChange matchRuleSetChange = (MatchRuleSetChange) change;
                if (matchRuleSetChange.getTableName().equals(tableName)
                        && matchRuleSetChange.getName().equals(ruleSetName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan for a ValidationRuleChange matched by table name and rule name.
     */
    boolean isValidationRuleChangeExist(List changes, String tableName, String validationRuleName) {
        for (Iterator iterator = changes.iterator(); iterator.hasNext();) {
            Change change = (Change) iterator.next();
            if (change instanceof ValidationRuleChange) {
                ValidationRuleChange validationRuleChange = (ValidationRuleChange) change;
                if (validationRuleChange.getTableName().equals(tableName)
                        && validationRuleChange.getName().equals(validationRuleName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True if any delete of a dependent object, staging table, base object or landing table names
     * this table; base objects are matched by getObjectName, the others by getTableName.
     */
    boolean isDeleteTableExist(List changes, String tableName) {
        for (Iterator iterator = changes.iterator(); iterator.hasNext();) {
            Change change = (Change) iterator.next();

            if (change instanceof DeleteDependentObject) {
                DeleteDependentObject delete = (DeleteDependentObject) change;
                if (delete.getTableName().equals(tableName)) {
                    return true;
                }
            } else if (change instanceof DeleteStagingTable) {
                DeleteStagingTable delete = (DeleteStagingTable) change;
                if (delete.getTableName().equals(tableName)) {
                    return true;
                }
            } else if (change instanceof DeleteBaseObject) {
                DeleteBaseObject delete = (DeleteBaseObject) change;
                if (delete.getObjectName().equals(tableName)) {
                    return true;
                }
            } else if (change instanceof DeleteLandingTable) {
                DeleteLandingTable delete = (DeleteLandingTable) change;
                if (delete.getTableName().equals(tableName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Folds each AddColumn into an array on its table's add change and removes it from the list.
     * Collecting first and folding afterwards keeps the iterator over changes from being
     * invalidated. Each cast expects the column change to match its table's kind, for example an
     * AddBaseObjectColumn under an AddBaseObject. A table with no column adds is given a
     * zero-length array.
     */
    private void compactAddColumnChanges(List changes) {
        //map[table] = AddTable
        Map<String, ColumnChange> map = constructAddTableMap(changes);

        //column changes to list
        Iterator iterator = changes.iterator();
        while (iterator.hasNext()) {
            Change change = (Change) iterator.next();
            if (change instanceof AddColumn) {
                AddColumn add = (AddColumn) change;
                String tableName = add.getTableName();
                ColumnChange colChange = map.get(tableName);
                if (colChange != null) {
                    colChange.getList().add(add);
                }
            }
        }

        //compact table columns
        for (String tableName : map.keySet()) {
            ColumnChange colChange = map.get(tableName);
            ChangeToAdd change = colChange.getAdd();
            List<AddColumn> columns = colChange.getList();

            int count = 0;
            if (change instanceof AddDependentObject) {
                AddDependentObject add = (AddDependentObject) change;
                AddDependentObjectColumn[] addDOColumns = new AddDependentObjectColumn[columns.size()];
                for (AddColumn addCol : columns) {
                    addDOColumns[count] = (AddDependentObjectColumn) addCol;
                    changes.remove(addCol);
                    count++;
                }
                add.setColumns(addDOColumns);
            } else if (change instanceof AddStagingTable) {
                AddStagingTable add = (AddStagingTable) change;
                AddStagingTableColumn[] addStgTableColumns = new AddStagingTableColumn[columns.size()];
                for (AddColumn addCol : columns) {
                    addStgTableColumns[count] = (AddStagingTableColumn) addCol;
                    changes.remove(addCol);
                    count++;
                }
                add.setColumns(addStgTableColumns);
            } else if (change instanceof AddBaseObject) {
                AddBaseObject add = (AddBaseObject) change;
                AddBaseObjectColumn[] addBOColumns = new AddBaseObjectColumn[columns.size()];
                for (AddColumn addCol : columns) {
                    addBOColumns[count] = (AddBaseObjectColumn) addCol;
                    changes.remove(addCol);
                    count++;
                }
                add.setColumns(addBOColumns);
            } else if (change instanceof AddLandingTable) {
                AddLandingTable add = (AddLandingTable) change;
                AddLandingTableColumn[] addLandingTableColumns = new AddLandingTableColumn[columns.size()];
                for (AddColumn addCol : columns) {
                    addLandingTableColumns[count] = (AddLandingTableColumn) addCol;
                    changes.remove(addCol);
                    count++;
                }
                add.setColumns(addLandingTableColumns);
            }
        }
    }

    /**
     * Base objects are keyed by the name QuanotroObjectType decodes from their id, the other table
     * kinds by getTableName; when two add changes share a name, the later one replaces the earlier
     * in the map.
     */
    private Map<String, ColumnChange> constructAddTableMap(List changes) {
        //<table name, column changes>
        Map<String, ColumnChange> map = new HashMap<String, ColumnChange>();
        Iterator iterator = changes.iterator();
        while (iterator.hasNext()) {
            Change change = (Change) iterator.next();
            if (change instanceof AddDependentObject) {
                AddDependentObject add = (AddDependentObject) change;
                map.put(add.getTableName(), new ColumnChange(add));
            } else if (change instanceof AddStagingTable) {
                AddStagingTable add = (AddStagingTable) change;
                map.put(add.getTableName(), new ColumnChange(add));
            } else if (change instanceof AddBaseObject) {
                AddBaseObject add = (AddBaseObject) change;
                String tableName = QuanotroObjectType.getQuanotroObjectName(add.getId());
                map.put(tableName, new ColumnChange(add));
            } else if (change instanceof AddLandingTable) {
                AddLandingTable add = (AddLandingTable) change;
                map.put(add.getTableName(), new ColumnChange(add));
            }
        }
        return map;
    }


    /**
     * Reads every descriptor registered for the object's type, in descriptor order, taking each
     * value from the object's data object; the array length equals the descriptor count.
     */
    Property[] getProperties(MrmRepository repos, Object obj) {
        String objectType = GlobalUidUtil.getObjectType(repos, obj);
        MrmPropertyDescriptor[] mProps = MrmIntrospector.getPropertieDescriptors(objectType);
        Property[] props = new Property[mProps.length];
        for (int i = 0; i < mProps.length; i++) {
            MrmPropertyDescriptor prop = mProps[i];

            String name = prop.getName();
            Object value = prop.get(MrmRepository.getDataObject(obj), repos);

            props[i] = new Property();
            props[i].setName(name);
            props[i].setValue(value);
        }

        return props;
    }

    /**
     * Keeps only properties listed as differences: the first uid segment of each difference entry
     * is matched against the descriptor's external name, while the emitted Property uses the
     * internal name and the source object's value. The array is sized by the number of difference
     * names, so a name matching no descriptor leaves a null slot at the end; for example, names
     * [X, Y] with only X matching gives [X, null].
     */
    Property[] getProperties(MrmRepository repos, RepositoryObject rObj) {
        Object obj = rObj.getSourceObject();

        List names = new ArrayList();
        for (Iterator it = rObj.getProperties().iterator(); it.hasNext();) {
            RepositoryObject prop = (RepositoryObject) it.next();
            String name = prop.getGlobalUid()[0];
            names.add(name);
        }

        String objectType = GlobalUidUtil.getObjectType(repos, obj);
        MrmPropertyDescriptor[] mProps = MrmIntrospector.getPropertieDescriptors(objectType);
        Property[] props = new Property[names.size()];
        int count = 0;
        for (int i = 0; i < mProps.length; i++) {
            MrmPropertyDescriptor prop = mProps[i];
            if (names.contains(prop.getExternalName())) {
                String name = prop.getName();
                Object value = prop.get(MrmRepository.getDataObject(obj), repos);

                props[count] = new Property();
                props[count].setName(name);
                props[count].setValue(value);
                count++;
            }
        }

        return props;
    }

    /**
     * Rules are sorted by rule number so that slot i of the MatchRule array follows ascending rule
     * number; components keep their getComponents order, and each rule and component carries its
     * full property set.
     */
    private void addChildren(final MrmRepository repos, MrmMatchRuleSet ruleSet, MatchRuleSetChange change) {
        MatchRule[] matchRules = new MatchRule[ruleSet.getRules().size()];
        // need to sort by Rule sequence
        List<MrmMatchRule> rules = ruleSet.getRules();
        Collections.sort(rules, new Comparator<MrmMatchRule>() {
            public int compare(MrmMatchRule o1, MrmMatchRule o2) {
                return o1.getMatchRule().getRuleNumber().compareTo(o2.getMatchRule().getRuleNumber());
            }
        });

        for (int i = 0; i < ruleSet.getRules().size(); i++) {
            MrmMatchRule mrmMatchRule = (MrmMatchRule) ruleSet.getRules().get(i);
            Property[] props = getProperties(repos, mrmMatchRule);
            MatchRule matchRule = new MatchRule();
            matchRule.setProperties(props);
            matchRules[i] = matchRule;

            MatchRuleComponent[] matchRuleComponents = new MatchRuleComponent[mrmMatchRule.getComponents().size()];
            for (int j = 0; j < mrmMatchRule.getComponents().size(); j++) {
                MrmMatchRuleComponent mrmRuleComponent = mrmMatchRule.getComponents().get(j);
                Property[] cProps = getProperties(repos, mrmRuleComponent);

                MatchRuleComponent ruleComponent = new MatchRuleComponent();
                ruleComponent.setProperties(cProps);
                matchRuleComponents[j] = ruleComponent;
            }
            matchRules[i].setComponents(matchRuleComponents);
        }

        change.setRules(matchRules);
    }

    /**
     * One ValidationRuleColumn per rule column, in getColumns order, each with its full property
     * set.
     */
    private void addChildren(final MrmRepository repos, MrmValidationRule validationRule, ValidationRuleChange change) {
        ValidationRuleColumn[] validationRuleColumns = new ValidationRuleColumn[validationRule.getColumns().size()];

        for (int i = 0; i < validationRule.getColumns().size(); i++) {
            MrmValidationRuleColumn mrmValidationRuleColumn = (MrmValidationRuleColumn)
                    validationRule.getColumns().get(i);
            Property[] props = getProperties(repos, mrmValidationRuleColumn);
            ValidationRuleColumn ruleColumn = new ValidationRuleColumn();
            ruleColumn.setProperties(props);
            validationRuleColumns[i] = ruleColumn;
        }

        change.setRuleColumns(validationRuleColumns);
    }

    /**
     * Columns and systems are attached separately; systems come from
     * MessageTriggerSystemProxy.getProxies, the same proxies that escalateObjects folds into this
     * rule.
     */
    private void addChildren(final MrmRepository repos, MrmMqRule mqRule, MessageTriggerChange change) {
        // add columns
        MessageTriggerColumn[] columns = new MessageTriggerColumn[mqRule.getColumns().size()];
        int count = 0;
        for (ReposMessageQueueRuleColumnDataObject i : mqRule.getColumns()) {
            Property[] props = getProperties(repos, i);

            MessageTriggerColumn column = new MessageTriggerColumn();
            column.setProperties(props);

            columns[count] = column;
            count++;
        }
        change.setColumns(columns);

        // add systems
        List<MessageTriggerSystemProxy> proxies = MessageTriggerSystemProxy.getProxies(mqRule);
        MessageTriggerSystem[] systems = new MessageTriggerSystem[proxies.size()];
        count = 0;
        for (MessageTriggerSystemProxy i : proxies) {
            Property[] props = getProperties(repos, i);

            MessageTriggerSystem system = new MessageTriggerSystem();
            system.setProperties(props);

            systems[count] = system;
            count++;
        }
        change.setSystems(systems);
    }

    /**
     * One ResourcePrivileges entry per role resource, in getResources order.
     */
    private void addChildren(final MrmRepository repos, MrmSamRole role, RoleChange change) {
        ResourcePrivileges[] resPrivs = new ResourcePrivileges[role.getResources().size()];

        for (int i = 0; i < role.getResources().size(); i++) {
            ReposSamRolePrivsDataObject rolePriv = role.getResources().get(i);
            Property[] props = getProperties(repos, rolePriv);
            ResourcePrivileges resPriv = new ResourcePrivileges();
            resPriv.setProperties(props);
            resPrivs[i] = resPriv;
        }

        change.setResources(resPrivs);
    }

    /**
     * Deletes objects from the target dependents-first and consumes the caller's list, which is
     * empty on return. An object is removable once every target object depending on it has already
     * been ordered. Dependents not yet queued are added as new InTarget entries, so removal
     * cascades through the target. After ordering, each object gets a delete change, apart from
     * system column trust, and is removed from targetRepository, which is why callers compare
     * again afterwards.
     */
    private void removeObjectsWithDependences(ChangeList changeList, List toBeRemoved,
            DependenceAnalyzer targetAnalyzer) {
        List<String> objectsSorted = new ArrayList<String>();

        // package columns are never removed; HM system objects are kept as well
        // when HM is not enabled in the source repository
        List list = new ArrayList();
        for (Iterator it = toBeRemoved.iterator(); it.hasNext();) {
            RepositoryObject obj = (RepositoryObject) it.next();

            Object value = obj.getTargetObject();
            String type = GlobalUidUtil.getObjectType(targetRepository, value);
            // Package columns are taken off the list and never removed here.
            if (type.equals("packageColumn")) {
                list.add(obj);
            }

            // HM system base objects and RBO foreign keys in the target are kept when the source
            // repository is not HM enabled.
            if (!HmUtil.isRepositoryHmEnabled(sourceRepository)) {
                if (value instanceof MrmBaseObject) {
                    MrmBaseObject bo = (MrmBaseObject) value;
                    if (HmUtil.isHmSystemBo(bo.getName())) {
                        list.add(obj);
                    }
                } else if (value instanceof MrmForeignKey) {
                    MrmForeignKey fk = (MrmForeignKey) value;
                    if (HmUtil.isRBOForeignKey(targetRepository, fk)) {
                        list.add(obj);
                    }
                }
            }
        }
        toBeRemoved.removeAll(list);

        Set<String> affectedObjects = new HashSet<String>();

        ArrayList processed = new ArrayList();
        while (!toBeRemoved.isEmpty()) {
            processed.clear();
            affectedObjects.clear();
            Set<String> blockingUids = null;
            for (Iterator iterator = toBeRemoved.iterator(); iterator.hasNext();) {
                RepositoryObject obj = (RepositoryObject) iterator.next();

                String uid = GlobalUidUtil.toString(obj.getGlobalUid());
                // Dependents already ordered in earlier passes no longer block.
                Set<String> dep = getDependents(targetAnalyzer, targetRepository, uid);

                for (String i : objectsSorted) {
                    dep.remove(i);
                }

                if (dep.size() == 0) {
                    objectsSorted.add(uid);
                    processed.add(obj);
                } else {
                    // Only the last blocked object's dependents are kept, for the deadlock log.
                    blockingUids = dep;
                    affectedObjects.addAll(dep);
                }
            }

            // What remains in affectedObjects are dependents that are neither ordered nor queued,
            // meaning objects newly found to need deletion.
            for (String i : objectsSorted) {
                affectedObjects.remove(i);
            }

            for (RepositoryObject i : (List<RepositoryObject>) toBeRemoved) {
                String uid = GlobalUidUtil.toString(i.getGlobalUid());
                affectedObjects.remove(uid);
            }

            // No object became removable and no new dependent was found, so the queue can never
            // shrink; the method logs and throws.
            if (processed.size() == 0 && affectedObjects.size() == 0) {
                g_logger.error("unresolved objects:");
                for (RepositoryObject i : (List<RepositoryObject>) toBeRemoved) {
                    String s = Arrays.toString(i.getGlobalUid());
                    g_logger.error(s);
                }

                g_logger.error("blocking objects:");
                for (String i : blockingUids) {
                    g_logger.error(i);
                }

                throw new Error("dead loop in sorting objects to be removed");
            }

            toBeRemoved.removeAll(processed);

            //
            // add repos objects affected to resolved
            //
            for (String i : affectedObjects) {
                String[] uid = GlobalUidUtil.toUid(i);
                RepositoryObject reposObj = new RepositoryObject();
                reposObj.setTargetObject(GlobalUidUtil.getObject(targetRepository, uid));
                reposObj.setGlobalUid(uid);
                reposObj.setStatus("InTarget");

                toBeRemoved.add(reposObj);
            }
        }

        //
        // generate change instruction and remove object instance
        // and remove dependence information
        //
        for (String uid : objectsSorted) {
            String[] gUid = GlobalUidUtil.toUid(uid);
            Object value = GlobalUidUtil.getObject(targetRepository, gUid);

            // System column trust objects are removed from the in-memory target without a change,
            // because applying their container's deletion removes them.
            if (hasNoneDeleteExecution(value)) {
                GlobalUidUtil.removeObject(value, gUid, targetRepository);
            } else {
                RepositoryObject rObj = new RepositoryObject();
                rObj.setGlobalUid(gUid);
                rObj.setSourceObject(value);
                rObj.setStatus("InTarget");

                Change change = createChange(rObj);
                if (change != null) {
                    changeList.getChanges().add(change);
                }
                GlobalUidUtil.removeObject(value, gUid, targetRepository);
            }
        }
    }

    /**
     * Collects the DeleteColumn changes whose table is itself being deleted in the same list.
     */
    private List getRemovableDeleteColumnChanges(List changes) {
        List list = new ArrayList();
        for (Iterator iterator = changes.iterator(); iterator.hasNext();) {
            Change change = (Change) iterator.next();
            if (change instanceof DeleteColumn) {
                DeleteColumn delete = (DeleteColumn) change;
                if (isDeleteTableExist(changes, delete.getTableName())) {
                    list.add(change);
                }
            }
        }
        return list;
    }

    /**
     * change class factory, a mapping from MRM class to it's change class
     */
    public static class ChangeClassReg {

        /**
         * ADD, MODIFY and DELETE are indexes into classes and the values newClass accepts.
         */
        static final int ADD = 0;

        static final int MODIFY = 1;

        static final int DELETE = 2;

        /**
         * Maps object-type strings to their registration; filled only by the constructor, so a
         * second registration under the same type replaces the first.
         */
        static Map objectToReg = new HashMap();

        /**
         * Kept for the error arguments that newClass passes.
         */
        String objectType;

        Class[] classes = new Class[3];

        static {
            // The type strings must match GlobalUidUtil.getObjectType exactly, including
            // "LandingTale", "StagingTale", "CleanseFunction_" and "ValidationRule2". Types
            // registered with the same modify class for add and with no delete class (SysColTrust,
            // packageColumn, DistinctSystem, MergeSettings, MatchPopulation, CascadeUnmerge) turn
            // a new object into a modify change.
            new ChangeClassReg("System", AddSystem.class, ModifySystem.class, DeleteSystem.class);
            new ChangeClassReg("SysColTrust", ModifySystemColumnTrust.class, ModifySystemColumnTrust.class, null);

            new ChangeClassReg("BaseObject", AddBaseObject.class, ModifyBaseObject.class, DeleteBaseObject.class);
            new ChangeClassReg("boColumn", AddBaseObjectColumn.class, ModifyBaseObjectColumn.class,
                    DeleteBaseObjectColumn.class);

            new ChangeClassReg("DependentObject", AddDependentObject.class, ModifyDependentObject.class,
                    DeleteDependentObject.class);
            new ChangeClassReg("doColumn", AddDependentObjectColumn.class, ModifyDependentObjectColumn.class,
                    DeleteDependentObjectColumn.class);

            // Landing Tables
            new ChangeClassReg("LandingTale", AddLandingTable.class, ModifyLandingTable.class,
                    DeleteLandingTable.class);
            new ChangeClassReg("ltColumn", AddLandingTableColumn.class, ModifyLandingTableColumn.class,
                    DeleteLandingTableColumn.class);

            // Staging Tables
            new ChangeClassReg("StagingTale", AddStagingTable.class, ModifyStagingTable.class,
                    DeleteStagingTable.class);
            new ChangeClassReg("stColumn", AddStagingTableColumn.class, ModifyStagingTableColumn.class,
                    DeleteStagingTableColumn.class);

            new ChangeClassReg("Package", AddPackage.class, ModifyPackage.class, DeletePackage.class);
            new ChangeClassReg("packageColumn", ModifyPackageColumn.class, ModifyPackageColumn.class, null);

            new ChangeClassReg("Query", AddQuery.class, ModifyQuery.class, DeleteQuery.class);
            new ChangeClassReg("QueryGroup", AddQueryGroup.class, ModifyQueryGroup.class, DeleteQueryGroup.class);

            new ChangeClassReg("CleanseMappingProxy", AddMapping.class, ModifyMapping.class, DeleteMapping.class);
            new ChangeClassReg("CleanseFunctionLibrary", AddCleanseLibrary.class,
                    ModifyCleanseLibrary.class, DeleteCleanseLibrary.class);
            new ChangeClassReg("CleanseFunction_", AddCleanseFunction.class,
                    ModifyCleanseFunction.class, DeleteCleanseFunction.class);
            new ChangeClassReg("ForeignKey", AddForeignKey.class, ModifyForeignKey.class, DeleteForeignKey.class);
            new ChangeClassReg("IndexProxy", AddIndex.class, ModifyIndex.class, DeleteIndex.class);
            new ChangeClassReg("JobGroupProxy", AddBatchGroup.class,
                    ModifyBatchGroup.class, DeleteBatchGroup.class);

            // createChange gives target-only DistinctSystem entries a ModifyDistinctSystem
            // instead, so this null delete slot is not reached from there.
            new ChangeClassReg("DistinctSystem", ModifyDistinctSystem.class, ModifyDistinctSystem.class, null);

            new ChangeClassReg("ValidationRule2", AddValidationRule.class, ModifyValidationRule.class,
                    DeleteValidationRule.class);

            new ChangeClassReg("MergeSettings", ModifyImmutableSystem.class, ModifyImmutableSystem.class, null);
            new ChangeClassReg("MatchColumnProxy", AddMatchColumn.class, ModifyMatchColumn.class,
                    DeleteMatchColumn.class);
            new ChangeClassReg("MergeSettings", ModifyImmutableSystem.class, ModifyImmutableSystem.class, null);
            new ChangeClassReg("MatchPathComponent", AddMatchPathComponent.class, ModifyMatchPathComponent.class,
                    DeleteMatchPathComponent.class);
            new ChangeClassReg("MatchPathComponentFilter", AddMatchPathComponentFilter.class,
                    ModifyMatchPathComponentFilter.class, DeleteMatchPathComponentFilter.class);
            new ChangeClassReg("MatchRuleSet", AddMatchRuleSet.class, ModifyMatchRuleSet.class,
                    DeleteMatchRuleSet.class);
            new ChangeClassReg("KeyMatch", AddPrimaryKeyMatchRule.class,
                    ModifyPrimaryKeyMatchRule.class, DeletePrimaryKeyMatchRule.class);

            new ChangeClassReg("HmProfile", AddHmProfile.class, ModifyHmProfile.class, DeleteHmProfile.class);
            new ChangeClassReg("HmSandbox", AddHmSandbox.class, ModifyHmSandbox.class, DeleteHmSandbox.class);
            new ChangeClassReg("HmBlob", AddHmBlob.class, ModifyHmBlob.class, DeleteHmBlob.class);

            new ChangeClassReg("SamRole", AddRole.class, ModifyRole.class, DeleteRole.class);
            new ChangeClassReg("SamResource", AddSecureResource.class, null, DeleteSecureResource.class);
            new ChangeClassReg("SamResourceGroup", AddResourceGroup.class, ModifyResourceGroup.class,
                    DeleteResourceGroup.class);

            // Deleting an HmRelationshipObject or HmNodeObject produces a Revert change, and there
            // is no modify class for relationship objects.
            new ChangeClassReg("HmRelationshipObject", AddHmRelationshipObject.class, null,
                    RevertHmRelationshipObject.class);
            new ChangeClassReg("HmRelationshipType", AddHmRelationshipType.class, ModifyHmRelationshipType.class,
                    DeleteHmRelationshipType.class);

            new ChangeClassReg("HmBoClass", AddHmEntityType.class, ModifyHmEntityType.class,
                    DeleteHmEntityType.class);
            new ChangeClassReg("HmNodeObject", AddHmEntityObject.class, ModifyHmEntityObject.class,
                    RevertHmEntityObject.class);

            new ChangeClassReg("HmHierarchy", AddHmHierarchy.class, ModifyHmHierarchy.class,
                    DeleteHmHierarchy.class);
            new ChangeClassReg("HmPackage", AddHmPackage.class, null, DeleteHmPackage.class);
            new ChangeClassReg("HmColumnPackage", AddHmColumnPackage.class, ModifyHmColumnPackage.class,
                    DeleteHmColumnPackage.class);

            new ChangeClassReg("MatchPopulation", ModifyMatchPopulation.class,
                    ModifyMatchPopulation.class, null);

            new ChangeClassReg("CascadeUnmerge", ModifyCascadeUnmerge.class, ModifyCascadeUnmerge.class, null);

            // Message Trigger
            new ChangeClassReg("MessageQueueRule2", AddMessageTrigger.class,
                    ModifyMessageTrigger.class, DeleteMessageTrigger.class);
        }

        /**
         * Registers itself in objectToReg as a side effect, which is how the static block fills
         * the registry.
         */
        public ChangeClassReg(String objectType, Class addObject, Class modifyObject, Class deleteObject) {
            this.objectType = objectType;
            this.classes[ADD] = addObject;
            this.classes[MODIFY] = modifyObject;
            this.classes[DELETE] = deleteObject;

            objectToReg.put(objectType, this);
        }

        /**
         * Never returns null: an out-of-range index or a null slot throws SipRuntimeException, and
         * any failure while instantiating through the no-argument constructor is wrapped in one
         * too.
         */
        private BasicChange newClass(int type) {
            if (type < ADD || type > DELETE) {
                throw new SipRuntimeException("SIP-19305", new Object[] {
                    Integer.toString(type), objectType }, null, null);
            }
            Class objectClass = classes[type];
            if (objectClass == null) {
                throw new SipRuntimeException("SIP-19305", new Object[] {
                    Integer.toString(type), objectType }, null, null);
            }

            try {
                Object newObj = objectClass.newInstance();
                return (BasicChange) newObj;
            } catch (Throwable e) {
                throw new SipRuntimeException("SIP-19304", objectClass.getName(), null, e);
            }
        }

        /**
         * Returns null for an unregistered type.
         */
        public static ChangeClassReg getHubObjectReg(String objectType) {
            return ((ChangeClassReg) objectToReg.get(objectType));
        }
    }

    private boolean hasNoneDeleteExecution(Object value) {
        if (value instanceof MrmSystemColumnTrust) {
            return true; // the delete will be auto executed in system
        }

        return false;
    }

    /**
     * Collects the uids in repos that depend on the object. For containers it also gathers the
     * dependents of their sub-objects, and for foreign keys the analyzer's extra foreign-key
     * dependences. Sub-object uids among the results are then replaced by their containers' uids.
     * A missing object is logged and yields an empty set, so the caller treats it as removable at
     * once; the assert fires only with assertions enabled.
     */
    private static Set<String> getDependents(DependenceAnalyzer analyzer, MrmRepository repos, String uid) {
        Set<String> dependents = new HashSet<String>();

        Object value = GlobalUidUtil.getObject(repos, GlobalUidUtil.toUid(uid));
        if (value == null) {
            g_logger.error("object not found: " + uid);
            assert false : "object not found: " + uid;//assertion
            return dependents;
        }

        dependents = new HashSet<String>(analyzer.getDependences(value));

        if (value instanceof MrmMatchRuleSet) {
            MrmMatchRuleSet mrs = (MrmMatchRuleSet) value;
            for (MrmMatchRule i : (List<MrmMatchRule>) mrs.getRules()) {
                dependents.addAll(analyzer.getDependences(i));

                for (MrmMatchRuleComponent j : i.getComponents()) {
                    dependents.addAll(analyzer.getDependences(j));
                }
            }
        } else if (value instanceof MrmValidationRule) {
            MrmValidationRule vr = (MrmValidationRule) value;
            for (MrmValidationRuleColumn i : (List<MrmValidationRuleColumn>) vr.getColumns()) {
                dependents.addAll(analyzer.getDependences(i));
            }
        } else if (value instanceof MrmSamRole) {
            MrmSamRole sr = (MrmSamRole) value;
            for (ReposSamRolePrivsDataObject i : sr.getResources()) {
                dependents.addAll(analyzer.getDependences(i));
            }
        } else if (value instanceof MrmMqRule) {
            MrmMqRule mqRule = (MrmMqRule) value;
            for (ReposMessageQueueRuleColumnDataObject i : mqRule.getColumns()) {
                dependents.addAll(analyzer.getDependences(i));
            }

            for (MessageTriggerSystemProxy i : MessageTriggerSystemProxy.getProxies(mqRule)) {
                dependents.addAll(analyzer.getDependences(i));
            }
        }

        if (value instanceof MrmForeignKey) {
            MrmForeignKey fk = (MrmForeignKey) value;
            dependents.addAll(analyzer.getDependencesForForeignKey(fk));
        }

        //replace sub objects (match rules, rule columns, privileges, trigger parts) with their containers
        Set<String> copy = new HashSet<String>(dependents);
        for (String i : copy) {
            Object obj = GlobalUidUtil.getObject(repos, GlobalUidUtil.toUid(i));
            if (obj instanceof MrmMatchRule) {
                MrmMatchRule mr = (MrmMatchRule) obj;
                MrmMatchRuleSet mrs = repos.findMatchRuleSetById(mr.getMatchRule().getMatchRuleSetRowId());
                dependents.remove(i);
                dependents.add(GlobalUidUtil.getUidString(repos, mrs));
            } else if (obj instanceof MrmMatchRuleComponent) {
                MrmMatchRuleComponent mrc = (MrmMatchRuleComponent) obj;
                // Row ids are trimmed before lookup here, while the other branches pass them as
                // stored.
                String mrId = mrc.getRuleComponent().getMatchRuleRowId().trim();
                MrmMatchRule mr = repos.findMatchRuleById(mrId);

                String mrsId = mr.getMatchRule().getMatchRuleSetRowId().trim();
                MrmMatchRuleSet mrs = repos.findMatchRuleSetById(mrsId);

                dependents.remove(i);
                dependents.add(GlobalUidUtil.getUidString(repos, mrs));
            } else if (obj instanceof MrmValidationRuleColumn) {
                MrmValidationRuleColumn vrc = (MrmValidationRuleColumn) obj;
                String ruleId = vrc.getRuleColumn().getValidationRuleRowId();
                MrmValidationRule rule = repos.findMrmValidatinRuleById(ruleId);

                dependents.remove(i);
                dependents.add(GlobalUidUtil.getUidString(repos, rule));
            } else if (obj instanceof ReposSamRolePrivsDataObject) {
                ReposSamRolePrivsDataObject rp = (ReposSamRolePrivsDataObject) obj;
                MrmSamRole role = repos.findSamRoleById(rp.getSamRoleRowId());

                dependents.remove(i);
                dependents.add(GlobalUidUtil.getUidString(repos, role));
            } else if (obj instanceof ReposMessageQueueRuleColumnDataObject) {
                ReposMessageQueueRuleColumnDataObject ruleColumn = (ReposMessageQueueRuleColumnDataObject) obj;
                // A message trigger column finds its trigger through getPrimaryKey on the column
                // data object.
                MrmMqRule mqRule = repos.findMessageTriggerById(ruleColumn.getPrimaryKey());

                dependents.remove(i);
                dependents.add(GlobalUidUtil.getUidString(repos, mqRule));
            } else if (obj instanceof MessageTriggerSystemProxy) {
                MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy) obj;
                MrmMqRule mqRule = ruleSystem.getMessageTrigger();

                dependents.remove(i);
                dependents.add(GlobalUidUtil.getUidString(repos, mqRule));
            }
        }

        //remove self reference
        dependents.remove(uid);
        return dependents;
    }

    /**
     * Collects the uids the object needs in repos before it can be created, adding the supporters
     * of a container's sub-objects. A missing object is logged but still passed to the analyzer.
     */
    private static Set<String> getSupporters(DependenceAnalyzer analyzer, MrmRepository repos, String uid) {
        Set<String> supporters = new HashSet<String>();

        Object value = GlobalUidUtil.getObject(repos, GlobalUidUtil.toUid(uid));
        if (value == null) {
            g_logger.error("object not found: " + uid);
        }

        supporters = new HashSet<String>(analyzer.getSupportings(value));

        if (value instanceof MrmMatchRuleSet) {
            MrmMatchRuleSet mrs = (MrmMatchRuleSet) value;
            for (MrmMatchRule i : (List<MrmMatchRule>) mrs.getRules()) {
                supporters.addAll(analyzer.getSupportings(i));

                for (MrmMatchRuleComponent j : i.getComponents()) {
                    supporters.addAll(analyzer.getSupportings(j));
                }
            }
        } else if (value instanceof MrmValidationRule) {
            MrmValidationRule vr = (MrmValidationRule) value;
            for (MrmValidationRuleColumn i : (List<MrmValidationRuleColumn>) vr.getColumns()) {
                supporters.addAll(analyzer.getSupportings(i));
            }
        } else if (value instanceof MrmSamRole) {
            MrmSamRole sr = (MrmSamRole) value;
            for (ReposSamRolePrivsDataObject i : sr.getResources()) {
                supporters.addAll(analyzer.getSupportings(i));
            }
        } else if (value instanceof MrmMqRule) {
            MrmMqRule mqRule = (MrmMqRule) value;
            for (ReposMessageQueueRuleColumnDataObject i : mqRule.getColumns()) {
                supporters.addAll(analyzer.getSupportings(i));
            }

            for (MessageTriggerSystemProxy i : MessageTriggerSystemProxy.getProxies(mqRule)) {
                supporters.addAll(analyzer.getSupportings(i));
            }
        } else if (value instanceof MrmColumn) {
            // columns with a lower sequence in the same table must be created first
            MrmColumn column = (MrmColumn) value;
            MrmTable table = repos.findTableById(column.getTableId());
            for (Iterator columnsIt = table.getColumns().iterator(); columnsIt.hasNext();) {
                MrmColumn siblingColumn = (MrmColumn) columnsIt.next();
                if (siblingColumn.getColumn().getSequence() != null && column.getColumn().getSequence() != null
                        && siblingColumn.getColumn().getSequence().intValue()
                                < column.getColumn().getSequence().intValue()) {
                    supporters.add(GlobalUidUtil.getUidString(repos, siblingColumn));
                }
            }
        }

        // Own descendants are dropped before the foreign-key supportings are added, so a foreign
        // key keeps any supporter nested under its own uid.
        supporters = removeChildren(uid, supporters);
        if (value instanceof MrmForeignKey) {
            MrmForeignKey fk = (MrmForeignKey) value;
            supporters.addAll(analyzer.getSupportings(fk));
        }

        return supporters;
    }

    /**
     * Set only by the three-argument generateChangeList; getStatus reads it during phases whose
     * name starts with "Compare".
     */
    private ReposComparator progressComparator = null;

    /**
     * Holds the progress value, the operation name and a status text; values run up to 120.
     */
    private Object[] progressStatus = { new Integer(0), "Idle", "" };

    /**
     * Updates the shared array in place, so a caller holding the array getStatus returned sees
     * later updates while no comparison is running.
     */
    private void setProggressStatus(int progressValue, String currentOperation, String operationStatus) {
        progressStatus[0] = new Integer(progressValue);
        progressStatus[1] = currentOperation;
        progressStatus[2] = operationStatus;
    }

    /**
     * During comparison phases it returns a new array: the phase's base value plus the
     * comparator's own progress value, together with the comparator's status text. Example: base
     * 40 and comparator value 12 give 52. Otherwise it returns the live progressStatus array
     * itself.
     */
    public Object[] getStatus() {
        if (((String) progressStatus[1]).startsWith("Compare")) {//in comparing objects
            Object[] compareProgressStatus = progressComparator.getStatus();

            //calculate total progress
            int compareProgressValue = ((Integer) progressStatus[0]).intValue()
                    + ((Integer) compareProgressStatus[0]).intValue();

            //put the real progress and operation, but replace the (progress) desciption
            Object resultProgressStatus[] = new Object[] { new Integer(compareProgressValue), progressStatus[1],
                    compareProgressStatus[2] };

            return resultProgressStatus;
        }

        return progressStatus;
    }

    /**
     * These objects should not be explicitly deleted because the application of the changes will perform a deletion of
     * the children that their containers 'own'.
     *
     * @param mrmobj
     * @return true if the object is a sub object removed with its container
     */
    private boolean canBePassed(Object mrmobj) {
        // ignore sub objects
        if (mrmobj instanceof MrmMatchRuleComponent) {
            return true;
        }
        if (mrmobj instanceof MrmMatchRule) {
            return true;
        }
        if (mrmobj instanceof MrmValidationRuleColumn) {
            return true;
        }
        if (mrmobj instanceof ReposSamRolePrivsDataObject) {
            return true;
        }
        return false;
    }

    /**
     * Turns ids already in removal order into delete changes, skipping system column trust and the
     * sub-objects canBePassed accepts. It does not read or set the sourceRepository and
     * targetRepository fields. Deleted base-object and landing-table columns are grouped by owning
     * table, so the remaining columns can be given a new order afterwards.
     */
    public ChangeList generateRemoveChangeList(MrmRepository repos, List<String> sortedIds) {
        // generate change list
        ChangeList changeList = new ChangeList();

        Map<String, List> columnChanges = new HashMap<String, List>();

        for (String uid : sortedIds) {
            Object obj = GlobalUidUtil.getObject(repos, uid);
            if (obj != null) {
                String objectType = GlobalUidUtil.getObjectType(repos, obj);

                if (!hasNoneDeleteExecution(obj) && !canBePassed(obj)) {
                    ChangeClassReg ccReg = ChangeClassReg.getHubObjectReg(objectType);
                    BasicChange change = ccReg.newClass(ChangeClassReg.DELETE);
                    if (change != null) {
                        HubObject ho = (HubObject) obj;
                        change.setId(ho.getQuanotroObjectUid(repos));
                        change.setParentId(ho.getParentQuanotroObjectUid(repos));
                        changeList.getChanges().add(change);
                    }

                    // Columns are grouped by getOwningTableName so a single OrderColumn per table
                    // covers all of its deletions.
                    if (objectType.equals("boColumn") || objectType.equals("ltColumn")) {
                        MrmColumn col = (MrmColumn) obj;
                        String tableName = col.getColumn().getOwningTableName();

                        List columnList = columnChanges.get(tableName);
                        if (columnList == null) {
                            columnList = new ArrayList();
                        }
                        columnList.add(col);

                        columnChanges.put(tableName, columnList);
                    }
                }
            }
        }

        // eliminate inexistent tables in order columns generation
        for (String uid : sortedIds) {
            Object obj = GlobalUidUtil.getObject(repos, uid);
            if (obj != null) {
                String objectType = GlobalUidUtil.getObjectType(repos, obj);

                if (objectType.equals("BaseObject") || objectType.equals("LandingTale")) {
                    String name = GlobalUidUtil.getName(repos, uid);
                    columnChanges.remove(name);
                }
            }
        }

        // generate any needed order column changes
        for (String tableName : columnChanges.keySet()) {
            // Example: a table with A (sequence 1), B (2) and C (3), with B deleted, gives "A,C";
            // if every user column is deleted, no change is emitted.
            MrmTable table = repos.findTableByName(tableName);

            OrderColumn orderCol = new OrderColumn();
            orderCol.setId(table.getQuanotroObjectUid(repos));

            List sourceColumns = table.getNonSystemColumns();
            List list = columnChanges.get(tableName);
            sourceColumns.removeAll(list);

            if (sourceColumns.isEmpty()) {
                continue; //all columns were removed.
            }

            // columnComparator places null-sequence columns first.
            Collections.sort(sourceColumns, columnComparator);
            StringBuffer sb = new StringBuffer();
            for (MrmColumn column : (List<MrmColumn>) sourceColumns) {
                sb.append(column.getName());
                sb.append(",");
            }

            //remove last comma
            int last = sb.lastIndexOf(",");
            sb.deleteCharAt(last);

            orderCol.setColumns(sb.toString());

            changeList.getChanges().add(orderCol);
        }

        ChangeListOptimizer.justdoit(changeList);//cleanup duplicate order
        return changeList;
    }

    /**
     * For each source base object, match column names are ordered by sequence, nulls last. A
     * target table that is missing or not a base object counts as an empty list, so a new base
     * object gets an OrderMatchColumn only if it has match columns. The change holds the source
     * names joined by commas.
     */
    private void generateOrderMatchColumn(MrmRepository sourceRepos, MrmRepository targetRepos, List changes) {
        List<String> matchColumnsSource;
        List<String> matchColumnsTarget;

        for (MrmBaseObject boSource : sourceRepos.getBaseObjects()) {
            matchColumnsSource = (List<String>) toStringList(order(boSource.getMatchColumns()));

            MrmTable boTarget = targetRepos.findTableByName(boSource.getName());
            if (boTarget instanceof MrmBaseObject) {
                matchColumnsTarget = (List<String>) toStringList(order(((MrmBaseObject) boTarget).getMatchColumns()));
            } else {
                matchColumnsTarget = Collections.EMPTY_LIST;//some base objects are new
            }

            if (!matchColumnsSource.equals(matchColumnsTarget)) {
                OrderMatchColumn change = new OrderMatchColumn();
                change.setId(boSource.getQuanotroObjectUid(sourceRepos));
                change.setColumns(StringUtils.join(matchColumnsSource.iterator(), ','));
                changes.add(change);
            }
        }
    }

    /**
     * Same pattern for validation rules, ordered by execution sequence; the joined rule names are
     * stored through setColumns.
     */
    private void generateOrderValidationRule(MrmRepository sourceRepos, MrmRepository targetRepos, List changes) {
        List<String> rulesSource;
        List<String> rulesTarget;

        for (MrmBaseObject boSource : sourceRepos.getBaseObjects()) {
            rulesSource = (List<String>) toStringList(order(boSource.getValidationRules()));

            MrmTable boTarget = targetRepos.findTableByName(boSource.getName());
            if (boTarget instanceof MrmBaseObject) {
                rulesTarget = (List<String>) toStringList(order(((MrmBaseObject) boTarget).getValidationRules()));
            } else {
                rulesTarget = Collections.EMPTY_LIST;//some base objects are new
            }

            if (!rulesSource.equals(rulesTarget)) {
                OrderValidationRule change = new OrderValidationRule();
                change.setId(boSource.getQuanotroObjectUid(sourceRepos));
                change.setColumns(StringUtils.join(rulesSource.iterator(), ','));
                changes.add(change);
            }
        }
    }

    /**
     * Sorts a copy, leaving the caller's list untouched. Null sequences, and any object that is
     * neither a match column nor a validation rule, sort last as Integer.MAX_VALUE;
     * Collections.sort is stable, so ties keep their input order. Example: sequences 3, null, 1
     * give 1, 3, null.
     */
    private List order(List list) {
        ArrayList<HubObject> newlist = new ArrayList<HubObject>(list);
        Collections.sort(newlist, new Comparator<HubObject>() {
            public int compare(HubObject o1, HubObject o2) {
                Integer n1 = getSequence(o1);
                Integer n2 = getSequence(o2);
                return n1.compareTo(n2);
            }

            public Integer getSequence(HubObject obj) {
                Integer n = null;
                if (obj instanceof MrmMatchColumn) {
                    n = ((MrmMatchColumn) obj).getMatchColumn().getSequence();
                } else if (obj instanceof MrmValidationRule) {
                    n = ((MrmValidationRule) obj).getRule().getExecutionSequence();
                }

                return n != null ? n : new Integer(Integer.MAX_VALUE);
            }
        });
        return newlist;
    }

    /**
     * Names only, so the two repositories' lists compare equal when names and order match,
     * whatever their other properties.
     */
    private List<String> toStringList(List<HubObject> objects) {
        List<String> list = new ArrayList<String>();
        for (HubObject i : objects) {
            list.add(i.getName());
        }
        return list;
    }
}
