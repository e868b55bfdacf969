package com.quanotro.mrm.match;

/**
 * Ordered key range. The no-argument constructor makes an end marker whose keys are null.
 */
class HoldRangeNode implements Comparable
{

  private String fromKey;
  private String toKey;
  private boolean endFlag = false;

  HoldRangeNode(String from, String to)
  {
    fromKey = from;
    toKey = to;
  }

  /*
   * End of file node
   */
  HoldRangeNode()
  {
    endFlag = true;
  }

  public boolean shutdown()
  {
    return endFlag;
  }

  /**
   * @return the fromKey
   */
  public String getFromKey()
  {
    return fromKey;
  }

  /**
   * @return the toKey
   */
  public String getToKey()
  {
    return toKey;
  }

  /*
   * sort on fromKey, if the same then on toKey
   */
  public int compareTo(Object other)
  {
    HoldRangeNode otherNode = (HoldRangeNode) other;
    // Comparing an end marker throws NullPointerException because its keys are null.
    int compInd = fromKey.compareTo(otherNode.fromKey);
    if (compInd == 0)
      return toKey.compareTo(otherNode.toKey);
    else
      return compInd;
  }

}
