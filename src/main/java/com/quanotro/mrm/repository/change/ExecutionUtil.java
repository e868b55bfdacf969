/*
 * Validates a change against the property descriptors of its object type and builds the data
 * object that the change would produce. checkObjectSid drives the flow: it checks the header ids,
 * checks that the target object exists or is absent as the change type requires, and validates
 * properties through checkProperties and checkProperty. It then creates a new object for an add,
 * or a modified clone for a modify, and refuses a delete while dependents remain. Each check stops
 * at the first problem, records a ChangeError through the ExecutionContext, and signals failure by
 * returning false or null.
 */
package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.Iterator;
import java.util.Set;

public class ExecutionUtil {
    public static boolean checkProperties(
        ExecutionContext ctx,
        Property[] props, 
        boolean isModify, 
        String changeId,
        String objType
        ) 
    {
        // Properties are checked in array order, and the first failing one ends the whole check,
        // so at most one error comes from this loop.
        for (int i=0; i<props.length; i++) 
        {
            Property property = props[i];
            if (!checkProperty(ctx, changeId, property, objType, isModify))
                return false;
        }
        
        // This check runs only for adds. Every descriptor that is neither nullable nor defaulted
        // must appear with a non-null value; an absent property or an explicit null both count as
        // missing.
        if (!isModify)
        {
            MrmPropertyDescriptor[] pds = MrmIntrospector.getPropertieDescriptors(objType);
            for (int i=0; i<pds.length; i++)
            {
                MrmPropertyDescriptor pd = pds[i];
                if (pd.isNullable() || pd.getDefault()!=null)
                    continue;
                Property prop = PropertyUtil.findProperty(props, pd.getName());
                if (prop == null || prop.getValue() == null)
                {
                    ChangeError error = new ChangeError();
                    error.setActionId("general");
                    error.setErrorId("mandatoryPropertyMissing");
                    // The parameter order is property name, then change id, which is the reverse
                    // of the unknownProperty and readOnlyProperty errors below; message texts
                    // presumably rely on each order.
                    error.getParameters().add(pd.getName());
                    error.getParameters().add(changeId);
                    ctx.getErrors().add(error);
                    return false;
                }
            }
        }
        
        return true;
    }
    
    public static boolean checkProperties(
        ExecutionContext ctx,
        Change change,
        String objType
        ) 
    {
        // A delete carries no properties to validate, so it always passes.
        if (change instanceof ChangeToDelete)
            return true;
        
        boolean isModify = change instanceof ChangeToModify;
        return checkProperties(ctx, getProperties(change), isModify, change.getChangeId(), objType);
    }

