/*
 * Stand-in for Oracle's SQL*Loader (sqlldr), a program of the database's host that the cleanse server runs to
 * bulk-load the files it writes (SqlLoaderExecutor); started by the script stubs/bin/sqlldr. It takes the
 * parameters that the server passes (userid=user/password[@connect identifier], control=, data=, log=, direct=,
 * parallel=), reads the control file as SqlLoaderControlFile writes it (infile, record terminator "str", badfile,
 * truncate or append, target table, field terminator, columns: char, integer external, date, plain) and inserts
 * each record of the data file into the table of the H2 database that stands in for Oracle, reached through the
 * database's listener: the connect identifier //host:port/service (or, without one, the environment's TWO_TASK)
 * names the in-memory database "service" of the H2 TCP server at host:port. Records that the database refuses
 * go to the bad file; the log file gets the counts. Exit codes as sqlldr's: 0 all loaded, 2 some records
 * rejected, 1 the load failed.
 */
package h2oracle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlLoader
{
    public static void main(String[] args)
    {
        try {
            System.exit(load(args));
        }
        catch (Exception e) {
            System.err.println("SQL*Loader: " + e);
            System.exit(1);
        }
    }

    static int load(String[] args) throws IOException, SQLException
    {
        Map<String, String> parameters = new HashMap<String, String>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0)
                parameters.put(arg.substring(0, eq).toLowerCase(), arg.substring(eq + 1));
        }
        String control = new String(Files.readAllBytes(new File(parameters.get("control")).toPath()), StandardCharsets.UTF_8);
        String data = parameters.containsKey("data") ? parameters.get("data") : find(control, "infile '([^']*)'");
        String recordTerminator = find(control, "\"str '(.*?)'\"");
        recordTerminator = recordTerminator == null ? "\n" : recordTerminator.replace("\\n", "\n");
        String badFile = find(control, "badfile '([^']*)'");
        String table = find(control, "into table\\s+(\\S+)");
        String fieldTerminator = String.valueOf((char) Integer.parseInt(find(control, "fields terminated by X'(\\w+)'"), 16));
        String columnList = control.substring(control.indexOf('(', control.indexOf("trailing nullcols")) + 1,
                control.lastIndexOf(')'));
        List<String> columns = new ArrayList<String>(), types = new ArrayList<String>();
        for (String column : columnList.split(",\\s*(?![^()]*\\))")) {
            String[] words = column.trim().split("\\s+", 2);
            columns.add(words[0]);
            types.add(words.length > 1 ? words[1] : "");
        }

        String records = new String(Files.readAllBytes(new File(data).toPath()), StandardCharsets.UTF_8);
        int loaded = 0, rejected = 0;
        StringBuilder bad = new StringBuilder();
        try (Connection c = DriverManager.getConnection(url(parameters.get("userid")), user(parameters.get("userid"), 0),
                user(parameters.get("userid"), 1))) {
            c.setAutoCommit(false);
            if (Pattern.compile("^truncate\\s*$", Pattern.MULTILINE).matcher(control).find())
                try (Statement st = c.createStatement()) {
                    st.execute("DELETE FROM " + table);
                }
            StringBuilder insert = new StringBuilder("INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (");
            for (int i = 0; i < columns.size(); i++)
                insert.append(i == 0 ? "?" : ", ?");
            try (PreparedStatement ps = c.prepareStatement(insert.append(")").toString())) {
                for (String record : records.split(Pattern.quote(recordTerminator))) {
                    if (record.isEmpty())
                        continue;
                    String[] fields = record.split(Pattern.quote(fieldTerminator), -1);
                    try {
                        for (int i = 0; i < columns.size(); i++) {
                            String value = i < fields.length && !fields[i].isEmpty() ? fields[i] : null;
                            ps.setObject(i + 1, value != null && types.get(i).startsWith("date") ? date(value) : value);
                        }
                        ps.executeUpdate();
                        loaded++;
                    }
                    catch (SQLException e) {
                        rejected++;
                        bad.append(record).append(recordTerminator);
                        System.err.println("Record rejected: " + e.getMessage());
                    }
                }
            }
            c.commit();
        }
        if (badFile != null && rejected > 0)
            write(badFile, bad.toString());
        String summary = "Table " + table + ":\n  " + loaded + " Rows successfully loaded.\n  " + rejected
                + " Rows not loaded due to data errors.\n";
        if (parameters.containsKey("log"))
            write(parameters.get("log"), summary);
        System.out.print(summary);
        return rejected == 0 ? 0 : 2;
    }

    /** The JDBC URL of the database that userid names: user/password@//host:port/service, or TWO_TASK's. */
    private static String url(String userid)
    {
        int at = userid.indexOf('@');
        String connect = at >= 0 ? userid.substring(at + 1) : System.getenv("TWO_TASK");
        if (connect == null)
            throw new IllegalArgumentException("No database named: give userid=user/password@//host:port/service");
        Matcher m = Pattern.compile("(?://)?([^:/]+):(\\d+)/(\\w+)").matcher(connect);
        if (!m.matches())
            throw new IllegalArgumentException("Unknown connect identifier " + connect);
        return "jdbc:h2:tcp://" + m.group(1) + ":" + m.group(2) + "/mem:" + m.group(3) + ";IFEXISTS=TRUE";
    }

    private static String user(String userid, int part)
    {
        int at = userid.indexOf('@');
        return (at >= 0 ? userid.substring(0, at) : userid).split("/", 2)[part];
    }

    /** A date field: year, month, day, hours, minutes and seconds in that order, whatever separates them. */
    private static Timestamp date(String value)
    {
        String[] n = value.trim().split("\\D+");
        return Timestamp.valueOf(String.format("%s-%s-%s %s:%s:%s", n[0], n[1], n[2], n.length > 3 ? n[3] : "0",
                n.length > 4 ? n[4] : "0", n.length > 5 ? n[5] : "0"));
    }

    private static String find(String text, String regex)
    {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static void write(String file, String text) throws IOException
    {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(text);
        }
    }
}
