/*
 * Represents one result row as a Map keyed by column name, storing values in an array whose slots
 * follow the owner's name-to-position index, so all rows of one result share a single key layout.
 */
package com.quanotro.mrm.repository.h2;

import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class Row implements Map<String, Object>, Serializable {

	/**
	 * Shared by all rows of one result; its index must be set before a Row is built.
	 */
	QueryResult m_owner;
	Object[] m_fields;
	
	public Row(QueryResult owner) {
		m_owner = owner;
		m_fields = new Object[getMeta().size()];
	}
	
	private Map<String, Integer> getMeta() {
		return m_owner.m_columnPosByName;
	}
	
	public void clear() {
		m_fields = new Object[getMeta().size()];
	}

	public boolean containsKey(Object key) {
		return getMeta().containsKey(key);
	}

	/**
	 * The argument must be non-null, since equals is called on it.
	 */
	public boolean containsValue(Object value) {
		for(Object field : m_fields) {
			if( value.equals(field))
				return true;
		}
		return false;
	}

	public Set<java.util.Map.Entry<String, Object>> entrySet() {
		return null;
	}

	public Object get(Object key) {
		Integer pos = getMeta().get(key);
		if( pos == null)
			return null;
		return m_fields[pos];
	}

	/**
	 * True only for a result with no columns, not when all values are null.
	 */
	public boolean isEmpty() {
		return m_fields.length == 0;
	}

	public Set<String> keySet() {
		return getMeta().keySet();
	}

	/**
	 * Keys are fixed by the owner; an unknown column name throws instead of adding a key.
	 */
	public Object put(String key, Object value) {
		Integer pos = getMeta().get(key);
		if( pos == null)
			throw new IllegalArgumentException();
		Object old = m_fields[pos];
		m_fields[pos] = value;
		return old;
	}

	public void putAll(Map<? extends String, ? extends Object> t) {
		throw new IllegalArgumentException();
	}

	public Object remove(Object key) {
		throw new IllegalArgumentException();
	}

	public int size() {
		return getMeta().size();
	}

	public Collection<Object> values() {
		throw new IllegalArgumentException();
	}

	/**
	 * Hashes only the first field, with byte arrays hashed by content, so rows that are equal
	 * under equals below get equal hashes.
	 */
	public int hashCode() {
		if( size() == 0)
			return 0;
		Object val = m_fields[0];
		if( val == null)
			return 0;
		else if( val instanceof byte[])
			return Arrays.hashCode((byte[]) val);
		else 
			return val.hashCode();
	}
	
	public boolean equals(Object obj) {
		if( !(obj instanceof Row))
			return false;
		Row row = (Row) obj;
		if( size() != row.size())
			return false;
		if( m_fields.length != row.m_fields.length)
			return false;
		
		for(int i = 0; i < size(); i++) {
			Object val1 = m_fields[i];
			Object val2 = row.m_fields[i];
			
			// Byte arrays compare by content, because their own equals only tests identity.
			if( val1 instanceof byte[] && val2 instanceof byte[]) {
				if( !Arrays.equals((byte[]) val1, (byte[]) val2))
					return false;
			}
			else if(!UberUtil.safeEqual(val1, val2)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Lists columns in metadata order, e.g. [ID:1,NAME:abc].
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < m_fields.length; i++) {
			if( buf.length() > 0)
				buf.append(',');
			buf.append(m_owner.m_metadata.get(i).m_name);
			buf.append(':');
			buf.append(m_fields[i]);
		}
		
		buf.insert(0, '[');
		buf.append(']');
		return buf.toString();
	}
}
