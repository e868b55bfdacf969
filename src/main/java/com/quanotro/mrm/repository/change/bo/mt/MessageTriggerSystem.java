/*
 * Holds one system entry of a message trigger as an array of named properties; reads go through
 * the introspector, and writes replace the whole array with the one PropertyUtil returns.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;

import java.io.Serializable;

public class MessageTriggerSystem
    implements XmlPropertySupport, Serializable {
    
    Property[] m_props = new Property[0];

    public MessageTriggerSystem() {
    }

    public Property[] getProperties() {
        return m_props;
    }

    public void setProperties( Property[] props ) {
        m_props = props;
    }

    public String getObjectType() {
        return "MessageQueueRuleSystem";
    }

    public Object getProperty( String name ) {
        return MrmIntrospector.getPropertyValue( m_props, name );
    }

    public void setProperty( String name, Object val ) {
        Property[] props = getProperties();
        // Storing the returned array matters: the field is swapped for the result of setValue
        // rather than assumed to be changed in place.
        props = PropertyUtil.setValue( props, name, val );
        setProperties( props );
    }

    public Property getPropertyObject( String name ) {
        for (int i=0; i < m_props.length; ++i) {
            Property property = m_props[i];
            // Case-sensitive match on the name; the first matching property is returned, or null
            // when none matches.
            if ( property.getName().equals( name ) ) {
                return property;
            }
        }
        return null;
    }

}
