package com.quanotro.common.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * Reads and verifies the licence file, a properties file whose entries name the licensed
 * features and the expiry date ("quanotro.license.expires_on").
 *
 * Verification checks that the file can be read, that it names an expiry date that has not passed
 * and that it carries the issuer's signature. The key that verifies the signature is not part of
 * this build, so no licence file is accepted: {@link #verifyLicenseFile(String)} never returns
 * {@link #VALID}.
 */
public final class LicenseUtils {

    /** the licence is valid */
    public static final int VALID = 0;
    /** there is no licence file */
    public static final int FILE_NOT_FOUND = 1;
    /** the licence file cannot be read as a properties file */
    public static final int FILE_UNREADABLE = 2;
    /** the licence names no expiry date, or one that cannot be read */
    public static final int NO_EXPIRY_DATE = 3;
    /** the licence has expired */
    public static final int EXPIRED = 4;
    /** the signature of the licence cannot be verified */
    public static final int SIGNATURE_NOT_VERIFIED = 5;

    /** the property that holds the expiry date */
    public static final String EXPIRES_ON = "quanotro.license.expires_on";

    /** the formats accepted for the expiry date */
    private static final String[] DATE_FORMATS = { "yyyy-MM-dd", "MM/dd/yyyy" };

    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private LicenseUtils() {
    }

    /**
     * @param fileName the path of the licence file
     * @return the properties of the licence file
     * @throws IOException when the file cannot be read
     */
    public static Properties loadLicenseFile(String fileName) throws IOException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(fileName);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }

    /**
     * @param fileName the path of the licence file
     * @return {@link #VALID} or the code of the first check that fails
     */
    public static int verifyLicenseFile(String fileName) {
        if (!new File(fileName).isFile()) {
            return FILE_NOT_FOUND;
        }
        Properties properties;
        try {
            properties = loadLicenseFile(fileName);
        } catch (IOException e) {
            return FILE_UNREADABLE;
        } catch (IllegalArgumentException e) {
            return FILE_UNREADABLE;
        }
        String expiresOn = properties.getProperty(EXPIRES_ON);
        if (parseDate(expiresOn) == null) {
            return NO_EXPIRY_DATE;
        }
        if (calculateNumberOfDaysToExpire(expiresOn) < 0) {
            return EXPIRED;
        }
        // the issuer's verification key is not in this build
        return SIGNATURE_NOT_VERIFIED;
    }

    /**
     * @return the explanation of a result of {@link #verifyLicenseFile(String)}
     */
    public static String explainValidationResult(int result) {
        switch (result) {
            case VALID:
                return "The license is valid.";
            case FILE_NOT_FOUND:
                return "The license file was not found.";
            case FILE_UNREADABLE:
                return "The license file could not be read.";
            case NO_EXPIRY_DATE:
                return "The license file has no valid expiry date (" + EXPIRES_ON + ").";
            case EXPIRED:
                return "The license has expired.";
            case SIGNATURE_NOT_VERIFIED:
                return "The signature of the license could not be verified: the verification key is not part of this build.";
            default:
                return "Unknown license validation result " + result + ".";
        }
    }

    /**
     * @param expiryDate the expiry date, as yyyy-MM-dd or MM/dd/yyyy
     * @return the number of whole days from today to the expiry date: 0 on the last day, negative
     *         once it has passed; -1 when the date is missing or cannot be read
     */
    public static long calculateNumberOfDaysToExpire(String expiryDate) {
        Date expiry = parseDate(expiryDate);
        if (expiry == null) {
            return -1;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long difference = expiry.getTime() - today.getTimeInMillis();
        // rounding absorbs a daylight saving shift between the two dates
        return Math.round((double) difference / MILLIS_PER_DAY);
    }

    private static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMATS[i]);
            format.setLenient(false);
            try {
                return format.parse(text.trim());
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }
}
