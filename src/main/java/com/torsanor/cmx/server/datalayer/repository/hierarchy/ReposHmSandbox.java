package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmSandboxDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ComparisonRepresentation;
import com.torsanor.util.database.sql.NullComparison;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataHmSandbox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class represents the HM_SANDBOX table in the repository. Instances of
 * this class represent one row in the HM_SANDBOX table.
 * 
 */
public class ReposHmSandbox implements ReposObject, Serializable
{
    private static final Logger log = Logger.getLogger( ReposHmSandbox.class );
    private ReposHmSandboxDataObject sandboxDataObject = null;

    private static final String HM_SANDBOX_NAME = "HM_SANDBOX_NAME";
    
    static final String ROWID_PARENT = "ROWID_PARENT";
    public static final String ROWID_HM_SANDBOX = "ROWID_HM_SANDBOX";
    
    static final String C_REPOS_HM_SANDBOX = "C_REPOS_HM_SANDBOX";

    /**
     * Instances are created only by the static factories below, each wrapping a data object
     * created or loaded through DataAccessManager.
     */
    private ReposHmSandbox( ReposHmSandboxDataObject dataObject )
    {
        sandboxDataObject = dataObject ;
    }

    /**
     * Builds the SIF metadata view. The sandbox name serves as the uid source, the name and the
     * display name.
     */
    MetaDataHmSandbox sifObject( ConnectionData connData )
            throws DataAccessException
    {
        MetaDataHmSandbox result = new MetaDataHmSandbox();
        
        result.setUid( QuanotroObjectType.HM_SANDBOX.makeUid( getName() ) );
        result.setName( getName() );
        result.setDisplayName( getName() );
        
        result.setDescription( getReposHmSandboxDataObject().getDescription() );
        result.setStatus( getReposHmSandboxDataObject().getStatus() );
        // Only a non-master sandbox has a parent rowid to resolve into a parent name.
        if( ! isMaster() )
        {
            ReposHmSandbox parent = getHmSandboxByRowid( connData,
                    getReposHmSandboxDataObject().getRowidParent() );
            result.setParentSandbox( parent.getName() );
        }
        result.setPromotable( isPromotable() );
        
        // Profile names are added in the order getHmProfiles returns them.
        Iterator profIt = ReposHmProfile.getHmProfiles( connData, this ).iterator();
        while( profIt.hasNext() )
        {
            ReposHmProfile curProfile = (ReposHmProfile)profIt.next();
            result.addHmProfile(curProfile.getName());
        }
        return result;
    }
    
    public String getPrimaryKey()
    {
        return getReposHmSandboxDataObject().getPrimaryKey();
    }

    /**
     * Trims the key and turns dots into underscores; the prefixes below put this value into query,
     * package and table names. For example, a key "SVR1.A1 " gives "SVR1_A1", so
     * getRelTableNamePrefix returns "C_SVR1_A1_R_".
     */
    private String getIdString()
    {
        return getPrimaryKey().trim().replace('.', '_');
    }
    
    public String getQueryGroupName(){
        return "Sandbox " + getIdString();
    }
    
    public String getQueryNamePrefix(){
        return "Q_" + getIdString() + "_";
    }

    public String getPackageNamePrefix(){
        return "P_" + getIdString() + "_";
    }

    public String getRelTableNamePrefix(){
        return "C_" + getIdString() + "_R_";
    }    

    public String getStagingTableNamePrefix(){
        return "C_" + getIdString() + "_S_";
    }    
    /**
     * method to get the HM Sandbox name
     * 
     * @return name a String representing the HM Sandbox name
     */
    public String getName()
    {
        return getReposHmSandboxDataObject().getName();
    }

    @Override
    public String toString()
    {
        return "ReposHmSandbox: Rowid HM Sandbox=" + getPrimaryKey()
                + ", Name=" + getName() + ", Rowid Parent="
                + getReposHmSandboxDataObject().getRowidParent();
    }

    /**
     * Equality and hashCode depend only on the primary key, so two instances loaded separately for
     * the same row are equal. The key must not be null.
     */
    @Override
    public boolean equals( Object that )
    {
        if( that == null || !(that instanceof ReposHmSandbox) )
        {
            return false;
        }
        else
        {
            return getPrimaryKey().equals(
                    ((ReposHmSandbox)that).getPrimaryKey() );
        }
    }

