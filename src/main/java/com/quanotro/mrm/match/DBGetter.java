package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 *  This class contains utility functions used to get the data out of strip tables.
 *  Data spread over several rows is joined, shorter rows are padded with blanks.
 * 	There are two versions of getData, one works in-line with the current result set
 * 	and the other one reads the data of a rowid from a strip table.
 */
public class DBGetter
{

	/** Buffers used by the in-line getData function. */
	private StringBuilder tsb = new StringBuilder(5000);

	private String rowData;
	private int rowLength, padCount, padIndex, rowIndex;


	protected static final Logger log = Logger.getLogger(DBGetter.class);

	/**
	 * Skips the remaining rows of the current data entry.
	 * @param rs
	 * @param dataCountLoc
	 * @param ssaDataLoc
	 * @throws SQLException
	 */
	final public void skipData(ResultSet rs, int dataCountLoc, int ssaDataLoc) throws SQLException
	{		
		int dataCount = rs.getInt(dataCountLoc);
		if (dataCount == 1)	
		    return;
		else		
		{
			rowIndex = 0;
			while (rowIndex < dataCount - 1)
			{
				rs.next();
				rowIndex++;
			}
		}	
	}
	//-----------------------------------------------------------------
	
	final public String getData (ResultSet rs, int dataCountLoc, int ssaDataLoc) throws SQLException
	{
		
		int dataCount = rs.getInt(dataCountLoc);
		if (dataCount == 1)	
			return rs.getString(ssaDataLoc);
		else		
		{
			tsb.setLength(0);
			rowData = rs.getString(ssaDataLoc);
			tsb.append(rowData);
			padCount = 0;
			rowIndex = 0;
			while (rowIndex < dataCount - 1)
			{
				rowLength = rowData.length();
				padCount = 0;
				if (rowLength < SSAData.MAX_SSADATA_LENGTH)
					padCount = SSAData.MAX_SSADATA_LENGTH - rowLength;
				padIndex = 0;
					while (padIndex < padCount)
					{
						tsb.append(" ");
						padIndex++;
					}
				rs.next();
				rowData = rs.getString(ssaDataLoc);
				// A null continuation row adds nothing beyond the padding.
				if (rowData == null)
					rowData = "";
				tsb.append(rowData);
				rowIndex++;
			}
			return tsb.toString();
		}
		
	}
	//-----------------------------------------------------------------
	/**
	 *	Start of generic methods 
	 */

	/**
	 * This is a generic version of getData, padding each row to the given length.
	 */

	private static final String getDataS (ResultSet rs, int row_count, int data_loc, int len) throws SQLException
    {
			int numS, numT = 0;					   // numS = length of the DATA string

			if (row_count == 1)	
				return rs.getString(data_loc);
			else		
			{
				StringBuilder tsb = new StringBuilder(1000);
				String tempS = rs.getString(data_loc);
				tsb.append(tempS);
				for (int i=0; i < row_count - 1; i++)
				{
					numS = tempS.length();
					numT = 0;
					if (numS < len)			// number of blanks to pad
						numT = len - numS;	

					for (int j=0; j < numT; j++)
						tsb.append(" ");
							
					rs.next();
					tempS = rs.getString(data_loc);
					if (tempS == null)
						tempS = "";
					tsb.append(tempS);
				}
				return tsb.toString();
			}	
    }

	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	/**
	 *  This method returns the data for a rowid in the strip table. 
	 *	It doesn't use the instance buffers of this class.
	 *	Returns null if the data could not be read.
	 */

	public static String getData(ConnectionData conData, String rowId,
			String stripTableName)
	{
		Connection tConn = null;
		PreparedStatement selectStmt = null;
		ResultSet rs = null;
		String currentData = null;
		try
		{
			tConn = ((AbstractConnectionData)conData).getDatabaseConnection();
			
			// The rows of one rowid must be read in data_row order, or the joined pieces come out
			// of sequence.
			String sqlText = "SELECT data_count, ssa_data from " + stripTableName +
					" where rowid_object  = ? and preferred_key_ind = 1 order by data_row";
			selectStmt = tConn.prepareStatement(sqlText);
			selectStmt.setString(1, rowId);
				
			rs   = selectStmt.executeQuery();
			// The first row's data_count drives how many rows are joined. If there is no row, or
			// any exception occurs, the result is null.
			if ( rs.next() )
			    	currentData = getDataS(rs, rs.getInt(1), 2, SSAData.MAX_SSADATA_LENGTH);
		}
		catch (Exception e)
		{
			log.error(" Exception trying to read rowid " + rowId + " from strip table " + 
				stripTableName + " ", e);
			currentData = null;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (SQLException e)
			{
				log.error(" Exception closing result set for rowid " + rowId, e);
			}
			try
			{
				if (selectStmt != null)
					selectStmt.close();
			}
			catch (SQLException e)
			{
				log.error(" Exception closing statement for rowid " + rowId, e);
			}
			try
			{
				if (tConn != null)
					((AbstractConnectionData)conData).endDatabaseConnection(tConn);
			}
			catch (Exception e)
			{
				log.error(" Exception ending database connection for rowid " + rowId, e);
			}
		}
		return currentData;
		
	}
	// -----------------------------------------------------------------------------------
	// --------------------  End of get Data Utility related functions.	----------------
	// -----------------------------------------------------------------------------------

	public void close() throws SipException 
	{
	}
	
	/**
	 * Surrounding blanks are trimmed before parsing. A non-numeric value becomes SIP-16105. A null
	 * string throws NullPointerException, not SipException.
	 */
	public final int getRowidFromString( String in ) throws SipException {
		try {
			return Integer.parseInt( in.trim() );
		}
		catch( NumberFormatException e ) {
			throw new SipException ("SIP-16105", e.getLocalizedMessage(), null, e);    
		}
	}

	/**
	 * An SQL NULL in the column is returned as 0, which is how JDBC getLong behaves.
	 */
	public final long getRowidFromDB( ResultSet rs, int column ) throws SipException {
		try {
			return rs.getLong(column);
		}
		catch( SQLException e ) {
			throw new SipException ("SIP-16105", e.getLocalizedMessage(), Integer.valueOf(column), e);    
		}
	}
//	--------------------------------------------------------------------------------------
}
//	-------------  		End of Class DBGetter			------------------------------------
//	-------------------------------------------------------------------------------------
