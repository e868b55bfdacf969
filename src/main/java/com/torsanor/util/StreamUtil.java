package com.torsanor.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;

/**
 * A collection of stream related utility functions.
 * 
 */
public class StreamUtil
{
	/**
	 * Reads the entire contents of the <code>File</code> as a string.
	 * The data is read using a <code>FileReader</code>.
	 * @param file the file to read the data from.
	 * @return the entire contents of the file as a string. 
	 * @throws FileNotFoundException if the file does not exist, 
	 * is a directory rather than a regular file, 
	 * or for some other reason cannot be opened for reading.
	 * @throws IOException if an I/O error occurs.
	 */
	public static String readEntireFileIntoString(File file)
		throws FileNotFoundException, IOException
	{
		// The File form only supplies the path, so both overloads read through the same FileReader
		// and close logic.
		return readEntireFileIntoString(file.getPath());
	}
	
	/**
	 * Reads the entire contents of the <code>File</code> as a string.
	 * The data is read using a <code>FileReader</code>.
	 * @param filePath the full path to the file to read from.
	 * @return the entire contents of the file as a string.
	 * @throws FileNotFoundException if the file does not exist, 
	 * is a directory rather than a regular file, 
	 * or for some other reason cannot be opened for reading.
	 * @throws IOException if an I/O error occurs.
	 */
	public static String readEntireFileIntoString(String filePath)
		throws FileNotFoundException, IOException
	{
		// Starts as null so the finally block can tell whether the file was ever opened.
		FileReader fileStream = null;
		String fileString = null;
		try
		{
			fileStream = new FileReader(filePath);
			// The Reader overload never closes what it is given, so closing here in finally is
			// what releases the file, including when reading throws.
			fileString = readEntireFileIntoString(fileStream);
		}
		finally
		{
			// The reader is null if the file could not be opened.
			if (fileStream != null)
				fileStream.close();
		}
		return fileString;
	}
	
	/**
	 * Reads the entire contents of the given <code>Reader</code> as a string.
	 * The data is read through a <code>BufferedReader</code>.
	 * @param reader the reader to take the data from
	 * @return the entire contents of the stream as a string.
	 * @throws IOException if an I/O error occurs.
	 */
	public static String readEntireFileIntoString(Reader reader)
		throws FileNotFoundException, IOException
	{
		// Get a stream to the file
		BufferedReader readerStream = new BufferedReader(reader);
		
		// Read the file into a string buffer.
		StringBuffer fileString = new StringBuffer();
		// An int rather than a char, so the end-of-stream value -1 stays distinct from every
		// character value 0 to 65535.
		int fileChar;
		do
		{
			// Reads one character per call; the BufferedReader keeps that from being one
			// underlying file read each.
			fileChar = readerStream.read();
			if (fileChar != -1)
				fileString.append((char)fileChar);
		}
		while (fileChar != -1);
		
		// Convert the string buffer into a more versitile string.
		return fileString.toString();
	}
	
	/**
	 * Writes the given string to the given file.
	 * The string is written using a <code>PrintWriter</code>.
	 * @param targetFile the file to write to.
	 * @param stringToWrite the string to write into the file.
	 * @throws IOException if an I/O error occurs.
	 */
	public static void writeStringToFile(File targetFile, String stringToWrite)
		throws IOException
	{
		// Get a stream to the file
		OutputStream outputStream = new BufferedOutputStream(
				new FileOutputStream(targetFile));
		// PrintWriter over a byte stream encodes with the platform default charset, just as
		// FileReader decodes with it.
		PrintWriter printWriter = new PrintWriter(outputStream);
		printWriter.write(stringToWrite);
		// Closing flushes the PrintWriter and BufferedOutputStream and closes the
		// FileOutputStream; without it buffered text never reaches the file.
		printWriter.close();

	}


}
