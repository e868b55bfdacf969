package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * This abstract class should be extended by all classes that act as data director
 * in the data layer. The data director is the class that implements the logic
 * to commit data objects to the data store and hence it works in close cooperation
 * with the data objects. A typical data director implements specific 'commit'
 * methods (used by the DML commands). This <code>DataAccessObjectDirectorAdapter</code>
 * class is intended for direct use with the data access components. Therefore
 * the two (forced) abstract methods {@link #doCommit(DataObject)} and 
 * {@link #doCommit(Collection)} are protected. Whenever it is needed for a data
 * director class to override one of these two methods, the overriding method
 * should be declared <code>public</code> in order to be accessible from outside
 * the data layer package.
 * <p>
 * This abstract class keeps the following context information: <ul>
 *   <li> The connection data that defines the connection user etc.
 *   </ul>
 * <p><b>
 * REMARK : USE OF THIS ABSTRACT ADAPTER CLASS IS UPTO THE DEVELOPER - NO OBLIGATION
 * TO EXTEND THIS DIRECTORY ADAPTER. THE ONLY REQUIREMENT OF A CLASS ACTING AS DATA
 * DIRECTOR IS THAT IT IMPLEMENTS THE DATA DIRECTOR INTERFACE. IN ADDITION THE MINIMUM
 * SUPPORT THAT SHOULD BE IMPLEMENTED BY A DATA DIRECTOR CLASS IS TO PROVIDE A
 * METHOD CALLED 'COMMIT' THAT TAKES A GENERIC DATA OBJECT AS ITS ONLY ACTUAL 
 * PARAMETER. TYPICALLY ONE WILL WISH TO PROVIDE A MORE SPECIFIC NAME SUCH AS
 * 'COMMIT(SOLDETAIL)' IF THE DIRECTOR IS CAPABLE OF HANDLING A SPECIFIC TYPE OF
 * DATA OBJECT (IN THIS CASE 'SOLDETAIL').
 * </b>
 *
 */
public abstract class DataAccessObjectDirectorAdapter implements DataAccessObjectDirector {

	private ConnectionData connectionData;
	private boolean useDBTx;
	private static Category log = Category.getInstance(DataAccessObjectDirectorAdapter.class);

	public DataAccessObjectDirectorAdapter() {
		super();
		// Stays true unless setUseDBTx(false) is called.
		useDBTx = true;		// Default is to use transaction
	}

	/**
	 * Method to get the user name given in the connectionData object.
	 * If no connectionData is available or the connected user is null, it returns
	 * the default user name CMX.
	 * @return User String with the user name
	 */
	private String getConnectedUserName(){
		// Falls back to "CMX" when setConnectionInfo was never called, was given null, or no user
		// is connected.
		if (connectionData == null || connectionData.getConnectedUser() == null){
			return "CMX";
		}
		return connectionData.getConnectedUser().getUserName();
	}

	/**
	 * Method returns the connection data as provided by the API/client
	 * @return ConnectionData object with the connection parameters
	 */
	ConnectionData getConnectionData() {
		// Returns null until setConnectionInfo has been called with a value.
		return connectionData;
	}

	/**
	 * @see #commit(DataObject)
	 */
	protected abstract void doCommit(DataObject data) throws DataAccessException;

	/**
	 * @see #commit(Collection)
	 */
	protected abstract void doCommit(Collection data) throws DataAccessException;

	/**
	 * Method used to pass the connection data to the director. This data is used
	 * to get information about the user data and the connection pool where the
	 * connection object can be fetched from.
	 * <p>
	 * @param connectionData The object with the connection data
	 */
	public final void setConnectionInfo(ConnectionData connectionData){
		// Replaces any earlier connection data. Passing null makes later commits stamp "CMX".
		this.connectionData = connectionData;
	}

	/**
	 * The commit on this adapter sets the modifyingUser on the data object as
	 * given in the connection data, or the default CMX if none is available.
	 * After setting the modifyingUser the actual commit is forwarded to the
	 * doCommit method.
	 * @param data 		Data in the form of a dataObject
	 */
	public final void commit(DataObject data) throws DataAccessException{
		((DataObjectControl)data).setModifyingUser(getConnectedUserName());
		// Reached only after the modifying user is stamped. A data object that does not implement
		// DataObjectControl fails the cast above with ClassCastException, so doCommit is never
		// called.
		doCommit(data);
	}

	/**
	 * The commit on this adapter sets the modifyingUser on all the data objects
	 * in the collection as given in the connection data, or the default CMX if
	 * none is available.
	 * After setting the modifyingUser the actual commit is forwarded to the
	 * doCommit method.
	 * @param data 		Data in the form of a collection of dataObjects
	 */
	public final void commit(Collection data) throws DataAccessException{
		// Every element must implement DataObjectControl. If a later element fails the cast, the
		// earlier ones are already stamped but nothing is committed.
		Iterator i = data.iterator();
		while(i.hasNext()){
			DataObjectControl dO = (DataObjectControl)i.next();
			// The user name is looked up again for each element, so all elements get the same
			// value unless the connection data is replaced meanwhile.
			dO.setModifyingUser(getConnectedUserName());
		}
		// Called even for an empty collection. A null collection throws NullPointerException
		// before this point.
		doCommit(data);
	}

	/**
	 * Method gets whether data director should use Database Transaction
	 * @return boolean with true if transaction needs to be used
	 */
	public boolean isUseDBTx(){
		return useDBTx;
	}
	
	/**
	 * Method sets whether data director should use Database Transaction.
	 * Default is true.
	 * @param aBool true is transaction should be used, false if not
	 */
	public void setUseDBTx(boolean aBool){
		useDBTx = aBool;
	}
}
