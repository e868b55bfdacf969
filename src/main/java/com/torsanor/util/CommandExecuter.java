/*
 * Runs an operating-system command as a child process. When the constructor recognised a listed
 * Windows name, the command goes through cmd.exe or command.exe with /C; on any other system the
 * program and its arguments are passed directly. When waiting, two threads drain the child's error
 * and output streams, echo non-blank lines to the console and log them, and the call returns the
 * exit code. When not waiting, it returns 0 as soon as the process has started. Launch failures
 * and interruptions are rethrown as runtime exceptions.
 */
package com.torsanor.util;

import com.quanotro.common.SipRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class CommandExecuter
{
    private final Logger log;
    private String osCommandInterpreter;
    private String osCommandInterpreterPreParameter;
    private boolean logToConsole = true;

    /**
     * The constructor checks os.name against these two lists to choose an interpreter. A name in
     * neither list leaves both interpreter fields null.
     */
    private static String[] WINDOWS_NT =
        new String[] { "Windows NT", "Windows 2000", "Windows XP", "Windows 2003" };
    private static String[] WINDOWS_9X =
        new String[] { "Windows 95", "Windows 98" };

    public CommandExecuter()
    {
        this(Logger.getLogger(CommandExecuter.class));
    }
    
    public CommandExecuter(Logger log)
    {
        this.log = log;
        String osName = System.getProperty("os.name");
        // Set first, then cleared again for systems that are not in either list.
        osCommandInterpreterPreParameter = "/C";
        boolean isWinNt = com.quanotro.common.util.StringUtil.isStringInList(WINDOWS_NT, osName);
        boolean isWin9X = com.quanotro.common.util.StringUtil.isStringInList(WINDOWS_9X, osName);
        if (isWinNt)
            osCommandInterpreter = "cmd.exe";
        else if (isWin9X)
            osCommandInterpreter = "command.exe";
        else
        {
            osCommandInterpreter = null;
            osCommandInterpreterPreParameter = null;
        }
    }
    
    /**
     * Separate from the lists: any os.name starting with "Windows" gives true, even one the
     * constructor sent down the direct path.
     */
    public boolean isWindows()
    {
        String osName = System.getProperty("os.name");
        if (osName.length() >= 7)
        {
            return osName.substring(0,7).equals("Windows");
        }
        else
        {
            return false;
        }
    }
    
    /**
     * The reader threads check this flag as they run, so it affects output echoed after it is set.
     * It defaults to true.
     */
    public void setLogToConsole(boolean logToConsole)
    {
    	this.logToConsole = logToConsole;
    }

    public int execute(String commandToExecute, String parameters)
    {
        return execute(commandToExecute, parameters, true);
    }

    /**
     * Wraps the whole parameter string as one element. With no interpreter, "-a -b" reaches the
     * program as a single argument; with one, it is appended to the command line unquoted.
     */
    public int execute(String commandToExecute, String parameters, boolean wait)
    {
        return execute(commandToExecute, new String[] { parameters }, wait);
    }

    public int execute(String commandToExecute, String[] parameters, boolean wait)
    {
        try
        {
            List command = new ArrayList();
            if (osCommandInterpreter != null)
                command.add(osCommandInterpreter);
            if (osCommandInterpreterPreParameter != null)
                command.add(osCommandInterpreterPreParameter);
            // An empty list means no interpreter was chosen, so the program and each trimmed
            // parameter become separate arguments.
            if (command.isEmpty())
            {
                command.add(commandToExecute.trim());
                for (int i = 0; i < parameters.length; i++)
                    command.add(parameters[i].trim());
            }
            else
            {
                // With an interpreter, everything becomes a single command-line string after /C. A
                // parameter containing a space is quoted only when there are two or more
                // parameters: copy with [a b.txt, c] gives copy "a b.txt" c.
                StringBuffer buffer = new StringBuffer();
                buffer.append(commandToExecute.trim());
                for (int i = 0; i < parameters.length; i++)
                {
                    String parameter = parameters[i].trim();
                    if (parameters.length > 1 && parameter.indexOf(" ") != -1)
                    {
                        buffer.append(" \"").append(parameter).append("\"");
                    }
                    else
                    {
                        buffer.append(" ").append(parameter); 
                    }
                }
                command.add(buffer.toString());
            }
            log.debug("exec: " + command);
            // Runtime.exec with an array passes each element as one argument, without splitting it
            // on spaces.
            Process process = Runtime.getRuntime().exec((String[]) command.toArray(new String[command.size()]));
            // Returns before the reader threads exist, so the child's output is never read and its
            // exit code is never reported.
            if (!wait)
                return 0;

            StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), Priority.ERROR, System.err);            
            StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), Priority.DEBUG, System.out);
                
            // Closing the child's standard input means it gets end of input at once if it tries to
            // read.
            process.getOutputStream().close();

            // kick them off
            errorGobbler.start();
            outputGobbler.start();

            // Waits only for the process to exit, not for the reader threads, so lines may still
            // be printed after this returns.
            return process.waitFor();
        }
        catch (IOException e)
        {
            throw SipRuntimeException.createNotExternalized("Failed to execute the process: "
                + commandToExecute + " " + Arrays.toString(parameters), null, e);
        }
        catch (InterruptedException e)
        {
            throw SipRuntimeException.createNotExternalized("Failed to execute the process: "
                + commandToExecute + " " + Arrays.toString(parameters), null, e);
        }
    }
    
    /**
     * An inner class so that each reader can use the outer log and logToConsole.
     */
    private class StreamGobbler extends Thread
    {
        private final InputStream inputStream;
        private final Priority priority;
        private final PrintStream out;

        StreamGobbler(InputStream inputStream, Priority priority, PrintStream out)
        {
        	this.inputStream = inputStream;
        	this.out = out;
        	this.priority = priority;
        }
        
        public void run()
        {
            try
            {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = null;
                // Blank and whitespace-only lines are skipped both on the console and in the log.
                while ((line = bufferedReader.readLine()) != null)
                {
                	if (!StringUtils.isWhitespace(line))
                	{
                		if (logToConsole)
                		{
                			out.println(line);
                		}
                		log.log(priority, line);
                	}
                }
            }
            catch (IOException e)
            {
                log.error("error reading stream from process", e);
                e.printStackTrace();
            }
            finally
            {
                // Closes the stream after end of input or a read failure.
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    log.error("error closing stream from process", e);
                }
            }

        }
    }

}
