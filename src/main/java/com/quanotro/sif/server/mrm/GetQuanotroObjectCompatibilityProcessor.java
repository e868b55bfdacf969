package com.quanotro.sif.server.mrm;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.metadata.MetaDataCleanseFunction;
import com.quanotro.sif.message.metadata.MetaDataMapping;
import com.quanotro.sif.message.metadata.MetaDataMatchColumn;
import com.quanotro.sif.message.metadata.MetaDataMatchRuleSet;
import com.quanotro.sif.message.metadata.MetaDataPackage;
import com.quanotro.sif.message.metadata.MetaDataParameter;
import com.quanotro.sif.message.metadata.MetaDataRemotePackage;
import com.quanotro.sif.message.metadata.MetaDataTableColumn;
import com.quanotro.sif.message.mrm.GetQuanotroObjectCompatibilityRequest;
import com.quanotro.sif.message.mrm.GetQuanotroObjectCompatibilityResponse;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Process a request to get quanotro object compatibility details for a particular object such as a Package or Mapping.
 */
public class GetQuanotroObjectCompatibilityProcessor
        extends RequestProcessorAdaptor {
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.GetQuanotroObjectCompatibility");

    public static final String API_NAME = "GetQuanotroObjectCompatibility";
    public static final String OP_NAME = "getQuanotroObjectCompatibility";
    public static final Class REQUEST_CLASS = GetQuanotroObjectCompatibilityRequest.class;
    public static final Class RESPONSE_CLASS = GetQuanotroObjectCompatibilityResponse.class;

    /**
     * This list is filled once in the static block and shared by all instances through
     * getSupportedQuanotroObjectTypeForRequest.
     */
    private static final List<QuanotroObjectType> supportedObjectTypes = new ArrayList<QuanotroObjectType>();

    static {
        supportedObjectTypes.add(QuanotroObjectType.PACKAGE);
        supportedObjectTypes.add(QuanotroObjectType.BASE_OBJECT);
        supportedObjectTypes.add(QuanotroObjectType.MAPPING);
        supportedObjectTypes.add(QuanotroObjectType.REMOTE_PACKAGE);
        supportedObjectTypes.add(QuanotroObjectType.CLEANSE_FUNCTION);
    }

    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    protected List getRequestedResourceList(QuanotroRequest request) {
        // Access is checked against the single METADATA resource, not against the object being
        // asked about.
        String resourceUid = QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid(
                "METADATA");
        return super.getRequestedResourceList(resourceUid);
    }

    protected List<QuanotroObjectType> getSupportedQuanotroObjectTypeForRequest() {
        return supportedObjectTypes;
    }

    public QuanotroResponse process(QuanotroRequest quanotroRequest) {

        // Start performance log
        this.perfLog.start();

        // The cast is unchecked, so a request of another class fails with ClassCastException.
        GetQuanotroObjectCompatibilityRequest request = (GetQuanotroObjectCompatibilityRequest) quanotroRequest;
        GetQuanotroObjectCompatibilityResponse response = new GetQuanotroObjectCompatibilityResponse();
        QuanotroObjectType objectType;

        // Now we have request and response
        objectType = QuanotroObjectType.getQuanotroObjectType(request.getQuanotroObjectUid());
        perfLog.debugLapTime("Validation");

        // Start performance log
        this.perfLog.start();


        if (objectType.equals(QuanotroObjectType.PACKAGE)) {
            response.setChecksum(checksum(MetaDataFactory.createMetaDataPackage(getConnectionData(),
                    request.getQuanotroObjectUid())));
        } else if (objectType.equals(QuanotroObjectType.REMOTE_PACKAGE)) {
            response.setChecksum(checksum(MetaDataFactory.createMetaDataRemotePackage(getConnectionData(),
                    request.getQuanotroObjectUid())));
        } else if (objectType.equals(QuanotroObjectType.MAPPING)) {
            response.setChecksum(checksum(MetaDataFactory.createMetaDataMapping(getConnectionData(),
                    request.getQuanotroObjectUid())));
        } else if (objectType.equals(QuanotroObjectType.CLEANSE_FUNCTION)) {
            response.setChecksum(checksum(MetaDataFactory.createMetaDataCleanseFunction(getConnectionData(),
                    request.getQuanotroObjectUid())));
        } else if (objectType.equals(QuanotroObjectType.BASE_OBJECT)) {
            response.setChecksum(checksum(MetaDataFactory.createMetaDataBaseObject(getConnectionData(),
                    request.getQuanotroObjectUid())));
        } else {
            // Only the five types with a branch above get a checksum. Every other type ends the
            // request here.
            throw new SipRuntimeException("SIP-14133", null, null, null);
        }
        perfLog.debugLapTime("Data");

        response.setMessage("Success");

        perfLog.debugTotalTime();

        return response;
    }

    /**
     * return checksum for supported meta data objects. Returns "0" if object is not supported
     *
     * @param object MetaDataBase object
     * @return checksum for supported meta data objects. Otherwise "0"
     */
    public static String checksum(MetaDataBase object) {

        // The dispatch is on the runtime type because overloads bind at compile time. A caller
        // holding only a MetaDataBase reference lands here, and each cast then selects the
        // specific overload below.
        if (object instanceof MetaDataPackage) {
            return checksum((MetaDataPackage) object);
        } else if (object instanceof MetaDataRemotePackage) {
            return checksum((MetaDataRemotePackage) object);
        } else if (object instanceof MetaDataMapping) {
            return checksum((MetaDataMapping) object);
        } else if (object instanceof MetaDataCleanseFunction) {
            return checksum((MetaDataCleanseFunction) object);
        } else if (object instanceof MetaDataMatchColumn) {
            return checksum((MetaDataMatchColumn) object);
        } else if (object instanceof MetaDataMatchRuleSet) {
            return checksum((MetaDataMatchRuleSet) object);
        }

        // Any other subtype, or null, gets the constant "0" without any hashing, since instanceof
        // is false for null.
        return "0";
    }

    /**
     * return checksum for package metadata.
     *
     * @param object representing metadata package
     * @return checksum for package metadata.
     */
    public static String checksum(MetaDataPackage object) {
        CRC32 c = new CRC32();

        update(c, object.getUid());
        // Package checksums cover the put-enabled flag and each column's read-only flag. Remote
        // package checksums hash only the uid and the column names and types.
        update(c, object.isPutEnabled());

        // Columns are hashed in list order, so the same columns in a different order give a
        // different checksum.
        Iterator iter = object.getColumns().iterator();

        while (iter.hasNext()) {
            MetaDataTableColumn each = (MetaDataTableColumn) iter.next();
            update(c, each.getName());
            update(c, each.getDataType());
            update(c, each.isReadOnly());
        }

        // getValue is an unsigned 32-bit value from 0 to 4294967295, so the string is at most ten
        // decimal digits.
        return String.valueOf(c.getValue());
    }

    /**
     * return checksum for cleanse function metadata.
     *
     * @param object representing metadata for cleanse function
     * @return checksum for cleanse function metadata.
     */
    public static String checksum(MetaDataCleanseFunction object) {
        CRC32 c = new CRC32();

        update(c, object.getUid());
        // Cleanse function and mapping checksums hash the same fields: the uid, then each input
        // parameter's name and data type in list order.
        updateInputParams(c, object.getInputParameters());

        return String.valueOf(c.getValue());
    }

    /**
     * return checksum for mapping metadata.
     *
     * @param object representing metadata for mapping
     * @return checksum for mapping metadata.
     */

    public static String checksum(MetaDataMapping object) {
        CRC32 c = new CRC32();

        update(c, object.getUid());
        updateInputParams(c, object.getInputParameters());

        return String.valueOf(c.getValue());
    }

    /**
     * return checksum for remote package metadata.
     *
     * @param object representing metadata for remote package
     * @return checksum for remote package metadata.
     */

    public static String checksum(MetaDataRemotePackage object) {
        CRC32 c = new CRC32();

        update(c, object.getUid());

        Iterator iter = object.getColumns().iterator();

        while (iter.hasNext()) {
            MetaDataTableColumn each = (MetaDataTableColumn) iter.next();
            update(c, each.getName());
            update(c, each.getDataType());
        }

        return String.valueOf(c.getValue());
    }

    /**
     * return checksum for match column metadata.
     *
     * @param object representing metadata for match column
     * @return checksum for match column metadata.
     */

    public static String checksum(MetaDataMatchColumn object) {
        CRC32 c = new CRC32();

        // Match column and match rule set checksums cover only the uid.
        update(c, object.getUid());
        return String.valueOf(c.getValue());
    }

    /**
     * return checksum for match ruleset metadata.
     *
     * @param object representing metadata for match ruleset
     * @return checksum for match ruleset metadata.
     */
    public static String checksum(MetaDataMatchRuleSet object) {
        CRC32 c = new CRC32();

        update(c, object.getUid());
        return String.valueOf(c.getValue());
    }

    /**
     * Add input parameter data to CRC32
     *
     * @param c               CRC32 object
     * @param inputParameters inputParameters
     */
    private static void updateInputParams(CRC32 c, List inputParameters) {
        // A null list throws NullPointerException. An empty list leaves the CRC unchanged.
        Iterator iter = inputParameters.iterator();

        while (iter.hasNext()) {
            MetaDataParameter each = (MetaDataParameter) iter.next();
            update(c, each.getName());
            update(c, each.getDataType());
        }
    }

    /**
     * Update CRC32 from a string
     *
     * @param c Instance of CRC32
     * @param s String to be added
     */
    private static void update(CRC32 c, String s) {
        // The bytes come from the platform default charset. A null string throws
        // NullPointerException, so every hashed field must be non-null.
        c.update(s.getBytes());
    }

    /**
     * Update CRC32 from a boolean value
     *
     * @param c Instance of CRC32
     * @param b Boolean value
     */
    private static void update(CRC32 c,
                               boolean b) {
        // True feeds byte 0 and false feeds byte 1 into the CRC. Swapping them changes every
        // checksum that covers put-enabled or read-only flags.
        c.update(b ? 0 : 1);
    }


}
