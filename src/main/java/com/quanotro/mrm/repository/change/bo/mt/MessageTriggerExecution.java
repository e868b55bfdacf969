package com.quanotro.mrm.repository.change.bo.mt;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;

/**
 * Common class for message trigger executions: the trigger belongs to a base object, and its
 * columns and systems are rebuilt from the change.
 */
public class MessageTriggerExecution
    extends ChangeExecution {

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        String tableName = ((MessageTriggerChange) change).getTableName();
        return BaseObjectUtil.checkBaseObject(context, change.getChangeId(), tableName) != null;
    }

    /**
     * Replaces the rule's listening columns and systems with those of the change. Column and system
     * rows carry the rule's row id.
     */
    protected void setChildren(ExecutionContext context, MrmMqRule mqRule, MessageTriggerChange change)
        throws MrmIntrospectionException {
        MrmRepository repos = context.getRepository();

        mqRule.getColumns().clear();
        for (MessageTriggerColumn i : change.getColumns()) {
            ReposMessageQueueRuleColumnDataObject column = (ReposMessageQueueRuleColumnDataObject)
                MrmIntrospector.createObject("MessageQueueRuleColumn", i.getProperties(), repos);
            column.setPrimaryKey(mqRule.getId());
            mqRule.getColumns().add(column);
        }

        // Each system proxy adds the rows of its usage flags to the rule.
        mqRule.removeAllSystems();
        for (MessageTriggerSystem i : change.getSystems()) {
            MrmIntrospector.setProperties("MessageQueueRuleSystem", new MessageTriggerSystemProxy(mqRule),
                i.getProperties(), repos);
        }
    }

    /**
     * Writes the rule row, then its column and system rows.
     */
    protected void commit(DataAccessManager dam, MrmMqRule mqRule) throws DataAccessException {
        dam.commit(mqRule.getDataObject());
        dam.commit(new ArrayList<ReposMessageQueueRuleColumnDataObject>(mqRule.getColumns()));
        dam.commit(new ArrayList<ReposMessageQueueRuleSystemDataObject>(mqRule.getSystems()));
    }
}
