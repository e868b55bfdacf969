package com.quanotro.sam.hierarchy;

import com.quanotro.common.util.Pair;
import com.quanotro.sam.common.cache.ResourceCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * SamHierarchyManager is the superclass to manage Sam Resource and Sam Role hierarchy relationships. 
 * There are corresponding subclasses for Sam Resources and Sam Roles. 
 */
public abstract class SamHierarchyManager extends ResourceCache {

	// a key-value pair to represent an element, (keyId, PhysicalName), in the hierarchy.
    public static class HierarchyElement {
    	/**
    	 * Both lookups return this element: objectMap finds it by key, and the reverse map finds
    	 * it by the lowercased value.
    	 */
    	protected Object value;
    	protected Object key;
    	/**
    	 * Each list keeps insertion order for callers, and its paired set makes adds idempotent,
    	 * so always update a list and its set together. They hold keys, not elements.
    	 */
    	protected ArrayList ancestors = new ArrayList();	 
    	protected ArrayList descendants = new ArrayList();
    	private Set ancestorSet = new HashSet();
    	private Set descendantSet = new HashSet();
    	
    	public HierarchyElement(Object key, Object value) {
    		this.key = key;
    		this.value = value;
    	}
    	
    	/**
    	 * Appends only keys not yet present, so the list keeps its order without duplicates.
    	 * Example: ancestors [B] plus [B, A] gives [B, A].
    	 */
    	protected void addAncestors(List ancestors) {
    		Iterator iter = ancestors.iterator();
    		while( iter.hasNext() ){
    			Object ancestor = iter.next();
    			if( ! ancestorSet.contains(ancestor) ){
    				this.ancestors.add(ancestor);
    				ancestorSet.add(ancestor);
    			}
    		}
    	}	
    	
    	protected void addDescendants(List descendants) {
    		Iterator iter = descendants.iterator();
    		while( iter.hasNext() ){
    			Object descendant = iter.next();
    			if( ! descendantSet.contains(descendant) ) {
    				this.descendants.add(descendant);
    				descendantSet.add(descendant);
    			}
    		}
    	}
    	
    	protected void addAncestor(Object ancestor) {
    		if( ! ancestorSet.contains(ancestor) ) {
    			ancestors.add(ancestor);
    			ancestorSet.add(ancestor);
    		}
    	}

    	protected void addDescendant(Object descendant) {
    		if( ! descendantSet.contains(descendant) ) {
    			descendants.add(descendant);
    			descendantSet.add(descendant);
    		}
    	}

    	protected List getAncestors()
    	{ return ancestors;
    	}
    	
    	protected List getDescendants()
    	{ return descendants;
    	}
    	
    	public Object getKey() {
			return key;
		}

		public void setKey(Object key) {
			this.key = key;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
    }

    private static final Logger log = Logger.getLogger( SamHierarchyManager.class );
    private static final Logger perfLog = Logger.getLogger( "quanotro.performance.sam.hierarchy.SamHierarchyManager" );


    /**
     * Returns the key and hierarchy element pair for the key.
     */
	public Object getElement( String database, Object key ) {
		// Returns null only when the database has no map. An unknown key still gives a pair whose
		// second object is null.
		HashMap objectMap = (HashMap)objectMapCollection.get( database );
		if ( objectMap == null ) { // cache not loaded yet
			return null;
		}
		
		HierarchyElement element = (HierarchyElement) objectMap.get( key );
		return new Pair(key, element );
	}
	
	public Object getElementByValue( String database, Object value ) {
		HashMap objectMap = (HashMap)reverseObjectMapCollection.get( database );
		if ( objectMap == null ) { // cache not loaded yet
			return null;
		}
		
        
        // Lowercasing here matches addElement, so the lookup ignores case. The value must not be
        // null.
        HierarchyElement element = (HierarchyElement) objectMap.get( value.toString().toLowerCase() );
        if ( element == null ) { return null; }
		return new Pair( element.key, element );
	}
	
	/**
	 * Adds an object to the cache.
	 * @param database the database id
	 * @param key the element key
	 * @param value the element value
	 */
	protected void addElement( String database, Object key, Object value ){
		
		 HierarchyElement element = new HierarchyElement( key, value );
		 // If either map is missing for the database, the element is dropped without notice, so
		 // initDBCache has to run before loading.
		 HashMap objectMap = (HashMap)objectMapCollection.get( database );   
		 if ( objectMap == null) { return;}
		 HashMap reverseObjectMap = (HashMap)reverseObjectMapCollection.get( database );
		 if ( reverseObjectMap == null) { return;}
		 // A later element whose value differs only in case replaces the earlier one in the
		 // reverse map, but both stay in objectMap.
		 objectMap.put( key, element);
		 // the reverse map is assumed to be case-insensitive.

		 reverseObjectMap.put( value.toString().toLowerCase(), element ); 
	}
	
