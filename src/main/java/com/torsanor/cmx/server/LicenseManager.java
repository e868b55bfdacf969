/*
 * Holds the server's single license state. verifyAndLoadLicense checks and reads the license file
 * under a given home directory, storing its properties and a validity flag that the query methods
 * then read. Feature checks look for a property whose value is YES, ENABLED or LICENSED, with an
 * extra class-presence test for the activity manager feature. startMonitoring launches a
 * background thread that, once a day, reads the expiry date from the loaded properties, prints
 * warnings within 30 days of expiry and clears the validity flag once it has passed. The license
 * must be loaded before monitoring starts, or the thread exits at once.
 */
package com.torsanor.cmx.server;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.security.LicenseUtils;

import java.util.Properties;

import org.apache.log4j.Category;

public class LicenseManager {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, so the expiry check runs once a day.
     */
    private static final long MONITORING_INTERVAL = 86400000; // 1 days in miliseconds

    /**
     * Resolved against the home directory passed to verifyAndLoadLicense, giving
     * "<home>/license/quanotro.license".
     */
    private static final String LICENSE_FILE = "license/quanotro.license";

    /**
     * Non-null from startMonitoring until stopMonitoring; it is not cleared when the thread ends
     * on its own, so a thread that already exited still blocks a restart until stopMonitoring is
     * called.
     */
    private MonitorThread monitorThread = null;

    private static Category log =
        Category.getInstance(com.torsanor.cmx.server.LicenseManager.class);

    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static LicenseManager licenseManager = new LicenseManager();

    private Properties licenseProps = null;

    /**
     * Defaults to false and becomes true only after a load whose verification result is 0; the
     * monitor thread can set it back to false.
     */
    private boolean validLicense;

    private LicenseManager() {
        licenseProps = null;
    }

    //////////////////////////////////////////////////////////////////////////////
    // Methods
    //////////////////////////////////////////////////////////////////////////////

    /**
     *  Start the thread monitoring the license.  If thread is already running,
     *  calling this has no effect.
     *
     */
    public synchronized void startMonitoring() {
        log.debug("Starting license monitoring");

        if (monitorThread == null) {
            monitorThread = new MonitorThread();
            monitorThread.start();
            log.debug("License monitoring started");
        }
    } // startMonitoring


    /**
     *  Stop monitoring the license.  If thread is not running, calling this
     *  has no effect.
     *
     */
    public synchronized void stopMonitoring() {
        log.debug("Stopping license monitoring");

        if (monitorThread != null) {
            // Only raises the thread's stop flag; the thread notices it after its current sleep,
            // up to a day later.
            monitorThread.stopMonitoring();
            monitorThread = null;
            log.debug("License monitoring stopped");
        }
    } // stopMonitoring


    /**
     *  Stop and restart monitoring the license.
     *
     */
    public synchronized void startStopMonitoring() throws ReposException {
        stopMonitoring();
        startMonitoring();
    } // startStopMonitoring


    public static LicenseManager getInstance() {
        return licenseManager;
    } // getInstance


    // verify the license and load the license file
    public void verifyAndLoadLicense(final String cmxHome) {
        try {
            // A result of 0 means valid; any other code is turned into a log message by
            // LicenseUtils below.
            int licenseValidationResult =
                LicenseUtils.verifyLicenseFile(cmxHome + "/" +
                                               LICENSE_FILE);
            // Properties are loaded whatever the verification result, so feature and property
            // lookups still answer for a license that failed verification.
            licenseProps = LicenseUtils.loadLicenseFile(cmxHome + "/" +
                                                        LICENSE_FILE);
            if (licenseValidationResult == 0) {
                validLicense = true;
            } else {
                log.error(LicenseUtils.explainValidationResult(licenseValidationResult));
                validLicense = false;
            }
        } catch (Exception e) {
            // On failure validLicense and licenseProps keep what they held before, which on a
            // first call means invalid and no properties.
            log.error("Unable to load the quanotro license information", e);
        }
    }

    // return the license data
    public Properties getLicenseProperies() {
        if (licenseProps != null) {
            // Returns a copy so callers cannot change the manager's own properties; an empty
            // Properties is returned when no license was loaded.
            return (Properties) licenseProps.clone();
        } else {
            return new Properties();
        }
    }

    // return license data for the property key
    public String getLicenseProperty(String propKey) {
        if (licenseProps != null) {
            return (String) licenseProps.get(propKey);
        }
        return null;
    }

    // return true if the license is valid
    public boolean isLicenseValid() {
        log.debug("License valid: " + validLicense);
        return validLicense;
    }

    // Check if the feature is enabled
    public boolean isFeatureEnabled(String featureName) {
        return isFeatureEnabled(licenseProps, featureName);
    }

    // check if the feature is enabled in the license properties passed in
    public static boolean isFeatureEnabled(Properties properties, String featureName) {
        if (properties == null) {
            return false;
        }
        // This feature also needs the rules engine server class to be loadable through the context
        // class loader; if it is not, the feature is off whatever the license says.
        if ("quanotro.activity_manager".equals(featureName)) {
            try {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                cl.loadClass("com.quanotro.am.rules.server.RulesEngineServer");
            } catch (ClassNotFoundException cnfe) {
                log.info("quanotro.activity_manager is not available because AM is not installed.");
                return false;
            }
        }

        String propValue = properties.getProperty(featureName);
        // Matching ignores case, so "yes" or "Licensed" enable a feature; a missing key gives
        // null, which matches none of them.
        return "YES".equalsIgnoreCase(propValue) ||
                "ENABLED".equalsIgnoreCase(propValue) ||
                "LICENSED".equalsIgnoreCase(propValue);
    }

    /**
     * Non-static inner class that reads and writes the enclosing manager's licenseProps and
     * validLicense.
     */
    private class MonitorThread extends Thread {

        //////////////////////////////////////////////////////////////////////////////
        // Methods
        //////////////////////////////////////////////////////////////////////////////

        private boolean continueMonitoring = true;

        /**
         *  Monitor the license expiration date.
         *
         */
        public void run() {
            // A null licenseProps means no license was loaded, so there is no expiry date to
            // check.
            if (licenseProps == null) {
                log.debug("License monitoring not started because license is invalid.");
                return;
            }
            log.debug("License monitoring thread started");

            try {
                while (true) {
                    String expDate = licenseProps.getProperty("quanotro.license.expires_on");
                    // For example, 12 days left prints the warning below, while -1 marks the
                    // license as expired.
                    long daysToExpire = LicenseUtils.calculateNumberOfDaysToExpire(expDate);
                    if (daysToExpire < 0) {
                        System.out.println("Your license has expired.  Please contact Quanotro support for the new license.");
                        validLicense = false;
                        // Resolves to the thread's own stopMonitoring, not the manager's, so the
                        // loop breaks after the next day's sleep and the manager's monitorThread
                        // field stays set.
                        stopMonitoring();  // no more checking
                    } else if (daysToExpire < 30) {
                        System.out.println("Your license will expire in " + daysToExpire + " days.  Please contact Quanotro support for the new license.");
                    }
                    sleep(MONITORING_INTERVAL);

                    if (!continueMonitoring) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt during sleep ends the thread for good; nothing here restarts it.
                log.fatal("There was an interrupt exception when monitoring the license .  Thread aborting.",
                          e);
            }
        } // run


        /**
         *  Stop the thread from running.
         */
        public void stopMonitoring() {
            continueMonitoring = false;
        } // stopMonitoring

    }
}
