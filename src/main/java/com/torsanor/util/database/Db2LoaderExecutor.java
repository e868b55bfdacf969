/*
 * Builds a DB2 command-line script and runs it through the DB2 command processor. The script
 * connects with the configured credentials, can first empty the target table, and then runs a
 * client-side LOAD of a delimited data file. Callers set the connection fields, files, table name,
 * field terminator and column names through the setters, then call execute. execute writes
 * scriptFile, runs getExecutableName with the arguments from getParameterArray, and deletes the
 * script. The LOAD text is filled from the current fields at write time, so every field the
 * template names must be set before execute.
 */
package com.torsanor.util.database;

import com.torsanor.util.CommandExecuter;
import com.quanotro.common.SipRuntimeException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Db2LoaderExecutor {
    private CommandExecuter commandExecuter = new CommandExecuter();

    private String databaseServerName;
    private String connectingUserName;
    private String connectingPassword;
    private File dataFile;
    private File logFile = null;
    private String tableName = null;
    private boolean keepBlanks = false;
    char fieldTerminator = '\0';
    private String timestampFormat = null;
    private List columnNames = new ArrayList();
    private File scriptFile;
    private boolean truncateTable;
    private File emptyFile;
    
    /**
     * Default LOAD command. Each ${name} is replaced by getVariableValue, and all other text is
     * copied as is. A replacement template may use only the four names handled there; any other
     * name throws.
     */
    private String loadTemplate = 
        "load "
            + "client "
            + "from ${dataFileName} "
            + "of del "
            + "modified by "
                + "keepblanks "
                + "coldel${fieldTerminator} "
            + "messages ${logFileName} "
            + "insert "
            + "into ${tableDefinition} "
            + "nonrecoverable";

    public void setLoadTemplate(String loadTemplate) {
        this.loadTemplate = loadTemplate;
    }

    public void setDatabaseServerName(String s) {
        this.databaseServerName = s;
    }

    public void setConnectingUserName(String s) {
        this.connectingUserName = s;
    }

    public void setConnectingPassword(String s) {
        this.connectingPassword = s;
    }
    
    public void setScriptFile(File f) {
        this.scriptFile = f;
    }

    public void setDataFile(File f) {
        this.dataFile = f;
    }

    public void setLogFile(File f) {
        this.logFile = f;
    }

    public void setTableName(String s) {
        this.tableName = s;
    }

    public void setFieldTerminator(char c) {
        fieldTerminator = c;
    }

    public void setTruncateTable(boolean truncate) {
        this.truncateTable = truncate;
    }

    public void setEmptyFile(File f) {
        this.emptyFile = f;
    }
    
    public void addColumnName(String name) {
        columnNames.add(name);
    }

    


    public String getParameterCommandLine(boolean protectSecureInformation) {
        String[] args = getParameterArray(protectSecureInformation);
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            buff.append(args[i]);
            buff.append(" ");
        }
        return buff.toString();
    }
    
    /**
     * On Windows the arguments make db2cmd run "db2 -tf <script>"; elsewhere db2 runs directly
     * with -tvf, where -v also echoes each statement. The -t flag makes ';' the statement
     * terminator, which matches the ';' that writeScriptFile puts after every statement.
     * scriptFile must be set, or getPath throws NullPointerException.
     */
    public String[] getParameterArray(boolean protectSecureInformation) {
        if (commandExecuter.isWindows()) {
            String[] result = new String[6];
            result[0] = "/c";
            result[1] = "/w";
            result[2] = "/i";
            result[3] = "db2";
            result[4] = "-tf";
            result[5] = scriptFile.getPath();
            return result;
        }
        else {
            String[] result = new String[2];
            result[0] = "-tvf";
            result[1] = scriptFile.getPath();
            return result;
        }
    }

    private void writeScriptFile()
        throws IOException {
        PrintWriter writer = new PrintWriter(new FileWriter(scriptFile));
        writer.print("connect to ");
        writer.print(databaseServerName);
        writer.print(" user ");
        writer.print(connectingUserName);
        writer.print(" using ");
            writer.print("'");
            writer.print(connectingPassword);
            writer.print("'");
        writer.println(";");

        // Empties the table without a TRUNCATE statement. It exports a query that returns no rows
        // to emptyFile, then imports that empty file with replace, which deletes the existing rows
        // and inserts none. emptyFile and tableName must be set when this flag is true.
        if(truncateTable) {
            writer.print("export to '");
            writer.print(emptyFile.getPath());
            writer.println("' of del select * from sysibm.sysdummy1 where 1 = 0;");
            
            writer.print("import from '");
            writer.print(emptyFile.getPath());
            writer.print("' of del replace into ");
            writer.print(tableName);
            writer.println(";");
        }

        String load = generateLoadString();
        writer.print(load);
        // The expanded LOAD text goes to standard error as well as into the script; it holds paths
        // and table and column names but not the password.
        System.err.println("load string '"+load+"'");
        writer.println(";");
        writer.flush();
        writer.close();
        // PrintWriter does not throw on write failures, so checkError after close is the only sign
        // that the script is incomplete.
        if (writer.checkError()) {
            throw new IOException("Error writing script file " + scriptFile);
        }
    }

    /**
     * Finds each ${ and the next }, copies the literal text before it, then appends the
     * placeholder's value. For example, "from ${dataFileName} of del" with dataFile /tmp/a.del
     * gives "from '/tmp/a.del' of del". A ${ with no closing } ends the scan, so it and everything
     * after it are copied literally.
     */
    private String generateLoadString() {
        StringBuffer result = new StringBuffer();
        int nextPosition = 0;
        int substutionStartIndex = loadTemplate.indexOf("${");
        while (substutionStartIndex != -1) {
            int substutionEnd =
                loadTemplate.indexOf("}", substutionStartIndex);
            if (substutionEnd == -1) {
                substutionStartIndex = -1;
            }
            else {
                result.append(
                    loadTemplate.substring(nextPosition, substutionStartIndex));
                String variableName =
                    loadTemplate.substring(
                        substutionStartIndex + 2,
                        substutionEnd);
                result.append(getVariableValue(variableName));
                nextPosition = substutionEnd + 1;
                substutionStartIndex =
                    loadTemplate.indexOf("${", nextPosition);
            }
        }
        String finalPart = loadTemplate.substring(nextPosition);
        if (finalPart.length() > 0) {
            result.append(finalPart);
        }
        return result.toString();
    }

    /**
     * Names are lower-cased first, so ${DataFileName} and ${datafilename} both match. For table T
     * with columns A and B, tabledefinition gives "T(A,B)", and "T()" when no column was added.
     * The RuntimeException for other names is not caught by execute's handlers.
     */
    private String getVariableValue(String variableName) {
        String v = variableName.toLowerCase();
        if (v.equals("datafilename")) {
            return "'" + dataFile.getPath() + "'";
        }
        if (v.equalsIgnoreCase("logfilename")) {
            return "'" + logFile + "'";
        }
        if (v.equalsIgnoreCase("fieldterminator")) {
            // The terminator is written in hex after coldel, e.g. '|' gives "0x7c" and so
            // "coldel0x7c". The default '\0' gives "0x00".
            return "0x" + (fieldTerminator < 0x10 ? "0" : "") + Integer.toHexString(fieldTerminator);
        }
        if (v.equals("tabledefinition")) {
            StringBuffer result = new StringBuffer();
            result.append(tableName);
            result.append("(");
            for(int i = 0; i < columnNames.size(); i++) {
                if(i != 0) {
                    result.append(",");
                }
                result.append((String)columnNames.get(i));
            }
            result.append(")");
            return result.toString();
        }
        throw new RuntimeException("unknown variable '" + variableName + "'");
    }

    
    public String getExecutableName() {
        if (commandExecuter.isWindows()) {
            return "db2cmd";
        }
        else {
            return "db2";
        }
    }
    
    
    /**
     * Writes the script, then runs it and returns the result of commandExecuter.execute; the script,
     * which holds the password, is deleted afterwards. On non-Windows it first pauses 2 seconds. An
     * interrupt just ends the pause early.
     */
    public int execute() {
        try {
            writeScriptFile();
            if(!commandExecuter.isWindows()) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException exc) {
                    // OK
                }
            }
            return commandExecuter.execute(
                getExecutableName(),
                getParameterArray(false),
                true);
        } catch (IOException exc) {
            // Both exception types are rethrown as SipRuntimeException with the command line in
            // the message. An IOException is passed on whole; for a SipRuntimeException only its
            // cause is.
            throw SipRuntimeException
                .createNotExternalized(
                    "Failed to execute the process: db2 "
                        + getParameterCommandLine(true),
                    null,
                    exc);
        }
        catch (SipRuntimeException exc) {
            throw SipRuntimeException
                .createNotExternalized(
                    "Failed to execute the process: db2 "
                        + getParameterCommandLine(true),
                    null,
                    exc.getCause());
        }
        finally {
            // Deletion is attempted on every path out of execute, including a failure while
            // writing, because the script holds the password.
            scriptFile.delete();
        }
    }

}
