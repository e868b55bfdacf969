package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

/**
 * @see Change
 */
public abstract class ChangeExecution
{
    /**
     * Applies the change; by default the database flag is ignored.
     * 
     * @param context
     *            the execution context
     * @param changeBean
     *            the change to apply
     * @param doDatabase
     *            whether the database should be changed as well
     * @return whether the change was applied
     * @throws Exception
     *             if applying the change fails
     */
    public
        boolean apply
        (   ExecutionContext context
        ,   Change  changeBean
        ,   boolean doDatabase
        )
         throws Exception
    {
        // The database flag is dropped, so subclasses that only override the two-argument form
        // handle both calls.
        return apply(context, changeBean); 
    }

    
    /**
     * Applies the change; does nothing by default.
     * 
     * @return whether the change was applied
     * @throws Exception
     *             if applying the change fails
     */
    public boolean apply(ExecutionContext context,
			Change changeBean) throws Exception {
		// Returning false means nothing was applied.
		return false;
    }

	public boolean validate(ExecutionContext context,
			Change changeBean) throws Exception {
        
        Change change = changeBean;
        // The change must be a BasicChange, or this cast throws.
        BasicChange basic  = (BasicChange)change;
        Object exe = ExecutionUtil.checkObjectSid(context, basic);
        // When the object check yields null the change is invalid and validateObject is not
        // called.
        if(exe == null) return false;
        else return validateObject(context, basic, exe);
        
    }

    
    /**
     * Hook for subclasses; by default any object passes.
     */
    public boolean validateObject(ExecutionContext context, BasicChange  change, Object object)
        throws Exception
    {
        return true;
    }
    

    public
        String getChangeId()
    {
        String clsname = UberUtil.getShortClassName(this.getClass());
        String suffix = "Execution";
        // Drops a trailing "Execution", so XExecution and change class X yield the same id as
        // BasicChange.getChangeId.
        if (clsname.endsWith(suffix))
        {
            clsname = clsname.substring(0, clsname.length() - suffix.length());
        }

        clsname = UberUtil.toLowerCamelCase(clsname);
        return clsname;
    }

}
