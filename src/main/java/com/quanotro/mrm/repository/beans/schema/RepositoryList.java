package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * List whose entries are also indexed by trimmed rowid and, when the adapter allows, by name. Adds
 * and removes made through this class keep the list and both maps in step and notify the attached
 * repository.
 */
public class RepositoryList<T> implements List<T>, Serializable {
	private static Logger g_log = Logger.getLogger(UberUtil.getThisClass());
	/** Required for Serializable classes */
	static final long serialVersionUID = 1;

	/**
	 * Set when the owner is an MrmRepository, or later by attach(). While it is non-null, adds
	 * call onAddObject and attach HubObjects to it.
	 */
	MrmRepository m_repos = null;
	Map<String, T> m_objById;
	Map<String, T> m_objByName;
	List<T> m_list;
	Adapter<T> m_adapter;
	Object m_owner;
	
	//helper class used to retrieve the name from the object
	public static interface Adapter<T> extends Serializable{
		/**
		 * Returns the key under which obj is indexed by name; it is only consulted when
		 * indexName() is true.
		 */
		public String getName(T obj, MrmRepository p_repos);
		public boolean indexName();
	}
	
	/**
	 * Turns name indexing off, so findByName always returns null and logs an error.
	 */
	private static class NoNameAdapter implements Adapter {
		public String getName(Object obj, MrmRepository p_repos) {
			return null;
		}
		public boolean indexName() {
			return false;
		}
	}
	/**
	 * Names a DataObject by its primary key and a HubObject by its name, both trimmed; any other
	 * type gets null and logs an error.
	 */
	private static class IndexAllAdpater implements Adapter {
		public String getName(Object obj, MrmRepository p_repos) {
			String name = null;
			if(obj instanceof DataObject) {
				name = ((DataObject)obj).getPrimaryKey();
			}
			else if(obj instanceof HubObject) {
				name =((HubObject)obj).getName();
			}
			if(name != null) {
				name = name.trim();
			}
			else if(obj != null) {
				g_log.error("name cant be null for class:"+obj.getClass().getName());
			}
			return name;
		}
		public boolean indexName() {
			return true;
		}
	}
	public static NoNameAdapter ADAPTER_NO_NAME = new NoNameAdapter();
	public static IndexAllAdpater ADAPTER_INDEX_ALL = new IndexAllAdpater();

	//need to do this since we need to make sure the user cannot remove directly from the m_list.
	// Removing through the iterator also removes the object from the indexes.
	class MyIterator implements Iterator<T> {

		Iterator<T> m_listIterator;
		T m_curObject;
		
		public MyIterator() {
			m_listIterator = m_list.iterator();
		}
		public boolean hasNext() {
			return m_listIterator.hasNext();
		}
		public T next() {
			m_curObject = m_listIterator.next();
			return m_curObject;
		}
		public void remove() {
			m_listIterator.remove();
			RepositoryList.this.remove(m_curObject);
		}
	}
	
	/** Creates a list that indexes its objects by rowid and by name.
	 * "owner" does not need to implement MrmRepository; if it does, added objects are attached to it.
	 * */
	public RepositoryList(Object owner) {
		this(owner, ADAPTER_INDEX_ALL);
	}
	
	/**  helper method
	 * @param indexName if false, name wont be indexed
	 */
	public RepositoryList(Object owner, boolean indexName) {
		this(owner, (indexName ? ADAPTER_INDEX_ALL : ADAPTER_NO_NAME));
	}
	
	/** optional owner and adapter can be specified  */
	public RepositoryList(Object owner, Adapter<T> adapter) {
		m_objById = new HashMap<String, T>();
		m_objByName = new HashMap<String, T>();	
		m_list = new ArrayList<T>();
		m_adapter = adapter;
		m_owner = owner;
		// Only an MrmRepository owner becomes the repository; any other owner leaves m_repos null
		// until attach() is called.
		if(m_owner instanceof MrmRepository) {
			m_repos = (MrmRepository) m_owner;
		}
	}
	
