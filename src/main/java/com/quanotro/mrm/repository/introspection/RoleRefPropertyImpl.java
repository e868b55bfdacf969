/*
 * Exposes a role reference by the role's name while the bean keeps the role's primary key. get
 * reads the id through the wrapped descriptor and looks up the name. set resolves a name to the
 * role's primary key and writes it, and check runs the same name validation without writing. The
 * property is named in lower camel case from the given name.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

/**
 * Provide mapping between MrmRole names and role refcodes.  This property
 * is the opposite associated with a RoleRef to MrmSamRole mapping.
 */
public class RoleRefPropertyImpl extends CustomProperty{
	public RoleRefPropertyImpl(String name,PropertyDescriptor prop) {
		super(UberUtil.toLowerCamelCase(name));
		m_prop=prop;
	}

	public Object get(Object obj,MrmRepository repos) {
		try {
			String roleId=(String)m_prop.getReadMethod().invoke(obj);
			if(roleId==null){
				return null;
			} else {
				MrmSamRole role=repos.findSamRoleById(roleId);
				return role.getName();
			}
			
		} catch(Exception x){
			// Any exception from the reflective read or the role lookup gives null.
			return null;
		}
	}

	public Class getPropertyType() {
		return String.class;
	}

	public void set(Object obj, Object val,MrmRepository repos) throws MrmIntrospectionException {
		String roleId=null;
		// A null value skips the lookup and writes a null id, which clears the reference.
		if(val!=null) {
			if(!(val instanceof String)){
				throw new TypeUnexpectedException("String",m_name);
			}
			String roleName=(String)val;
			MrmSamRole role=repos.findSamRoleByName(roleName);
			if(role==null){
				MrmIntrospectionException x=new MrmIntrospectionException("sam.roleNotFound", new String[]{roleName});
				throw x;
			}
			roleId=role.getDataObject().getPrimaryKey();
		}
		try {
			m_prop.getWriteMethod().invoke(obj,roleId);
		} catch(Exception x){
			// Any failure of the reflective write is reported as an IllegalArgumentException.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Accepts null, and otherwise only a String naming an existing role, which matches what set
	 * accepts.
	 */
	public boolean check(Object val,MrmRepository repos) {
		if(val!=null) {
			if(!(val instanceof String)){
				return false;
			}
			String roleName=(String)val;
			MrmSamRole role=repos.findSamRoleByName(roleName);
			if(role==null){
				return false;
			}
		}
		return true;
	}

	PropertyDescriptor m_prop;
	
}
