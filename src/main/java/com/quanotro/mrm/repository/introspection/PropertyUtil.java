package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/*****************
 * Utility routines for Property arrays
 ****************
 */
public class PropertyUtil {
    /**
     * Assign the property value
     * @param props
     * @param name
     * @param value
     * @return Property[]
     */
    public static Property[] setValue(Property[] props, String name, Object value) {
        // A new name returns a copy one element longer with the property appended, so callers must
        // keep the returned array. An existing property is updated in place, which is also visible
        // through the old array.
        Property prop = findProperty(props, name);

        if (prop == null) {
            prop = new Property();
            prop.setName(name);
            Property[] propsnew = new Property[props.length + 1];
            System.arraycopy(props, 0, propsnew, 0, props.length);
            propsnew[props.length] = prop;
            props = propsnew;
        }
        prop.setValue(value);
        return props;
    }
    
    /**
     * Find the property in the array with the given name.
     * @param props
     * @param name
     * @return Property
     */
    public static Property findProperty(Property[] props, String name) {
        // Returns the first match, compared case-sensitively. An element with a null name throws
        // NullPointerException.
        for(int i=0;i<props.length;i++){
            Property ii = props[i];
            if(ii.getName().equals(name)){
                return ii;
            }
        }
        return null;
    }
    
    /**
     * Remove the named property from the property array
     * @param props
     * @param name
     * @return Property[]
     */
    public static Property[] removeProperty(Property[] props, String name) {
        // Only the first match is removed. E.g. removing "b" from [a,b,c] copies a, then c, giving
        // [a,c]. With no match the same array is returned.
        for(int i=0;i<props.length;i++){
            Property ii = props[i];
            if(ii.getName().equals(name)){
                Property[] array = new Property[props.length-1];
                System.arraycopy(props, 0, array, 0, i);
                System.arraycopy(props, i+1, array, i, props.length-i-1);
                return array;
            }
        }
        return props;
    }
    
    /**
     * Given a list of Properties and associated objects, set the default values for 
     * all properties not specified by the proeprties array.  Only 
     * set the property value if there is a default value for the given type.
     * @param objtype 
     * @param props
     * @return Property[]
     */
    public static Property[] setDefault(String objtype, Property[] props){
        // An unknown object type leaves the array unchanged. A property that is already present
        // keeps its value, even when that value is null.
        MrmPropertyDescriptor[] pds = MrmIntrospector.getPropertieDescriptors(objtype);
        if(pds==null){
            return props;
        }
        for(int i=0;i<pds.length;i++) {
            MrmPropertyDescriptor pd = pds[i];
            String defaultVal = pd.getDefault();
            if(defaultVal==null){
                continue; // No default for this property
            }
            
            if(findProperty(props, pd.getName())==null){
                Object defaultValue = toObject(defaultVal, pd.getType());
                props = setValue(props, pd.getName(), defaultValue);
            }
        }
        return props;
    }
    
    /**
     * Convert a String to an Object of the given type.
     * @param text
     * @param type
     * @return Object
     */
    static Object toObject(String text, Class type){
        // Strings are trimmed and lose one leading and one trailing quote, so " 'abc' " becomes
        // abc. Other types go through their static valueOf(String). Any failure, including a type
        // with no valueOf, throws Error.
        try{
            text=text.trim();
            if(type==String.class){
                text=text.trim();
                if(text.startsWith("'")){
                    text=text.substring(1);
                }
                if(text.endsWith("'")){
                    text=text.substring(0, text.length()-1);
                }
                return text;
            }
            Method m = type.getMethod("valueOf", new Class[]{String.class});
            // Without this mapping, Boolean.valueOf("1") would give false.
            if(type==Boolean.class){ // Special hack to support true/false or 1/0
                if(text.equals("1")){
                    text="true";
                }else if(text.equals("0")){
                    text="false";
                }
            }
            return m.invoke(null, new Object[]{(Object)text});
        } catch(Exception x){
            String msg = "Cannot convert ["+text+"] to type ["+type.toString()+"]";
            msg+="\n Failed to set default to data object";
            msg+="\nException: "+x.toString();
            throw new Error(msg);
        }
    }
    
    /**
     * Get the named property of the combination of properies in the array supplemented with the properties of the target object.
     * @param name
     * @param props
     * @param objType
     * @param dataObject
     * @param repos 
     * @return Object
     */
    public static Object get(String name, Property[] props, String objType, Object dataObject, MrmRepository repos){
        // A value in the array wins over the data object, even when that value is null. With no
        // data object the result is null.
        Property prop = findProperty(props, name);
        if(prop!=null){
            return prop.getValue();
        }
        if(dataObject==null){
            return null;
        }
        MrmPropertyDescriptor pd = MrmIntrospector.findPropertyDescriptor(objType, name);
        return pd.get(dataObject,repos);
    }
    
    /**
     * Convert the given property array to a map.
     * @param props
     * @return Map
     */
    public static Map<String,Object> toMap(Property[] props){
        // LinkedHashMap keeps the array order. A repeated name keeps its first position but takes
        // the last value.
        LinkedHashMap<String,Object> map = new LinkedHashMap<String,Object>();
        for(Property i : props){
            map.put(i.getName(), i.getValue());
        }
        return map;
    }
    
    /**
     * Convert the given property map to a property array.
     * @param props
     * @return Property[]
     */
    public static Property[] toArray(Map<String,Object> props){
        // The array follows the map's iteration order.
        Property[] array = new Property[props.size()];
        int i=0;
        for(String key : props.keySet()){
            Object val=props.get(key);
            array[i]=new Property(key,val);
            i++;
        }
        return array;
    }
}