	/** attach the objecst in this collection to p_repos */
	public void attach(MrmRepository p_repos) {
		m_repos = p_repos;
		for(T i : m_list) {
			if(i instanceof HubObject) {
				((HubObject)i).attach(p_repos);
			}
		}
	}
	public void detach() {
		for(T i : m_list) {
			if(i instanceof HubObject) {
				((HubObject)i).detach();
			}
		}
		m_repos = null;
	}
	
	/**for the purposes of this class, id and rowid are used interchangeably.  */
	public T findById(String id) {
		if(id == null) {
			return null;
		}
		// Ids are stored trimmed by getRowid, so " ABC " finds the entry stored under "ABC".
		id = id.trim();
		return m_objById.get(id);
	}
	
	public T findByName(String name) {
		if(name == null) {
			return null;
		}
		if(m_adapter.indexName()) {
			name = name.trim();
			return m_objByName.get(name);
		}
		else {
			g_log.error("name is not indexed");
			return null;
		}
		
	}
	
	/**
	 * The rowid is the primary key for a DataObject and getRowid() for a HubObject, trimmed; any
	 * other type yields null.
	 */
	static String getRowid(Object obj) {
		if(obj == null) {
			g_log.error("object cant be null");
		}
		String rowid = null;
		if(obj instanceof DataObject) {
			rowid = ((DataObject)obj).getPrimaryKey();
		}
		else if(obj instanceof HubObject) {
			rowid = ((HubObject)obj).getRowid();
		}
		if(rowid != null) {
			rowid = rowid.trim();
		}
		else {
			g_log.error("rowid cant be null for class : "+obj.getClass().getName());
		}
		return rowid;
	}
	
	String getName(T obj) {
		return m_adapter.getName(obj, m_repos);
	}
	
	/* (non-Javadoc)
	 * @see java.util.List#add(int, java.lang.Object)
	 */
	public void add(int index, T element) {
		String id = getRowid(element);
		// A duplicate id or name is logged but not rejected: both objects stay in the list and the
		// map points to the later one.
		m_list.add(index, element);
		Object prevObj = m_objById.put(id, element);
		if(prevObj != null) {
			g_log.error("duplicate id:"+id);
		}
		if(m_adapter.indexName()) {
			String name = m_adapter.getName(element, m_repos);
			prevObj = m_objByName.put(name, element);
			if(prevObj != null) {
				g_log.error("duplicate name:"+name);
			}
		}
		
		// Without a repository the object is only stored; it is not announced to a repository or
		// attached.
		if(m_repos != null) {
			m_repos.onAddObject(element);
			if(element instanceof HubObject) {
				((HubObject)element).attach(m_repos);
			}
		}

	}

