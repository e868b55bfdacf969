/*
 * Describes a change that adds a cleanse function, keeping the library and function names parsed
 * from the change id.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddCleanseFunction extends ChangeToAdd implements FunctionChange {

    private String name;
    private String libraryName;

    /**
     * The function name comes first in the description, followed by the library name.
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

        // The first segment of the id is the library name and the second is the function name. If
        // there are fewer segments, the missing fields keep their previous values.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            this.libraryName = segments[0];
        }
        if (segments.length > 1) {
            this.name = segments[1];
        }
    }

    @Override
    public Property[] getProperties() {
        // Overrides any "name" property with the function name parsed from the id.
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "name", getName());
        return props;
    }

}
