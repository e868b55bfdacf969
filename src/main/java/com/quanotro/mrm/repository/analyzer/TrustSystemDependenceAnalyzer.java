package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmTrustSystemColumns;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Return the items that reference a system that is about to be dropped
 * 
 */
public class TrustSystemDependenceAnalyzer implements Analyzer {


    /**
     * Dependents are the items listed below that reference the system by row id. Stored ids are
     * trimmed before comparing with system.getId(), and null ids are skipped.
     */
    public Set getDependents(AnalyzerContext pContext, Object pObject) {
        MrmRepository repository = pContext.getRepository();
        Set set = new HashSet();
        MrmSystem system = (MrmSystem) pObject;
        
        /*
         * The list of system dependencies to check:
         * - Base Object Staging Tables with source_system_rowid set to the dropped system
         * - Staging Table Columns with lookup_system_rowid set to the dropped system
         * - Dependent Object Staging Tables with source_system_rowid set to the dropped system
         * - Primary Key Match Rules referencing the dropped system
         * - Trust component in Trust Column records
         * - Distinct System component in Distinct Source Systems records
         * - System proxies in message trigger definitions
         */
        for (Iterator iterator = repository.getBaseObjects().iterator(); iterator.hasNext();) {
            MrmBaseObject bo = (MrmBaseObject) iterator.next();
            
            // to determine if bo references drop system check stag tables for such a reference
            for (Iterator it = bo.getStagingTables().iterator(); it.hasNext();) {
                MrmTable table = (MrmTable) it.next();
                if (table.getTable().getSourceSystemRowId() != null) {
                    if (system.getId().equals(table.getTable().getSourceSystemRowId().trim())) {
                        // - staging table with reference to the system
                        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, table)));          
                    }
                }
                
                for (MrmColumn column : table.getColumns()) {
                    if (column.getColumn().getLookupSystemRowId() != null &&
                            system.getId().equals(column.getColumn().getLookupSystemRowId().trim())) {
                        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
                    }
                }              
                
            }
            
            // staging tables of the bo's dependent objects
            for (Iterator iter = bo.getDependentObjects().iterator(); iter.hasNext();) {
                MrmDependentObject dep = (MrmDependentObject) iter.next();
                for (Iterator it = dep.getStagingTables().iterator(); it.hasNext();) {
                    MrmTable table = (MrmTable) it.next();
                    if (table.getTable().getSourceSystemRowId() != null) {
                        if (system.getId().equals(table.getTable().getSourceSystemRowId().trim())) {
                            // - staging table with reference to the system
                            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, table)));          
                        }
                    }
                }
            }            
              
            // -- primary key match rules
            for (Iterator it = bo.getPrimaryKeyMatchRules().iterator(); it.hasNext();) {
                MrmPrimaryKeyMatchRule pkmr = (MrmPrimaryKeyMatchRule) it.next();
                ReposKeyMatchDataObject keyRule = pkmr.getPrimaryKeyMatchRule();
                // The rule is added if either of its two systems is this one.
                if ((keyRule.getSystemOneRowId() != null && system.getId().equals(keyRule.getSystemOneRowId().trim())) ||
                        (keyRule.getSystemTwoRowId() != null && system.getId().equals(keyRule.getSystemTwoRowId().trim()))) {
                    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, pkmr)));
                }
            }
            
            // -- trust system columns
            for (MrmTrustSystemColumns i : repository.findSystemColumnTrustsForSystem(system)) {
                for (MrmSystemColumnTrust j : i.getTrustColumns()) {
                    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, j)));
                }
            }
            
            // -- distinct system
            for (MrmDistinctSystem j : (List<MrmDistinctSystem>)bo.getDistinctSystems()) {
                String sysId = j.getDistinctSystem().getSystemRowId();
                if (sysId != null) {
                    sysId = sysId.trim();
                }
                if (UberUtil.safeEqual(sysId, system.getId())) {
                    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, j)));
                }
                
            }
            
            // -- message trigger systems
            for (MrmBaseObject baseobject: repository.getBaseObjects()) {
                for (MrmMqRule i : baseobject.getMessageQueueRules()) {
                    for (MessageTriggerSystemProxy j : MessageTriggerSystemProxy.getProxies(i)) {
                        if (UberUtil.safeEqual(j.getSystemId(), system.getId())) {
                            set.add(GlobalUidUtil.getUidString(repository, j));    
                        }
                    }
                }
            }
        }
        
        return set;
    }


    /**
     * A system has no supporters here, so the set is always empty.
     */
    public Set getSupporters(AnalyzerContext pContext, Object pObject) {
        Set set = new HashSet();
        return set;
    }
}
