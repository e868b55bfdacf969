/*
 * Empties a DB2 table by writing a short command-line script and running it through the DB2
 * command processor. The script connects with the configured server, user and password. It then
 * exports a query that returns no rows to emptyFile and imports that empty file with replace into
 * tableName. execute writes the script, runs getExecutableName with getParameterArray, then
 * deletes the script; scriptFile, emptyFile and tableName must be set first.
 */
package com.torsanor.util.database;

import com.torsanor.util.CommandExecuter;
import com.quanotro.common.SipRuntimeException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Db2TruncateExecutor {
    private CommandExecuter commandExecuter = new CommandExecuter();

    private String databaseServerName;
    private String connectingUserName;
    private String connectingPassword;
    private String tableName = null;
        
    private File scriptFile = null;
    private File emptyFile = null;
    
    public Db2TruncateExecutor() {
        super();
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

    public void setTableName(String s) {
        this.tableName = s;
    }


    public void setScriptFile(File f) {
        this.scriptFile = f;
    }

    public void setEmptyFile(File f) {
        this.emptyFile = f;
    }
    

    public String getParameterCommandLine(boolean protectSecureInformation) {
        String[] args =
            getParameterArray(protectSecureInformation);
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            buff.append(args[i]);
            buff.append(" ");
        }
        return buff.toString();
    }

    /**
     * On Windows this gives db2cmd /c /w /i db2 -tf <script>; elsewhere it gives db2 -tvf
     * <script>, where -v also echoes each statement. The -t flag makes ';' the statement
     * terminator, which matches the script text.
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

    /**
     * Every statement ends in ';'. The export writes emptyFile and the import reads it back within
     * the same script, so both statements use the same path.
     */
    private void writeScriptFile() throws IOException {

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

        // The where 1 = 0 condition makes the export empty, so the replace import deletes every
        // existing row and inserts none.
        writer.print("export to '");
            writer.print(emptyFile.getPath());
            writer.println("' of del select * from sysibm.sysdummy1 where 1 = 0;");
            
            writer.print("import from '");
            writer.print(emptyFile.getPath());
            writer.print("' of del replace into ");
            writer.print(tableName);
            writer.println(";");

        writer.flush();
        writer.close();
        // PrintWriter hides write errors; checkError reports them so a partial script is never
        // run.
        if (writer.checkError()) {
            throw new IOException("Error writing script file " + scriptFile);
        }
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
     * Writes the script, then runs it and deletes the script, which holds the password. On
     * non-Windows it first pauses 2 seconds, and an interrupt just ends the pause early.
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
            // Both exception types are rethrown as SipRuntimeException. An IOException is kept
            // whole; for a SipRuntimeException only its cause is kept.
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
            // Deletion is attempted on every path out of execute, including failures in
            // writeScriptFile, since the script holds the password.
            scriptFile.delete();
        }
    }
    
}
