package com.torsanor.cmx.server.hierarchy.config;

import java.io.Serializable;

/**
 * A typesafe enumeration for the kinds of hierarchy manager objects: HM_NODE_OBJECT (the entity
 * base objects) and HM_RELATIONSHIP_OBJECT (the relationship base objects).
 * <br>
 * Equality is by name, so a deserialized copy equals its constant.
 */
public class HmObjectType implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final HmObjectType HM_NODE_OBJECT = new HmObjectType("HM_NODE_OBJECT");
	public static final HmObjectType HM_RELATIONSHIP_OBJECT = new HmObjectType("HM_RELATIONSHIP_OBJECT");

	private String name;

	private HmObjectType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}

	public boolean equals(Object o) {
		return (o instanceof HmObjectType) && name.equals(((HmObjectType) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}
}
