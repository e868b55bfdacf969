package com.quanotro.common.io;

import com.quanotro.common.SipRuntimeException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Input/output helpers. Apart from {@link #readToString(Reader)}, failures are thrown unchecked.
 */
public final class IOUtil {

    private static final Logger log = Logger.getLogger(IOUtil.class);

    private IOUtil() {
    }

    /**
     * @return the properties read from the file
     */
    public static Properties loadProperties(File file) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
            return properties;
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't load properties from " + file.getAbsolutePath(), null, e);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * @return the resource, read through the class loader
     * @throws SipRuntimeException when there is no such resource
     */
    public static InputStream getResourceAsStream(ClassLoader classLoader, String name) {
        InputStream in = classLoader.getResourceAsStream(name);
        if (in == null) {
            throw SipRuntimeException.createNotExternalized("Resource not found: " + name, classLoader,
                    new FileNotFoundException(name));
        }
        return in;
    }

    /**
     * @return the resource, read relative to the class
     * @throws SipRuntimeException when there is no such resource
     */
    public static InputStream getResourceAsStream(Class type, String name) {
        InputStream in = type.getResourceAsStream(name);
        if (in == null) {
            throw SipRuntimeException.createNotExternalized("Resource not found: " + name, type.getName(),
                    new FileNotFoundException(name));
        }
        return in;
    }

    /**
     * Reads the reader to its end and closes it.
     */
    public static String readToString(Reader reader) throws IOException {
        try {
            StringBuffer buf = new StringBuffer();
            char[] chars = new char[8192];
            int n;
            while ((n = reader.read(chars)) != -1) {
                buf.append(chars, 0, n);
            }
            return buf.toString();
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Writes the text to the file (UTF-8), replacing what it held.
     */
    public static void writeToFile(File file, String text) {
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            out.write(text);
            out.close();
            out = null;
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't write " + file.getAbsolutePath(), null, e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Writes the bytes to a new temporary file that is deleted when the JVM exits.
     *
     * @param suffix the end of the file name, such as ".jar"
     */
    public static File createTempFileDeleteOnExit(byte[] bytes, String suffix) {
        FileOutputStream out = null;
        try {
            File file = File.createTempFile("sip", suffix);
            file.deleteOnExit();
            out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
            out = null;
            return file;
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't write a temporary file", null, e);
        } finally {
            closeQuietly(out);
        }
    }

    /** Closes the stream or reader, logging and ignoring a failure. Null is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                log.warn("Couldn't close " + closeable, e);
            }
        }
    }
}
