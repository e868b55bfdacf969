/*
 * Validates the hierarchy-manager setup of a repository and gathers the findings into one shared
 * error list. The public validate method clears that list and stores the repository in a field
 * that every helper reads. It returns early when the feature is unlicensed or hierarchy management
 * is not configured. Otherwise it checks the queries behind entity-type packages, then runs the
 * profile checks for each chosen profile and sandbox pair: common-package column consistency,
 * searchability, required package usage types, and required columns. Each finding is reported by
 * constructing a ValidationError with the shared list as its last argument.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckHmProfile extends RepositoryChecklet {
	public static final String CHECKLET_ID = "CheckHmProfile";
	/**
	 * Set at the start of each validate call and read by all helpers, so the private methods work
	 * only after validate has assigned it.
	 */
	private MrmRepository repos;
	/**
	 * The same list object is cleared and returned by every validate call, so a caller that keeps
	 * the returned list will see it emptied by the next call.
	 */
	private List errors = new ArrayList();

	public List validate(MrmRepository reposIn) {
		// Clearing happens before the early returns, so an unlicensed or unconfigured repository
		// yields an empty list rather than stale findings.
		errors.clear();
		this.repos = reposIn;

		if (!LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager")) {
			return errors;
		}

		if (!reposIn.isHmConfigured())
			return errors;

		// Runs once per repository over all HM packages, no matter which profiles and sandboxes
		// are chosen below.
		validateFilteredPackges();

		// Maps each profile id to a set of sandbox ids; every profile and sandbox combination is
		// validated on its own, so a profile with two sandboxes is checked twice.
		for (Iterator hmConfigIt = reposIn.getHmProfileSandboxChoices().entrySet().iterator(); hmConfigIt.hasNext();) {
			Map.Entry entry = (Map.Entry) hmConfigIt.next();
			HmProfile profile = reposIn.findHmProfileById((String) (entry.getKey()));
			Set	sandboxIds = (Set) (entry.getValue());
			for (Iterator sbIt = sandboxIds.iterator(); sbIt.hasNext(); ) {
				HmSandbox sandbox = reposIn.findHmSandboxById((String)(sbIt.next()));
				validate(profile, sandbox);
			}
		}

		// This resource check runs only when the feature is licensed and hierarchy management is
		// configured, even if no profile choices exist.
		if (reposIn.findSamResourceByUid("GROUP.ALL_HM_OBJECTS.*") ==null)
			new ValidationError("SIP-MV-11934", CHECKLET_ID, new Object[] {"GROUP.ALL_HM_OBJECTS.*"}, errors);
		return errors;
	}

	/**
	 * Types are derived only from HM packages bound to this profile and sandbox. If there are
	 * none, the method returns without any error, including the search error.
	 */
	private void validate(HmProfile profile, HmSandbox sandbox) {
		List relTypes = findRelationshipTypes(profile, sandbox);
		List entityTypes = findEntityTypes(profile, sandbox);
		List allTypes = new ArrayList();
		allTypes.addAll(relTypes);
		allTypes.addAll(entityTypes);
		if (allTypes.isEmpty())
			return;
		// Checked once for entity-type common packages and once for relationship-type ones,
		// because the two groups are compared separately.
		validateCommonPackages(profile, sandbox, true);
		validateCommonPackages(profile, sandbox, false);
		validateSearch(profile, sandbox, entityTypes, relTypes);

		// A type counts as configured only if it has at least one HM package and every such
		// package has columns. For example, three packages where one has an empty column list give
		// 11926 or 11927.
		for (Iterator j = allTypes.iterator(); j.hasNext();) {
			Object type = j.next();
			List hmPackages = findHmPackages(profile, sandbox, type);
			boolean isConfigured = true;
			if (hmPackages.isEmpty()) {
				isConfigured = false;
			}
			for (Iterator k = hmPackages.iterator(); k.hasNext(); ) {
				HmPackage pkg = (HmPackage) (k.next());
				if (pkg.getPackageColumns().isEmpty()) {
					isConfigured = false;
					break;
				}
			}
			if (!isConfigured) {
				if (type instanceof HmEntityType) {
					new ValidationError("SIP-MV-11926", CHECKLET_ID, new Object[] {profile.getName(), getTypeDisplayName(type), sandbox.getName()}, errors);
				} else {
					new ValidationError("SIP-MV-11927", CHECKLET_ID, new Object[] {profile.getName(), getTypeDisplayName(type), sandbox.getName()}, errors);
				}
				// Skipping here keeps the later checks away from types whose packages lack
				// columns, because those checks read package columns.
				continue;
			}
			validateHmPackages(profile, sandbox, type, hmPackages);

			validateMrmPackageColumns(profile, sandbox, type, hmPackages);
		}

	}

	/**
	 * Each rule emits an entity variant or a relationship variant. The rules overlap: a type with
	 * a list package but no search package gets both 11907 and 11911.
	 */
	private void validateHmPackages(HmProfile profile, HmSandbox sandbox, Object type, List hmPackages) {
		final Object[] errParams = { profile.getName(),
				getTypeDisplayName(type), sandbox.getName() };

		if (!hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_SEARCH) && hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_LIST)) {
			if (type instanceof HmEntityType)
				new ValidationError("SIP-MV-11907", CHECKLET_ID, errParams, errors);
			else
				new ValidationError("SIP-MV-11908", CHECKLET_ID, errParams, errors);
		}
		if (hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_SEARCH) && !hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_LIST)) {
			if (type instanceof HmEntityType)
				new ValidationError("SIP-MV-11909", CHECKLET_ID, errParams, errors);
			else
				new ValidationError("SIP-MV-11910", CHECKLET_ID, errParams, errors);
		}

		if (!hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_SEARCH)) {
			if (type instanceof HmEntityType)
				new ValidationError("SIP-MV-11911", CHECKLET_ID, errParams,errors);
			else
				new ValidationError("SIP-MV-11912", CHECKLET_ID, errParams,errors);
		}
		if (!hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_PUT)) {
			if (type instanceof HmEntityType)
				new ValidationError("SIP-MV-11913", CHECKLET_ID, errParams,errors);
			else
				new ValidationError("SIP-MV-11914", CHECKLET_ID, errParams,errors);
		}

		if (!hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_ADD)) {
			if (type instanceof HmEntityType)
				new ValidationError("SIP-MV-11915", CHECKLET_ID, errParams,errors);
			else
				new ValidationError("SIP-MV-11916", CHECKLET_ID, errParams,errors);
		}
		if (!hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_TOOLTIP)) {
			if (type instanceof HmEntityType)
				new ValidationError("SIP-MV-11917", CHECKLET_ID, errParams,errors);
			else
				new ValidationError("SIP-MV-11918", CHECKLET_ID, errParams,errors);
		}

		// A type missing both put and detail packages also already got 11913 or 11914 above, so it
		// receives two errors for the missing put package.
		if (!hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_PUT) && !hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_DETAIL)) {
			if (type instanceof HmEntityType)
				new ValidationError("SIP-MV-11920", CHECKLET_ID, errParams,errors);
			else
				new ValidationError("SIP-MV-11921", CHECKLET_ID, errParams,errors);
		}

		// common packages
		if (!hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_COMMON)) {
			if (type instanceof HmEntityType)
				new ValidationError("SIP-MV-11922", CHECKLET_ID, errParams, errors);
			else
				new ValidationError("SIP-MV-11923", CHECKLET_ID, errParams, errors);
		}

		// label packages
		if (!hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_LABEL)) {
			if (type instanceof HmEntityType)
				new ValidationError("SIP-MV-11924", CHECKLET_ID, errParams, errors);
			else
				new ValidationError("SIP-MV-11925", CHECKLET_ID, errParams, errors);
		}

		// warn about search package columns that hold the foreign key columns
		HmPackage searchPkg = getPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_SEARCH);
		// The foreign key comes from the entity object's rowid key constraint or the relationship
		// object for this sandbox. When neither object is found, fkId stays null and no warning is
		// produced.
		if (searchPkg != null) {
			String fkId = null;
			String warnId = null;

			if (type instanceof HmEntityType) {
				HmEntityObject entObj = repos.findHmEntityObjectByEntityType((HmEntityType)type);
				if (entObj != null) {
					fkId = entObj.getRowidKeyConstraint();
					warnId = "SIP-MV-11932";
				}
			} else {
				HmRelationshipObject relObj = repos.findHmRelationshipObject((HmRelationshipType)type, sandbox);
				if (relObj != null) {
					fkId = relObj.getRowidFkRelType();
					warnId = "SIP-MV-11933";
				}
			}

			if (fkId != null) {
				MrmForeignKey fk = repos.findForeignKeyById(fkId);
				// Only the first column of the key constraint is used to locate matching display
				// columns.
				ReposKeyConstraintColumnDataObject consColDO = fk.getKeyConstraintColumns().get(0);
				MrmPackage dispPackage = findDisplayPackge(hmPackages);
				if (dispPackage != null) {
					// Display-package columns derived from that constraint column are matched
					// against the search package's columns; any overlap is reported with their
					// names.
					List warnCols = searchPkg.hasColumns(dispPackage.findColumnsByParentColumnId(consColDO.getConstraintColumnRowId()));
					if (!warnCols.isEmpty()) {
						Object[] msgParams = new Object[] { profile.getName(), getTypeDisplayName(type), sandbox.getName(),
								HubObject.getNames(warnCols) };
						// The literal is the same string as CHECKLET_ID.
						new ValidationError(warnId, "CheckHmProfile", msgParams, errors);
					}
				}
			}
		}
	}

	/**
	 * The same package is treated as put and display when both lookups return the same object or
	 * share a rowid. When both are null, the flag is true and the put checks below are skipped.
	 */
	private void validateMrmPackageColumns(HmProfile profile, HmSandbox sandbox, Object type, List hmPackages) {
		MrmPackage displayPackage = findDisplayPackge(hmPackages);
		MrmPackage putPackage = findPutPackge(hmPackages);
		boolean putIsSameAsDisp = false;
		if (putPackage == displayPackage)
			putIsSameAsDisp = true;
		else if (putPackage != null && displayPackage != null) {
			putIsSameAsDisp = putPackage.getRowid().equals(displayPackage.getRowid());
		}

		if (type instanceof HmEntityType) {
			if (displayPackage != null)
				validateColumnExistence(profile, sandbox, type, displayPackage, "ROWID_OBJECT");
			if (putPackage != null && !putIsSameAsDisp)
				validateColumnExistence(profile, sandbox, type, putPackage, "ROWID_OBJECT");
		} else {
			// it is a relationship type
			if (displayPackage != null)  {
				validateColumnExistence(profile, sandbox, type, displayPackage, "ROWID_OBJECT");
				validateColumnExistence(profile, sandbox, type, displayPackage, "REL_START_DATE");
				validateColumnExistence(profile, sandbox, type, displayPackage, "REL_END_DATE");
			}
			if (putPackage != null && !putIsSameAsDisp) {
				validateColumnExistence(profile, sandbox, type, putPackage, "ROWID_OBJECT");
				HmRelationshipType relType = ((HmRelationshipType)type);
				// Foreign-key relationship types are exempt from the date columns in their put
				// package; the display package still needs them.
				if (!relType.isFkRelType()) {
					validateColumnExistence(profile, sandbox, type, putPackage, "REL_START_DATE");
					validateColumnExistence(profile, sandbox, type, putPackage, "REL_END_DATE");
				}
			}
		}

		if (putPackage != null && !putIsSameAsDisp && displayPackage != null) {
			// make sure the put package is accounted for in the display
			for (Iterator k = putPackage.getColumns().iterator(); k.hasNext(); ) {
				MrmColumn kk = (MrmColumn) k.next();
				MrmColumn dispCol = displayPackage.findColumnByName(kk.getName());
				if (dispCol == null) {
					if (type instanceof HmEntityType)
						new ValidationError("SIP-MV-11928", CHECKLET_ID, new Object[] {profile.getName(), getTypeDisplayName(type), sandbox.getName()}, errors);
					else
						new ValidationError("SIP-MV-11929", CHECKLET_ID, new Object[] {profile.getName(), getTypeDisplayName(type), sandbox.getName()}, errors);
				}
			}
		}
	}

	/**
	 * Message parameters are profile, type display name, column name, package name and sandbox, in
	 * that order.
	 */
	private void validateColumnExistence(HmProfile profile, HmSandbox sandbox, Object type,
			MrmPackage pkg, String colname) {

		if (pkg.findColumnByName(colname) == null) {
			Object[] params = new Object[] {profile.getName(),
					getTypeDisplayName(type), colname,
					pkg.getName(), sandbox.getName() };
			if (type instanceof HmEntityType) {
				new ValidationError("SIP-MV-11930", CHECKLET_ID, params, errors);
			} else {
				new ValidationError("SIP-MV-11931", CHECKLET_ID, params, errors);
			}
		}

	}

	/**
	 * Returns null when the type or its underlying data object is missing. Any type that is not an
	 * entity type is cast to a relationship type.
	 */
	private String getTypeDisplayName(Object type) {
		if (type == null)
			return null;
		if (type instanceof HmEntityType) {
			ReposHmBoClassDataObject entType = ((HmEntityType)type).getEntityType();
			if (entType == null)
				return null;
			return entType.getDisplayName();
		} else {
			ReposHmRelationshipTypeDataObject relType = ((HmRelationshipType)type).getRelationshipType();
			if (relType == null)
				return null;
			return relType.getDisplayName();
		}
	}

	/**
	 * Stops at the first type that has a search package; an empty type list gives false.
	 */
	private boolean hasSearchablePackage(HmProfile profile, HmSandbox sandbox,
			List types) {
		for (Iterator i = types.iterator(); i.hasNext();) {
			Object type = i.next();
			List hmPackages = findHmPackages(profile, sandbox, type);
			if (hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_SEARCH)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only HM packages bound to an entity type are considered. Their backing packages are
	 * deduplicated with contains, so each package with a WHERE clause gets one 11903 error.
	 */
	private void validateFilteredPackges() {
		List mrmpackges = new ArrayList();
		for (Iterator i = repos.getHmPackages().iterator(); i.hasNext();) {
			HmPackage hmPkg = (HmPackage)i.next();
			if (hmPkg.getEntityTypeRowid() == null)
				continue;

			MrmPackage pkg = getSuperPackage(hmPkg);
			if (pkg == null)
				continue;
			if (!mrmpackges.contains(pkg))
				mrmpackges.add(pkg);
		}
		for (Iterator i = mrmpackges.iterator(); i.hasNext();) {
			MrmPackage pkg = (MrmPackage)i.next();
			MrmQuery query = repos.findQueryById(pkg.getQueryId());
			SelectStatementConstruct selectStatementConstruct = new SelectStatementConstruct();
			// The package's query SQL is parsed so that its WHERE clause can be read.
			selectStatementConstruct.constructFromSqlStatement(query.getSqlString());
			List where = selectStatementConstruct.getWhereClause();
			if (where != null && !where.isEmpty()) {
				new ValidationError("SIP-MV-11903", CHECKLET_ID, new Object[] {pkg.getName()}, errors);
			}
		}
	}

	/**
	 * Resolves the table of only the first package column and assumes the others share it. Returns
	 * null when there are no columns or the table is not a package.
	 */
	private MrmPackage getSuperPackage(HmPackage hmpkg) {
		List columns = hmpkg.getPackageColumns();
		if (columns.size() == 0)
			return null;

		HmColumnPackage hmColumn = (HmColumnPackage) columns.get(0);
		MrmColumn column = repos.findColumnById(hmColumn.getColumnRowid());
		MrmTable table = repos.findTableById(column.getTableId());
		if (!(table instanceof MrmPackage))
			return null;
		return (MrmPackage)table;
	}

	/**
	 * The display package is the backing package of the first HM package, in list order, that is
	 * neither an add nor a put package and resolves to a package.
	 */
	private MrmPackage findDisplayPackge(List hmPackages) {
		String typeAddRowid = HmUsageTypePackages.PKG_USG_TYPE_ADD.getUsageTypeRowid();
		String typePutRowid = HmUsageTypePackages.PKG_USG_TYPE_PUT.getUsageTypeRowid();
		for (Iterator i = hmPackages.iterator(); i.hasNext(); ) {
			HmPackage hmpkg = (HmPackage) (i.next());
			if (hmpkg.getRowidHmPkgUsageType().equals(typeAddRowid) ||
				hmpkg.getRowidHmPkgUsageType().equals(typePutRowid))
				continue;
			MrmPackage superPkg = getSuperPackage(hmpkg);
			if (superPkg != null)
				return superPkg;
		}
		return null;
	}

	/**
	 * Both tests run on every package, so the first add or put package in list order that resolves
	 * to a backing package wins; an add package appearing later does not take priority over an
	 * earlier put package.
	 */
	private MrmPackage findPutPackge(List hmPackages) {
		String typeAddRowid = HmUsageTypePackages.PKG_USG_TYPE_ADD.getUsageTypeRowid();
		String typePutRowid = HmUsageTypePackages.PKG_USG_TYPE_PUT.getUsageTypeRowid();
		for (Iterator i = hmPackages.iterator(); i.hasNext(); ) {
			HmPackage hmpkg = (HmPackage) (i.next());
			if (hmpkg.getRowidHmPkgUsageType().equals(typeAddRowid)) {
				MrmPackage superPkg = getSuperPackage(hmpkg);
				if (superPkg != null)
					return superPkg;
			}

			if (hmpkg.getRowidHmPkgUsageType().equals(typePutRowid)) {
				MrmPackage superPkg = getSuperPackage(hmpkg);
				if (superPkg != null)
					return superPkg;
			}

		}
		return null;
	}

	/**
	 * Gathers the common packages of one kind for the pair and compares each package's ordered
	 * column names with the first one. Zero or one package never errors. With A [X,Y], B [Y,X] and
	 * C [X,Y], only B triggers an error, because order matters.
	 */
	private void validateCommonPackages(HmProfile profile, HmSandbox sandbox, boolean entityType) {
		ArrayList commonPackages = new ArrayList();
		String typeCommonRowid = HmUsageTypePackages.PKG_USG_TYPE_COMMON.getUsageTypeRowid();
		for (Iterator i = repos.getHmPackages().iterator(); i.hasNext();) {
			HmPackage pkg = (HmPackage) i.next();
			// The package's own profile and sandbox rowids are the receivers of equals, so these
			// checks assume they are set.
			if (!pkg.getRowidHmProfile().equals(profile.getRowid()) ||
					!pkg.getRowidHmSandbox().equals(sandbox.getRowid()) ||
					!typeCommonRowid.equals(pkg.getRowidHmPkgUsageType()) ||
					(entityType && pkg.getEntityTypeRowid() == null) ||
					(!entityType && pkg.getRelationshipTypeRowid() == null)) {
				continue;
			}
			commonPackages.add(pkg);
		}

		String[] firstColumnNameArray = null;
		for (Iterator i = commonPackages.iterator(); i.hasNext();) {
			HmPackage pkg = (HmPackage) i.next();
			List columns = pkg.getPackageColumns();
			String[] columnNameArray = toNameArray(columns);
			if (firstColumnNameArray == null) {
				firstColumnNameArray = columnNameArray;
				continue;
			}
			if (!Arrays.equals(firstColumnNameArray, columnNameArray)) {
				if (entityType)
					new ValidationError("SIP-MV-11901", CHECKLET_ID, new Object[]{profile.getName(), sandbox.getName()}, errors);
				else
					new ValidationError("SIP-MV-11902", CHECKLET_ID, new Object[]{profile.getName(), sandbox.getName()}, errors);
			}
		}
	}

	/**
	 * Reports exactly one of three cases. An empty type list counts as not searchable, so a pair
	 * that has searchable relationship types but no entity types gets 11904.
	 */
	private void validateSearch(HmProfile profile, HmSandbox sandbox,
			List entityTypes, List relTypes) {
		boolean entityTypesSearchable = hasSearchablePackage(profile, sandbox, entityTypes);
		boolean relTypeSearchable = hasSearchablePackage(profile, sandbox, relTypes);
		if (!entityTypesSearchable && !relTypeSearchable) {
			new ValidationError("SIP-MV-11906", CHECKLET_ID, new Object[]{profile.getName(), sandbox.getName()}, errors);
		} else if (!entityTypesSearchable) {
			new ValidationError("SIP-MV-11904", CHECKLET_ID, new Object[]{profile.getName(), sandbox.getName()}, errors);
		} else if (!relTypeSearchable) {
			new ValidationError("SIP-MV-11905", CHECKLET_ID, new Object[]{profile.getName(), sandbox.getName()}, errors);
		}



	}

	private boolean hasPackageOfType(List hmPackages, HmUsageTypePackages.PackageUsageType pkgType) {
		return getPackageOfType(hmPackages, pkgType) != null;
	}

	/**
	 * Returns the first package in list order whose usage-type rowid matches, or null.
	 */
	private HmPackage getPackageOfType(List hmPackages, HmUsageTypePackages.PackageUsageType pkgType) {
		for (Iterator i = hmPackages.iterator(); i.hasNext(); ) {
			HmPackage pkg = (HmPackage) i.next();
			if (pkg.getRowidHmPkgUsageType().equals(pkgType.getUsageTypeRowid())) {
				return pkg;
			}
		}
		return null;
	}

	/**
	 * Produces column names in package column order by looking each column up in the repository,
	 * so Arrays.equals in the caller is order-sensitive.
	 */
	private String[] toNameArray(List columns) {
		String[] rowids = new String[columns.size()];
		for (int i = 0; i < rowids.length; i++) {
			HmColumnPackage col = (HmColumnPackage) columns.get(i);
			String id = col.getColumnRowid();
			MrmColumn mrmcol =repos.findColumnById(id);
			rowids[i] = mrmcol.getName();
		}
		return rowids;
	}

	/**
	 * Deduplicates relationship types by rowid with a HashMap, so the returned list follows the
	 * map's iteration order, not package order.
	 */
	private List findRelationshipTypes(HmProfile profile, HmSandbox sandbox) {
		HashMap map = new HashMap();
		for (Iterator i = repos.getHmPackages().iterator(); i.hasNext();) {
			HmPackage pkg = (HmPackage)i.next();
			if (!pkg.getRowidHmProfile().equals(profile.getRowid()) ||
					!pkg.getRowidHmSandbox().equals(sandbox.getRowid())) {
				continue;
			}
			String relTypeId = pkg.getRelationshipTypeRowid();
			if (relTypeId == null)
				continue;
			if (map.containsKey(relTypeId))
				continue;
			HmRelationshipType relType = repos.findHmRelationshipTypeById(relTypeId);
			map.put(relTypeId, relType);
		}
		return new ArrayList(map.values());
	}

	/**
	 * Same deduplication as for relationship types, keyed on entity-type rowid.
	 */
	private List findEntityTypes(HmProfile profile, HmSandbox sandbox) {
		HashMap map = new HashMap();
		for (Iterator i = repos.getHmPackages().iterator(); i.hasNext();) {
			HmPackage pkg = (HmPackage)i.next();
			if (!pkg.getRowidHmProfile().equals(profile.getRowid()) ||
					!pkg.getRowidHmSandbox().equals(sandbox.getRowid())) {
				continue;
			}
			String entityTypeId = pkg.getEntityTypeRowid();
			if (entityTypeId == null)
				continue;
			if (map.containsKey(entityTypeId))
				continue;
			HmEntityType entityType = repos.findHmEntityTypeById(entityTypeId);
			map.put(entityTypeId, entityType);
		}
		return new ArrayList(map.values());
	}

	/**
	 * Keeps repository package order, which the display and put lookups depend on. A type that is
	 * neither an entity nor a relationship type yields an empty list.
	 */
	private List findHmPackages(HmProfile profile,
			HmSandbox sandbox, Object type) {
		ArrayList hmPackages = new ArrayList();
		for (Iterator i = repos.getHmPackages().iterator(); i.hasNext();) {
			HmPackage pkg = (HmPackage) i.next();
			if (!pkg.getRowidHmProfile().equals(profile.getRowid()) ||
					!pkg.getRowidHmSandbox().equals(sandbox.getRowid())) {
				continue;
			}
			if (type instanceof HmEntityType) {
				String entityTypeId = pkg.getEntityTypeRowid();
				if (entityTypeId == null)
					continue;

				HmEntityType entityType = (HmEntityType) type;
				if (entityTypeId.equals(entityType.getRowid())) {
					hmPackages.add(pkg);
				}
			} else if (type instanceof HmRelationshipType) {
				String relTypeId = pkg.getRelationshipTypeRowid();
				if (relTypeId == null)
					continue;
				HmRelationshipType relType = (HmRelationshipType) type;
				if (relTypeId.equals(relType.getRowid())) {
					hmPackages.add(pkg);
				}
			}
		}
		return hmPackages;
	}

	 /**
     * Returns the type of this validation check.
     */
	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_HIERARCHY_MANAGER_CHECKLETS;
	}
}
