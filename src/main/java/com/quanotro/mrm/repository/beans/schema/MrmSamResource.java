package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * A secure resource or a resource group, built from its resource row. A group holds the resources
 * it contains; the group rows that link them are built from that list when they are stored.
 */
public class MrmSamResource extends HubObject {

  private ReposSamResourceDataObject resourceInfo = null;

  /**
   * Contained resources of a group, in the order they were added.
   */
  private List<MrmSamResource> containedResources = new ArrayList<MrmSamResource>();

  private ReposSamResourceMappingDataObject resourceMapDataObj = null;

  /**
   * Builds resources keyed by trimmed row id, then adds each member named by a group row to its
   * group, and attaches the mapping row each resource names.
   */
  public static Map createInstances(List resources, List resourceGroups, Map resourceMapping) {
    Map result = new HashMap();

    if (null == resources || resources.isEmpty()) {
      return result;
    }

    for (Iterator resIt = resources.iterator(); resIt.hasNext();) {
      MrmSamResource newRes = new MrmSamResource();
      newRes.setDataObject((ReposSamResourceDataObject) resIt.next());
      String mappingId = newRes.resourceInfo.getRowidResourceMapping();
      if (mappingId != null && resourceMapping != null) {
        Object mapping = resourceMapping.get(mappingId);
        if (mapping == null) {
          mapping = resourceMapping.get(mappingId.trim());
        }
        newRes.resourceMapDataObj = (ReposSamResourceMappingDataObject) mapping;
      }
      result.put(newRes.getId(), newRes);
    }

    if (resourceGroups != null) {
      for (Iterator grpIt = resourceGroups.iterator(); grpIt.hasNext();) {
        ReposSamResourceGroupDataObject curGroup = (ReposSamResourceGroupDataObject) grpIt.next();
        MrmSamResource group = (MrmSamResource) result.get(curGroup.getSamResourceGroupRowId().trim());
        MrmSamResource member = (MrmSamResource) result.get(curGroup.getSamResourceRowId().trim());
        if (group != null && member != null) {
          group.containedResources.add(member);
        }
      }
    }

    return result;
  }

  /**
   * A user resource group must contain at least one resource. System groups (uid ending in ".*")
   * are exempt.
   */
  private void validate(MrmRepository repository, List errors) {
    if (BooleanUtil.isTrue(resourceInfo.getGroupInd()) && !isSystemResource() && containedResources.isEmpty()) {
      new ValidationError("SIP-MV-12204", "CheckSam", new Object[] { resourceInfo.getName() }, errors);
    }
  }

  /**
   * static driver method to run validation checks against all MrmSamResource objects in a repository
   */
  public static void validateAll(MrmRepository repository, List errors) {
    for (Iterator objIt = repository.getSamResources().iterator(); objIt.hasNext();) {
      MrmSamResource curObj = (MrmSamResource) objIt.next();
      curObj.validate(repository, errors);
    }
  }

  private boolean isSystemResource() {
    String uid = resourceInfo.getUid();
    return uid != null && uid.trim().endsWith(".*");
  }

  public ReposSamResourceDataObject getDataObject() {
    return resourceInfo;
  }

  public void setDataObject(ReposSamResourceDataObject obj) {
    resourceInfo = obj;
  }

  public ReposSamResourceMappingDataObject getResourceMapDataObj() {
    return resourceMapDataObj;
  }

  public void setResourceMapDataObj(ReposSamResourceMappingDataObject resourceMapDataObj) {
    this.resourceMapDataObj = resourceMapDataObj;
  }

  /**
   * Stores the resource: its mapping row first, since the resource row points at it, then the
   * resource row.
   */
  public void commit(DataAccessManager dam) throws DataAccessException {
    if (resourceMapDataObj != null) {
      dam.commit(resourceMapDataObj);
      resourceInfo.setRowidResourceMapping(resourceMapDataObj.getPrimaryKey());
    }
    dam.commit(resourceInfo);
  }

  /**
   * Deletes the resource row, then its mapping row.
   */
  public void delete(DataAccessManager dam) throws DataAccessException {
    resourceInfo.markAsDeleted();
    dam.commit(resourceInfo);
    if (resourceMapDataObj != null) {
      resourceMapDataObj.markAsDeleted();
      dam.commit(resourceMapDataObj);
    }
  }

  public List<MrmSamResource> getContainedResources() {
    return containedResources;
  }

  public void clearResources() {
    containedResources.clear();
  }

  public void addAllResources(List<MrmSamResource> resources) {
    containedResources.addAll(resources);
  }

  /**
   * One new group row per contained resource, linking it to this group's current row id.
   */
  public List<ReposSamResourceGroupDataObject> getGroupDataObjects() {
    List<ReposSamResourceGroupDataObject> list = new ArrayList<ReposSamResourceGroupDataObject>();
    for (MrmSamResource member : containedResources) {
      ReposSamResourceGroupDataObject groupObj = new ReposSamResourceGroupDataAccessObject(getId());
      groupObj.setSamResourceRowId(member.getId());
      list.add(groupObj);
    }
    return list;
  }

  /**
   * get all resource groups which directly contain this resource
   */
  public List<MrmSamResource> getResourceGroups(MrmRepository repository) {
    List<MrmSamResource> result = new ArrayList<MrmSamResource>();
    for (MrmSamResource res : repository.getSamResources()) {
      if (res.containedResources.contains(this)) {
        result.add(res);
      }
    }
    return result;
  }

  public String getId() {
    return StringUtils.trim(resourceInfo.getRowId());
  }

  /**
   * The name is the resource uid, which the repository indexes resources by.
   */
  @Override
  public String getName() {
    return StringUtils.trim(resourceInfo.getUid());
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return BooleanUtil.isTrue(resourceInfo.getGroupInd()) ? QuanotroObjectType.SAM_RESOURCE_GROUP
        : QuanotroObjectType.SAM_RESOURCE;
  }

  /**
   * A group's uid is its own object uid ("GROUP.name"), so its object name is the name part. A
   * secure resource's object name is the whole uid of the secured object.
   */
  @Override
  public String getQuanotroObjectName(MrmRepository repository) {
    if (BooleanUtil.isTrue(resourceInfo.getGroupInd())) {
      return QuanotroObjectType.getQuanotroObjectName(getName());
    }
    return getName();
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    String list = BooleanUtil.isTrue(resourceInfo.getGroupInd()) ? GlobalUidUtil.SAM_RESOURCE_GROUPS
        : GlobalUidUtil.SAM_RESOURCES;
    return new String[] { GlobalUidUtil.SAM, list, getName() };
  }

  @Override
  void attach(MrmRepository repos) {
  }

  @Override
  void detach() {
  }

  @Override
  String getRowid() {
    return getId();
  }
}
