/*
 * Exercises the Metadata Manager requests through the request bean: metadata validation, its
 * stored status, and the creation, validation and application of change lists, together with a
 * task in a subject area. Every request is sent as admin on cmx_ors through send.
 * selfChangeListXml first validates the repository and then compares cmx_ors with itself, which
 * yields an empty change list. The tests either extend that list as objects via MetManagerXmlUtil
 * and write it back to XML, or splice change XML into its text. The apply tests use full rollback,
 * and on success they leave their additions in the ORS; the query added by one of them is later
 * found by a listing.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;

import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.change.ds.DeleteSubjectArea;
import com.quanotro.mrm.repository.change.query.AddQuery;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.sif.message.ChangeListMessage;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RollBackStrategy;
import com.quanotro.sif.message.TaskData;
import com.quanotro.sif.message.TaskMetaData;
import com.quanotro.sif.message.TaskRecord;
import com.quanotro.sif.message.ValidationMessage;
import com.quanotro.sif.message.ValidationResultType;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.mrm.ApplyChangeListRequest;
import com.quanotro.sif.message.mrm.ApplyChangeListResponse;
import com.quanotro.sif.message.mrm.CreateChangeListRequest;
import com.quanotro.sif.message.mrm.CreateChangeListResponse;
import com.quanotro.sif.message.mrm.CreateTaskRequest;
import com.quanotro.sif.message.mrm.CreateTaskResponse;
import com.quanotro.sif.message.mrm.GetOrsMetadataRequest;
import com.quanotro.sif.message.mrm.GetOrsMetadataResponse;
import com.quanotro.sif.message.mrm.GetTasksRequest;
import com.quanotro.sif.message.mrm.GetTasksResponse;
import com.quanotro.sif.message.mrm.GetValidationStatusRequest;
import com.quanotro.sif.message.mrm.GetValidationStatusResponse;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsRequest;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsResponse;
import com.quanotro.sif.message.mrm.ValidateChangeListRequest;
import com.quanotro.sif.message.mrm.ValidateChangeListResponse;
import com.quanotro.sif.message.mrm.ValidateMetadataRequest;
import com.quanotro.sif.message.mrm.ValidateMetadataResponse;
import com.quanotro.sif.server.ejb.RequestEjbHome;
import com.torsanor.cmx.server.TestServer;

/** Change lists and metadata validation (Metadata Manager) through the request bean (SIF). */
public class MetadataJobsTest {

    private static QuanotroResponse send(QuanotroRequest request) throws Exception {
        request.setUsername("admin");
        request.setPassword(new Password("admin"));
        request.setOrsId("cmx_ors");
        return TestServer.home("cmx.server.RequestEjb", RequestEjbHome.class).create().processTxSupports(request);
    }

    /** The change list of the ORS against itself (a change list is made of a validated repository only). */
    private static String selfChangeListXml() throws Exception {
        // The validation comes first, because a change list is only built from a validated
        // repository.
        send(new ValidateMetadataRequest());
        CreateChangeListRequest request = new CreateChangeListRequest();
        // Only the source is set; the expected name "cmx_ors vs cmx_ors" shows that the ORS is
        // compared with itself.
        request.setSourceRepositoryId("cmx_ors");
        return ((CreateChangeListResponse) send(request)).getChangeListXml();
    }

    /** Comparing a repository with itself gives a named comparison change list without changes. */
    @Test
    public void createChangeListComparesTwoRepositories() throws Exception {
        String xml = selfChangeListXml();
        assertNotNull(xml);
        // The same XML is parsed twice, once to check the name and once to check that the change
        // list is empty.
        assertEquals("cmx_ors vs cmx_ors", MetManagerXmlUtil.toChangeList(xml).getName());
        assertEquals(Arrays.asList(), MetManagerXmlUtil.toChangeList(xml).getChanges());
    }

    /** A change list request that names no source repository is refused with its own error. */
    @Test
    public void createChangeListWithoutASourceReportsItsOwnError() throws Exception {
        // The repository is validated first, so the refusal can only come from the missing source
        // and not from an unvalidated repository.
        send(new ValidateMetadataRequest());
        try {
            send(new CreateChangeListRequest());
            fail("a change list was made without a source");
        } catch (QuanotroRequestException e) {
            // The specific error code is checked, so a different failure does not pass this test.
            assertEquals("SIP-14279", e.getErrorCode());
        }
    }

    /** A change list without changes validates against the ORS without errors. */
    @Test
    public void validateChangeListValidatesAgainstTheOrs() throws Exception {
        ValidateChangeListRequest request = new ValidateChangeListRequest();
        // The empty self-comparison list is the input, so any validation error would come from the
        // ORS itself.
        request.setChangeListXml(selfChangeListXml());
        ValidateChangeListResponse response = (ValidateChangeListResponse) send(request);
        assertTrue(response.isSuccess());
        assertEquals(0, response.getErrors().length);
    }

