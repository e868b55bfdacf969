/*
 * Tests the SIF admin bean's generation of ORS-specific objects, a SIF API and a JMS event schema,
 * from a config row committed first. The API test generates the API and checks the generated flag,
 * the client jar and the out-of-sync list. It then sends the package's own Get request as raw XML
 * over HTTP (through send and post) and as a bean over SOAP, removes the API and checks that the
 * request is refused. The event test loads the generated classes by reflection through Castor's
 * class loader and serializes an event built from a record, then removes the schema in a finally
 * block.
 */
package com.quanotro.sif.server.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

import com.quanotro.sif.autogen.JmsEventSchemaGenerator;
import com.quanotro.sif.client.QuanotroClient;
import com.quanotro.sif.client.SoapQuanotroClient;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.event.EventBase;
import com.quanotro.sif.message.event.QuanotroEvent;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.torsanor.cmx.server.ServerLauncher;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;

/** The ORS-specific SIF API, generated and deployed through the SIF admin bean, begun behind the licence, and its
 * requests over HTTP. */
public class SifApiJobsTest {

    /**
     * Logs in as admin and returns the connection data of cmx_ors that every admin-bean call here
     * takes.
     */
    private static ConnectionData login() throws Exception {
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        return master.loginToDatabase(master.validateIdentity("admin", "admin"), "cmx_ors");
    }

    /**
     * SIF_API is the type the API test checks when it names none.
     */
    private static List<String> outOfSync(AdminSif sif, ConnectionData cd) throws Exception {
        return outOfSync(sif, cd, "SIF_API");
    }

    private static List<String> outOfSync(AdminSif sif, ConnectionData cd, String type) throws Exception {
        List<String> names = new ArrayList<String>();
        for (Object object : sif.getOutOfSyncObjects(cd, type)) {
            // Each entry joins uid and display name with a space, such as "PACKAGE.PKG_PARTY Party
            // package - Added".
            names.add(((MetaDataBase) object).getUid() + " " + ((MetaDataBase) object).getDisplayName());
        }
        return names;
    }

    /**
     * The API of the secure packages is named as the console names it, generated and deployed, its client jar with
     * the javadoc under its own names: the package is then in sync, and its own Get request, which only the deployed API maps, is answered with the record over HTTP and
     * by its web service over SOAP; the removed API keeps its names only and its request is no longer read.
     */
    @Test
    public void generateOrsSpecificObjectsDeploysTheApiOfTheSecurePackages() throws Exception {
        ConnectionData cd = login();
        AdminSif sif = TestServer.home("AdminSifRemoteHome", AdminSifHome.class).create();
        List<String> added = outOfSync(sif, cd);
        // Before anything is generated, the package is listed as an added object that is out of
        // sync.
        assertTrue(added.toString(), added.contains("PACKAGE.PKG_PARTY Party package - Added"));
        ReposSifOrsConfigDataObject config = new ReposSifOrsConfigDataAccessObject();
        config.setLogicalName("Party Api");
        config.setJavaName("PartyApi");
        config.setGeneratedObjectType("SIF_API");
        sif.commitOrsConfigData(cd, config);
        // Generation finds the config by the logical name committed just above.
        sif.generateOrsSpecificObjects(cd, "SIF_API", "Party Api");
        assertTrue(sif.getOrsConfigData(cd, "SIF_API").getGeneratedIndicator());
        // The client jar comes back as bytes and is read as a zip to collect its entry names.
        ZipInputStream jar = new ZipInputStream(new ByteArrayInputStream(sif.getClientJar(cd, "SIF_API").getClientJar()));
        List<String> entries = new ArrayList<String>();
        for (ZipEntry entry; (entry = jar.getNextEntry()) != null;) {
            entries.add(entry.getName());
        }
        assertTrue(entries.toString(), entries.contains("javadoc/index.html"));
        // Once the API is generated, nothing of type SIF_API is out of sync.
        assertEquals("[]", outOfSync(sif, cd).toString());

        GetRequest get = new GetRequest();
        get.setUsername("admin");
        get.setPassword(new Password("admin"));
        get.setOrsId("cmx_ors");
        get.setQuanotroObjectUid("PACKAGE.PKG_PARTY");
        get.setRecordKey(RecordKey.rowid("1"));
        // Renames the root element in both tags: "<get>" becomes "<getPkgParty>" and "</get>"
        // becomes "</getPkgParty>". \b stops tags that only begin with get, such as <getX>, from
        // matching.
        String xml = CastorUtil.getInstance().beanToXmlString(get).replaceAll("<(/?)get\\b", "<$1getPkgParty");
        String response = post(xml);
        // The body text is checked with plain string searches.
        assertTrue(response, response.contains("retrieved 1 records"));
        assertTrue(response, response.contains("<name>LAST_NAME</name><stringValue>Lovelace</stringValue>"));

        Properties soap = new Properties();
        soap.setProperty(QuanotroClient.SIPERIANCLIENT_PROTOCOL, SoapQuanotroClient.PROTOCOL_NAME);
        soap.setProperty(SoapQuanotroClient.SOAP_CALL_URL,
                "http://localhost:" + ServerLauncher.httpPort + "/cmx/services/PartyApiService");
        GetResponse answer = (GetResponse) QuanotroClient.newQuanotroClient(soap)
                .process((QuanotroRequest) CastorUtil.getInstance().xmlStringToBean(xml));
        // The response class is the generated one, named after the package.
        assertEquals("GetPkgPartyResponse", answer.getClass().getSimpleName());
        assertEquals("Lovelace", ((Record) answer.getRecords().get(0)).getField("LAST_NAME").getStringValue());

        // After removal the config keeps its names, its generated flag is FALSE and it has no
        // client jar.
        sif.removeApi(cd, "SIF_API");
        ReposSifOrsConfigDataObject removed = sif.getOrsConfigData(cd, "SIF_API");
        assertEquals("PartyApi", removed.getJavaName());
        assertEquals(Boolean.FALSE, removed.getGeneratedIndicator());
        assertEquals(null, sif.getClientJar(cd, "SIF_API").getClientJar());
        // The removed API's request is no longer mapped: it can't be read, and the servlet fails.
        assertEquals(500, send(xml).getResponseCode());
    }

