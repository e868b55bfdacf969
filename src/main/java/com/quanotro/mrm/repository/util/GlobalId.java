/*
 * Holds an identifier as an ordered list of names, root first and short name last. Equality
 * compares the whole path, while hashCode uses only the last name. Parent and ancestor ids are new
 * objects built by dropping names from the end.
 */
package com.quanotro.mrm.repository.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * represents a GlobalId as a path of names.
 */
public class GlobalId implements Serializable {
	private static final long serialVersionUID = 1L;
	List<String> m_path = new ArrayList<String>();

	public GlobalId() {
	}

	public GlobalId(String id) {
		this(GlobalUidUtil.toUid(id));
	}

	public GlobalId(String[] array) {
		// A null array yields an empty path.
		if (array != null) {
			for (String i : array)
				m_path.add(i);
		}

	}

	public void appendName(String name) {
		m_path.add(name);
	}

	public String getName(int i) {
		return m_path.get(i);
	}

	public int getLength() {
		return m_path.size();
	}

	public String[] toArray() {
		String[] array = new String[m_path.size()];
		m_path.toArray(array);
		return array;
	}

	public String getShortName() {
		String shortName = "";

		if (m_path.size() > 0) {
			shortName = m_path.get(m_path.size() - 1);
		}
		return shortName;
	}

	protected Object clone() throws CloneNotSupportedException {
		GlobalId gid = new GlobalId();
		gid.m_path.addAll(this.m_path);
		return gid;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof GlobalId))
			return false;
		else {
			GlobalId gid = (GlobalId) obj;
			return this.m_path.equals(gid.m_path);
		}
	}

	public String toString() {
		return GlobalUidUtil.toString(toArray());
	}

	public GlobalId getParent() {
		return getAncestor(1);
	}

	public GlobalId getGrandParent() {
		return getAncestor(2);
	}

	/**
	 * Copies the first depth names, so for [a, b, c] getFromRoot(2) gives [a, b]. A depth above
	 * getLength() makes ArrayList.get throw IndexOutOfBoundsException.
	 */
	public GlobalId getFromRoot(int depth) {
		GlobalId gid = new GlobalId();
		for (int i = 0; i < depth; i++) {
			gid.m_path.add(this.m_path.get(i));
		}

		return gid;
	}

	public GlobalId getAncestor(int depth) {
		// Drops the last depth names. For [a, b, c], depth 1 gives [a, b], depth 3 gives an empty
		// id and depth 4 gives null.
		if (m_path.size() < depth)
			return null;

		GlobalId gid = new GlobalId();
		for (int i = 0; i < m_path.size() - depth; i++) {
			gid.m_path.add(this.m_path.get(i));
		}

		return gid;
	}

	/* implemented to make contains method work */
	public int hashCode() {
		// Equal paths share their last name, so equal ids always hash alike. The empty path hashes
		// to 0.
		if (m_path.size() == 0) {
			return 0;
		} else {
			return getShortName().hashCode();
		}
	}
}
