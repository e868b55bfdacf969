/*
 * Creates, synchronises, copies, loads and deletes HM package records and their column mappings,
 * and wraps one loaded package as a table package whose columns all come from one super-package.
 * Most static methods open their own DataAccessManager and commit each new or deleted object
 * straight away; the create and copy helpers take the caller's manager instead. Bulk deletes go
 * through a query criteria and are not loaded first. An instance is built from a package data
 * object plus two maps. One gives the package's column mappings by package rowid. The other caches
 * super-packages by column rowid and is filled as packages are built, so callers can share it
 * across many instances.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectBulkProcess;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.Comparison;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ComparisonRepresentation;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataHmPackage;
import com.quanotro.sif.message.metadata.MetaDataTableColumn;
import com.quanotro.sif.server.MetaDataFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A package view of one HM package record: its columns are duplicates of columns taken from a
 * single super-package, and its parent table and physical name are copied from that super-package.
 */
public class ReposHmPackage extends ReposPackage
    {
    private static final long serialVersionUID = 1L;

    public static final String ROWID_HM_PKG_USG_TYPE = "ROWID_HM_PKG_USG_TYPE";
    
    public static final String ROWID_HM_PKG = "ROWID_HM_PKG";    
    public static final String TYPE_IND = "TYPE_IND";
    /**
     * Values stored in the package's type indicator; an indicator equal to neither is treated as a
     * relationship package by the constructor, createHmPackage and toString, which only test for
     * the entity value.
     */
    public static final Integer PKG_TYPE_ENTITY = new Integer(1);
    public static final Integer PKG_TYPE_RELATIONSHIP = new Integer(2);
    
    /**
	 * Delete HM_PACKAGE objects for the profile, sandbox and HM class.
	 */
	public static void deleteHmPackageDataObjects (ConnectionData connData, ReposHmProfile hmProfile, ReposHmSandbox hmSandbox, ReposHmClass hmClass)
		throws DataAccessException
    {
    	// The criteria narrows the profile and sandbox query to the packages of this one HM class.
    	QueryCriteriaHmPackages qryCrit = new QueryCriteriaHmPackages(hmProfile, hmSandbox);										
    	qryCrit.setFilter(hmClass);
    	deleteHmPackageDataObjects(connData, qryCrit);
    }

	/**
	 * Delete the given HM_PACKAGE objects one by one.
     * @param hmPkgDataObjs Collection of ReposHmPackageDataObject
	 */
	public static void deleteHmPackageDataObjects (ConnectionData connectionData, Collection hmPkgDataObjs) throws DataAccessException
	{
		// A null collection deletes nothing; an empty one just loops zero times.
		if (hmPkgDataObjs == null)
		{
			return;
		}
		// Each object is marked and committed on its own, so a failure partway leaves the earlier
		// ones already deleted. Only the package rows are removed here; their column mappings are
		// handled by deleteHmColumnPackageDataObjects.
		DataAccessManager dataAccessManager = new DataAccessManager (connectionData);
		for (Iterator objIt = hmPkgDataObjs.iterator(); objIt.hasNext();)
		{
			DataObject curObj = (DataObject) objIt.next();
			curObj.markAsDeleted();
			dataAccessManager.commit(curObj);
		}
	}
	
    /**
	 * Delete HM_PACKAGE objects for the Business Object Class.
	 */
    static void deleteHmPackageDataObjects(ConnectionData connData, ReposBoClass boClass)
        throws DataAccessException
    {
        // delete all HM_PACKAGE where C_REPOS_HM_PKG.ROWID_BO_CLASS = boClassId
        Comparison comp = new Comparison(new SimpleColumn("C_REPOS_HM_PKG", "ROWID_BO_CLASS"),
                ComparisonOperator.EQUALS, boClass.getPrimaryKey());
        // Removes every package tied to this BO class, across all profiles and sandboxes, since
        // only the class rowid is compared.
        deleteHmPackageDataObjects(connData, new QueryCriteriaSimple(comp));
    }
    
    /**
	 * Delete HM_PACKAGE objects for the Relationship Type.
	 */
    static void deleteHmPackageDataObjects (ConnectionData connData, ReposRelationshipType relType)
    	throws DataAccessException
    {
        // delete all HM_PACKAGE where C_REPOS_HM_PKG.ROWID_REL_TYPE = relTypeRowid
        Comparison comp = new Comparison(new SimpleColumn("C_REPOS_HM_PKG", "ROWID_REL_TYPE"),
                ComparisonOperator.EQUALS, relType.getPrimaryKey());
        // As with the BO class variant, the filter is on the relationship type rowid alone, so all
        // profiles and sandboxes are affected.
        deleteHmPackageDataObjects(connData, new QueryCriteriaSimple(comp));
    }
	
	/**
	 * Shared by the class and criteria variants: a single bulk delete driven by the criteria, with
	 * no data objects loaded or committed one by one.
	 */
	private static void deleteHmPackageDataObjects(ConnectionData connData, QueryCriteria qryCrit)
		throws DataAccessException
	{
        DataAccessManager manager = new DataAccessManager(connData);
        DataObjectBulkProcess bulkProcess = manager.createDataObjectBulkDelete(DataObjectType.HM_PACKAGE,
                qryCrit);
        manager.commitBulkProcess(bulkProcess);
	}
    
    /**
     * Create label HM packages in the master sandbox for each profile and BO class pair that has none yet
     * @param profileIds Set of String rowids of profiles
     * @param boClassIds Set of String rowids of BO classes (entities)
     */
    static void addHmPackagesIfNeeded(ConnectionData connData, Set profileIds, Set boClassIds)
        throws DataAccessException
    {
        // Null or empty input on either side means no pairs to check, so nothing is loaded.
        if (profileIds == null || boClassIds == null
                || profileIds.isEmpty() || boClassIds.isEmpty())
        {
            return;
        }
        ReposHmSandbox masterSbox = ReposHmSandbox.getMasterSandbox(connData);
        DataAccessManager manager = new DataAccessManager(connData);
        QueryCriteriaHmPackages qryCrit = new QueryCriteriaHmPackages(masterSbox);
        qryCrit.setFilterBOClasses(boClassIds);
        qryCrit.setFilterProfiles(profileIds);
        List curHmPkgDO = manager.loadDataObjects(DataObjectType.HM_PACKAGE, qryCrit);
        // Keys join profile rowid and BO class rowid with a tab, e.g. "P1\tB1". Loaded values are
        // trimmed so surrounding whitespace in stored rowids does not stop a match.
        Set existingPkgs = new HashSet ();   //Set of profileRowid\tboClassRowid
        for (Iterator pkgIt = curHmPkgDO.iterator(); pkgIt.hasNext(); )
        {
            ReposHmPackageDataObject curDO = (ReposHmPackageDataObject) pkgIt.next();
            existingPkgs.add(curDO.getRowidHmProfile().trim() + "\t" + curDO.getRowidBoClass().trim());
        }
        // Only BO classes that loadBoClasses returns are paired, so ids it cannot resolve get no
        // package.
        Collection boClasses = ReposBoClass.loadBoClasses(connData, boClassIds).values();
        // Example: profiles {P1, P2}, BO class {B1}, existing key "P1\tB1" gives one new label
        // package for P2 and B1.
        for (Iterator profIt = profileIds.iterator(); profIt.hasNext(); )
        {
            String profileRowid = (String) profIt.next();
            for (Iterator boIt = boClasses.iterator(); boIt.hasNext();)
            {
                ReposBoClass boClass = (ReposBoClass) boIt.next();
                if (!existingPkgs.contains(profileRowid + "\t" + boClass.getPrimaryKey()))
                {
                    createHmPackage(manager, connData, HmUsageTypePackages.PKG_USG_TYPE_LABEL,
                            boClass, profileRowid, masterSbox);
                }
            }
        }
    }

	/**
	 * Makes the stored packages for one profile, sandbox and HM class match the usage types in
	 * hmPackages, whose keys are PackageUsageType and whose values are column lists. The result
	 * holds one package data object per usage type with a non-empty list; reused ones come first,
	 * then newly created ones.
	 */
	public static Set syncHmPackages (ConnectionData connData, ReposHmProfile profile, ReposHmSandbox sandbox,
			ReposHmClass hmClass, Map hmPackages)
		throws DataAccessException
	{
		// collect usage types that have columns
		Set usgTypeIds = new HashSet();
		for (Iterator entryIt = hmPackages.entrySet().iterator(); entryIt.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) entryIt.next();
			List cols = (List) entry.getValue();
			// A usage type with an empty column list counts as unused, so its stored package is
			// deleted below.
			if (!cols.isEmpty())
			{
				usgTypeIds.add(((HmUsageTypePackages.PackageUsageType) entry.getKey()).getUsageTypeRowid());
			}
		}
		
		Set result = new HashSet();
		DataAccessManager manager = new DataAccessManager(connData);
		QueryCriteriaHmPackages qryCrit = new QueryCriteriaHmPackages(profile, sandbox);
		qryCrit.setFilter(hmClass);
		List delObjs = manager.loadDataObjects(DataObjectType.HM_PACKAGE, qryCrit);
		for (Iterator objIt = delObjs.iterator(); objIt.hasNext(); )
		{
			ReposHmPackageDataObject curObj = (ReposHmPackageDataObject) objIt.next();
			String usgTypeId = curObj.getRowidHmPkgUsageType().trim();
			// Removing the id after the first match means a second stored package with the same
			// usage type falls through and is deleted. Example: wanted {U1, U2}, stored U1, U1, U3
			// keeps the first U1, deletes the other U1 and U3, and creates U2.
			if (usgTypeIds.contains(usgTypeId))
			{
				usgTypeIds.remove(usgTypeId);
				result.add(curObj);
				// Taking the kept package out of delObjs leaves that list holding exactly the
				// packages to delete.
				objIt.remove();
			}
		}
		deleteHmPackageDataObjects(connData, delObjs);
		// Whatever is left in usgTypeIds had no stored package and gets a new one; no column rows
		// are written here.
		for (Iterator utIt = usgTypeIds.iterator(); utIt.hasNext(); )
		{
			String usgTypeId = (String) utIt.next();
	    	result.add(createHmPackage(manager, connData, HmUsageTypePackages.getPackageUsageType(usgTypeId), hmClass, profile, sandbox));
		}
		return result;
	}
    
    /**
     * Brings the master-sandbox packages of one profile in line with the given relationship types.
     * Relationship packages not in the set are deleted, missing ones are created as label
     * packages, and label packages are added for BO classes used by these types that have no
     * entity package yet. Example: set {R1, R2} with stored R1 and R3 deletes R3 and creates R2.
     */
    static void syncHmPackagesForProfile(ConnectionData connData, ReposHmProfile profile, Set relTypeRowids)
        throws DataAccessException
    {
        ReposHmSandbox masterSbox = ReposHmSandbox.getMasterSandbox(connData);
        DataAccessManager manager = new DataAccessManager(connData);
        List hmPkgs = manager.loadDataObjects(DataObjectType.HM_PACKAGE, 
                new QueryCriteriaHmPackages(profile, masterSbox));
        // Starts as all wanted types and loses each one already stored, leaving only those to
        // create.
        Set addRelTypePkgs = new HashSet(relTypeRowids);   //set of relationship type rowids
        Set boClassIdsFound = new HashSet();
        for (Iterator objIt = hmPkgs.iterator(); objIt.hasNext(); )
        {
            ReposHmPackageDataObject curHmPkg = (ReposHmPackageDataObject) objIt.next();
            if (PKG_TYPE_ENTITY.equals(curHmPkg.getTypeIndicator()))
            {
                // Entity packages are never deleted here; their BO class ids are only recorded so
                // they are not created twice.
                boClassIdsFound.add(curHmPkg.getRowidBoClass().trim());
            }
            else if (PKG_TYPE_RELATIONSHIP.equals(curHmPkg.getTypeIndicator()))
            {
                String rtRowid = curHmPkg.getRowidRelationshipType().trim();
                if (relTypeRowids.contains(rtRowid))
                {
                    addRelTypePkgs.remove(rtRowid);
                }
                else
                {
                    curHmPkg.markAsDeleted();
                    manager.commit(curHmPkg);
                }
            }
        }
        Map relTypes = ReposRelationshipType.loadRelTypes(connData, relTypeRowids);
        for (Iterator rtIt = addRelTypePkgs.iterator(); rtIt.hasNext(); )
        {
            //add HM package for rel type
            String rtRowid = (String) rtIt.next();
            // A rowid that loadRelTypes could not resolve yields null here and is passed on as is.
            ReposRelationshipType curRt = (ReposRelationshipType) relTypes.get(rtRowid);
            createHmPackage(manager, connData, HmUsageTypePackages.PKG_USG_TYPE_LABEL, 
                    curRt, profile, masterSbox);
        }
        // Entity packages are added only for BO classes not already covered by an entity package
        // of this profile.
        Set addBoClassIds = ReposRelationshipType.getBoClassRowids(relTypes.values());
        //add BO classes used by the rel types that have no entity package yet
        addBoClassIds.removeAll(boClassIdsFound);
        Collection addBoClasses = ReposBoClass.loadBoClasses(connData, addBoClassIds).values();
        for (Iterator boIt = addBoClasses.iterator(); boIt.hasNext(); )
        {
            //add HM package for bo class
            ReposBoClass boClass = (ReposBoClass) boIt.next();
            createHmPackage(manager, connData, HmUsageTypePackages.PKG_USG_TYPE_LABEL, 
                    boClass, profile, masterSbox);
        }
    }
	
	/**
	 * Convenience overload that takes the profile object and passes on its primary key.
	 */
	public static ReposHmPackageDataObject createHmPackage (DataAccessManager dbManager, ConnectionData connectionData, HmUsageTypePackages.PackageUsageType usageType, ReposHmClass hmClass, ReposHmProfile hmProfile, ReposHmSandbox hmSandbox)
		throws DataAccessException
	{
		return createHmPackage(dbManager, connectionData, usageType, hmClass, hmProfile.getPrimaryKey(), hmSandbox);
	}    
	
	/**
	 * Builds and commits one package whose description, link and type indicator depend on whether
	 * the class is for entities. For example, a usage type named "Match" and a class displayed as
	 * "Party" give the description "Match for Entity Type 'Party'". The commit happens before
	 * returning, so the returned object is already stored.
	 */
	public static ReposHmPackageDataObject createHmPackage (DataAccessManager dbManager, ConnectionData connectionData, HmUsageTypePackages.PackageUsageType usageType, ReposHmClass hmClass, String profileRowid, ReposHmSandbox hmSandbox)
		throws DataAccessException
	{
    	ReposHmPackageDataObject newHmPackage = (ReposHmPackageDataObject) dbManager.createDataObject(DataObjectType.HM_PACKAGE);
    	if (hmClass.isForEntities())
    	{
	    	newHmPackage.setDescription(usageType.getUsageTypeName() + " for Entity Type '" + hmClass.getDisplayName() + "'");
			newHmPackage.setRowidBoClass(hmClass.getPrimaryKey());
			newHmPackage.setTypeIndicator(PKG_TYPE_ENTITY); 
    	}
    	else
    	{
    		newHmPackage.setDescription(usageType.getUsageTypeName() + " for Rel Type '" + hmClass.getDisplayName() + "'");
			newHmPackage.setRowidRelationshipType(hmClass.getPrimaryKey());
			newHmPackage.setTypeIndicator(PKG_TYPE_RELATIONSHIP);
    	}
		// The creator is the name of the connected user; a connection without a user would fail
		// here.
		newHmPackage.setCreator(connectionData.getConnectedUser().getName());
    	newHmPackage.setRowidHmPkgUsageType(usageType.getUsageTypeRowid());
    	newHmPackage.setRowidHmProfile(profileRowid);
    	newHmPackage.setRowidHmSandbox(hmSandbox.getPrimaryKey());
    	dbManager.commit(newHmPackage);
    	return newHmPackage;
	}

    /**
     * Copy HM packages and their column mappings for one profile into profile with new profile rowid
     * @param newProfileRowid new profile rowid
     */
    static void copyHmPackages(DataAccessManager manager,
                               ReposHmProfile oldProfile, 
                               ReposHmSandbox sandbox, 
                               String newProfileRowid)
        throws DataAccessException
    {
        // Needed because column mappings refer to packages by rowid, and the copies get fresh
        // rowids.
        Map rowidMap = new HashMap();   //map from old package rowid to new package rowid
        List oldHmPkgs = manager.loadDataObjects(DataObjectType.HM_PACKAGE,
                        new QueryCriteriaHmPackages(oldProfile, sandbox));
        for (Iterator pkgIt = oldHmPkgs.iterator(); pkgIt.hasNext(); )
        {
            ReposHmPackageDataObject oldHmPkg = (ReposHmPackageDataObject) pkgIt.next();
            ReposHmPackageDataObject newHmPkg = (ReposHmPackageDataObject) 
                    manager.createDataObject(DataObjectType.HM_PACKAGE);
            newHmPkg.setDescription(oldHmPkg.getDescription());
            newHmPkg.setTypeIndicator(oldHmPkg.getTypeIndicator());
            newHmPkg.setRowidRelationshipType(oldHmPkg.getRowidRelationshipType());
            newHmPkg.setRowidBoClass(oldHmPkg.getRowidBoClass());
            newHmPkg.setRowidHmPkgUsageType(oldHmPkg.getRowidHmPkgUsageType());
            newHmPkg.setRowidHmProfile(newProfileRowid);
            // The sandbox is taken from each old package, so the copies stay in the same sandbox
            // as the originals.
            newHmPkg.setRowidHmSandbox(oldHmPkg.getRowidHmSandbox());
            manager.commit(newHmPkg);
            // The new rowid is read after the commit, so the map stores the rowid the copy was
            // saved with.
            rowidMap.put(oldHmPkg.getRowid(), newHmPkg.getRowid());
        }
        List oldHmPkgCols = manager.loadDataObjects(DataObjectType.HM_COLUMN_PACKAGE, 
                new QueryCriteriaHmPkgColumns(oldProfile, sandbox));
        // Runs after all packages are copied so that every mapping's old package rowid is already
        // in rowidMap.
        for (Iterator colIt = oldHmPkgCols.iterator(); colIt.hasNext(); )
        {
            ReposHmColumnPackageDataObject oldCol = (ReposHmColumnPackageDataObject) colIt.next();
            ReposHmColumnPackageDataObject newCol = (ReposHmColumnPackageDataObject) 
                    manager.createDataObject(DataObjectType.HM_COLUMN_PACKAGE);
            newCol.setRowidColumn(oldCol.getRowidColumn());
            newCol.setRowidHmPackage((String) rowidMap.get(oldCol.getRowidHmPackage()));
            // Sequence is copied unchanged so the copied packages keep their column order.
            newCol.setSequence(oldCol.getSequence());
            manager.commit(newCol);
        }
    }

    public static List getHmPackageDataObjects (ConnectionData connectionData, ReposHmSandbox sandbox)
    	throws DataAccessException
    {
    	DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    	// Returns packages of every profile in the sandbox, as no profile filter is set.
    	return dataAccessManager.loadDataObjects(DataObjectType.HM_PACKAGE, new QueryCriteriaHmPackages(sandbox));
    }
	
	public static void createHmPackageColumns (DataAccessManager dbManager,
			ConnectionData connectionData, ReposHmPackageDataObject packageDO, List columns)
		throws DataAccessException
	{
		// The list index becomes the stored sequence, so the first column gets 0 and the order of
		// the list is the order of the package.
		for (int colSeq = 0; colSeq < columns.size(); colSeq++)
		{
			ReposColumn curCol = (ReposColumn) columns.get(colSeq);
			createHmPackageColumn(dbManager, connectionData, packageDO, curCol, colSeq);
		}
	}
	
	private static ReposHmColumnPackageDataObject createHmPackageColumn (DataAccessManager dbManager, ConnectionData connectionData, ReposHmPackageDataObject packageDO, ReposColumn reposColumn, int sequence)
		throws DataAccessException
	{
    	ReposHmColumnPackageDataObject newCol = (ReposHmColumnPackageDataObject) dbManager.createDataObject(DataObjectType.HM_COLUMN_PACKAGE);
    	newCol.setRowidColumn(reposColumn.getPrimaryKey());
    	newCol.setRowidHmPackage(packageDO.getPrimaryKey());
    	// The creator is set on each mapping, unlike in copyHmPackages, which leaves it unset on
    	// copies.
    	newCol.setSequence(new Integer(sequence));
		newCol.setCreator(connectionData.getConnectedUser().getName());
    	dbManager.commit(newCol);
    	return newCol;
	}

	public static void deleteHmColumnPackageDataObjects (ConnectionData connData, Collection hmPkgDataObjs)
		throws DataAccessException
	{
		// Returning early on null or empty also avoids building an IN comparison with no values.
		if (hmPkgDataObjs == null || hmPkgDataObjs.isEmpty())
		{
			return;
		}
		// Deletes in one bulk step every column mapping whose package rowid is among the keys of
		// the given package objects.
		String[] hmPkgIds = ReposUtil.getArrayOfDataObjectKeys(hmPkgDataObjs);
        ComparisonRepresentation comp = new InComparison(new SimpleColumn("C_REPOS_HM_COL_PKG", "ROWID_HM_PKG"), hmPkgIds);
        DataAccessManager manager = new DataAccessManager(connData);
        DataObjectBulkProcess bulkProcess = manager.createDataObjectBulkDelete(DataObjectType.HM_COLUMN_PACKAGE,
                new QueryCriteriaSimple(comp));
        manager.commitBulkProcess(bulkProcess);
	}

    /**
     * The package record this instance wraps; the constructor trims its rowid fields in place.
     */
    private ReposHmPackageDataObject pkgDataObject = null;
	/**
	 * Set by findSuperPackage during construction; every column of this package must be found in
	 * it.
	 */
	private ReposPackage superPackage = null;
	/**
	 * Column name list built on first request and cached; it is not rebuilt if columns change
	 * later.
	 */
	private List hmColNamesList = null;

	public ReposHmPackage (ConnectionData connectionData, ReposHmPackageDataObject packageDataObject, Map superPackageMap, Map hmPkgColumnsMap)
		throws ReposException, DataAccessException
	{
		super();
		pkgDataObject = packageDataObject;
		// Trimming here lets getHmPackageUsageType and later comparisons use the rowids without
		// surrounding whitespace.
		pkgDataObject.setRowidHmPkgUsageType(pkgDataObject.getRowidHmPkgUsageType().trim());
		if (isTypeEntity())
		{
			pkgDataObject.setRowidBoClass(pkgDataObject.getRowidBoClass().trim());
		}
		else
		{
			pkgDataObject.setRowidRelationshipType(pkgDataObject.getRowidRelationshipType().trim());
		}
		// A new empty table data object becomes this package's metadata; it is not loaded from
		// storage.
		ReposTableDataObject tableDataObject = (ReposTableDataObject) (new DataAccessManager().createDataObject(DataObjectType.TABLE));
		setMetaData(tableDataObject);

		List hmColumns = (List) hmPkgColumnsMap.get(pkgDataObject.getRowid());
		// A package without column mappings cannot be built, since the first mapping is what
		// locates the super-package.
		if (hmColumns == null || hmColumns.isEmpty())
		{
			throw new ReposException("HM Configuration is not complete. Columns have not been configured for HM Package: " + toStringHmPackageDataObject());
		}

		//set super package
		findSuperPackage(connectionData, ((ReposHmColumnPackageDataObject) hmColumns.get(0)).getRowidColumn(), superPackageMap);

		//ensure all columns are from same super-package and duplicate the columns  
		for (Iterator colIt = hmColumns.iterator(); colIt.hasNext(); )
		{
			ReposHmColumnPackageDataObject colDataObject = (ReposHmColumnPackageDataObject) colIt.next();
			// The first column fixes the super-package; each later column is looked up in it, and
			// any column from a different table stops construction with an exception.
			ReposColumn curColumn = superPackage.getColumnByRowId(colDataObject.getRowidColumn());
			if (curColumn == null)
			{
				throw new ReposException("All columns in HM package must be from the same super-package. Column "
                        + "(Rowid=" + colDataObject.getRowidColumn()
                        + ", Sequence=" + colDataObject.getSequence() + ")"
                        + " in HM Package (" + toStringHmPackageDataObject() + ") "
                        + "is not in the super-package: " + toStringSuperPackage());
			}
			// The duplicate is added rather than the super-package's own column, and columns go in
			// the order of the mapping list.
			curColumn = (ReposColumn) curColumn.duplicate();
			addColumnInSequence(curColumn);
		}
	}

	/**
	 * Builds the metadata message for this package. The description fills name, display name and
	 * description alike. The class code becomes the entity or relationship type name, and each
	 * column's sequence is its position here, starting at 0.
	 */
	MetaDataHmPackage sifObject (ConnectionData connData, ReposHmClass hmClass)
	{
		MetaDataHmPackage result = new MetaDataHmPackage();
		
		result.setUid(QuanotroObjectType.HM_PACKAGE.makeUid(getHmPackageDataObject().getPrimaryKey()));
		result.setName(getHmPackageDataObject().getDescription());
		result.setDisplayName(getHmPackageDataObject().getDescription());
		result.setDescription(getHmPackageDataObject().getDescription());
        if (isTypeEntity())
        {
            result.setEntityTypeName(hmClass.getCode());
        }
        else
        {
            result.setRelTypeName(hmClass.getCode());
        }
		result.setUsageType(getHmPackageUsageType().getUsageTypeName());
					
		for (int index = 0; index < getColumns().size(); index++)
		{
			ReposColumn curCol = getColumns().get(index);
			MetaDataTableColumn tableCol = MetaDataFactory.createMetaDataTableColumn(connData,
			        curCol.getMetaData());
			tableCol.setSequence(index);
			result.addColumn(tableCol);
		}
		
		return result;
	}
	
	/**
	 * First looks up the column rowid in the shared cache. On a miss it loads the column, finds
	 * its owning table, loads that package with its parent tables, and caches the package under
	 * every one of its column rowids. Later HM packages using any column of that table then skip
	 * the load.
	 */
	private void findSuperPackage(ConnectionData connectionData, String rowidColumn, Map superPackageMap)
		throws ReposException 
	{
		superPackage = (ReposPackage) superPackageMap.get(rowidColumn);
        if (superPackage == null)
        {
            // Get rowid of the owning table from the column meta data and load that package with its parent tables
            ReposColumn reposColumn = ReposColumn.getColumn(connectionData, rowidColumn);
            String superPackageRowid = reposColumn.getMetaData().getOwningTableRowId();
            superPackage = getPackageByRowId(connectionData, superPackageRowid);
            // An owning table rowid that resolves to no package is reported with both rowids so
            // the bad mapping can be found.
            if (superPackage == null)
            {
                throw new ReposException(
                        "Super package not found. "
                        +   "Column Rowid=" + rowidColumn 
                        +   ", Super-Package Rowid=" + superPackageRowid);
            }
            List packages = new ArrayList();
            packages.add(superPackage);
            loadParentTablesIntoPackages(connectionData, packages);

            for (Iterator colIt = superPackage.getColumns().iterator(); colIt.hasNext(); )
            {
                ReposColumn curCol = (ReposColumn) colIt.next();
                superPackageMap.put(curCol.getPrimaryKey(), superPackage);
            }
        }
		// Runs for cache hits and misses alike, so this package always takes the super-package's
		// parent table and physical name.
		setNewParentTable(superPackage.getParentTable());
		setPhysicalName(superPackage.getPhysicalName());
	}

	public boolean isTypeEntity ()
	{
		return PKG_TYPE_ENTITY.equals(pkgDataObject.getTypeIndicator());
	}

	public boolean isTypeRelationship ()
	{
		return PKG_TYPE_RELATIONSHIP.equals(pkgDataObject.getTypeIndicator());
	}

	public ReposPackage getSuperPackage ()
	{
		return superPackage;
	}

	public ReposHmPackageDataObject getHmPackageDataObject ()
	{
		return pkgDataObject;
	}
	
	public HmUsageTypePackages.PackageUsageType getHmPackageUsageType()
	{
		return HmUsageTypePackages.getPackageUsageType(getHmPackageDataObject().getRowidHmPkgUsageType());
	}
	
	/**
	 * Returns one entry per column of this package, in the same order, found in fromPkg by
	 * physical name; the entry is whatever getColumnByPhysicalName returns for that name.
	 */
	public List getCorrespondingColumns (ReposPackage fromPkg)
	{
		List result = new ArrayList();
		for (Iterator colIt = getColumns().iterator(); colIt.hasNext(); )
		{
			ReposColumn oldCol = (ReposColumn) colIt.next();
			result.add(fromPkg.getColumnByPhysicalName(oldCol.getPhysicalName()));
		}
		return result;
	}

	public List getPhysicalColumnNamesList()
	{
		// Built once and wrapped as unmodifiable, so callers cannot change the cached list.
		if (hmColNamesList == null)
			hmColNamesList = Collections.unmodifiableList(ReposColumn.buildColumnNameList(getColumns()));
		return hmColNamesList;
	}


    /**
     * Returns the column names of putPackage that displayPkg lacks. A null putPackage gives an
     * empty list, and a null displayPkg returns every name of putPackage. Example: put columns A,
     * B, C and display columns B give A and C.
     */
    public static Collection getMissingColumnNames (ReposPackage displayPkg, ReposPackage putPackage)
    {
        List putColNames = Collections.EMPTY_LIST;
        List dispColNames = null;
        if (putPackage != null)
        {
            putColNames = ReposColumn.buildColumnNameList(putPackage.getColumns());
        }
        if (displayPkg != null)
        {
            dispColNames = ReposColumn.buildColumnNameList(displayPkg.getColumns());
        }
        if (dispColNames != null)
        {
            putColNames.removeAll(dispColNames);
        }
        return putColNames;
    }
	
	/**
	 * Used in error messages and toString, so it relies only on the data object and not on the
	 * super-package.
	 */
	private String toStringHmPackageDataObject ()
	{
		return "Rowid=" + getHmPackageDataObject().getRowid()
			+ ", Rowid Usage Type=" + getHmPackageDataObject().getRowidHmPkgUsageType()
			+ ", Desc=" + getHmPackageDataObject().getDescription();
	}
	
	private String toStringSuperPackage ()
	{
		// Assumes superPackage is set; once the constructor has returned, findSuperPackage has
		// always assigned it.
		return superPackage.getPhysicalName();
	}

	@Override
	public String toString()
	{
		// Adds the entity or relationship type rowid after the super-package name, picked by the
		// same type test as the constructor.
		StringBuffer result = new StringBuffer();
		result.append("HM Package: ").append(toStringHmPackageDataObject());
		result.append(", Super-Package=").append(toStringSuperPackage());
        if (isTypeEntity())
        {
            result.append("Rowid Entity Type=").append(getHmPackageDataObject().getRowidBoClass());
        }
        else
        {
            result.append("Rowid Rel Type=").append(getHmPackageDataObject().getRowidRelationshipType());
        }
		return result.toString();
	}
}