    /**
     * JMS events: the event schema of the packages is generated and deployed, so that the data-change monitor
     * finds the class of an event, makes the package's data object from a record and sends the event's XML.
     */
    @Test
    public void generateOrsSpecificObjectsMakesTheJmsEventSchema() throws Exception {
        ConnectionData cd = login();
        AdminSif sif = TestServer.home("AdminSifRemoteHome", AdminSifHome.class).create();
        ReposSifOrsConfigDataObject config = new ReposSifOrsConfigDataAccessObject();
        config.setLogicalName("Party Events");
        config.setJavaName("PartyEvents");
        config.setGeneratedObjectType("JMS_EVENT");
        sif.commitOrsConfigData(cd, config);
        sif.generateOrsSpecificObjects(cd, "JMS_EVENT", "Party Events");
        try {
            assertTrue(sif.getOrsConfigData(cd, "JMS_EVENT").getGeneratedIndicator());
            assertEquals("[]", outOfSync(sif, cd, "JMS_EVENT").toString());

            // The generated classes are only reachable through Castor's class loader, and they are
            // initialized on load.
            ClassLoader loader = CastorUtil.getInstance().getClassLoader();
            Class<?> eventClass = Class.forName(
                    JmsEventSchemaGenerator.getEventMessageJavaPackage("PartyEvents") + ".InsertEvent", true, loader);
            Class<?> dataObjectClass = Class.forName(JmsEventSchemaGenerator.getEventDataObjectJavaPackage("PartyEvents",
                    QuanotroObjectType.PACKAGE) + ".PkgParty", true, loader);
            Record record = new Record();
            record.setField(new Field("LAST_NAME", "Lovelace"));
            // The event is built by reflection: a no-argument constructor for the event, the data
            // object from the Record, and setPkgParty to join them.
            EventBase event = (EventBase) eventClass.getConstructor().newInstance();
            eventClass.getMethod("setPkgParty", dataObjectClass).invoke(event,
                    dataObjectClass.getConstructor(Record.class).newInstance(record));
            event.setRowid("1");
            QuanotroEvent message = new QuanotroEvent();
            message.setEventBase(event);
            String xml = CastorUtil.getInstance().beanToXmlString(message, true);
            // The record's LAST_NAME field appears in the event XML as a lastName element.
            assertTrue(xml, xml.contains("<lastName>Lovelace</lastName>"));
        } finally {
            // Removing the schema in the finally block keeps it from outliving this test even when
            // an assertion fails.
            sif.removeApi(cd, "JMS_EVENT");
        }
    }

    /**
     * Writes the body and returns the connection unread; the caller reads the status or the body.
     */
    private static HttpURLConnection send(String xml) throws Exception {
        URL url = new URL("http://localhost:" + ServerLauncher.httpPort + "/cmx/process");
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = con.getOutputStream()) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return con;
    }

    private static String post(String xml) throws Exception {
        HttpURLConnection con = send(xml);
        // The status is checked first because getInputStream throws on an error status instead of
        // returning the body.
        assertEquals(200, con.getResponseCode());
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = con.getInputStream()) {
            in.transferTo(buffer);
        }
        return buffer.toString("UTF-8");
    }
}