	/**
	 * Each pair is read as (descendant, ancestor): object1 is the child key and object2 the parent
	 * key. Only direct links are stored in the loop. Expansion runs once afterwards, so it sees
	 * the whole direct graph.
	 */
	protected void addRelationships( String database, List relationships ){
		for ( int i = 0; i < relationships.size(); i++) {
		   Pair descendant_ancestor = (Pair) relationships.get( i );
		   Object descendant = descendant_ancestor.getObject1();
		   Object ancestor = descendant_ancestor.getObject2();
		   addRelationship( database, ancestor, descendant);
		   
		}
		
		expandRelationships( database );
		
	}
    
	/**
	 * This method completes the ancestor and descendant lists for all hierarchy elements.
	 * The ancestor lists and descendant lists are expanded to include fully nested dependencies all the way to the root
	 * of the role hierachy and to the leaves in the resource hierarchy.
	 * The elements ancestors lists must be expanded first and then the descendant lists.
	 */
	private void expandRelationships( String database ) {
        // The map for the database must exist. The links must form no cycle, because the recursive
        // walk keeps no visited set.
        HashMap objectMap = (HashMap)objectMapCollection.get( database );
	    Set keySet = objectMap.keySet();
	    Iterator iter = keySet.iterator();
	    while( iter.hasNext() ) {
	        Object key = iter.next();
			HierarchyElement element = (HierarchyElement)objectMap.get( key );
			if ( element == null ) { continue; }
			List ancestors = element.getAncestors();
			// Collects into a separate list and merges afterwards, because the walk iterates this
			// element's own list and adding to it during the walk would break the iterator.
			ArrayList ancestorsToAdd = new ArrayList();
			// Example: with A over B over C, C's direct ancestors [B] expand to [B, A], nearest
			// first.
			retrieveAncestors( database, ancestors, ancestorsToAdd );
			element.addAncestors( ancestorsToAdd );
			List descendants = element.getDescendants();
			ArrayList descendantsToAdd = new ArrayList();
			retrieveDescendants( database, descendants, descendantsToAdd );
			element.addDescendants( descendantsToAdd );
	    }
	}
	
	/**
	 * Appends the whole current level before recursing into each member, so nearer ancestors come
	 * first. A key reached by two paths is listed twice and left for addAncestors to drop. Keys
	 * not in the map are listed but not followed.
	 */
	private void retrieveAncestors( String database, List ancestralLevel, List ancestorsList){
        HashMap objectMap = (HashMap)objectMapCollection.get( database );
        
        Iterator parentIter = ancestralLevel.iterator();
		while( parentIter.hasNext() ){
			Object parentKey = parentIter.next();
			ancestorsList.add(parentKey);
		}
		
		Iterator keyIter = ancestralLevel.iterator();
		while( keyIter.hasNext() ) {
			Object key = keyIter.next();
			HierarchyElement element = (HierarchyElement) objectMap.get( key );
			if ( element == null ) { continue; }
			List ancestors = element.getAncestors();
			retrieveAncestors( database, ancestors, ancestorsList );				
		}		
	}
	
	/**
	 * Same walk as retrieveAncestors, over descendant lists.
	 */
	private void retrieveDescendants( String database, List descendantLevel, List descendantsList){
        HashMap objectMap = (HashMap)objectMapCollection.get( database );
        
        Iterator iter = descendantLevel.iterator();
        while( iter.hasNext() ) {
        	Object key = iter.next();
        	descendantsList.add(key);
        }
        
		Iterator keyIter = descendantLevel.iterator();
		while( keyIter.hasNext() ) {
			Object key = keyIter.next();
			HierarchyElement element = (HierarchyElement) objectMap.get( key );
			if ( element == null ) { continue; }
			List descendants = element.getDescendants();
			retrieveDescendants( database, descendants, descendantsList );				
		}		
	}
		
	
	/**
	 * Adds an ancestor-descendant relationship into the cache.
	 * @param database the database id
	 * @param ancestorKey the key of the ancestor object
	 * @param descendantKey the key of the descendant (child) object
	 */
	private void addRelationship(String database, Object ancestorKey, Object descendantKey) {
        
        HashMap objectMap = (HashMap)objectMapCollection.get( database );
		HierarchyElement ancestor = (HierarchyElement)objectMap.get( ancestorKey );
		HierarchyElement descendant = (HierarchyElement)objectMap.get( descendantKey );
		
		// Both keys must already be elements. Otherwise the link is logged and skipped, and
		// neither side is changed.
		if (ancestor == null) {
			log.warn("Object not found for key: " + ancestorKey + ". Unable to add to SAM hierarchy. " +
					"Please verify this key exists in C_REPOS_SAM_RESOURCE.");
			return;
		}
		
		if (descendant == null) {
			log.warn("Object not found for key: " + descendantKey + ". Unable to add to SAM hierarchy. " +
					"Please verify this key exists in C_REPOS_SAM_RESOURCE.");
			return;
		}
		// Both directions are recorded so the ancestor and descendant lists can each be expanded
		// from direct links.
		ancestor.addDescendant( descendantKey );
		descendant.addAncestor( ancestorKey );
	}

