/*
 * Lightweight hub object built from a single id. Both its name and its object type come from
 * QuanotroObjectType static lookups on m_id, while the supporter is stored and returned as an
 * untyped Object.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.sif.message.QuanotroObjectType;

public class MrmSamMoniker extends HubObject {
  String m_id;
  Object m_supporter;

  public MrmSamMoniker(String id, Object supporter) {
    m_id = id;
    m_supporter = supporter;
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    // No global uid path; this always returns null.
    return null;
  }

  @Override
  public String getName() {
    return QuanotroObjectType.getQuanotroObjectName(m_id);
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.getQuanotroObjectType(m_id);
  }

  public Object getSupporter() {
    return m_supporter;
  }
}
