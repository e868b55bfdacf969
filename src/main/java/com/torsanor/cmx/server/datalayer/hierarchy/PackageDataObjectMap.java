/*
 * Groups hierarchy object identifiers by the display super-package of their class. Each add
 * overload resolves an HmIdClassPair to a ReposHmClass, either through a map keyed by class row id
 * or from a supplied class. It then files the pair, in a set, under that class's
 * getSuperPackageForDisplay package, so a pair is stored at most once per package. Readers walk
 * the packages, sorted by primary key when needed, and fetch each package's objects as a list.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class PackageDataObjectMap implements Serializable {

    private static final Logger log = Logger.getLogger(PackageDataObjectMap.class);

    /**
     * The HashMap keys depend on ReposPackage equals and hashCode. The HashSet values collapse
     * pairs that are equal under HmIdClassPair equals.
     */
    private Map packageObjs = new HashMap(); // ReposPackage -> Set of HmIdClassPair


    /**
     * Files both endpoint pairs of every relationship, resolving each pair's class through
     * boClassMap; relTypeMap is passed to the endpoint lookups, and a null collection adds
     * nothing.
     */
    void add(Collection rels, Map relTypeMap, Map boClassMap, Set exclude)
	  throws DataAccessException
    {
	if (rels == null) {
	    return;
	}

	Iterator relIt = rels.iterator();
	while (relIt.hasNext()) {
	    HmRelationship curRel = (HmRelationship) relIt.next();

	    add(curRel.getIdClassPairBo1(relTypeMap), boClassMap, exclude);
	    add(curRel.getIdClassPairBo2(relTypeMap), boClassMap, exclude);
	}
    }


    /**
     * A null exclude set excludes nothing. A row id missing from the map yields a null class, and
     * the overload at 584 then throws NullPointerException.
     */
    private void add(HmIdClassPair idClassPair, Map hmClassMap, Set exclude) {

        if ((exclude == null) || !exclude.contains(idClassPair)) {
	    add(idClassPair,
		(ReposHmClass) hmClassMap.get(idClassPair.getRowidHmClass()));
	}
    }


    void add(Collection objs, Map hmClassMap) {

	if (objs == null) {
	    return;
	}
	Iterator objIt = objs.iterator();
	while (objIt.hasNext()) {
	    HmIdClassPair curObj = (HmIdClassPair) objIt.next();
	    ReposHmClass curHmClass = (ReposHmClass) hmClassMap.get(curObj.getRowidHmClass());
	    add(curObj, curHmClass);
	}
    }


    /**
     * This is the only method that writes to the map; the other overloads reach the map through
     * it. The package set is created on first use.
     */
    void add(HmIdClassPair idClassPair, ReposHmClass hmClass){

	ReposPackage superPackage = hmClass.getSuperPackageForDisplay();

	Set ids = (Set) this.packageObjs.get(superPackage);
	if (ids == null) {
	    ids = new HashSet();
	    this.packageObjs.put(superPackage, ids);
	}

	ids.add(idClassPair);
    }


    /**
     * The same pair is filed under the package of each class given, so it can appear under several
     * packages.
     */
    void add(HmIdClassPair idClassPair, Collection hmClasses) {

	if (hmClasses == null) {
	    return;
	}
	Iterator hmClassIt = hmClasses.iterator();
	while (hmClassIt.hasNext()) {
	    add(idClassPair, (ReposHmClass) hmClassIt.next());
	}
    }


    Set getPackages() {
	return this.packageObjs.keySet();
    }

    /**
     * Orders packages by primary key. Two distinct packages with equal keys collapse into one
     * entry, and a null package key in the map makes the comparator throw
     * IllegalArgumentException.
     */
    SortedSet getPackagesSorted() {
	SortedSet packs = new TreeSet(new Comparator(){
		public int compare(Object obj1, Object obj2){
		    if (obj1 != null && obj2 != null){
			ReposPackage pack1 = (ReposPackage)obj1;
			ReposPackage pack2 = (ReposPackage)obj2;
			return pack1.getPrimaryKey().compareTo(pack2.getPrimaryKey());
		    }else
			throw new IllegalArgumentException("ReposPackage cannot be null");
		}
	    });
        packs.addAll(this.getPackages());
	return packs;
    }

    /**
     * An unknown package is logged and answered with the shared immutable empty list. Otherwise
     * the caller gets a fresh list in the set's iteration order, which is not sorted.
     */
    List getDataObjects(ReposPackage reposPackage) {
	Set ids = (Set) this.packageObjs.get(reposPackage);
        if (ids == null) {
	    log.warn("Ids not found for package: "+reposPackage.getDisplayName());
	    return Collections.EMPTY_LIST;
        }
        return new ArrayList(ids);	
    }

    public String toString() {
	StringBuffer result = new StringBuffer();
	result.append("PackageDataObjectMap: ");
	Iterator packIt = getPackages().iterator();
	while (packIt.hasNext()) {
	    ReposPackage curPack = (ReposPackage) packIt.next();
	    result.append(getDataObjects(curPack).size()+
			  " objects from "+curPack.getPhysicalName() + " package. ");
	}
	return result.toString();
    }

}
