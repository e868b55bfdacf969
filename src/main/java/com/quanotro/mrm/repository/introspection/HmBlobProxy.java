/*
 * Exposes a hierarchy blob as named properties. name is read from the wrapper and written to the
 * underlying data object, jarBytes travels as a Base64 string over the raw bytes, and every other
 * name goes straight to the blob data object. The no-argument constructor starts an empty blob;
 * the other wraps an existing one, which getWrappedObject returns.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataAccessObject;
import com.torsanor.util.base64.Base64;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

public class HmBlobProxy implements MrmPropertyAccess, Serializable {
    HmBlob blob;

    public HmBlobProxy() {
        blob = new HmBlob();
        blob.setBlob(new ReposHmBlobDataAccessObject());
    }

    public HmBlobProxy(HmBlob blob) {
        this.blob = blob;
    }

    public Object getProperty(MrmPropertyDescriptor propDef,
                              MrmRepository repos) {
        if ("name".equals(propDef.getName())) {
            return blob.getName();
        } else if ("jarBytes".equals(propDef.getName())) {
            String text;
            byte[] bytes = blob.getBlobData();
            // A null byte array is returned as null rather than encoded, and the setter maps a
            // null string back to null bytes.
            if (bytes != null) {
                text = Base64.encodeBytes(bytes);
            } else {
                text = null;
            }
            return text;
        } else {
            return propDef.get(blob.getBlob(), repos);
        }
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val,
                            MrmRepository repos) throws MrmIntrospectionException {
        if ("name".equals(propDef.getName())) {
            blob.getBlob().setName((String) val);
        } else if ("jarBytes".equals(propDef.getName())) {
            String text = (String) val;
            byte[] bytes = null;
            if (text != null) {
                bytes = Base64.decode(text);
            }
            blob.setBlobData(bytes);
        } else {
            propDef.set(blob.getBlob(), val, repos);
        }
    }

    public HmBlob getWrappedObject() {
        return blob;
    }
}