    /** Validating a change list that deletes the subject area Party leaves the open tasks of that area in place. */
    @Test
    public void validatingASubjectAreaDeletionKeepsItsTasks() throws Exception {
        // An open Review task is created in the subject area FlowDsi|Party, pointing at the
        // C_PARTY record with rowid 1; its id is used to find it again later.
        TaskData task = new TaskData();
        task.setTaskType("Review");
        task.setTitle("D3 review");
        task.setComment("check the party");
        task.setSubjectAreaUid("SUBJECT_AREA.FlowDsi|Party");
        task.setStatus("OPEN");
        TaskRecord record = new TaskRecord();
        record.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        record.setRecordKey(RecordKey.rowid("1"));
        task.addTaskRecord(record);
        CreateTaskRequest create = new CreateTaskRequest();
        create.setTaskData(task);
        String taskId = ((CreateTaskResponse) send(create)).getTaskId();

        // The DeleteSubjectArea change is added to the empty list and only validated, never
        // applied.
        ChangeList list = MetManagerXmlUtil.toChangeList(selfChangeListXml());
        DeleteSubjectArea delete = new DeleteSubjectArea();
        delete.setId("SUBJECT_AREA.FlowDsi|Party");
        list.getChanges().add(delete);
        ValidateChangeListRequest request = new ValidateChangeListRequest();
        request.setChangeListXml(MetManagerXmlUtil.toXml(list));
        send(request);

        // The task id narrows the search to the task created above, and status ANY keeps it in the
        // results whatever its status.
        TaskMetaData filter = new TaskMetaData();
        filter.setTaskId(taskId);
        filter.setStatus("ANY");
        filter.setPriority(-1); // any priority
        GetTasksRequest tasks = new GetTasksRequest();
        tasks.setTaskMetaData(Arrays.asList(filter));
        // The search starts at record 1 and returns the total, so getRecordCount reports the full
        // number of matches, which should be exactly 1.
        tasks.setFirstRecord(1);
        tasks.setReturnTotal(true);
        GetTasksResponse response = (GetTasksResponse) send(tasks);
        assertEquals(1, response.getRecordCount());
        // The task is still OPEN, which shows that validating the deletion did not close it.
        assertEquals("OPEN", ((TaskData) response.getTasks().get(0)).getStatus());
    }

    /** A change list that adds a query to the query group 'Party queries' applies to the ORS. */
    @Test
    public void applyChangeListAppliesToTheOrs() throws Exception {
        ChangeList list = MetManagerXmlUtil.toChangeList(selfChangeListXml());
        AddQuery query = new AddQuery();
        // Here makeUid builds the uid "QUERY.Party queries|D4_Q", which the assertion at the end
        // looks for.
        query.setId(QuanotroObjectType.QUERY.makeUid("Party queries", "D4_Q"));
        query.setProperty("queryGroupRowId", "Party queries");
        query.setProperty("primaryTableRowId", "C_LU_COUNTRY");
        query.setProperty("sql", "SELECT C_LU_COUNTRY.ROWID_OBJECT FROM C_LU_COUNTRY");
        list.getChanges().add(query);
        ApplyChangeListRequest request = new ApplyChangeListRequest();
        request.setChangeListXml(MetManagerXmlUtil.toXml(list));
        // The change is applied with full rollback.
        request.setRollbackStrategy(RollBackStrategy.FULL_ROLLBACK);
        ApplyChangeListResponse response = (ApplyChangeListResponse) send(request);
        assertTrue(response.isSuccess());
        assertEquals(0, response.getErrors().length);
        ListQuanotroObjectsRequest listing = new ListQuanotroObjectsRequest();
        listing.setObjectType(QuanotroObjectType.QUERY);
        listing.setUserResourcesOnly(false);
        List<String> uids = new ArrayList<String>();
        // The listing holds raw objects, each of which is cast to MetaDataBase to read its uid.
        for (Object o : ((ListQuanotroObjectsResponse) send(listing)).getMetaDataObjectList()) {
            uids.add(((MetaDataBase) o).getUid());
        }
        // The whole uid list is the failure message, so a failure shows what was listed.
        assertTrue(uids.toString(), uids.contains("QUERY.Party queries|D4_Q"));
    }

