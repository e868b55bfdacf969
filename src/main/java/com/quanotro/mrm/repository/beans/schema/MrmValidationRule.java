/*
 * Wraps one validation rule row and exposes its trimmed row id, owner id and name, its where
 * clause and rule type. Its rule columns are the child objects, and a separate list holds SQL
 * columns. Its global path sits under the path of the owning table, found through the rule's base
 * object id.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class representing a Validation Rule in the metadata.
 */
public class MrmValidationRule extends HubObject implements DataObjectProvider {
    ReposValidationRule2DataObject rule; //the associated rule
    /**
     * Returned by getChildObjects, so these entries are what generic traversal sees as the rule's
     * children.
     */
    List columns = new ArrayList();
    
    /**
     * Kept apart from columns and not reported by getChildObjects.
     */
    List sqlColumns = new ArrayList();
    
    public DataObject getDataObject()
    {
        return rule;
    }
    
    public ReposValidationRule2DataObject getRule() {
        return rule;
    }

    public void setRule(ReposValidationRule2DataObject rule) {
        this.rule = rule;
    }

    public String getRowid() {
        return rule.getRowId().trim();
    }

    public List getColumns() {
        return columns;
    }

    public String getOwnerRowid() {
        return rule.getBaseObjectId().trim();
    }

    public String getName() {
        String name = rule.getName();
        // A null name becomes the empty string, so path and name building never receive null from
        // here.
        name = (name != null) ? name.trim() : "";
        return name;
    }

    public Collection getChildObjects() {
        return columns;
    }

    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentPath = getGlobalUid(repository, repository.findTableById(getOwnerRowid()));
        // When the owning table yields no path, the rule has no path either.
        if (parentPath == null) {
            return null;
        }
        return appendGlobalUid(parentPath, "Validation Rules", getName());
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.VALIDATION_RULE;
    }
    
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        MrmTable parent = findTableById(repository, getOwnerRowid());
        return QuanotroObjectType.makeQuanotroObjectName(parent.getName(), getName());
    }
    
    public String getWhereClause() {
        String where = rule.getSqlWhereClause();
        where = (where != null) ? where.trim() : where;
        return where;
    }
    
    public int getRuleType() {
        Integer type = rule.getValidRuleTypeRowId();
        return type;
    }

    public List getSqlColumns() {
        return sqlColumns;
    }
}