    private static boolean checkProperty(ExecutionContext ctx, String changeId, Property prop, String objType, boolean isModify) 
    {
        MrmRepository repos = ctx.getRepository();
        // The checks run in a fixed order: unknown name, read-only on modify, non-text value for a
        // String property, text length, custom check, then null or empty. Only the first failure
        // is reported.
        MrmPropertyDescriptor pd = MrmIntrospector.findPropertyDescriptor(objType, prop.getName());
        if (pd == null) 
        {
            ChangeError error = new ChangeError();
            error.setErrorId("general.unknownProperty");
            error.getParameters().add(changeId);
            error.getParameters().add(prop.getName());
            ctx.getErrors().add(error);
            return false;
        }

        // An immutable property may be given when adding but is rejected on modify.
        if (!pd.isMutable() && isModify)
        {
            ChangeError error = new ChangeError();
            error.setErrorId("general.readOnlyProperty");
            error.getParameters().add(changeId);
            error.getParameters().add(prop.getName());
            ctx.getErrors().add(error);
            return false;
        }
        
        if (pd.getType() == String.class)
        {
        	if (prop.getValue()!=null && !(prop.getValue() instanceof String)) {
                ChangeError error = new ChangeError();
                error.setErrorId("general.textIsExpected");
                error.getParameters().add(changeId);
                error.getParameters().add(prop.getName());
                ctx.getErrors().add(error);
                return false;
        		
        	}
            // The length limit applies only when there is no custom property; otherwise the custom
            // check below decides. For example, a length of 10 and an 11-character value yields
            // textTooLong with the parameters name, changeId and "10". A length of 0 or less means
            // no limit.
            if (pd.getCustomProperty() == null) {
	            String val = (String) prop.getValue();
	            if (val!=null && pd.getLength()>0 && val.length()>pd.getLength())
	            {
	                ChangeError error = new ChangeError();
	                error.setActionId("general");
	                error.setErrorId("textTooLong");
	                error.getParameters().add(prop.getName());
	                error.getParameters().add(changeId);
	                error.getParameters().add(String.valueOf(pd.getLength()));
	                ctx.getErrors().add(error);
	                return false;
	            }
            }
        }
        if (pd.getCustomProperty()!=null)
        {
            // The custom check receives the repository, so it can validate the value against
            // existing objects.
            if (!pd.getCustomProperty().check(prop.getValue(), repos))
            {
                ChangeError error = new ChangeError();
                error.setErrorId("introspection.illegalPropertyValue");
                error.getParameters().add(prop.getName());
                error.getParameters().add(prop.getValue());
                ctx.getErrors().add(error);
                return false;
            }
        }

        if (!pd.isNullable())
        {
            boolean isNull = prop.getValue() == null;
            // For a non-nullable property an empty string counts as null, so "" is rejected here
            // even though the add-time mandatory check only looks for null.
            if (prop.getValue() instanceof String)
                isNull = ((String) prop.getValue()).length() == 0; 
            if (isNull)
            {
                ChangeError error = new ChangeError();
                error.setActionId("general");
                error.setErrorId("propertyCantBeNull");
                error.getParameters().add(changeId);
                error.getParameters().add(prop.getName());
                ctx.getErrors().add(error);
                return false;
            }
        }
        
        return true;
    }

    /**
     * Change types without properties, such as deletes, get an empty array, so callers can loop
     * without a null check.
     */
    public static Property[] getProperties(Change change) {
        if (change instanceof ChangeWithProperties)
            return ((ChangeWithProperties) change).getProperties();
        return new Property[0];
    }
    
