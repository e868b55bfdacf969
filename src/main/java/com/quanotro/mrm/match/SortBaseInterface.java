package com.quanotro.mrm.match;

/**
 * Interface for objects handled by the sort engine.
 *
 * Objects implementing it must not have their data changed once it is set,
 * so that the heap remains sorted.
 */

interface SortBaseInterface {



  /**
   * This set the value of the sort object.
   * This is called when the object
   * is originally created and the sorted data is what will
   * be passed back to the sort engine
   *
   * @param isval This is value (or objects)  you wish to set the determined sort-key of the object to
   */
  public void set(String isval);


  /**
   * This is also used by the sorter when merging incoming data.
   *
   * @param isVal is the value to set the value of the object too
   * @param activeNum The Number to set the object too. this will allow us to
   * later identufy which pool this came from.
   */
  public void set(String isVal, int activeNum);


  /**
   * This is how the sort engine grabs the data in order to determine if two rows are equal or not
   *
   * It should return only the data and none of the other methods attached to the object
   *
   *
   * @return the data of this object
   */
  public String getData();


  /**
   * Keep our own death data.  So just return what was set by the marker.
   *
   * @return if this object has been marked as dead
   */
  public boolean getDead();



  /**
   * This is how the sort engine can mark this object as "dead" without having to write
   * it to the database or elsewhere.
   */
  public void setDead(boolean is_dead);


  /**
   * No contract is stated for loc. Implementations receive the array as the sort engine passes it,
   * and nothing here fixes its length or content.
   */
  public void dupRemoved(long[] loc);



  /**
   *
   * If the set method is called with  a number we want to be able to later retreave that number.
   * This is so that when we are sorting multiple files we know where the record originated
   * from
   */
  public int getFile();




  /**
   *
   * Our very simple, strict equals method.  If the objects are equal then the data should be marked
   * as dead.
   *
   * @param o The object to be tested against for equality.
   * @return true if the objects are equal
   */
  @Override
  public boolean equals(Object o);




  /**
   * Need to be able to create a new empty object
   * of this class.
   *
   * @return a new empty object
   */

  public SortBaseInterface createEmpty();




} //close interface
