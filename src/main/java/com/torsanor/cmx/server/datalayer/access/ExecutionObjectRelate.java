package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution object for the relate procedure. Inputs are set before execution, and the error
 * message, return key and return code are read after it.
 */
public interface ExecutionObjectRelate
       extends                     DataAccessExecutionObject
{
        public      void    setTableName
                               ( String TableName         ); // Name of table to be related.
        public      void    setRelRowId
                               ( String RelRowId          ); // Relate tablerecord unique identifier.
        /**
         * A list passed as a single string. Its separator and format are not checked here.
         */
        public      void    setSystemRowIdList
                               ( String SystemRowIdList   ); // List of system unique identifiers.
        /**
         * A list of key values passed as a single string, without checks.
         */
        public      void    setKeyList
                               ( String KeyList           ); // List of key values.
        public      void    setKeyType
                               ( String KeyType           ); // Key type.
        public      void    setRelationShipType
                               ( String RelationShipType  ); // Relationship type.
        /**
         * A list passed as a single string. Its entries are expected to line up with the column
         * data list, but nothing here checks that.
         */
        public      void    setColumnRowIdList
                               ( String ColumnRowIdList   ); // List of column unique identifiers.
        public      void    setColumnDataList
                               ( String ColumnDataList    ); // List of column data.
        public      void    setUsername
                               ( String Username          ); // User submitting execution request.
        public      String  getErrorMessage
                               (   );
        /**
         * Key returned by the procedure. It is null until execution has run.
         */
        public      String  getReturnKey
                               (   );
        /**
         * Return code of the last execution. A non-zero value also raises DataAccessException from
         * execution.
         */
        public      int     getReturnCode
                               (   );
                   // --------------------------------------------------------------------//

} // end interface ExecutionObjectRelate.
