/*
 * Describes a change that deletes a cleanse function, identified by the library and function names
 * parsed from its id.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteCleanseFunction extends ChangeToDelete implements FunctionChange {

    private String name;
    private String libraryName;

    /**
     * The function name comes before the library name in the description.
     */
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

        // Segment 0 of the id is the library name and segment 1 is the function name. A missing
        // segment leaves its field unchanged.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            this.libraryName = segments[0];
        }
        if (segments.length > 1) {
            this.name = segments[1];
        }
    }

}