    @Override
    public int hashCode()
    {
        return getPrimaryKey().hashCode();
    }
    
    public ReposHmSandboxDataObject getReposHmSandboxDataObject(){
        return sandboxDataObject;
    }

    /**
     * A null, empty or whitespace-only parent rowid counts as master here. getMasterSandbox
     * selects rows whose ROWID_PARENT is NULL instead.
     */
    public boolean isMaster(){
        return StringUtils.isBlank( getReposHmSandboxDataObject().getRowidParent() );
    }    

    /**
     * The flag is stored as an integer indicator. Only BooleanUtil.I_TRUE reads as true; any other
     * value, null included, reads as false.
     */
    public boolean isPromotable(){
        return BooleanUtil.I_TRUE.equals(getReposHmSandboxDataObject().getPromotableIndicator());
    }    
    
    public void setPromotable(boolean promotable){
        getReposHmSandboxDataObject().setPromotableIndicator(BooleanUtil.asInteger(promotable));
    }
    
    /**
     * All three must hold: flagged promotable, status "Active", and not the master.
     */
    public boolean canPromoteNow()
    {
        return isPromotable() && isActive() && !isMaster();
    }
    
    public void setStatusActive(){
        setStatus("Active");
    }
    
    public void setStatusError(){
        setStatus("Error");
    }
    
    
    /**
     * Status values are compared case-sensitively against the literals "Active", "Incomplete" and
     * "Error". A new sandbox starts as "Incomplete".
     */
    public boolean isActive(){
        return "Active".equals( getReposHmSandboxDataObject().getStatus() );
    }    
    public boolean isIncomplete(){
        return "Incomplete".equals( getReposHmSandboxDataObject().getStatus() );
    }
    public boolean isError(){
        return "Error".equals( getReposHmSandboxDataObject().getStatus() );
    }
    
    private void setStatus(String status){
        getReposHmSandboxDataObject().setStatus(status);
    }
    
    /**
     * Method that writes the information associated with this HM Sandbox to the
     * database.
     * 
     * @param connectionData
     *            a ConnectionData object used to connect to the repository
     * 
     * @exception DataAccessException -
     *                if something went wrong accessing the data.
     */
    public void commit( ConnectionData connectionData )
            throws DataAccessException
    {
        DataAccessManager dataAccessManager = new DataAccessManager(
                connectionData );
        dataAccessManager.commit( getReposHmSandboxDataObject() );
    }


    /**
     * Method to delete a HM Sandbox
     * 
     * @param connectionData used to connect to repository
     * 
     * @throws DataAccessException if something went wrong when accessing the
     *             repository.
     */
    public void delete( ConnectionData connectionData )
            throws DataAccessException
    {
        log.debug( "About to delete " + this.toString() );
        DataAccessManager dataAccessManager = new DataAccessManager(
                connectionData );
        // The data object is flagged as deleted before commit, so the commit applies the deletion.
        // Child sandboxes that point at this row are not touched here.
        getReposHmSandboxDataObject().markAsDeleted();
        dataAccessManager.commit( getReposHmSandboxDataObject() );
    }

    /**
     * Method that adds a HM Sandbox to the repository.
     * 
     * @param connectionData
     *            a ConnectionData object used to connect to the repository
     * @param name
     *            the name of the HM Sandbox to be added
     * 
     * @return ReposHmSandbox containing information about the HM Sandbox that
     *         was added.
     * 
     * @exception DataAccessException -
     *                if something went wrong accessing the data.
     */
    public static ReposHmSandbox addSandbox( ConnectionData connectionData,
            String name, String desc, ReposHmSandbox parent )
            throws DataAccessException
    {
        // A null parent leaves the parent rowid unset, which makes the new row a master. After
        // that, getMasterSandbox fails if another master already exists.
        DataAccessManager dataAccessManager = new DataAccessManager(
                connectionData );
        ReposHmSandboxDataObject dataObj = (ReposHmSandboxDataObject)dataAccessManager
                .createDataObject( DataObjectType.HM_SANDBOX );
        dataObj.setName( name );
        dataObj.setDescription( desc );
        if( parent != null ){
            dataObj.setRowidParent(parent.getPrimaryKey());
        }
        // Every new sandbox starts as "Incomplete" and promotable, and records the connected
        // user's name as creator.
        dataObj.setStatus( "Incomplete" );
        dataObj.setPromotableIndicator( BooleanUtil.I_TRUE );
        dataObj.setCreator( connectionData.getConnectedUser().getName() );
        dataAccessManager.commit( dataObj );
        return new ReposHmSandbox( dataObj );
    }
    