	/* (non-Javadoc)
	 * @see java.util.List#add(java.lang.Object)
	 */
	public boolean add(T o) {
		// Appends at the end and always returns true, even for a duplicate.
		int index = m_list.size();
		add(index, o);
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.List#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection<? extends T> c) {
		for(T i : c) {
			add(i);
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.List#addAll(int, java.util.Collection)
	 */
	public boolean addAll(int index, Collection<? extends T> c) {
		for(T i : c) {
			// The index advances per element so the collection keeps its order; inserting [a,b] at
			// 2 puts a at 2 and b at 3.
			add(index++, i);
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.List#clear()
	 */
	public void clear() {
		for(T i : m_list) {
			if(m_owner instanceof MrmRepository) {
				//this was a direct add, so cant remove this one. the user is in charge of removing this.
				//the list is left unchanged in that case
				return;
			}
			if(m_repos != null) {
				m_repos.onRemoveObject(i);
			}
		}
		// Reached only when the owner is not an MrmRepository or the list is empty.
		m_list.clear();
		m_objById.clear();
		m_objByName.clear();
	}

	/* (non-Javadoc)
	 * @see java.util.List#contains(java.lang.Object)
	 */
	public boolean contains(Object o) {
		return m_list.contains(o);
	}

	/* (non-Javadoc)
	 * @see java.util.List#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection<?> c) {
		return m_list.containsAll(c);
	}

	/* (non-Javadoc)
	 * @see java.util.List#get(int)
	 */
	public T get(int index) {
		return m_list.get(index);
	}

	/* (non-Javadoc)
	 * @see java.util.List#indexOf(java.lang.Object)
	 */
	public int indexOf(Object o) {
		return m_list.indexOf(o);
	}

	/* (non-Javadoc)
	 * @see java.util.List#isEmpty()
	 */
	public boolean isEmpty() {
		return m_list.isEmpty();
	}

	/* (non-Javadoc)
	 * @see java.util.List#iterator()
	 */
	public Iterator<T> iterator() {
		return (Iterator<T>) new MyIterator();
	}

	/* (non-Javadoc)
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 */
	public int lastIndexOf(Object o) {
		return m_list.lastIndexOf(o);
	}

	/* (non-Javadoc)
	 * @see java.util.List#listIterator()
	 */
	public ListIterator<T> listIterator() {
		// Read-only view: set, add or remove on this iterator throws
		// UnsupportedOperationException, so changes cannot skip the indexes.
		return Collections.unmodifiableList(m_list).listIterator();
	}

	/* (non-Javadoc)
	 * @see java.util.List#listIterator(int)
	 */
	public ListIterator<T> listIterator(int index) {
		return Collections.unmodifiableList(m_list).listIterator(index);
	}
	
	/* (non-Javadoc)
	 * @see java.util.List#remove(int)
	 */
	public T remove(int index) {	
		// The indexes are cleared before the owner check, so a list owned directly by the
		// repository still drops the entry; only the onRemoveObject notification is skipped.
		T obj = m_list.remove(index);
		m_objById.remove(getRowid(obj));
		m_objByName.remove(getName(obj));
		if(m_owner instanceof MrmRepository) {
			//see comments in clear
			return obj;
		}
		if(m_repos != null) {
			m_repos.onRemoveObject(obj);
		}
		return obj;
	}

	/* (non-Javadoc)
	 * @see java.util.List#remove(java.lang.Object)
	 */
	public boolean remove(Object o) {
		T obj = (T) o;

		boolean removed = m_list.remove(obj);
		// The maps are scanned by identity (==), not equals, and only the first matching key is
		// removed. Breaking right after the map removal avoids a ConcurrentModificationException
		// from the entry iterator.
		for(Map.Entry<String, T> i: m_objById.entrySet()) {
			if(i.getValue() == o) {
				m_objById.remove(i.getKey());
				removed = true;
				break;
			}
		}
		for(Map.Entry<String, T> i: m_objByName.entrySet()) {
			if(i.getValue() == o) {
				m_objByName.remove(i.getKey());
				removed = true;
				break;
			}
		}
		
		if(removed && m_repos != null) {
			m_repos.onRemoveObject(obj);
		}
		return removed;
	}

	/* (non-Javadoc)
	 * @see java.util.List#removeAll(java.util.Collection)
	 */
	public boolean removeAll(Collection<?> c) {
		for(Object i : c) {
			remove(i);
		}	
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.List#retainAll(java.util.Collection)
	 */
	public boolean retainAll(Collection<?> c) {
		assert false : "not implemented";
		return false;
	}

	/* (non-Javadoc)
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	public T set(int index, T element) {
		assert false : "not implemented";
		return null;
	}

	/* (non-Javadoc)
	 * @see java.util.List#size()
	 */
	public int size() {
		return m_list.size();
	}

	/* (non-Javadoc)
	 * @see java.util.List#subList(int, int)
	 */
	public List<T> subList(int fromIndex, int toIndex) {
		return Collections.unmodifiableList(m_list).subList(fromIndex, toIndex);
	}

	/* (non-Javadoc)
	 * @see java.util.List#toArray()
	 */
	public Object[] toArray() {
		return m_list.toArray();
	}

	/* (non-Javadoc)
	 * @see java.util.List#toArray(T[])
	 */
	public <T> T[] toArray(T[] a) {
		return m_list.toArray(a);
	}
 
}
