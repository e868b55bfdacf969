/*
 * Each test pins the exact Oracle text of one DDL builder and of its reverse, compared as whole
 * strings. Any change in spacing, parentheses or keyword order in the builders therefore fails
 * these tests.
 */
package com.torsanor.util.database.ddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;

import org.junit.Test;

/**
 * The DDL of the repository objects on Oracle: the column ReposColumn adds to its table together with the
 * reverse that drops it again, and the foreign key ReposKeyConstraint adds.
 */
public class AlterTableColumnBuilderTest {

    @Test
    public void addedColumnIsDroppedByItsReverseDdl() {
        // ReposColumn: add a column, and set the reverse DDL that drops it
        AlterTableColumnBuilder addColumnBuilder = new AlterTableColumnBuilder("C_PARTY");
        ColumnDdl columnDdl = new ColumnDdl("NICKNAME", DataType.VARCHAR, 40, true);
        // The default is passed without quotes, and the expected text shows DEFAULT 'none', so the
        // builder quotes this string default itself.
        columnDdl.setDefaultValue("none");
        addColumnBuilder.addColumnToAdd(columnDdl);
        AlterTableColumnBuilder reverseDdl = new AlterTableColumnBuilder("C_PARTY");
        // The expected DROP ( NICKNAME ) text and the ALTER_DROP type asserted below both rest on
        // this call putting the builder into drop mode.
        reverseDdl.setToDropColumns();
        reverseDdl.addColumnToDrop("NICKNAME");
        addColumnBuilder.setReverseDdl(reverseDdl);

        // The type name is taken from the Oracle mapping rather than written out. The assertion
        // therefore checks only the layout around it, such as (40) after the name.
        String type = DataType.VARCHAR.getDataTypeNameForDatabase(DatabaseType.ORACLE);
        assertEquals("ALTER TABLE C_PARTY ADD ( NICKNAME " + type + "(40) DEFAULT 'none' )",
                addColumnBuilder.getDdlText(DatabaseType.ORACLE));
        assertSame(DdlType.ALTER, addColumnBuilder.getDdlType());
        assertEquals("ALTER TABLE C_PARTY DROP ( NICKNAME )", addColumnBuilder.getReverseDdl().getDdlText(DatabaseType.ORACLE));
        assertSame(DdlType.ALTER_DROP, addColumnBuilder.getReverseDdl().getDdlType());
    }

    @Test
    public void foreignKeyIsAddedDeferrableOnOracle() {
        // ReposKeyConstraint: a two-column foreign key enforced by the database
        AddConstraintBuilder addConstraintBuilder = new AddConstraintBuilder("C_ADDRESS", "FK_ADDRESS_PARTY",
                ConstraintType.FOREIGN_KEY, "PARTY_ID");
        addConstraintBuilder.setParentTable("C_PARTY");
        addConstraintBuilder.addParentColumn("ROWID_OBJECT");
        // CASCADE_DELETE appears in the text as ON DELETE CASCADE.
        addConstraintBuilder.setEnforcementType(EnforcementType.CASCADE_DELETE);
        addConstraintBuilder.setDeferrable();
        // The second child and parent columns are added after the other settings. The text still
        // lists each side in the order added, so the columns pair up by position: PARTY_ID with
        // ROWID_OBJECT, and PARTY_TYPE with PARTY_TYPE.
        addConstraintBuilder.addColumn("PARTY_TYPE");
        addConstraintBuilder.addParentColumn("PARTY_TYPE");
        // CMX_INDX appears nowhere in the expected foreign-key text.
        addConstraintBuilder.setTableSpace("CMX_INDX");

        assertEquals("ALTER TABLE C_ADDRESS ADD CONSTRAINT FK_ADDRESS_PARTY FOREIGN KEY (PARTY_ID, PARTY_TYPE)"
                + " REFERENCES C_PARTY (ROWID_OBJECT, PARTY_TYPE) ON DELETE CASCADE DEFERRABLE",
                addConstraintBuilder.getDdlText(DatabaseType.ORACLE));
        // No reverse was set on this builder, yet getReverseDdl returns a DROP CONSTRAINT built
        // from the table and constraint names.
        assertEquals("ALTER TABLE C_ADDRESS DROP CONSTRAINT FK_ADDRESS_PARTY",
                addConstraintBuilder.getReverseDdl().getDdlText(DatabaseType.ORACLE));
    }
}