    /**
     * Uses the internal lookup, which returns null rather than throwing when no row matches.
     */
    public static boolean doesHmSandboxNameExist( ConnectionData connectionData,
            String sandboxName )
            throws DataAccessException{
        return getHmSandboxByNameInternal( connectionData, sandboxName ) != null;
    }

    /**
     * The uid is converted to a sandbox name first. An unknown name ends in a SipRuntimeException
     * from getHmSandboxByName.
     */
    public static MetaDataHmSandbox getHmSandboxByUid( ConnectionData connData, String sandboxUid )
             throws DataAccessException{
        return getHmSandboxByName( connData,
                QuanotroObjectType.getQuanotroObjectName(
                        sandboxUid, QuanotroObjectType.HM_SANDBOX ) )
                .sifObject( connData );
    }

    public static ReposHmSandbox getHmSandboxByRowid( ConnectionData connectionData,
            String rowidHmSandbox ) throws DataAccessException
    {
        return getHmSandbox( connectionData, new QueryCriteriaSimple(
                ROWID_HM_SANDBOX, ComparisonOperator.EQUALS, rowidHmSandbox ) );
    }

    /**
     * static method to retrieve a HM Sandbox from the repository
     * 
     * @param connectionData -
     *            the ConnectionData object used to connect to the repository
     * 
     * @param sandboxName -
     *            the name of the HM Sandbox to retrieve
     * @throws SipRuntimeException -
     *             if an invalid name was passed in or something went wrong
     *             accessing the data.
     * @return ReposHmSandbox an object representing the HM Sandbox name passed
     *         in as a parameter
     */
    public static ReposHmSandbox getHmSandboxByName(
            ConnectionData connectionData, String sandboxName )
    {
        try
        {
            ReposHmSandbox sandbox = getHmSandboxByNameInternal(
                    connectionData, sandboxName );
            // Both a missing sandbox and a DataAccessException become an unchecked
            // SipRuntimeException "SIP-15003" carrying the name. Only the second case attaches a
            // cause.
            if( sandbox == null )
            {
                throw new SipRuntimeException( "SIP-15003",
                        (Object) sandboxName, (Object) null );
            }
            return sandbox;
        }
        catch( DataAccessException e )
        {
            throw new SipRuntimeException( "SIP-15003",
                    sandboxName, null, e );
        }
    }

    private static ReposHmSandbox getHmSandboxByNameInternal(
            ConnectionData connectionData, String name )
            throws DataAccessException
    {
        return getHmSandbox( connectionData, new QueryCriteriaSimple(
                HM_SANDBOX_NAME, ComparisonOperator.EQUALS, name ) );
    }

    /**
     * Returns null when no row matches the criteria.
     */
    private static ReposHmSandbox getHmSandbox( ConnectionData connectionData,
            QueryCriteria queryCriteria ) throws DataAccessException
    {
        DataAccessManager dbManager = new DataAccessManager( connectionData );
        ReposHmSandboxDataObject dataObj = (ReposHmSandboxDataObject)dbManager
                .loadDataObject( DataObjectType.HM_SANDBOX, queryCriteria );
        if( dataObj != null )
        {
            return new ReposHmSandbox( dataObj );
        }
        else
        {
            return null;
        }
    }

    /**
     * Method that retrieves all HM Sandboxes for an HM Profile...
     * 
     * @param connectionData
     *            the ConnectionData object used to connect to the repository
     * @param hmProfile
     *            the HM Profile
     * 
     * @return List of ReposHmSandbox representing the HM Sandboxes for
     *         the specified HM Profile.
     */
    static List getHmSandboxesForProfile( ConnectionData connectionData,
            ReposHmProfile hmProfile ) throws DataAccessException
    {
        List profiles = new ArrayList();
        profiles.add( hmProfile );
        
        return getHmSandboxesForProfiles( connectionData, profiles );
    }
    
