/*
 * Checks, through the request bean, how the ORS objects are listed, described and given
 * compatibility checksums for API clients. Every request is sent as admin on cmx_ors through send.
 * One test stores a long custom query through the admin console beans, describes it over SIF and
 * then deletes it and its group in a finally block. The compatibility tests describe an object,
 * compute GetQuanotroObjectCompatibilityProcessor.checksum on the description locally, and require
 * the server's checksum to be equal.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.metadata.MetaDataBaseObject;
import com.quanotro.sif.message.metadata.MetaDataTableColumn;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectRequest;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectResponse;
import com.quanotro.sif.message.metadata.MetaDataPackage;
import com.quanotro.sif.message.metadata.MetaDataQuery;
import com.quanotro.sif.message.mrm.GetQuanotroObjectCompatibilityRequest;
import com.quanotro.sif.message.mrm.GetQuanotroObjectCompatibilityResponse;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsRequest;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.Console;
import com.torsanor.cmx.server.admin.physical.AdminQuery;
import com.torsanor.cmx.server.admin.physical.AdminQueryHome;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.query.ReposCustomQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;

/** Listing, describing and checking the ORS objects for API clients, through the request bean. */
public class OrsObjectsJobsTest {

    private static QuanotroResponse send(QuanotroRequest request) throws Exception {
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        return TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxSupports(request);
    }

    @Test
    public void listQuanotroObjectsListsTheBaseObjectsAndTheirColumns() throws Exception {
        ListQuanotroObjectsRequest request = new ListQuanotroObjectsRequest();
        request.setObjectType(QuanotroObjectType.BASE_OBJECT);
        // Listing with user resources off returns the objects regardless of the user's own
        // resources.
        request.setUserResourcesOnly(false);
        ListQuanotroObjectsResponse response = (ListQuanotroObjectsResponse) send(request);
        List<String> uids = new ArrayList<String>();
        for (Object o : response.getMetaDataObjectList()) {
            uids.add(((MetaDataBase) o).getUid());
        }
        // The uid list serves as the failure message, so the listed objects are shown when C_PARTY
        // is missing.
        assertTrue(uids.toString(), uids.contains("BASE_OBJECT.C_PARTY"));

        request = new ListQuanotroObjectsRequest();
        request.setObjectType(QuanotroObjectType.COLUMN);
        // When the parent uid is a base object, the listing returns that object's columns.
        request.setParentUid("BASE_OBJECT.C_PARTY");
        request.setUserResourcesOnly(false);
        response = (ListQuanotroObjectsResponse) send(request);
        assertEquals(16, response.getMetaDataObjectList().size());
        // The uid list is reused for the column uids, so it is cleared first.
        uids.clear();
        for (Object o : response.getMetaDataObjectList()) {
            uids.add(((MetaDataBase) o).getUid());
        }
        assertTrue(uids.toString(), uids.contains("COLUMN.C_PARTY|ROWID_OBJECT") && uids.contains("COLUMN.C_PARTY|COUNTRY_CD"));
    }

    @Test
    public void listQuanotroObjectsListsTheQueriesOfAQueryGroup() throws Exception {
        ListQuanotroObjectsRequest request = new ListQuanotroObjectsRequest();
        request.setObjectType(QuanotroObjectType.QUERY);
        // Here the parent is a query group, which restricts the listing to its queries.
        request.setParentUid("QUERY_GROUP.Party queries");
        request.setUserResourcesOnly(false);
        List<String> uids = new ArrayList<String>();
        for (Object o : ((ListQuanotroObjectsResponse) send(request)).getMetaDataObjectList()) {
            uids.add(((MetaDataBase) o).getUid());
        }
        assertTrue(uids.toString(), uids.contains("QUERY.Party queries|PKG_PARTY"));
    }

    @Test
    public void describeQuanotroObjectDescribesTheBaseObject() throws Exception {
        DescribeQuanotroObjectRequest request = new DescribeQuanotroObjectRequest();
        request.setUids(new ArrayList<String>(Arrays.asList("BASE_OBJECT.C_PARTY")));
        DescribeQuanotroObjectResponse response = (DescribeQuanotroObjectResponse) send(request);
        // One uid is described, and exactly one object is expected back.
        assertEquals(1, response.getMetaDataObjectList().size());
        MetaDataBaseObject bo = (MetaDataBaseObject) response.getMetaDataObjectList().get(0);
        assertEquals("C_PARTY", bo.getName());
        assertEquals("Party", bo.getDisplayName());
        assertEquals(17, bo.getColumns().size());
        // The first column is expected to be ROWID_OBJECT, flagged as a key column.
        MetaDataTableColumn first = (MetaDataTableColumn) bo.getColumns().get(0);
        assertEquals("ROWID_OBJECT", first.getName());
        assertTrue(first.isKeyCol());
    }

