package com.torsanor.cmx.server.admin;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;

/**
 * "Why matched" (the original match tree) through the console bean AdminData, behind the licence check.
 * Reads the link table C_PARTY_LINK with the columns the match process writes
 * (ORIG_ROWID_OBJECT_MATCHED, MATCH_REVERSE_IND) and the match links of the sample ORS: record 1 matched to 3,
 * record 2 matched to 1 (link group 3, rule of a C_PARTY match rule set). It runs before ConsoleJobsTest, whose
 * test of the match reset resets those links.
 */
public class ConsoleDataMatchTreeJobsTest {

    /** The records matched to a record, level by level, with the count of all of them. */
    @Test
    public void fetchOrigMatchTreeDataWalksTheMatches() throws Exception {
        ConnectionData ors = Console.connection();
        AdminData data = Console.home("AdminData", AdminDataHome.class).create();
        Result top = data.fetchOrigMatchTreeData(ors, "C_PARTY", "3", 1, 10, new Paging(1, 10, true), true);
        assertEquals(1, top.getPaging().getTotalRecordsAvailable());
        assertEquals("[1]", children(top).toString());
        assertEquals("[2]", children(data.fetchOrigMatchTreeData(ors, "C_PARTY", "1", 1, 10, new Paging(1, 10, true), true)).toString());
    }

    private static List<String> children(Result page) throws Exception {
        List<String> children = new ArrayList<String>();
        for (Object row : (List) page.getResultData()) {
            children.add(((ObjectDataObject) row).getColumnObject("CHILDREN").toString().trim());
        }
        return children;
    }
}
