/*
 * Helpers for script command runners that read table definitions from the shared command parser,
 * check each token and apply it to repository tables, columns, base objects and staging tables.
 * Physical names are upper-cased, and table names also get a "C_" prefix. A display name comes
 * from a DISPLAY token with one quoted parameter. Column lists are read one entry at a time, with
 * "," between entries and ")" closing the list. The column readers turn repository errors into
 * scripting exceptions, while the table lookups let ReposException through.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.table.RawDataRetentionUnit;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.SequenceType;
import com.torsanor.cmx.server.scripting.ScriptCommandRunnerAdapter;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;
import com.torsanor.util.NumUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class TableScriptRunnerAdapter extends ScriptCommandRunnerAdapter {
    /**
     * Takes the next token as a bare name and rejects one that carries parameters. The result is
     * upper-cased, so the token orders becomes ORDERS; ")" and "," come back unchanged.
     */
    protected final String getPhysicalName() throws ScriptingException {
        ScriptCommandToken commandToken = getScriptCommandParser().nextToken();

        if (commandToken.getTokenParameterCount() != 0) {
            throwScriptingException("The physical name cannot have parameters");
        }

        return commandToken.getToken().toUpperCase();
    }

    /**
     * Reads a name and applies the table prefix, so the token customer yields C_CUSTOMER.
     */
    protected final String getTablePhysicalName() throws ScriptingException {
        String tablePhysicalName = getPhysicalName();

        tablePhysicalName = prefixTablePhysicalName(tablePhysicalName);

        return tablePhysicalName;
    }

    /**
     * Upper-casing comes first so that a lower-case prefix is recognised and not doubled: c_orders
     * becomes C_ORDERS, and orders also becomes C_ORDERS.
     */
    protected final String prefixTablePhysicalName(String tablePhysicalName) {
        tablePhysicalName = tablePhysicalName.toUpperCase();

        if (!tablePhysicalName.startsWith("C_")) {
            tablePhysicalName = "C_" + tablePhysicalName;
        }

        return tablePhysicalName;
    }

    /**
     * The next token must be DISPLAY with exactly one parameter. NONE yields null. Any other value
     * must start and end with a single quote, and the quotes are then trimmed off, so
     * DISPLAY('Order Lines') gives Order Lines. The argument is used only in error messages.
     */
    protected String getDisplayName(String displayNameIsFor) throws ScriptingException {
        ScriptCommandToken commandToken = getScriptCommandParser().nextToken();

        if (!commandToken.getToken().equals("DISPLAY")) {
            throwScriptingException("The display name for " + displayNameIsFor +
                                    " was not found when expected.");
        }

        if (commandToken.getTokenParameterCount() != 1) {
            throwScriptingException("The display name must have parameters");
        }

        if (commandToken.getTokenParameter(0).equals("NONE")) {
            return null;
        }

        String displayName = commandToken.getTokenParameter(0);
        if (!(displayName.charAt(0) == '\'' && displayName.charAt(displayName.length() - 1) == '\'')) {
            throwScriptingException("The display name is not properly delimited by the ' character");
        }

        return StringUtil.trim(displayName, "'");
    }

    /**
     * Fetches every public table over the current connection and builds their relationships before
     * returning, so a table picked from the list already has its relationships linked.
     */
    protected final List getAllTables() throws ReposException {
        List tables = ReposTable.getAllPublicTables(getConnectionData());

        ReposTable.buildTableRelationships(tables);

        return tables;
    }

    /**
     * Each call reloads and relinks the whole table list before it searches by physical name.
     */
    protected final ReposTable getTable(String tablePhysicalName) throws ReposException {
        List tables = getAllTables();

        return ReposTable.identifyTableInListByPhysicalName(tables, tablePhysicalName);
    }

    /**
     * Matching ignores case: default, base36 and numeric map to DATABASE_DEFAULT, BASE36 and
     * NUMERIC. Any other word raises a scripting exception.
     */
    protected final SequenceType getSequenceType(String keyType) throws ScriptingException {
        keyType = keyType.toUpperCase();

        if (keyType.equals("DEFAULT")) {
            return SequenceType.DATABASE_DEFAULT;
        }
        if (keyType.equals("BASE36")) {
            return SequenceType.BASE36;
        }
        if (keyType.equals("NUMERIC")) {
            return SequenceType.NUMERIC;
        }

        throwScriptingException("The key type " + keyType + " is invalid.");

        return null;
    }

    /**
     * HISTORY and TRUST take their on/off setting from the first parameter. Any other attribute
     * name is a scripting error.
     */
    protected final void setBaseObjectAttribute(ReposBaseObject baseObject,
                                                ScriptCommandToken commandToken) throws ScriptingException {
        if (commandToken.getToken().equals("HISTORY")) {
            baseObject.setHistoryEnabled(getOnOffBoolean(commandToken.getTokenParameter(0)));
        } else if (commandToken.getToken().equals("TRUST")) {
            baseObject.setTrustEnabled(getOnOffBoolean(commandToken.getTokenParameter(0)));
        } else {
            throwScriptingException("Invalid base object attribute " + commandToken.getToken() +
                                    " specified");
        }
    }

    /**
     * Handles KEEP_RAW(value, unit). The unit in parameter 1 is matched first by display name and
     * then by unit code. The value in parameter 0 must be an integer, and it is checked only after
     * the unit has been accepted.
     */
    protected final void setStagingTableAttribute(ReposStagingTable stagingTable,
                                                  ScriptCommandToken commandToken) throws ScriptingException {
        if (commandToken.getToken().equals("KEEP_RAW")) {
            RawDataRetentionUnit rawDataRetentionUnit =
                RawDataRetentionUnit.mapUnitDisplayNameToEnum(commandToken.getTokenParameter(1));

            if (rawDataRetentionUnit == null) {
                rawDataRetentionUnit = RawDataRetentionUnit.mapUnitCodeToEnum(commandToken.getTokenParameter(1));
            }

            if (rawDataRetentionUnit == null) {
                throwScriptingException("Invalid raw data retention unit " +
                                        commandToken.getTokenParameter(1) + " specified");
            }

            if (!NumUtil.isInteger(commandToken.getTokenParameter(0))) {
                throwScriptingException("Invalid raw data retention unit value " +
                                        commandToken.getTokenParameter(0) + " must be a number");
            }

            stagingTable.setRawDataRetention(Integer.parseInt(commandToken.getTokenParameter(0)),
                                             rawDataRetentionUnit);
        } else {
            throwScriptingException("Invalid staging table attribute " + commandToken.getToken() +
                                    " specified");
        }
    }

    /**
     * Reads one column definition: the name, the DISPLAY token, a data type token with its size
     * parameters, and then optional attribute tokens. It returns true when "," ends the definition
     * or the tokens run out, and false when ")" closes the list, either after the attributes or in
     * place of a name. A leading "," is skipped, so the method works whether or not the caller
     * consumed the separator.
     */
    protected final boolean addColumnToTable(ReposTable table) throws ScriptingException {
        try {
            // column physical name
            String physicalName = getPhysicalName();
            if (physicalName.equals(")")) {
                return false;
            }
            if (physicalName.equals(",")) {
                physicalName = getPhysicalName();
            }
            // column display name
            String displayName = getDisplayName("column " + physicalName);

            // column data type
            ScriptCommandToken commandToken = getScriptCommandParser().nextToken();
            // An unknown type name raises a scripting exception before anything is added to the
            // table.
            DataType dataType = DataType.mapFromDataTypeName(commandToken.getToken());
            if (dataType == null) {
                throwScriptingException("Data type for column " + physicalName + " is invalid");
            }

            // The column joins the table here, before its length or precision parameters are read.
            ReposColumn addedColumn =
                table.addColumnToTable(physicalName, displayName, dataType,
                                       getConnectionData().getDatabaseType());

            // column length, precision, & scale
            if (dataType.isString()) {
                // A string type needs exactly one parameter: a parameter of 50 sets data length
                // 50. A type that allows precision and scale needs two: parameters 10 and 2 give
                // precision 10 and scale 2. Other types leave their parameters unread.
                if (commandToken.getTokenParameterCount() != 1) {
                    throwScriptingException("Data length for string column " + physicalName +
                                            " is missing or incorrectly specified");
                }

                // Integer.parseInt throws NumberFormatException on a non-numeric size, so that
                // error is not a scripting exception.
                addedColumn.setDataLength(Integer.parseInt(commandToken.getTokenParameter(0)));
            } else if (dataType.canHavePrecisionAndScale()) {
                if (commandToken.getTokenParameterCount() != 2) {
                    throwScriptingException("Data precision and scale for numeric column " +
                                            physicalName + " is missing or incorrectly specified");
                }

                addedColumn.setDataPrecision(Integer.parseInt(commandToken.getTokenParameter(0)));
                addedColumn.setDataScale(Integer.parseInt(commandToken.getTokenParameter(1)));
            }

            // Attribute loop. Each attribute needs exactly one parameter. UNIQUE and NULLABLE take
            // yes/no, TRUST and VALIDATION take on/off, and DEFAULT stores its value with the
            // surrounding quotes trimmed. An unrecognised name with one parameter is ignored.
            while (getScriptCommandParser().hasMoreTokens()) {
                commandToken = getScriptCommandParser().nextToken();

                if (commandToken.equals(")")) {
                    return false;
                } else if (commandToken.equals(",")) {
                    return true;
                } else {
                    if (commandToken.getTokenParameterCount() != 1) {
                        throwScriptingException("The column " + addedColumn.getPhysicalName() +
                                                " has invalid attributes specified.");
                    }

                    if (commandToken.getToken().equals("UNIQUE")) {
                        addedColumn.setIsUnique(getYesNoBoolean(commandToken.getTokenParameter(0)));
                    } else if (commandToken.getToken().equals("TRUST")) {
                        addedColumn.setTrustEnabled(getOnOffBoolean(commandToken.getTokenParameter(0)));
                    } else if (commandToken.getToken().equals("VALIDATION")) {
                        addedColumn.setValidationEnabled(getOnOffBoolean(commandToken.getTokenParameter(0)));
                    } else if (commandToken.getToken().equals("NULLABLE")) {
                        addedColumn.setIsNullable(getYesNoBoolean(commandToken.getTokenParameter(0)));
                    } else if (commandToken.getToken().equals("DEFAULT")) {
                        addedColumn.setDataDefault(StringUtil.trim(commandToken.getTokenParameter(0),
                                                                   "'"));
                    }
                }
            }

            // Reached only when the parser runs out of tokens before a "," or ")".
            return true;
        } catch (ReposException e) {
            // A repository failure while adding the column is reported as a scripting exception
            // with a fixed message.
            throwScriptingException("There was an error while trying to add a column to a table");
            return false;
        }
    }

    /**
     * Keeps reading columns until addColumnToTable reports the closing ")". Nothing happens when
     * the parser has no tokens left.
     */
    protected final void addColumnsToTable(ReposTable table) throws ScriptingException {
        if (getScriptCommandParser().hasMoreTokens()) {
            while (addColumnToTable(table)) {
                // do nothing
            }
        }
    }

    /**
     * Reads bare column names up to ")" and skips "," tokens. Each name is looked up in the table
     * exactly as written, without upper-casing, and a missing column is an error. A name listed
     * twice appears twice in the result.
     */
    protected final List getColumnsFromTable(ReposTable table) throws ScriptingException {
        List columns = new LinkedList();

        if (getScriptCommandParser().hasMoreTokens()) {
            ScriptCommandToken commandToken = null;

            do {
                commandToken = getScriptCommandParser().nextToken();

                if (!commandToken.equals(")") && !commandToken.equals(",")) {
                    if (commandToken.getTokenParameterCount() != 0) {
                        throwScriptingException("Invalid column name specified.");
                    }

                    ReposColumn column = table.getColumnByPhysicalName(commandToken.getToken());
                    if (column == null) {
                        throwScriptingException("The column " + commandToken.getToken() +
                                                " doesn't exist.");
                    }

                    columns.add(column);
                }
            } while (!commandToken.equals(")"));
        }

        return columns;
    }

    /**
     * Works like getColumnsFromTable, but resolves names against the matching table of the base
     * object. That table's match columns are loaded from the connection only if they are not
     * loaded yet.
     */
    protected final List getMatchColumnsFromBaseObject(ReposBaseObject baseObject) throws ScriptingException {
        List matchColumns = new LinkedList();
        if (getScriptCommandParser().hasMoreTokens()) {
            ScriptCommandToken commandToken = null;

            try {
                if (!baseObject.getMatchingTable().hasMatchColumnsLoaded()) {
                    baseObject.getMatchingTable().loadMatchColumns(getConnectionData());
                }

                do {
                    commandToken = getScriptCommandParser().nextToken();

                    if (!commandToken.equals(")") && !commandToken.equals(",")) {
                        if (commandToken.getTokenParameterCount() != 0) {
                            throwScriptingException("Invalid match matchColumn name specified.");
                        }

                        ReposMatchColumn matchColumn =
                            baseObject.getMatchingTable().getMatchColumnByPhysicalName(commandToken.getToken());
                        if (matchColumn == null) {
                            throwScriptingException("The match column " + commandToken.getToken() +
                                                    " doesn't exist.");
                        }

                        matchColumns.add(matchColumn);
                    }
                } while (!commandToken.equals(")"));
            } catch (ReposException e) {
                throwScriptingException("There was an error while trying to get match columns");
            }
        }

        return matchColumns;
    }

    /**
     * Builds a new list on each call holding four type names: VARCHAR, NVARCHAR, NUMERIC and RAW.
     */
    protected final Collection getDataTypeFunctionTokens() {
        List functionTokens = new LinkedList();

        functionTokens.add("VARCHAR");
        functionTokens.add("NVARCHAR");
        functionTokens.add("NUMERIC");
        functionTokens.add("RAW");

        return functionTokens;
    }
}