    /** A change list that adds a base object (the export's C_LU_COUNTRY under a new name) makes its tables and
     * its key sequence, granted to the proxy role, as the repository describes them. */
    @Test
    public void applyChangeListAddsABaseObject() throws Exception {
        // The export is taken after a validation.
        send(new ValidateMetadataRequest());
        String export = ((GetOrsMetadataResponse) send(new GetOrsMetadataRequest())).getRepositoryXml();
        // DOTALL and a non-greedy match cut out exactly the first addBaseObject element for
        // C_LU_COUNTRY, even though it spans several lines.
        Matcher country = Pattern.compile("<addBaseObject id=\"BASE_OBJECT.C_LU_COUNTRY\">.*?</addBaseObject>", Pattern.DOTALL).matcher(export);
        assertTrue(export, country.find());
        ApplyChangeListRequest request = new ApplyChangeListRequest();
        // The change list is the export's header up to "<changes>", followed by that one element
        // and the closing tags. Every occurrence of C_LU_COUNTRY, including the element id and the
        // column ids, becomes C_D4_COUNTRY. Only the first displayName text, up to the next tag,
        // becomes D4. The export must contain "<changes>"; otherwise indexOf returns -1 and
        // substring throws.
        request.setChangeListXml(export.substring(0, export.indexOf("<changes>")) + "<changes>"
                + country.group().replace("C_LU_COUNTRY", "C_D4_COUNTRY").replaceFirst("<displayName>[^<]*", "<displayName>D4") + "</changes></changeList>");
        request.setRollbackStrategy(RollBackStrategy.FULL_ROLLBACK);
        ApplyChangeListResponse response = (ApplyChangeListResponse) send(request);
        // The texts of all errors are joined with "; " as the failure message.
        assertTrue(Arrays.stream(response.getErrors()).map(e -> e.getText()).collect(Collectors.joining("; ")), response.isSuccess());
        // A full validation afterwards must report no message that mentions the new C_D4_COUNTRY.
        for (ValidationMessage error : ((ValidateMetadataResponse) send(new ValidateMetadataRequest())).getErrors()) {
            assertFalse(error.getText(), error.getText().contains("C_D4_COUNTRY")); // the database holds what it describes
        }
    }

    /** A metadata validation is stored, and GetValidationStatus reports it as the latest result. */
    @Test
    public void validateMetadataStoresTheResultThatGetValidationStatusReports() throws Exception {
        // The validation run here is expected to be the one that GetValidationStatus reports as
        // the latest.
        ValidateMetadataResponse validation = (ValidateMetadataResponse) send(new ValidateMetadataRequest());
        GetValidationStatusResponse status = (GetValidationStatusResponse) send(new GetValidationStatusRequest());
        assertNotNull(status.getValidationStatus());
        ValidationResultType last = status.getLastValidationResult();
        assertNotNull(last);
        assertEquals(validation.getErrors().length, last.getErrors().size());
        // The five severity counters must add up to the number of errors in the validation reply,
        // so every message falls under exactly one severity.
        int counted = last.getFatalErrorsNo() + last.getCriticalErrorsNo() + last.getErrorsNo() + last.getWarningsNo()
                + last.getInfosNo();
        assertEquals(validation.getErrors().length, counted);
    }

    /** A change list that adds a column to a base object of the sample ORS applies without errors. */
    @Test
    public void applyChangeListAddsABaseObjectColumn() throws Exception {
        String xml = selfChangeListXml();
        ApplyChangeListRequest request = new ApplyChangeListRequest();
        // Under (?s), the pattern keeps the <changeList start tag without its ">" or "/>" and
        // drops everything after it. The tag is then reopened with ">", so <changeList name="x"/>
        // becomes <changeList name="x">. The appended block adds a nullable VARCHAR(40) column
        // NOTE to C_LU_COUNTRY.
        request.setChangeListXml(xml.replaceFirst("(?s)(<changeList[^>]*?)/?>.*", "$1>") + "<changes><addBaseObjectColumn id=\"COLUMN.C_LU_COUNTRY|NOTE\">"
                + "<columnName>NOTE</columnName><displayName>Note</displayName><dataType>VARCHAR</dataType><dataLength>40</dataLength>"
                + "<isNullable>1</isNullable><multipleValuesIndicator>1</multipleValuesIndicator><displayIndicator>1</displayIndicator>"
                + "<trustIndicator>0</trustIndicator><systemIndicator>0</systemIndicator><validationIndicator>0</validationIndicator>"
                + "<putSystemColumnIndicator>false</putSystemColumnIndicator><columnType length=\"40\" precision=\"0\" scale=\"0\""
                + " typeName=\"VARCHAR\"/></addBaseObjectColumn></changes></changeList>");
        request.setRollbackStrategy(RollBackStrategy.FULL_ROLLBACK);
        ApplyChangeListResponse response = (ApplyChangeListResponse) send(request);
        // The error texts are joined and compared with "", so a failure shows every message at
        // once.
        StringBuilder errors = new StringBuilder();
        for (ChangeListMessage error : response.getErrors()) {
            errors.append(error.getText()).append("; ");
        }
        assertEquals("", errors.toString());
        assertTrue(response.isSuccess());
    }
}
