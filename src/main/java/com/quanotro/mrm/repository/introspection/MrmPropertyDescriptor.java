package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

/**
 * Wraps exactly one of a bean, custom or virtual property, and the other two stay null. Name and
 * type are taken from the custom property first, then the virtual one, then the bean.
 */
public class MrmPropertyDescriptor implements Serializable {
    MrmPropertyDescriptor(PropertyDescriptor prop){
        m_beanProp=prop;
    }
    
    MrmPropertyDescriptor(CustomProperty prop){
        m_customProp=prop;
    }
    
    MrmPropertyDescriptor(VirtualProperty prop){
        m_virtualProp=prop;
    }
    
    public String getName(){
        if(m_customProp!=null){
            return m_customProp.getName();
        }
        if(m_virtualProp!=null) {
        	return m_virtualProp.getName(); 
        }
        return m_beanProp.getName();
    }
    
    public Class getType(){
        if(m_customProp!=null){
            return m_customProp.getPropertyType();
        }
        if(m_virtualProp != null) {
        	return m_virtualProp.getType();
        }
        return m_beanProp.getPropertyType();
    }
    
    /**
     * An object implementing MrmPropertyAccess answers every property itself, before any wrapped
     * property is consulted.
     */
    public Object get(Object obj, MrmRepository repos){
        if(obj instanceof MrmPropertyAccess){
            MrmPropertyAccess pa=(MrmPropertyAccess)obj;
            return pa.getProperty(this,repos);
        }
        
        if(m_customProp!=null){
            return m_customProp.get(obj,repos);
        }
        
        try{
            // Any exception from the reflective read yields null instead of propagating.
            Object val = m_beanProp.getReadMethod().invoke(obj, (Object[])null);
            // Bean string values come back trimmed, e.g. "ABC  " reads as "ABC". Custom and proxy
            // values are returned as given.
            if(val instanceof String){
                val=((String)val).trim();
            }
            return val;
        }catch(Exception x){
            return null;
        }
    }
    
    public void set(Object obj, Object val, MrmRepository repos)
    throws IllegalArgumentException, MrmIntrospectionException {

        // set uses the same order as get: the object's own accessor first, then the custom
        // property, then the bean setter.
        if(obj instanceof MrmPropertyAccess){
            MrmPropertyAccess pa=(MrmPropertyAccess)obj;
            pa.setProperty(this,val, repos);
            return;
        }
        
        if(m_customProp!=null){
            m_customProp.set(obj,val,repos);
            return;
        }
        
        try{
            // A value of the wrong type surfaces as the IllegalArgumentException thrown by invoke.
            m_beanProp.getWriteMethod().invoke(obj, val);
        } catch(IllegalAccessException x){
            throw new IllegalArgumentException(getExternalName(), x);
        } catch (InvocationTargetException x) {
            throw new IllegalArgumentException(getExternalName(), x.getCause());
        }
    }
    
    /**
     * Return the length attribute (varchar length).
     * @return int
     */
    public int getLength() {
        return m_length;
    }
    
    /**
     * Return the precision attribute (decimal length).
     * @return int
     */
    public int getPrecision() {
        return m_length;
    }
    
    /**
     * Return the scale attribute.
     * @return int
     */
    public int getScale() {
        return m_scale;
    }
    
    /**
     * Return the default val
     * @return String
     */
    public String getDefault() {
        return m_default;
    }
    
    /** 
     * Return true if the default attribute is allowed to be changed by the customer.
     * @return boolean
     */
    public boolean isMutable() {
        return m_mutable;
    }
    
    public CustomProperty getCustomProperty(){
        return m_customProp;
    }
    
    /** Return true if this type of value CAN be null.  
     * Note that null may still be disallowed based on other types of rules, i.e.
     * isMutable()... 
     * @return boolean
     */
    public boolean isNullable() {
        return m_isNullable;
    }
    
    /**
     * Get the description of this property suitable ito use if MrmIntrospectionException.
     * @return String
     */
    public String getExternalName() {
        // Falls back to the property name when no description has been set.
        return m_externalName!=null ? m_externalName : getName();
    }
    
    
    
    /****************************************************
     * Static Section......
     ****************************************************
     */
    
    static MrmPropertyDescriptor[] toArray(Collection list){
        // Every element must be an MrmPropertyDescriptor, or toArray throws ArrayStoreException.
        // An empty list gives an empty array.
        MrmPropertyDescriptor[] array = new MrmPropertyDescriptor[list.size()];
        list.toArray(array);
        return array;
    }
    
    PropertyDescriptor m_beanProp; //Either this
    CustomProperty m_customProp;        //Or this must be non null..
    VirtualProperty m_virtualProp;        //Or this must be non null..
    int m_length; // Character length
    int m_scale; //Digits to the rigth
    String m_default;
    boolean m_mutable;
    /**
     * Properties are nullable unless configured otherwise.
     */
    boolean m_isNullable=true;
    String m_externalName=null; // Description of property
}
