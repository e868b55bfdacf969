package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposCustomGuiFunctionDataObject;
import com.quanotro.mrm.repository.beans.validation.ValidationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Container for a ReposCustomGuiFunctionDataObject, plus some additional methods.
 * It does not extend any of the HubObject classes.
 */
public class MrmCustomGuiFunc implements Serializable {

    /**
     * This stays null until createInstances assigns it, and validate and toString dereference it.
     */
    private ReposCustomGuiFunctionDataObject guiFunc = null;
    
    /**
     * Factory method that returns a List containing MrmCustomGuiFunc instances replicating the contents of
     * the input List, which is a List of ReposCustomGuiFunctionDataObject.
     * 
     * @param customGuiFuncDataObjs the ReposCustomGuiFunctionDataObjects to encapsulate
     * @return List
     */
    public static List createInstances(List customGuiFuncDataObjs) {
        // A null or empty input gives an empty list, never null.
        List result = new ArrayList();
        
        if (customGuiFuncDataObjs != null && !customGuiFuncDataObjs.isEmpty()) {
            Iterator funcIt = customGuiFuncDataObjs.iterator();
            while(funcIt.hasNext()) {
                MrmCustomGuiFunc func = new MrmCustomGuiFunc();
                // Each element must be a ReposCustomGuiFunctionDataObject. The wrapper holds that
                // same object.
                func.guiFunc = (ReposCustomGuiFunctionDataObject) funcIt.next();
                
                result.add(func);
            }
        }
        
        return result;
    }
    
    /**
     * Validate that this custom gui func entry meets minimum requirements.  If any validation errors are found,
     * they will be appended to the provided List.
     *  
     * @param errors list receiving validation errors
     */
    public void validate(List errors) {
        // check that the type code exists
        String type = guiFunc.getType();
        if (type != null && !type.trim().equals("")) {
            // make sure the type code is valid
            type = type.replaceAll("[dmh]", "").trim();     // empty String means no bogus chars
            if (!type.equals("")) {
                // something in the type column other than valid chars - this is an error
                new ValidationError(
                        "SIP-MV-12302",
                        "CheckCustomGuiFunc",
                        new Object[]{this.toString()},
                        errors);
            }
        } else {
            // report error because type code is completely missing
            new ValidationError(
                    "SIP-MV-12301",
                    "CheckCustomGuiFunc",
                    new Object[]{this.toString()},
                    errors);
        }
    }
    
    @Override
    public String toString() {
        return "Name=" + this.guiFunc.getName() + ", Rowid=" + this.guiFunc.getFunctionId();
    }
}
