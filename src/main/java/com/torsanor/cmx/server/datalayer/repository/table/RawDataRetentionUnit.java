/*
 * Defines a fixed set of retention units as typed constants, each holding a short code, an
 * optional display name and a time-unit flag. Both lookups scan one private array in its listed
 * order, matching by code or by display name, and getAllTimeUnits filters that same array by the
 * flag. NONE and LOADS come from the flag-only constructor, so they have no display name and are
 * left out of the time-unit list. The other six use the name constructor and keep the default flag
 * of true.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class RawDataRetentionUnit implements Serializable {

  public static RawDataRetentionUnit NONE = new RawDataRetentionUnit("", false);
  public static RawDataRetentionUnit LOADS = new RawDataRetentionUnit("LD", false);
  public static RawDataRetentionUnit DAYS = new RawDataRetentionUnit("DY", "Days");
  public static RawDataRetentionUnit HOURS = new RawDataRetentionUnit("HR", "Hours");
  public static RawDataRetentionUnit MONTHS = new RawDataRetentionUnit("MT", "Months");
  public static RawDataRetentionUnit QUARTERS = new RawDataRetentionUnit("QT", "Quarters");
  public static RawDataRetentionUnit WEEKS = new RawDataRetentionUnit("WK", "Weeks");
  public static RawDataRetentionUnit YEARS = new RawDataRetentionUnit("YR", "Years");

  private String unitCode;
  private String displayName;
  /**
   * Defaults to true, and only the boolean constructor can change it, so every unit built with a
   * display name counts as a time unit.
   */
  private boolean isTimeUnit = true;

  /**
   * This order fixes the order of the array that getAllTimeUnits returns. The codes are distinct,
   * and so are the non-null names, so the first match in a lookup is the only match.
   */
  private static RawDataRetentionUnit[] allRawDataRetentionUnits = {HOURS, DAYS, WEEKS, MONTHS, QUARTERS, YEARS, NONE, LOADS,};

  private static final long serialVersionUID = 1L;

  private RawDataRetentionUnit(String unitCode, String displayName) {
    this.unitCode = unitCode;
    this.displayName = displayName;
  }

  private RawDataRetentionUnit(String unitCode, boolean isTimeUnit) {
    this.unitCode = unitCode;
    this.isTimeUnit = isTimeUnit;
  }

  public String getUnitCode() {
    return unitCode;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * Builds a new array on each call: HOURS, DAYS, WEEKS, MONTHS, QUARTERS, YEARS, in that order.
   */
  public static RawDataRetentionUnit[] getAllTimeUnits() {
    List timeUnits = new LinkedList();

    for (int i = 0; i < allRawDataRetentionUnits.length; i++) {
      RawDataRetentionUnit unit = allRawDataRetentionUnits[i];

      if (unit.isTimeUnit) {
        timeUnits.add(unit);
      }
    }

    return (RawDataRetentionUnit[]) timeUnits.toArray(new RawDataRetentionUnit[0]);
  }

  /**
   * Null or empty input returns NONE before the scan. Matching is exact and case-sensitive, so
   * "WK" gives WEEKS, while "wk" or an unknown code gives null.
   */
  public static RawDataRetentionUnit mapUnitCodeToEnum(String unitCode) {
    if ((unitCode == null) || (unitCode.length() == 0)) {
      return NONE;
    }
    for (int i = 0; i < allRawDataRetentionUnits.length; i++) {
      RawDataRetentionUnit unit = allRawDataRetentionUnits[i];

      if (unit.unitCode.equals(unitCode)) {
        return unit;
      }
    }

    return null;
  }

  /**
   * Only null maps to NONE here. An empty string is not special-cased as it is in the code lookup,
   * so it goes through the scan and ends at null.
   */
  public static RawDataRetentionUnit mapUnitDisplayNameToEnum(String unitDisplayName) {
    if (unitDisplayName == null) {
      return NONE;
    }
    for (int i = 0; i < allRawDataRetentionUnits.length; i++) {
      RawDataRetentionUnit unit = allRawDataRetentionUnits[i];

      // NONE and LOADS have no display name
      if (unitDisplayName.equals(unit.displayName)) {
        return unit;
      }
    }

    return null;
  }
}
