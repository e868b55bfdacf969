/*
 * Declares typed getters and setters for one validation message row on top of the DataObject
 * contract: its row id, a sequence number, an error id, a level, parameters, message text, a
 * creation timestamp and the creator. Sequence and level are Integer, so either may be null.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposMetValidMsgDataObject
extends	DataObject
{

   public void         setPrimaryKey(String inPrimaryKey);
   public String         getRowId();

   public void         setRowId( String inRowId );
   public Integer         getSeq();

   public void         setSeq( Integer inSeq );
   public String         getErrorId();

   public void         setErrorId( String inErrorId );
   public Integer         getLevel();

   public void         setLevel( Integer inLevel );
   public String         getParameters();

   public void         setParameters( String inParameters );
   public String         getMessage();

   public void         setMessage( String inMessage );

   public Timestamp         getCreateDate();

   public void         setCreateDate( Timestamp inCreateDate );
   public String         getCreator();

   public void         setCreator( String inCreator );

}
