/*
 * Wraps a cleanse Function as a hub object whose name and rowid come from that function. The
 * global UID and the Quanotro object name are both built from the owning library, which is looked
 * up in the repository by the library name the function reports, so the function's UID is
 * qualified by its library.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class MrmCleanseFunction extends HubObject
{
    private Function function;

    public MrmCleanseFunction() {}

    public MrmCleanseFunction(Function function) {
        this.function = function;
    }

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    /**
     * A function must be set first; the no-argument constructor leaves it null, and this call
     * would then throw.
     */
    public String getName() {
        return function.getName();
    }

    public String[] getGlobalUid(MrmRepository repository) {
        // Throws NullPointerException if the repository holds no library with that name.
        MrmCleanseLibrary cl = repository.findCleanseLibraryByName(function.getLibrary().getName());
        return GlobalUidUtil.makeUid(cl.getGlobalUid(repository), getName());
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CLEANSE_FUNCTION;
    }

    public String getQuanotroObjectName(MrmRepository repository) {
        MrmCleanseLibrary parent = repository.findCleanseLibraryByName(function.getLibrary().getName());
        return QuanotroObjectType.makeQuanotroObjectName(parent.getName(), getName());
    }

    void attach(MrmRepository repos) {
    }

    void detach(MrmRepository repos) {
    }

    String getRowid() {
        return function.getRowid();
    }
}
