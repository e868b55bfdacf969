/*
 * Groups five user, role, resource, privilege and user-role manager singletons so they can be
 * scheduled and refreshed together. initialize registers each manager with the ClockManager under
 * a fixed name, sharing one interval read from the internal properties (default 5). alarm
 * refreshes all five in a fixed order, and this class is itself a clock listener whose
 * pending-refresh flag scheduleRefresh sets and alarm clears.
 */
package com.quanotro.sam.common.cache;

import com.torsanor.cmx.server.InitializationException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.clock.ClockListener;
import com.torsanor.util.clock.ClockManager;
import com.quanotro.sam.authz.SamPrivilegesManager;
import com.quanotro.sam.hierarchy.SamResourceHierarchyManager;
import com.quanotro.sam.hierarchy.SamRoleHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserRoleManager;

/**
 * This class calls all cache managers one by one and initialize them
 *
 */
public class SamResourceCompositeCache implements ClockListener
  {

  // Singleton
  private static SamResourceCompositeCache instance =
      new SamResourceCompositeCache();

  /**
   * Set only by scheduleRefresh, cleared at the start of alarm, and reported through
   * isAlarmRequested.
   */
  protected  boolean alarmRequested = false;
  
  public static SamResourceCompositeCache getInstance( )
    {
    return instance;
    }

  private SamResourceCompositeCache() { }

  /**
   * Any exception while fetching the managers or registering them is wrapped in
   * InitializationException; managers registered before the failure stay registered.
   */
  public void initialize( ) throws InitializationException
    {
    try
      {
      SamUserHierarchyManager userHierarchyManager = SamUserHierarchyManager.getInstance();
      SamRoleHierarchyManager roleHierarchyManager = SamRoleHierarchyManager.getInstance();
      SamResourceHierarchyManager resourceHierarchyManager = SamResourceHierarchyManager.getInstance();
      SamPrivilegesManager privilegesManager = SamPrivilegesManager.getInstance();
      SamUserRoleManager userRoleManager = SamUserRoleManager.getInstance();
      // Initialize the alarming on data retrieval
      int refresh_interval = AppProperties.getInstance("internal").getIntProperty("cmx.server.sam.cache.resources.refresh_interval", 5);

      ClockManager.getInstance().addListener("UserHierarchyManager", userHierarchyManager, refresh_interval);
      ClockManager.getInstance().addListener("RoleHierarchyManager", roleHierarchyManager, refresh_interval);
      ClockManager.getInstance().addListener("ResourceHierarchyManager", resourceHierarchyManager, refresh_interval);
      ClockManager.getInstance().addListener("PrivilegesManager", privilegesManager, refresh_interval);
      ClockManager.getInstance().addListener("UserRoleManager", userRoleManager, refresh_interval);
      }
      catch (Exception e)
        {
        throw new InitializationException(e, "Failed to initialize system timer");
        }
    }

  /**
   * The flag is cleared before the refreshes, so a scheduleRefresh made while they run stays
   * pending; an exception from one manager skips the ones after it.
   */
  public void alarm() {
    alarmRequested = false;
    SamUserHierarchyManager.getInstance().alarm();
    SamRoleHierarchyManager.getInstance().alarm();
    SamResourceHierarchyManager.getInstance().alarm();
    SamPrivilegesManager.getInstance().alarm();
    SamUserRoleManager.getInstance().alarm();
  }

  /**
   * Refreshes at once on the calling thread, whereas scheduleRefresh only sets the flag.
   */
  public void refresh() {
    alarm();
  }

  public void scheduleRefresh() {
    alarmRequested = true;
  }

  public boolean isAlarmRequested() {
    return alarmRequested;
  }
}
