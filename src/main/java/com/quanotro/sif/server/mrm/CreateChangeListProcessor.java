package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.StringUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeListGenerator;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryImpl;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.CreateChangeListRequest;
import com.quanotro.sif.message.mrm.CreateChangeListResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.io.StringWriter;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Compares a source repository, given by database id or as XML, with the repository of this
 * connection. Returns the differences as change-list XML. Access is checked against the Metadata
 * Manager resource.
 */
public class CreateChangeListProcessor extends RequestProcessorAdaptor {
    private static final Logger log = Logger.getLogger(CreateChangeListProcessor.class);

    public static final String CREATE_CHANGE_LIST = "CREATE CHANGE LIST";

    /**
     * Returns the privilege needed to execute the request in the {@link #process(QuanotroRequest)} method.
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * This method carries out the request with the parameters and returns a response object to be returned to the SIF
     * client.
     * 
     * @param request
     * @return QuanotroResponse
     */
    public QuanotroResponse process(QuanotroRequest request) {
        if (!(request instanceof CreateChangeListRequest)) {
            throw new SipRuntimeException("SIP-14123", CREATE_CHANGE_LIST, null, null);
        }

        CreateChangeListRequest metRequest = (CreateChangeListRequest) request;
        CreateChangeListResponse response = new CreateChangeListResponse();
        try {
            ConnectionData targetConnectionData = this.getConnectionData();

            // Get a AdminRepositoryImpl to make sure we can talk to the database.
            AdminRepositoryImpl adminRepos = new AdminRepositoryImpl();
            // The target database is validated before its repository is loaded. An invalid target
            // is reported with SIP-19307 and its database id.
            if (!adminRepos.isDatabaseValid(targetConnectionData)) {
                throw new SipRuntimeException("SIP-19307", (Object) targetConnectionData.getDatabaseId(), (Object) null);
            }

            // Load the target repository, which is part of this running instance.
            RepositoryLoader loader = new RepositoryLoader();
            MrmRepository targetRepository = loader.loadRepository(targetConnectionData);
            MrmRepository sourceRepository = null;
            String sourceDescription = null;

            String sourceRepositoryId = metRequest.getSourceRepositoryId();
            String sourceRepositoryXml = metRequest.getSourceRepositoryXml();

            // The source id takes precedence when both the id and the XML are supplied. If neither
            // is supplied, the request fails with SIP-14279.
            if (!StringUtil.isEmpty(sourceRepositoryId)) {
                // A "sourceRepositoryId" has been provided - make sure it is valid.
                if (!adminRepos.isDatabaseValid(this.getConnectionData(sourceRepositoryId))) {
                    throw new SipRuntimeException("SIP-19307", (Object) sourceRepositoryId, (Object) null);
                }
                // Load the source repository
                sourceRepository = loader.loadRepository(this.getConnectionData(sourceRepositoryId));
                sourceDescription = sourceRepositoryId;
            } else if (!StringUtil.isEmpty(sourceRepositoryXml)) {
                // No "sourceRepositoryId", but the "sourceRepositoryXml" element has been provided
                sourceRepository = MetManagerXmlUtil.toRepository(connectionData, sourceRepositoryXml);
                sourceDescription = "XML String";
            } else {
                throw new SipRuntimeException(
                    "SIP-14279",
                    null,
                    sourceRepositoryId,
                    null);
            }

            // If the source loads as null, the response is returned without change-list XML.
            if (sourceRepository != null) {
                // Create the ChangeList based on the two repositories - use the MrmRepository object (not an XML string).
                ChangeListGenerator generator = new ChangeListGenerator();
                // Source comes first and target second; the change list describes the source
                // relative to the target.
                ChangeList changeList = generator.generateChangeList(sourceRepository, targetRepository);
                // Update some fields on the ChangeList bean.
                changeList.setListType("comparison");
                // For example, source id "SRC" against target "TGT" gives "SRC vs TGT"; an XML
                // source gives "XML String vs TGT".
                changeList.setName(sourceDescription + " vs " + targetConnectionData.getDatabaseId());

                // Write the ChangeList bean to XML, for our response.
                StringWriter writer = new StringWriter();
                MetManagerXmlUtil.toXml(writer, changeList);
                response.setChangeListXml(writer.toString());
            }
        } catch (SipException | SipRuntimeException e) {
            // A SipException or SipRuntimeException keeps its own code with context appended. Any
            // other exception type is reported as SIP-14020 carrying its message.
            throw SipRuntimeException.appendContext(null, e);
        } catch (Exception e) {
            // Generic error.
            throw SipRuntimeException.createAlreadyExternalized("SIP-14020", e.getMessage(), null, e);
        }
        return response;
    }

    /*
     * Get connection data for the database with the specified ID.
     */
    private ConnectionData getConnectionData(String databaseId) throws ReposException {
        // Throws DATABASE_CONNECT_FAILURE when the database is known but cannot be reached.
        ReposDatabase db = this.getReposDatabase(databaseId);
        if (!db.canConnectToDatabase()) {
            throw new ReposException(ReposExceptionError.DATABASE_CONNECT_FAILURE, log);
        }
        return db.getConnection();
    }

    /**
     * Return a list of {@link SecureResource} objects indicating which resources the request needs privileges to. The
     * framework will check these resources and make sure the principal has the needed privileges for the resource.
     * 
     * @param request
     * @return List of SecureResource objects
     */
    protected List getRequestedResourceList(QuanotroRequest request) {
        if (!(request instanceof CreateChangeListRequest)) {
            throw new SipRuntimeException("SIP-14123", CREATE_CHANGE_LIST, null, null);
        }

        // Set the Metadata Manager Uid on the resource list for this object
        String resourceUid = QuanotroObjectType.METADATA_MANAGER.makeUid("METADATA_MANAGER");
        return super.getRequestedResourceList(resourceUid);
    }
}