    public static Object checkObjectSid(
        ExecutionContext context, 
        BasicChange c 
        ) throws MrmIntrospectionException 
    {
        MrmRepository repos = context.getRepository();
        // The id and parentId header checks come before any repository lookup. The error is
        // created through the context and null is returned at once.
        if (c.getId() == null)
        {
            ChangeError error = context.createError("general.headerParamNotFound");
            error.getParameters().add("id");
            return null;
        }

        // The parentId still holding the PARENTID_REQUIRED marker means a required parent was
        // never supplied; a null parentId is allowed and means no parent.
        if (c.getParentId() == BasicChange.PARENTID_REQUIRED)
        {
            ChangeError error = context.createError("general.headerParamNotFound");
            error.getParameters().add("parentId");
            return null;
        }
            
        Object obj;                 // real object
        Object dataObj;             // data object, may differ from obj when changed
        String uid = c.getId();     // object SID
        obj = null;                 // real object
        dataObj = null;             // data object, may differ from obj when changed

        if (uid == null) {
            // shouldn't occur, the id is checked above
            context.createError("general.incompleteHeader");
            return null;
        }

        // An add needs a uid that is not yet in the repository, and a parent, when given, that
        // already exists. Every other change type needs the object to exist and works on its data
        // object.
        if (c instanceof ChangeToAdd) 
        {
            if (repos.findObjectByQuanotroObjectUid(uid) != null)
            {
                ChangeError error = context.createError("general.objectExists");
                error.getParameters().add(uid);
                return null;
            }
            if (c.getParentId() != null && repos.findObjectByQuanotroObjectUid(c.getParentId()) == null)
            {
                ChangeError error = context.createError("general.parentObjectNotFound");
                error.getParameters().add(c.getParentId());
                return null;
            }
        } 
        else 
        {
            obj = repos.findObjectByQuanotroObjectUid(uid);
            if (obj == null) {
                ChangeError error = context.createError("general.objectNotFound");
                error.getParameters().add(uid);
                return null;
            } else {
                dataObj = MrmRepository.getDataObject(obj); 
            }
        }

        // Properties are validated only after the existence checks pass, so an unknown object is
        // reported before any property error.
        if (!checkProperties(context, c, c.getObjectType()))
            return null;

        if (c instanceof ChangeToAdd) {
            dataObj = MrmIntrospector.createObject(c.getObjectType(), getProperties(c), repos);
        } else if (c instanceof ChangeToModify) {
            // The modified properties are set on the clone, not on the data object taken from the
            // repository.
            dataObj = UberUtil.clone(dataObj);
            MrmIntrospector.setProperties(c.getObjectType(), dataObj, getProperties(c), repos);
        }

        // For a delete, the returned value is the repository's own data object, unchanged,
        // provided no dependents remain.
        if (c instanceof ChangeToDelete) {
            // an object that still has dependents can't be deleted
            Set dependences = getDependents(repos, obj);
            if (dependences != null && dependences.size() > 0) 
            {
                dependences = getDependents(repos, obj);
                ChangeError error = context.createError("general.deleteFailDep");
                // Only the first uid that the set's iterator yields is reported, even when there
                // are several dependents.
                String dependenceUid = (String) dependences.iterator().next(); 
                error.getParameters().add(dependenceUid);
                return null;
            }
        }
        return dataObj;
    }

    /**
     * Returns null when the analyzer returns null. Entries whose uid extends the object's own uid
     * after a delimiter are dropped, except for an MrmSystem, so an object is not blocked by its
     * own children.
     */
    private static Set getDependents(MrmRepository repos, Object obj) {
        DependenceAnalyzer analyzer = new DependenceAnalyzer(repos);
        Set dependences = analyzer.getDependences(obj);
        // The uid is read before the null check, so it is resolved even when the analyzer finds
        // nothing.
        String uid[] = GlobalUidUtil.getUid(repos, obj);
        if (dependences == null)
            return null;
        String uidString = GlobalUidUtil.toString(uid);
        Iterator it = dependences.iterator();
        while (it.hasNext()) {
            String dependence = (String) it.next();
            // When the object's uid string is U, any entry starting with U followed by the
            // delimiter is treated as the object's own descendant and removed. An MrmSystem keeps
            // such entries, so its children still block its deletion.
            if (  dependence.startsWith(uidString + GlobalUidUtil.delim) &&
                    !(obj instanceof MrmSystem))
                it.remove();
        }
        if (obj instanceof MrmBaseObject) {
            // "Systems and Trust" entries are not real dependents of a base object,
            // remove them
            Iterator childIt = dependences.iterator();
            while (childIt.hasNext()) {
                String dependence = (String) childIt.next();
                String uidChild[] = GlobalUidUtil.toUid(dependence);
                if (uidChild[0].equals("Systems and Trust"))
                    childIt.remove();
            }
        }
        return dependences;
    }

    /**
     * Creates object for change.
     * @param repos - repository
     * @param c - change for which to create an object
     * @return object corresponding change, or null if the change is not an add
     * @throws MrmIntrospectionException
     */
    public static Object createObjectForChange(MrmRepository repos, BasicChange c) throws MrmIntrospectionException {
        Object obj; //real object to be created
        // Unlike checkObjectSid, no existence or property checks happen here; any non-add change
        // yields null.
        if (c instanceof ChangeToAdd) {
            obj = MrmIntrospector.createObject(c.getObjectType(), getProperties(c), repos);
            return obj;
        }
        return null;
    }

}
