/*
 * Presents one system's link to a message queue rule as two boolean flags plus a system name. A
 * row of usage type 1 means "inMessage" and a row of type 0 means "triggering"; a flag is true
 * exactly when the rule holds such a row for this system id. getProxies builds one proxy per
 * distinct trimmed system id among the rule's rows. Every proxy from the same rule shares that
 * MrmMqRule, so writing a flag adds or removes rows on the shared rule. The "systemRowId" property
 * goes through the repository to turn the stored id into a name and a given value back into an id.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.quanotro.mrm.repository.beans.schema.GlobalUidProvider;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**************************************************************
 * Define a custom object to represent the relationship between
 * a MRM_MQ_RULE row and a MRM_MQ_RULE_SYSTEM row as a collection
 * of 2 bit columns.
 ***************************************************************
 */
public  class MessageTriggerSystemProxy
implements MrmPropertyAccess, GlobalUidProvider, Serializable{
    /**
     * m_systemId stays null until getProxies assigns it or the "systemRowId" property is set.
     */
    public MessageTriggerSystemProxy(MrmMqRule mqRule){
        m_mqRule=mqRule;
    }
    
    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.introspection.MrmPropertyAccess#getProperty(
     * com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor,
     * com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos){
        Object val = null;
        // Property names are matched exactly; any other name yields null.
        if(propDef.getName().equals("inMessage")){
            val=Boolean.valueOf(isSet(1));
        } else if(propDef.getName().equals("triggering")){
            val=Boolean.valueOf(isSet(0));
        } else if(propDef.getName().equals("systemRowId")){
            // The id is turned into the system's name, so callers see a name rather than the raw
            // row id.
            MrmSystem system = repos.findSystemById(m_systemId);
            val=system.getName();
        }
        return val;
    }
    
    /**
     * @see com.quanotro.mrm.repository.introspection.MrmPropertyAccess#setProperty(
     * com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor,
     * java.lang.Object, com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        // Unknown property names are ignored. The Boolean casts throw on null or on a value of
        // another type.
        if(propDef.getName().equals("inMessage")){
            set(1, ((Boolean)val).booleanValue());
        } else if(propDef.getName().equals("triggering")){
            set(0, ((Boolean)val).booleanValue());
        } else if(propDef.getName().equals("systemRowId")){
            String systemName = ((String)val).trim();
            MrmSystem system = repos.findSystemById(systemName);
            m_systemId=system.getId();
        }
    }
    
    // Add to existing if not currently true
    private void set(int type, boolean val){
        // Writing a flag is idempotent: setting true when the row already exists, or false when it
        // is absent, changes nothing, so no duplicate rows are added.
        ReposMessageQueueRuleSystemDataObject ruleSystem = m_mqRule.getSystem(m_systemId, type);
        if(val){
            if(ruleSystem==null){
                ruleSystem = new ReposMessageQueueRuleSystemDataAccessObject();
                // The new row carries the rule's id, this system id and the usage type, which is
                // exactly what getSystem(m_systemId, type) looks for on later reads.
                ruleSystem.setPrimaryKey(m_mqRule.getId());
                ruleSystem.setSystemRowId(m_systemId);
                ruleSystem.setSystemUsageTypeIndicator(type);
                m_mqRule.addSystem(ruleSystem);
            }
        } else {
            if(ruleSystem!=null){
                m_mqRule.removeSystem(ruleSystem);
            }
        }
    }
    
    /**
     * Determine if the given flag is true
     * @param type
     * @return boolean
     */
    private boolean isSet(int type){
        ReposMessageQueueRuleSystemDataObject ruleSystem = m_mqRule.getSystem(m_systemId, type);
        return ruleSystem!=null;
    }
    
    /**
     * Given the mq rule object, create one proxy object for each system.
     * @param mqRule
     * @return List of MessageTriggerSystem
     */
    public static List<MessageTriggerSystemProxy> getProxies(MrmMqRule mqRule){
        // The set removes duplicates. For example, rows (SYS_A, type 0) and ("SYS_A ", type 1)
        // trim to the same id and give a single proxy that covers both flags. The list order
        // follows HashSet iteration, not row order.
        HashSet<String> systems = new HashSet<String>();
        for(ReposMessageQueueRuleSystemDataObject i : mqRule.getSystems()){
            systems.add(i.getSystemRowId().trim());
        }
        ArrayList<MessageTriggerSystemProxy> proxies = new ArrayList<MessageTriggerSystemProxy>();
        for(String i : systems){
            MessageTriggerSystemProxy proxy = new MessageTriggerSystemProxy(mqRule);
            proxy.m_systemId=i;
            proxies.add(proxy);
        }
        return proxies;
    }
    
    public MrmMqRule getMessageTrigger(){
        return m_mqRule;
    }
    
    public String getSystemId() {
		return m_systemId;
	}
    
    /**
     * Both fields are package-private. m_mqRule is the same object for every proxy made from one
     * rule.
     */
    MrmMqRule m_mqRule;
    String m_systemId;

    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.GlobalUidProvider#getGlobalUid(
     * com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public String[] getGlobalUid(MrmRepository repository) {
        // Get the grand parent first
        String[] grandParentUid = m_mqRule.getGlobalUid(repository);
        // The uid is built in two makeUid steps: first the rule's uid with the fixed segment
        // "Systems", then the system's name. It therefore depends on the name, not on the row id.
        MrmSystem system = repository.findSystemById(m_systemId);
        String[] uid = GlobalUidUtil.makeUid(grandParentUid, "Systems");
        uid = GlobalUidUtil.makeUid(uid, system.getName()); 
        return uid;
    }
}