    /** A custom query whose SQL is stored in two parts is described with the columns of its whole SQL. */
    @Test
    public void describeQuanotroObjectDescribesACustomQueryStoredInParts() throws Exception {
        // The registry is loaded before the connection and the AdminQuery home are taken from the
        // console.
        Console.loadRegistry();
        ConnectionData ors = Console.connection();
        AdminQuery queries = Console.home("AdminQuery", AdminQueryHome.class).create();
        // A literal of 4100 'X' characters lengthens the SQL without changing what it selects, so
        // the description must still show only FIRST_NAME and LAST_NAME.
        char[] name = new char[4100];
        Arrays.fill(name, 'X');
        String sql = "SELECT FIRST_NAME, LAST_NAME FROM C_PARTY WHERE LAST_NAME <> '" + new String(name) + "'";
        // The stored group returned in the result data becomes the parent of the query that is
        // committed next.
        ReposQueryGroup group = (ReposQueryGroup) queries.commitGroup(ors,
                ReposQueryGroup.createQueryGroup("Long queries", "SQL of two parts")).getResultData();
        ReposQuery query = (ReposQuery) queries.commitQuery(ors,
                ReposCustomQuery.createCustomQuery("LONG_Q", "names", group, sql)).getResultData();
        try {
            DescribeQuanotroObjectRequest describe = new DescribeQuanotroObjectRequest();
            describe.setUids(new ArrayList<String>(Arrays.asList("QUERY.Long queries|LONG_Q")));
            // The uid is built from the group name and the query name, joined by "|".
            MetaDataQuery described = (MetaDataQuery) ((DescribeQuanotroObjectResponse) send(describe)).getMetaDataObjectList().get(0);
            assertEquals(2, described.getColumns().size());
        } finally {
            // The query is read back by its primary key and deleted before its group.
            queries.deleteQuery(ors, (ReposQuery) queries.getQuery(ors, query.getPrimaryKey()).getResultData());
            queries.deleteGroup(ors, group);
        }
    }

    @Test
    public void getQuanotroObjectCompatibilityGivesTheChecksumOfTheDescribedPackage() throws Exception {
        DescribeQuanotroObjectRequest describe = new DescribeQuanotroObjectRequest();
        describe.setUids(new ArrayList<String>(Arrays.asList("PACKAGE.PKG_PARTY")));
        MetaDataPackage pkg = (MetaDataPackage) ((DescribeQuanotroObjectResponse) send(describe)).getMetaDataObjectList().get(0);
        // The package is expected to describe four columns, and this same description is used for
        // the local checksum.
        assertEquals(4, pkg.getColumns().size());

        GetQuanotroObjectCompatibilityResponse response = (GetQuanotroObjectCompatibilityResponse) send(
            new GetQuanotroObjectCompatibilityRequest("PACKAGE.PKG_PARTY"));
        // The checksum must consist of digits only; its value is the failure message.
        assertTrue(response.getChecksum(), response.getChecksum().matches("[0-9]+"));
        // The server's checksum must equal the one computed locally from the package as described,
        // so the two computations have to stay in step.
        assertEquals(GetQuanotroObjectCompatibilityProcessor.checksum(pkg), response.getChecksum());
    }

    @Test
    public void getQuanotroObjectCompatibilityGivesTheChecksumOfTheDescribedBaseObject() throws Exception {
        DescribeQuanotroObjectRequest describe = new DescribeQuanotroObjectRequest();
        describe.setUids(new ArrayList<String>(Arrays.asList("BASE_OBJECT.C_PARTY")));
        MetaDataBaseObject bo = (MetaDataBaseObject) ((DescribeQuanotroObjectResponse) send(describe)).getMetaDataObjectList().get(0);

        GetQuanotroObjectCompatibilityResponse response = (GetQuanotroObjectCompatibilityResponse) send(
            new GetQuanotroObjectCompatibilityRequest("BASE_OBJECT.C_PARTY"));
        // The same check is made for a base object, using its full description.
        assertEquals(GetQuanotroObjectCompatibilityProcessor.checksum(bo), response.getChecksum());
    }
}
