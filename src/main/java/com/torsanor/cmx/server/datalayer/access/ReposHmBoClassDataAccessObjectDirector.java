package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * This class is used to retrieve rows from the C_RBO_BO_CLASS table in the database.
 */

public class ReposHmBoClassDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
        private static Category log = Category.getInstance(ReposHmBoClassDataAccessObjectDirector.class);

        /**
         * Creates a new, unconstructed, ReposHmBoClassDataAccessObject
         */
        public DataObject createDataObject() {
                // The object is empty apart from its type, and nothing here loads it from the
                // database.
                return new ReposHmBoClassDataAccessObject(DataObjectType.HM_BO_CLASS);
        }

        /**
         * Creates a new, unconstructed, ReposHmBoClassDataAccessObject with the given primary key
         * @param pOid the String representation of the ReposHmBoClassDataAccessObject primary key
         */
        public DataObject createDataObject(String pOid) {
                return new ReposHmBoClassDataAccessObject(DataObjectType.HM_BO_CLASS, pOid);
        }

        /**
         * Bulk delete is not supported for this data object type.
         * 
         */
        public DataObjectBulkProcess createDataObjectBulkDelete() {
                // Bulk delete, insert and update all throw, so this type can only be read row by
                // row.
                throw new UnsupportedOperationException("Cannot create bulk delete object of the HmBoClass data object type as bulk delete is not support.");
        }

        public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
                throw new UnsupportedOperationException("Cannot create bulk insert object of the HmBoClass data object type as bulk insert is not support.");
        }

        public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
                throw new UnsupportedOperationException("Cannot create bulk update object of the HmBoClass data object type as bulk update is not support.");
        }

        @Override
        protected void prepareQuery(SelectStatementBuilder pQuery) {
                // All columns are selected, and populate looks each one up by name. Extra columns
                // are ignored, and a missing one makes populate fail with SQLException.
                pQuery.addToSelectList(new SimpleColumn("C_RBO_BO_CLASS", "*"));
                pQuery.addToFromList(new Table("C_RBO_BO_CLASS"));
        }

        @Override
        protected String getTableName(int pIndex) {
                // Table numbers are 1-based, and only table 1 exists because the query reads a
                // single table.
                if (pIndex < 1) {
                        throw new IllegalArgumentException("Table numbers must start at 1.");
                }

                if (pIndex == 1) {
                        return "C_RBO_BO_CLASS";
                }

                throw new IllegalArgumentException("There is no table with the number \"" + pIndex + "\".");
        }

        /**
         * Loads a ReposHmBoClassDataAccessObject from the given ResultSet.
         *
         * @param pResultSet The ResultSet to use to load the ReposHmBoClassDataAccessObject.
         * @throws SQLException Thrown if the ReposHmBoClassDataAccessObject can't be loaded from the result set.
         */
        @Override
        protected DataObject loadDataObjectFromResultSet(ResultSet pResultSet) throws SQLException, DataAccessException {
                // Each call builds a fresh object and fills it from the row the cursor currently
                // points at. The caller must position the cursor first.
                DataAccessObjectForDatabase lObject = new ReposHmBoClassDataAccessObject(DataObjectType.HM_BO_CLASS);

                lObject.populate(pResultSet);
                return (DataObject) lObject;
        }
}
