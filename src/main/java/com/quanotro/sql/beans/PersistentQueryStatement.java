/*
 * Bundles a parsed SelectStatement with its filter parameters, an object uid, a map of
 * joined-table columns and a duplicate-removal flag. This lets the whole query be turned into
 * bytes and back with standard Java object serialization. serializedStatement and
 * deserializedStatement form the pair, and each checked failure is rethrown as
 * SipRuntimeException. Everything reachable from these fields must be Serializable for writeObject
 * to succeed.
 */
package com.quanotro.sql.beans;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.Parameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class PersistentQueryStatement implements Serializable{
    
    /**
     * Bytes written before a change to this value no longer deserialize; the InvalidClassException
     * raised is an IOException and is wrapped below.
     */
    private static final long serialVersionUID = 1L;
    SelectStatement selectStatement;
    ArrayList<Parameter> filterParameters;
    String quanotroObjectUid;
    boolean isRemoveDuplicatesOuterQuery;
    Map<String, ColumnReference> joinedTablesColumnMap;
    
    /**
     * Stores the given references without copying them, so changes the caller makes afterwards
     * show up in later serialized bytes.
     */
    public PersistentQueryStatement(SelectStatement selectStatement, ArrayList filterParameters, String quanotroObjectUid,
            Map<String, ColumnReference> columnNamesMap, boolean isRemoveDuplicatesOuterQuery) {
        this.selectStatement = selectStatement;
        this.filterParameters = filterParameters;
        this.quanotroObjectUid = quanotroObjectUid;
        this.joinedTablesColumnMap = columnNamesMap;
        this.isRemoveDuplicatesOuterQuery = isRemoveDuplicatesOuterQuery;
    }
    
    public SelectStatement getSelectStatement() {
        return selectStatement;
    }

    public ArrayList<Parameter> getFilterParameters() {
        return filterParameters;
    }

    public String getQuanotroObjectUid() {
        return quanotroObjectUid;
    }

    public Map<String, ColumnReference> getJoinedTablesColumnMap() {
        return joinedTablesColumnMap;
    }

    public boolean isRemoveDuplicatesOuterQuery() {
        return isRemoveDuplicatesOuterQuery;
    }
    
    /**
     * Serializes persistent select statement
     * 
     * @param persistentStatement
     * @return
     */
    public static byte[] serializedStatement(PersistentQueryStatement persistentStatement) {
        
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(byteArrayOutputStream);
            out.writeObject(persistentStatement);

            // Closing flushes the stream's buffered block data into the byte array; reading the
            // array before this could return incomplete bytes.
            out.close();
        }
        catch (IOException io) {
            // Covers NotSerializableException, for example when a parameter or column reference
            // holds an object that is not Serializable.
            throw SipRuntimeException.createNotExternalized("Failed marshalling result", persistentStatement, io);
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * deserializes persistent select statement
     * 
     * @param bytes
     * @return
     */
    public static PersistentQueryStatement deserializedStatement(byte[] bytes) {
        PersistentQueryStatement deserializedStatement;
        
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);

        try {

            ObjectInputStream in = new ObjectInputStream(byteArrayInputStream);
            // A stream holding some other object type makes this cast throw ClassCastException,
            // which is not caught here.
            deserializedStatement = (PersistentQueryStatement) in.readObject();

            in.close();

        }
        catch (IOException io) {
            // The stream's toString is Object's default, so the message shows a class name and
            // hash code rather than the bytes themselves.
            throw SipRuntimeException.createNotExternalized("Failed unmarshalling result", "marshalledData = "
                    + byteArrayInputStream.toString(), io);
        }
        catch (ClassNotFoundException cnfe) {
            // Raised when a class named in the byte stream cannot be loaded on the current
            // classpath.
            throw SipRuntimeException.createNotExternalized("Failed unmarshalling result", "marshalledData = "
                    + byteArrayInputStream.toString(), cnfe);

        }

        return deserializedStatement;
    }

}
