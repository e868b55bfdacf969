package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataAccessObject;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * Exposes a cleanse mapping to introspection. "body" is the mapping's cleanse function, read and
 * written as by CleanseFunctionProxy; all other properties go to the mapping data object.
 */
public class MappingProxy implements MrmPropertyAccess, Serializable
{
    MrmMapping m_mapping;
    Function m_func;

    public MappingProxy(MrmMapping mapping)
    {
        m_mapping = mapping;
    }

    /**
     * Creates an empty mapping backed by a fresh data access object, so property setters have a
     * target; its function comes from the "body" property.
     */
    public MappingProxy()
    {
        m_mapping = new MrmMapping();
        m_mapping.setMapping(new ReposCleanseMappingDataAccessObject());
    }

    /**
     * The function of an existing mapping is taken from the repository on first use.
     */
    private Function findFunction(MrmRepository repos)
    {
        if (m_func == null && m_mapping.getFunctionId() != null && repos != null)
            m_func = repos.findFunctionById(m_mapping.getFunctionId());
        return m_func;
    }

    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos)
    {
        if ("body".equals(propDef.getName()))
        {
            Function func = findFunction(repos);
            if (func == null)
                return null;
            return new CleanseFunctionProxy(func).getBody();
        }
        return propDef.get(m_mapping.getMapping(), repos);
    }

    /**
     * A new body is merged into the mapping's existing function, so references to it stay valid.
     */
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
        throws MrmIntrospectionException
    {
        if ("body".equals(propDef.getName()))
        {
            CleanseFunctionProxy funcProxy = new CleanseFunctionProxy(findFunction(repos));
            funcProxy.setProperty(propDef, val, repos);
            m_func = funcProxy.getFunction();
        }
        else
        {
            propDef.set(m_mapping.getMapping(), val, repos);
        }
    }

    public MrmMapping getMapping()
    {
        return m_mapping;
    }

    /**
     * @return the mapping's cleanse function, or null when it has none yet
     */
    public Function getFunction()
    {
        return m_func;
    }
}