    static List getHmSandboxesForProfiles( ConnectionData connectionData,
            List hmProfiles ) throws DataAccessException
    {
        // A null or empty list returns the shared immutable Collections.EMPTY_LIST without running
        // a query, so callers must not add to the result.
        if (hmProfiles == null || hmProfiles.isEmpty() ){
            return Collections.EMPTY_LIST;
        }
        return getHmSandboxes( connectionData, new QueryCriteriaSandboxesForProfiles(hmProfiles));
    }
    
    public static ReposHmSandbox getMasterSandbox(ConnectionData connData)
        throws DataAccessException
    {
        // The master sandbox is the one without a parent
        ComparisonRepresentation comp = new NullComparison(
                new SimpleColumn( ROWID_PARENT ) );

        List sandboxes = getHmSandboxes( connData, new QueryCriteriaSimple(
                comp ) );
        // Exactly one master is required. Zero masters and several masters both throw
        // DataAccessException.
        if( sandboxes.isEmpty() )
        {
            throw new DataAccessException( 
                    "Could not find the Master HM Sandbox." );
        }
        if( sandboxes.size() > 1 )
        {
            throw new DataAccessException( "There should only be one Master "
            + "HM Sandbox. Multiple Master HM Sandboxes found." );
        }
        return (ReposHmSandbox)sandboxes.get( 0 );
    }

    /*
     * Utility method that executes a query based on the QueryCriteria specified
     * 
     * @param connectionData - the ConnectionData used to connect to the
     * repository
     * 
     * @param queryCriteria - the QueryCriteria to use during the query
     * 
     * @return List of ReposHmSandbox which is the result of the query. If no
     * HM Sandboxes found, an empty List is returned.
     */
    private static List getHmSandboxes( ConnectionData connectionData,
            QueryCriteria queryCriteria ) throws DataAccessException
    {
        DataAccessManager dbManager = new DataAccessManager( connectionData );
        List dataObjs = dbManager.loadDataObjects( DataObjectType.HM_SANDBOX,
                queryCriteria );
        // A null or empty load also yields the immutable Collections.EMPTY_LIST.
        if( dataObjs != null && !dataObjs.isEmpty() )
        {
            List sandboxes = new ArrayList();
            Iterator objIt = dataObjs.iterator();
            while( objIt.hasNext() )
            {
                sandboxes.add( new ReposHmSandbox(
                        (ReposHmSandboxDataObject)objIt.next() ) );
            }
            return sandboxes;
        }
        else
        {
            return Collections.EMPTY_LIST;
        }    
    }

    /**
     * Moves every direct child of oldParentPK to newParentPK. Each child is committed on its own,
     * so a failure part way leaves the earlier children already moved. Returns the moved
     * sandboxes.
     */
    public static List updateParent( ConnectionData connectionData,
            String oldParentPK, String newParentPK )
            throws DataAccessException
    {
        List sandboxes = getHmSandboxes( connectionData,
                new QueryCriteriaSimple( ROWID_PARENT,
                        ComparisonOperator.EQUALS, oldParentPK ) );
        Iterator sboxIt = sandboxes.iterator();
        while( sboxIt.hasNext() )
        {
            ReposHmSandbox curSbox = (ReposHmSandbox)sboxIt.next();
            log.debug( "Changing parent PK for " + curSbox + " to " + newParentPK );
            curSbox.getReposHmSandboxDataObject().setRowidParent( 
                    newParentPK );
            curSbox.commit( connectionData );
        }
        return sandboxes;
    }    
    
    /**
     * Returns null for null or empty input, but "" when every entry is a skipped master. The
     * prefix comes before each name and no other separator is added: prefix ", " with names A and
     * B gives ", A, B". Every element must be a ReposHmSandbox.
     */
    public static String getNamesAsString( Collection sandboxes, String prefix, boolean includeMaster ){
        if (sandboxes == null || sandboxes.isEmpty() ){
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        Iterator sbIt = sandboxes.iterator();
        ReposHmSandbox sandbox;
        while( sbIt.hasNext() ){
            sandbox = (ReposHmSandbox)sbIt.next();
            if( sandbox.isMaster() && !includeMaster ){
                continue;
            }
            buffer.append( prefix ).append( sandbox.getName() );
        }
        return buffer.toString();
    }
    
}
