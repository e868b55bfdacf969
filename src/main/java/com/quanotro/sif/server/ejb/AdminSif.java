package com.quanotro.sif.server.ejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigClientBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigSchemaBlobDataObject;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Interface for AdminSIF.
 */
public interface AdminSif {

    /**
     * Generate the files for this ORS id in the environment variable: SIF_ROOT
     * 
     * @param conn
     *            connection data object
     * @param orsId
     *            the id of the ORS
     * @param jndiBase
     *            the base jndi for the bootstrap URL
     * @throws RemoteException
     *             if any server error occurs
     * @throws SipException
     *             if any admin SIF error occurs
     */
    public void generateOrsSpecificObjects(ConnectionData conn, String orsId, String jndiBase) throws RemoteException,
            SipException;

    /**
     * Get sif config data.
     * 
     * @param conn
     *            connection data
     * @throws RemoteException
     *             Remote exception
     */
    public ReposSifOrsConfigDataObject getOrsConfigData(ConnectionData conn, String orsId) throws RemoteException,
            SipException;

    /**
     * commit sif config data.
     * 
     * @param conn
     *            connection data
     */
    public void commitOrsConfigData(ConnectionData conn, ReposSifOrsConfigDataObject configDataObject)
            throws RemoteException, SipException;

    /**
     * Get Client Jar.
     * 
     * @param conn
     *            connection data object
     * @throws RemoteException
     *             if any server error occurs
     * @throws SipException
     *             if any admin SIF error occurs
     */
    public ReposSifOrsConfigClientBlobDataObject getClientJar(ConnectionData conn, String orsId) throws RemoteException,
            SipException;

    /**
     * Get Schema XSD.
     * 
     * @param conn
     *            connection data object
     * @throws RemoteException
     *             if any server error occurs
     * @throws SipException
     *             if any admin SIF error occurs
     */
    public ReposSifOrsConfigSchemaBlobDataObject getSchemaXsd(ConnectionData conn, String orsId) throws RemoteException,
            SipException;

    /**
     * Verify if the logical name is valid.
     * 
     * @param conn
     *            ConnectionData
     * @param orsId
     *            String
     * @param logicalName
     *            String
     * @return the corrected name
     * @throws RemoteException
     * @throws SipException
     */
    public String verifyLogicalName(ConnectionData conn, String orsId, String logicalName) throws RemoteException,
            SipException;

    /**
     * Return all the objects that are out of sync with the database.
     * 
     * @param conn
     *            ConnectionData
     * @param orsId
     *            String
     * @return the out of sync objects
     * @throws RemoteException
     * @throws SipException
     */
    public List getOutOfSyncObjects(ConnectionData conn, String orsId) throws RemoteException, SipException;

    /**
     * Removes the API jar from the EJB stub deploy directory, undeploys the EJB from the application server, and then
     * redeploys it.
     * 
     * @param conn
     * @param orsId
     */
    public void removeApi(ConnectionData conn, String orsId) throws RemoteException, SipException;
}