    /**
     * Returns a list containing the key hierarchy, the first element in the list is the root element, 
     * and the rest are entries in children-descendants-grandchildren tree. 
     * Returns null if not found.
     * @param database, the database id
     * @param key, The key to retrieve. 
     */
    public List getDescendants( String database, Object key ) {
        HashMap objectMap = (HashMap)objectMapCollection.get( database );
        if ( objectMap == null ) { // cache not loaded yet
            return null;
        }
        
        HierarchyElement element = (HierarchyElement) objectMap.get( key );
        if ( element == null ) { return null; }
        List list = element.getDescendants();
        if ( list == null ) { return null; }
        
        // A new list is returned, so callers can change it without touching the cache. Example:
        // key A with descendants [B, C] gives [A, B, C].
        ArrayList hierarchy = new ArrayList();
        hierarchy.add( key );
        hierarchy.addAll( list );
    
        return hierarchy;
    }

    /**
     * Returns a list containing the key hierarchy, the first element in the list is the key of the element
     * with the given value, and the rest are entries in children-descendants-grandchildren tree. 
     * Returns null if not found.
     * @param database, the database id
     * @param value, The value to retrieve. 
     */
    public List getDescendantsByValue( String database, Object value ) {
        HashMap reverseObjectMap = (HashMap)reverseObjectMapCollection.get( database );
        
        if ( reverseObjectMap == null ) { // cache not loaded yet
            return null;
        }
        
        HierarchyElement element = (HierarchyElement) reverseObjectMap.get( value.toString().toLowerCase() );
        if ( element == null ) { return null; }
        List list = element.getDescendants();
        if ( list == null ) { return null; }
        
        ArrayList hierarchy = new ArrayList();
        // The element's key leads the list, not the value passed in.
        hierarchy.add( element.key );
        hierarchy.addAll( list );
    
        return hierarchy;
    }

    /**
     * Returns a list containing the key hierarchy, where the first element is the searched element
     * and the rest are its ancestors: parents, grandparents, etc. 
     * Returns null if not found.
     * @param database, the database id
     * @param key, The key of the hierarchy element. 
     */
    public List getAncestors( String database, Object key ) {
        HashMap objectMap = (HashMap)objectMapCollection.get( database );
        if ( objectMap == null ) { // cache not loaded yet
            return null;
        }
        
        HierarchyElement element = (HierarchyElement) objectMap.get( key );
        if ( element == null ) { return null; }
        List list = element.getAncestors();
        if ( list == null ) { return null; }
        ArrayList hierarchy = new ArrayList();
        hierarchy.add( key );
        hierarchy.addAll( list );
    
        return hierarchy;
    }

    /**
     * Returns a list containing the key hierarchy, where the first element is the key of the searched element
     * and the rest are its ancestors: parents, grandparents, etc. 
     * Returns null if not found.
     * @param database, the database id
     * @param value, The value of the hierarchy element. 
     */
    public List getAncestorsByValue( String database, Object value ) {
        HashMap reverseObjectMap = (HashMap)reverseObjectMapCollection.get( database );
        if ( reverseObjectMap == null ) { // cache not loaded yet
            return null;
        }
        
        HierarchyElement element = (HierarchyElement) reverseObjectMap.get( value.toString().toLowerCase() );
        if ( element == null ) { return null; }
        ArrayList hierarchy = new ArrayList();
        List list = element.getAncestors();
        if ( list == null ) { return null; }
        hierarchy.add( element.key );
        hierarchy.addAll( list );
        return hierarchy;
    }


    /**
     * Adds the keys as given, without expansion. An unknown key is ignored, but the map for the
     * database must exist.
     */
    protected void addDescendants( String database, Object key, List descendants) {
        HashMap objectMap = (HashMap)objectMapCollection.get( database );
        
        HierarchyElement element = (HierarchyElement) objectMap.get( key );
        if (element != null) {
            element.addDescendants( descendants);
        }
       
    }
    
    protected void addAncestors( String database, Object key, List ancestors) {
        HashMap objectMap = (HashMap)objectMapCollection.get( database );
        
        HierarchyElement element = (HierarchyElement) objectMap.get( key );
        if (element != null) {
            element.addAncestors( ancestors);
        }
    }
}
