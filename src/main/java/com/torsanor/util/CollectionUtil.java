/*
 * Static helpers for raw collections: filtering by element type, wrapping a single object, merging
 * without duplicates, copying string properties, turning arrays into lists and testing for
 * overlap. The helpers that return collections build new ones, while conditionallyAddAll changes
 * its first argument in place.
 */
package com.torsanor.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class CollectionUtil
{

  /**
   * Keeps the elements whose runtime class is elementType or a subtype of it. A null element
   * throws NullPointerException at getClass.
   */
  public static Collection extractElementsOfType(Collection collection, Class elementType)
  {
    List extractedElements = new ArrayList();
    Iterator iterator = collection.iterator();
    while (iterator.hasNext())
    {
      Object obj = iterator.next();
      if (elementType.isAssignableFrom(obj.getClass()))
      {
        extractedElements.add(obj);
      }
    }
    return extractedElements;
  }

  /**
   * A null argument gives an empty list.
   */
  public static List createListFromObject(Object obj)
  {
    List list = new ArrayList();
    if (obj != null)
    {
      list.add(obj);
    }
    return list;
  }
  
  /**
   * Unlike createListFromObject, a null argument is added, which gives a one-element set holding
   * null.
   */
  public static Set createSetFromObject(Object obj)
  {
    Set result = new HashSet();
    result.add(obj);
    return result;
  }

  /**
   * Add all of the items in the second collection that aren't already in the first collection.
   */
  public static void conditionallyAddAll(Collection collectionToModify,
                                         Collection collectionToAdd)
  {
    // Each element is checked against the collection as it grows, so repeats within
    // collectionToAdd are also added only once: adding [a, b, a] to [a] adds just b.
    Iterator listToAddIterator = collectionToAdd.iterator();
    while (listToAddIterator.hasNext())
    {
      Object obj = listToAddIterator.next();
      if (!collectionToModify.contains(obj))
      {
        collectionToModify.add(obj);
      }
    }

  }

  /**
   * Returns a copy of the given <code>Properties</code> (of Strings).
   */
  public static Properties duplicateProperties(Properties oldProps)
  {
    Properties newProps = new Properties();

    // keys() lists only the entries stored directly, so any defaults behind oldProps are not
    // copied. Every key must be a String or the cast fails.
    Enumeration propertiesEnumeration = oldProps.keys();

    while (propertiesEnumeration.hasMoreElements())
    {
      String propertyKey = (String) propertiesEnumeration.nextElement();
      newProps.put(propertyKey, oldProps.getProperty(propertyKey));
    }

    return newProps;
  }
  

  /**
   * A null array gives an empty list. With includeNull false, null entries are dropped, so [a,
   * null, b] gives [a, b].
   */
  public static List toList(Object[] array, boolean includeNull)
  {
  	List result = new ArrayList();
    if (array == null)
    {
        return result;
    }
	for (int counter = 0; counter < array.length; counter++)
	{
		if (includeNull || array[counter] != null)
			result.add(array[counter]);
	}
    return result;
  }
  
  
  /**
   * Returns false when either collection is null or empty. Otherwise it returns true at the first
   * element of coll1 found in coll2.
   */
  public static boolean containsAny(Collection coll1, Collection coll2)
  {
    if (coll1 == null || coll2 == null || coll1.isEmpty() || coll2.isEmpty()) 
    {
      return false;
    }
    for (Iterator objIt = coll1.iterator(); objIt.hasNext(); ) 
    {
      if (coll2.contains(objIt.next())) 
      {
        return true;
      }
    }

    return false;
  } 
   
}
