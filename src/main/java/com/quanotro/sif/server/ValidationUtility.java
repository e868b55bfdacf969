/*
 * Checks each field of an incoming record against the columns of the record table's base object,
 * and rejects any field whose column is unknown, read-only or a disallowed system column.
 * getDataValue first turns each field value into a string, and that string is then checked to
 * parse as a date or a number according to the column's type. Each failure is raised as a
 * SipRuntimeException carrying its own SIP code and the offending names or values.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.AppProperties;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class ValidationUtility {

    /**
     * Property key for the last update date format.
     */
    public static final String LUD_FORMAT_PROP_KEY = "com.torsanor.cmx.server.api.DATE_FORMAT";

    /** Record and table provides a record that contains SifField objects */
    public static void validateRequest(Record dataRecord,
            SifTable recordTable) throws ReposException {

        // A null record passes with no checks.
        if (dataRecord == null)
            return;

        Collection dataColumns = dataRecord.getFields();
        Iterator it = dataColumns.iterator();

        while (it.hasNext()) {
            Field field = (Field) it.next();

            String columnName = field.getName();

            // verify the existence and accessibility of this col. in this table
            ReposColumn column = recordTable.baseObject().getColumnByPhysicalName(columnName);

            // The lookup is by physical name on baseObject(), so every field must name a column of
            // the resolved base object, whatever kind of table recordTable wraps.
            if (column == null) {
                Object[] params = new String[] { columnName, recordTable.baseObject().getPhysicalName(), null };
                throw new SipRuntimeException("SIP-16022", (Object) params, (Object) null);
            }

            // System columns are screened before the read-only check, so a disallowed system
            // column fails with SIP-10107 even when it is also read-only.
            checkSystemColumn(column.getPhysicalName(), column);

            String displayName = column.getDisplayName();

            if (column.isReadOnly())
                throw new SipRuntimeException("SIP-10103", (Object) displayName, (Object) null);

            Object fieldValue = field.getValue();
            String dataValue = getDataValue(fieldValue);

            // Values whose type getDataValue does not convert also come back null, so they skip
            // the date and numeric checks here.
            if (dataValue == null)
                continue;

            if (column.isDateType()) {
                String dateFormat = AppProperties.getInstance("internal").getProperty(LUD_FORMAT_PROP_KEY);

                try {
                    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.US);
                    // Strict parsing rejects out-of-range parts, such as a month of 13, instead of
                    // rolling them over into the next year.
                    formatter.setLenient(false);
                    ParsePosition pos = new ParsePosition(0);
                    formatter.parse(dataValue, pos);
                    // parse with a ParsePosition stops at the first character it cannot use, so
                    // requiring the index to reach the string's length rejects a valid date
                    // followed by extra text.
                    if (pos.getErrorIndex() >= 0 || pos.getIndex() != dataValue.length())
                        throw new ParseException(dataValue, pos.getIndex());
                }
                catch (ParseException pe) {
                    Object[] params = new String[] { dataValue, displayName, dateFormat };
                    throw new SipRuntimeException("SIP-10104", params, null, pe);
                }
            }

            if (column.isNumericType()) {
                try {
                    // BigDecimal accepts forms such as "1E3" and "-0.5", but rejects "" and " 12"
                    // because leading spaces are not allowed.
                    new BigDecimal(dataValue);
                }
                catch (NumberFormatException nfe) {
                    throw new SipRuntimeException("SIP-10105", new String[] { dataValue, displayName }, null, nfe);
                }
            }
        }
    }

    /**
     * Non-system columns always pass, while a system column passes only if it is a primary key or
     * is named LAST_UPDATE_DATE.
     */
    private static void checkSystemColumn(String columnPhysicalName, ReposColumn column) throws ReposException {
        boolean ok = false;

        if (column.isSystemColumn()) {
            if (column.isPrimaryKey())
                ok = true;

            if (columnPhysicalName.equals("LAST_UPDATE_DATE"))
                ok = true;

            if (!ok) {
                throw new SipRuntimeException("SIP-10107", (Object) column.getDisplayName(), (Object) null);
            }
        }
    }

    /**
     * Only String, BigInteger, BigDecimal, Date and Boolean are converted; any other type yields
     * null.
     */
    public static String getDataValue(Object dataValue) {
        String retVal = null;

        if (dataValue == null)
            return null;

        if (dataValue instanceof String) {
            retVal = (String) dataValue;
        }
        else if (dataValue instanceof BigInteger) {
            retVal = dataValue.toString();
        }
        else if (dataValue instanceof BigDecimal) {
            retVal = dataValue.toString();
        }
        else if (dataValue instanceof Date) {
            // Dates are formatted with the same property-driven pattern that validateRequest
            // parses with, so a Date field passes the date check.
            String dateFormat = AppProperties.getInstance("internal").getProperty(LUD_FORMAT_PROP_KEY);
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.US);
            retVal = formatter.format((Date) dataValue);
        }
        else if (dataValue instanceof Boolean) {
            // A Boolean becomes "1" or "0", so it passes the numeric check on a numeric column.
            retVal = ((Boolean) dataValue).booleanValue() ? "1" : "0";
        }

        return retVal;
    }

}
