/*
 * Exports the repository of the current connection as XML. The process method checks the request
 * type and that the database is valid, loads the repository with RepositoryLoader, and converts it
 * into a ChangeList labelled "Export of" plus the database id. That change list is written into a
 * string, which goes on the response. getRequestedResourceList asks for access to one generic
 * metadata-manager resource for every request, not to resources taken from the request.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryImpl;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetOrsMetadataRequest;
import com.quanotro.sif.message.mrm.GetOrsMetadataResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.io.StringWriter;
import java.util.List;

/**
 * Processes the GetOrsMetadata request
 *
 */
public class GetOrsMetadataProcessor extends RequestProcessorAdaptor
{

    /**
     * The name of this request.
     */
    public static final String GET_METADATA_REQUEST = "GET REPOSITORY METADATA";

    /**
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
     */
    @Override
    protected PrivilegeType getPrivilegeType()
    {
        // Exporting metadata needs only the READ privilege.
        return PrivilegeType.READ;
    }


    /**
     * @see com.quanotro.sif.server.RequestProcessor#process(com.quanotro.sif.message.QuanotroRequest)
     */
    public QuanotroResponse process(QuanotroRequest request)
    {
        // A request of the wrong type is rejected before any repository work starts.
        if (!(request instanceof GetOrsMetadataRequest))
        {
            throw new SipRuntimeException("SIP-14123", GET_METADATA_REQUEST, null, null);
        }

        GetOrsMetadataResponse response = new GetOrsMetadataResponse();

        try
        {

            ConnectionData connectionData = getConnectionData();

            AdminRepositoryImpl adminRepos = new AdminRepositoryImpl();
            // An invalid database fails as SIP-19307 with its id. The SipRuntimeException catch
            // below rethrows this error unchanged.
            if (!adminRepos.isDatabaseValid(connectionData))
                throw new SipRuntimeException("SIP-19307", (Object) connectionData.getDatabaseId(), (Object) null);

            // The XML is collected in memory and set on the response as one string.
            StringWriter writer = new StringWriter();

            // load repository
            RepositoryLoader repositoryLoader = new RepositoryLoader();
            // The repository is loaded from the same connection that was just validated.
            MrmRepository mrmRepository = repositoryLoader.loadRepository(connectionData);

            // create change list
            ChangeList list = MetManagerXmlUtil.
                           repositoryToChangeList( getConnectionData(), mrmRepository, connectionData.getDatabaseId(),
                           "Export of " + connectionData.getDatabaseId());
                           
            // write it out, and set as output to request
            MetManagerXmlUtil.toXml(writer, list);
            response.setRepositoryXml(writer.toString());
        } catch (SipException x)
        {
            // A SipException or SipRuntimeException keeps its own code. Any other exception is
            // reported as SIP-14020 with its original message.
            throw SipRuntimeException.createAlreadyExternalized(x.getErrorCode(), x.getMessage(), null, x);
        }
        catch (SipRuntimeException x)
        {
            // This catch keeps a SipRuntimeException, such as the SIP-19307 error, from reaching
            // the generic catch and being relabelled SIP-14020.
            throw x;
        }
        catch (Exception x)
        {
            throw SipRuntimeException.createAlreadyExternalized("SIP-14020", x.getMessage(), null, x);
        }

        return response;
    }

    /**
     * Requests access to the generic metadata manager resource.
     *
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getRequestedResourceList(QuanotroRequest)
     */
    @Override
    protected List getRequestedResourceList(QuanotroRequest request)
    {
        // The same type check as process runs here, so access checking also rejects foreign
        // request types with SIP-14123.
        if (!(request instanceof GetOrsMetadataRequest))
        {
            throw new SipRuntimeException("SIP-14123", GET_METADATA_REQUEST, null, null);
        }

        // create generic object every time
        String resourceUid = QuanotroObjectType.METADATA_MANAGER.makeUid("METADATA_MANAGER");
        // A new uid for the METADATA_MANAGER resource is built on every call and handed to the
        // base class as the only requested resource.
        return super.getRequestedResourceList(resourceUid);
    }

}
