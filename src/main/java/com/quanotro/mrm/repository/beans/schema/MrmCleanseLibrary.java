/*
 * Wraps a cleanse function library as a hub object and mirrors its functions as MrmCleanseFunction
 * wrappers, held in a RepositoryList that serves lookups by id and by name. setFunctionLibrary
 * rebuilds that list from the library, and the constructor calls it, so the wrappers follow the
 * library that was set most recently. attach and detach pass straight through to the list.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MrmCleanseLibrary extends HubObject {
    static final long serialVersionUID = 1L;
    private FunctionLibrary functionLibrary;
    private RepositoryList<MrmCleanseFunction> functions;

    public MrmCleanseLibrary(FunctionLibrary functionLibrary) {
        this.functionLibrary = functionLibrary;
        // The name is read before the list exists, so functionLibrary must be assigned first, and
        // a null library throws here. The library named "!!Conditions" gets an adapter that
        // reports no name and turns off the name index.
        if (getName().equals("!!Conditions")) {
            functions = new RepositoryList<MrmCleanseFunction>(this, new RepositoryList.Adapter<MrmCleanseFunction>() {
                    public String getName(MrmCleanseFunction obj, MrmRepository repos) {
                        return null;
                    }
                    public boolean indexName() {
                        return false;
                    }
                });
        } else {
            functions = new RepositoryList<MrmCleanseFunction>(this);
        }
        setFunctionLibrary(functionLibrary);
    }

    public FunctionLibrary getFunctionLibrary() {
        return functionLibrary;
    }

    public void setFunctionLibrary(FunctionLibrary functionLibrary) {
        this.functionLibrary = functionLibrary;
        // Clearing first makes each call replace every wrapper instead of adding duplicates; a
        // null argument throws after the clear.
        functions.clear();
        for (Iterator it = functionLibrary.getFunctions() .iterator(); it.hasNext();) {
            functions.add(new MrmCleanseFunction((Function) it.next()));
        }
    }

    public String getName() {
        return functionLibrary == null ? null : functionLibrary.getName();
    }

    public String[] getGlobalUid(MrmRepository repository) {
        return new String[] {"Cleanse Functions", getName()};
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CLEANSE_LIBRARY;
    }

    public Collection getChildObjects() {
        return functions;
    }

    public List<MrmCleanseFunction> getFunctions() {
        return functions;
    }

    
    /**
     * Gets a flag indicating if this is a system-defined library.
     * 
     * @return <code>true</code> if it is a system-defined library
     */
    public boolean isSystemLibrary()
    {
        if (functionLibrary == null) {
            return false;
        }
        // A library counts as system-defined only when its system flag is set and its display flag
        // is not.
        return functionLibrary.getSystemIndicator() && !functionLibrary.getDisplayIndicator();
    }
    
    public MrmCleanseFunction findFunctionById(String id) {
        // StringUtils.trim returns null for null, so a null id reaches the list lookup instead of
        // throwing here.
        id = StringUtils.trim(id);
        return functions.findById(id);
    }

    public MrmCleanseFunction findFunctionByName(String name) {
        name = StringUtils.trim(name);
        return functions.findByName(name);
    }

    void attach(MrmRepository repos) {
        functions.attach(repos);
    }

    void detach() {
        functions.detach();
    }

    String getRowid() {
        return functionLibrary.getRowid();
    }
}
