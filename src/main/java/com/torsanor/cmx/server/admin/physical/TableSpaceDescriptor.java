/*
 * Serializable bean carrying a database tablespace's name, type and node group; each value is
 * stored and read as given through its own setter and getter, and stays null until set.
 */
package com.torsanor.cmx.server.admin.physical;

import java.io.Serializable;

/**
 * A tablespace of the database: its name, type and node group.
 */
public class TableSpaceDescriptor implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private String nodeGroup;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNodeGroup() {
        return this.nodeGroup;
    }

    public void setNodeGroup(String nodeGroup) {
        this.nodeGroup = nodeGroup;
    }
}
