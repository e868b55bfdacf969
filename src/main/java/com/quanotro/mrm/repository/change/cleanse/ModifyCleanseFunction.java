package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * A change that modifies a cleanse function. Its id's name segments are the library name followed
 * by the function name.
 */
public class ModifyCleanseFunction extends ChangeToModify implements FunctionChange {

    private String name;
    private String libraryName;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] {
            name,
            libraryName
        };
    }

    @Override
    public String getObjectName() {
        return name;
    }

    public String getObjectType() {
        return "CleanseFunction_";
    }

    public String getName() {
        return name;
    }

    public String getLibraryName() {
        return libraryName;
    }

    @Override
    public void setId(String id) {
        super.setId(id);

        // The first segment is the library and the second is the function. Missing segments
        // leave these fields null.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            this.libraryName = segments[0];
        }
        if (segments.length > 1) {
            this.name = segments[1];
        }
    }

}
