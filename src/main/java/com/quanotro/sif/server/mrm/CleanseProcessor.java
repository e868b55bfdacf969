/*
 * Runs one named cleanse function on the values of a request record and returns the function's
 * outputs as response records. getRequestedResourceList picks the secured resource from the
 * requested name: a mapping when the first name segment starts with "Mapping", and a cleanse
 * function otherwise. process splits the function name into library and function at "|", and finds
 * both among the libraries loaded for the current connection. It converts each request field to
 * the declared parameter type through getInputMap, drops null inputs and sends the rest to the
 * cleanse server. The shared date formatter is used only by getInputMap.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.CleanseRequest;
import com.quanotro.sif.message.mrm.CleanseResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class CleanseProcessor extends RequestProcessorAdaptor {
    private static final Logger log = Logger.getLogger(CleanseProcessor.class);

    /**
     * Parses DATE-typed inputs that arrive as text; text not matching this pattern makes
     * getInputMap throw SIP-10199.
     */
    private final SimpleDateFormat dateFormatter =
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Cleanse");

    public static final String CLEANSE_REQUEST = "CLEANSE";

    /**
     * Returns the privilege needed to execute the request in the {@link #process(QuanotroRequest)} method.
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.EXECUTE;
    }

    /**
     * Return a list of {@link SecureResource} objects indicating which resources the request needs privileges to. The
     * framework will check these resources and make sure the principal has the needed privileges for the resource.
     * 
     * @param request
     * @return List of SecureResource objects
     */
    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        perfLog.start();
        // Rejects anything but a CleanseRequest with SIP-14123 before the cast, so the cast below
        // cannot fail.
        if (!(request instanceof CleanseRequest)) {
            throw new SipRuntimeException("SIP-14123", CLEANSE_REQUEST, null, null);
        }

        CleanseRequest cleanseRequest = (CleanseRequest) request;
        String cleanseFunctionUid = cleanseRequest.getCleanseFunctionName();
        String resourceId = null;

        // a mapping name starts with Mapping
        String typeSegment = QuanotroObjectType.getQuanotroObjectNameSegment(cleanseFunctionUid, 0);
        // indexOf(...) == 0 means the segment starts with "Mapping", so a segment such as
        // "MappingX" also takes this branch; the mapping uid is built from segment 1 of the
        // requested name.
        if (typeSegment.indexOf("Mapping") == 0) {
            String nameSegment = QuanotroObjectType.getQuanotroObjectNameSegment(cleanseFunctionUid, 1);
            resourceId = QuanotroObjectType.MAPPING.makeUid(nameSegment);
        } 
        // otherwise it is a cleanse function name
        else {
            // Any name whose first segment does not start with "Mapping" is read as a cleanse
            // function uid and rebuilt as one.
            String cleanseFunctionName = QuanotroObjectType.getQuanotroObjectName(cleanseFunctionUid,
                QuanotroObjectType.CLEANSE_FUNCTION);
            resourceId = QuanotroObjectType.CLEANSE_FUNCTION.makeUid(cleanseFunctionName);
        }

        return super.getRequestedResourceList(resourceId);
    }

    /**
     * This method carries out the request with the parameters and returns a response object to be returned to the SIF
     * client.
     * 
     * @param request
     * @return QuanotroResponse
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        if (!(request instanceof CleanseRequest)) {
            throw new SipRuntimeException("SIP-14123", CLEANSE_REQUEST, null, null);
        }

        CleanseRequest cleanseRequest = (CleanseRequest) request;
        String cleanseFunctionName = QuanotroObjectType.getQuanotroObjectName(
            cleanseRequest.getCleanseFunctionName(),
            QuanotroObjectType.CLEANSE_FUNCTION);

        // parse out the library name and function name
        StringTokenizer stringTok = new StringTokenizer(cleanseFunctionName, "|");
        // Needs exactly two tokens, as in "LIB|FUNC". StringTokenizer skips empty tokens, so
        // "LIB||FUNC" also gives two. "LIB", "|FUNC" and "A|B|C" all throw SIP-14146.
        if (stringTok.countTokens() != 2) {
            throw new SipRuntimeException("SIP-14146", cleanseFunctionName, null, null);
        }

        String libraryName = stringTok.nextToken();
        String functionName = stringTok.nextToken();

        // get the fields from the record
        Map<String, Object> inputValues = new HashMap<String, Object>();
        // If a field name repeats, the later field's value overwrites the earlier one in
        // inputValues.
        Iterator<Field> fields = cleanseRequest.getRecord().getFields().iterator();
        while (fields.hasNext()) {
            Field field = fields.next();
            inputValues.put(field.getName(), field.getValue());
        }

        CleanseResponse cleanseResponse = new CleanseResponse();

        try {
            // The cast is needed for getConnectedDatabaseInfo and the connection details that are
            // later passed to the cleanse server.
            AbstractConnectionData connectionData = (AbstractConnectionData) getConnectionData();
            ReposDatabase database = connectionData.getConnectedDatabaseInfo();
            String serverUrl = ServerUtil.getCleanseMatchUrl(connectionData, false, true);
            InteractCleanseClient client = new InteractCleanseClient(serverUrl);

            // Get the library
            LibraryAdapter adapter = new LibraryAdapter();
            // Libraries are loaded from the connection on every request, and the library is then
            // matched by exact name; if no name matches, SIP-10195 is thrown.
            List<FunctionLibrary> libraries = adapter.loadLibraries(connectionData);
            FunctionLibrary library = getLibraryByName(libraries, libraryName);
            if (library == null) {
                throw new SipRuntimeException("SIP-10195", (Object) libraryName, (Object) null);
            }

            // get the function from the library
            Function function = getFunctionByName(library.getFunctions(), functionName);
            if (function == null) {
                throw new SipRuntimeException("SIP-10196", (Object) new String[] {libraryName, functionName},
                    (Object) null);
            }

            // Get the inputs
            Map<String, Object> functionInputs = getInputMap(function, inputValues);

            // verify that all fields in the request are allowed
            for (Field field : (List<Field>) cleanseRequest.getRecord().getFields()) {

                // functionInputs holds a key for every declared input, including null-valued ones,
                // so this check fails only for request fields that the function does not declare.
                // The error lists the valid input names joined with ", ".
                if (!functionInputs.containsKey(field.getName())) {
                    String validFieldNames = "";
                    Iterator<FunctionParameter> inputIter = function.getInputs().iterator();

                    while (inputIter.hasNext()) {
                        validFieldNames = StringUtil.addToStringList(
                            validFieldNames,
                            inputIter.next().getName(),
                            ", ");
                    }

                    throw new SipRuntimeException("SIP-14289", new String[] {cleanseFunctionName, validFieldNames},
                        null, null);
                }
            }

            // filter the null fields into a new map
            Map<String, Object> newFunctionInputs = new HashMap<String, Object>();
            // This filtering must come after the check above. The check relies on the null entries
            // that are removed here, and inputs left unset in the request are not sent to the
            // server.
            for (String key : functionInputs.keySet()) {
                Object value = functionInputs.get(key);
                if (value != null) {
                    newFunctionInputs.put(key, value);
                }

            }

            functionInputs = newFunctionInputs;
            perfLog.debugLapTime("Validation");

            // make the call to the cleanse server
            perfLog.start();
            // Sends the full connection details with the library, function and non-null inputs;
            // each element of the returned array is one map of output name to value.
            Map<String, Object>[] outputs = client.testCleanseByName(
                connectionData.getDatabaseType().getBaseName(),
                database.getHostname(),
                database.getDatabaseServerName(),
                connectionData.getDatabaseName(),
                connectionData.getConnectionPort(),
                connectionData.getConnectionUrl(),
                connectionData.getDatabaseId(),
                connectionData.getConnectionProperties(),
                connectionData.getDatabaseUserName(),
                connectionData.getConnectingPassword(),
                libraryName,
                functionName,
                functionInputs);
            perfLog.debugLapTime("Cleanse");

            Record record = new Record();
            // we only allow one input set
            for (int i = 0; i < outputs.length; i++) {
                List<FunctionParameter> outputParameters = function.getOutputs();

                // Only the function's declared outputs are copied, and only non-null values, so
                // extra keys in the server's map are ignored.
                for (FunctionParameter parameter : outputParameters) {
                    String name = parameter.getName();
                    Object value = outputs[i].get(name);
                    if (value != null) {
                        record.setField(newField(name, value));
                    }
                }
                cleanseResponse.addRecord(record);
            }

            String message = "The CLEANSE was processed successfully. ";
            log.debug(message);
            cleanseResponse.setMessage(message);
            perfLog.debugTotalTime();
            return cleanseResponse;
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-10075", new String[] {functionName, libraryName}, request, e);
        } catch (CleanseException e) {
            throw new SipRuntimeException("SIP-10076", new String[] {functionName, libraryName}, request, e);
        }
    }

    /**
     * Exact, case-sensitive match that returns the first library with the name, or null; process
     * turns null into SIP-10195.
     */
    private FunctionLibrary getLibraryByName(List<FunctionLibrary> list, String name) {
        // iterate through the array looking for the one with the name that we are really looking for
        for (FunctionLibrary library : list) {
            if (library.getName().equals(name)) {
                return library;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match that returns the first function with the name, or null; process
     * turns null into SIP-10196.
     */
    private Function getFunctionByName(List<Function> functions, String name) {
        // Iterate through the list looking for the one with the corresponding name
        for (Function function : functions) {
            if (function.getName().equals(name)) {
                return function;
            }
        }
        return null;
    }

    // Get the inputs set for the request.
    private Map<String, Object> getInputMap(Function function, Map<String, Object> inputValues) {
        // Type codes are compared with equals, so they must match these lowercase strings exactly,
        // or the input fails as an unexpected type.
        final String INTEGER_TYPE = "integer";
        final String STRING_TYPE = "string";
        final String FLOAT_TYPE = "float";
        final String DATE_TYPE = "date";
        final String BOOLEAN_TYPE = "boolean";

        // Create input map
        Map<String, Object> map = new HashMap<String, Object>();
        String type = null;
        // Loops over the function's declared inputs rather than the request fields, so each
        // declared input name becomes a key even when the request lacks it.
        for (int i = 0; i < function.getInputs().size(); i++) {
            // get the name of the parameter
            FunctionParameter parameter = (FunctionParameter) function.getInputs().get(i);
            String name = parameter.getName();
            Object value = inputValues.get(name);
            if (value != null) {
                // get the type of the parameter
                type = parameter.getTypeCode();

                // convert the text value from the request into the type needed for the function
                if (type.equals(STRING_TYPE)) {
                    value = value.toString();
                } else if (type.equals(INTEGER_TYPE)) {
                    try {
                        // A Number is truncated by longValue, so 3.7 becomes 3. Text must parse as
                        // a Long, so "3.7" throws SIP-10197.
                        if (value instanceof Number) {
                            value = new Long(((Number) value).longValue());
                        } else {
                            value = new Long(value.toString());
                        }
                    } catch (NumberFormatException e) {
                        throw new SipRuntimeException("SIP-10197", new String[] {name, value.toString()}, request, e);
                    }
                } else if (type.equals(FLOAT_TYPE)) {
                    try {
                        // A Number is widened with doubleValue. Text is parsed by Double, so "1e3"
                        // becomes 1000.0, while "abc" throws SIP-10198.
                        if (value instanceof Number) {
                            value = new Double(((Number) value).doubleValue());
                        } else {
                            value = new Double(value.toString());
                        }
                    } catch (NumberFormatException e) {
                        throw new SipRuntimeException("SIP-10198", new String[] {name, value.toString()}, request, e);
                    }
                } else if (type.equals(BOOLEAN_TYPE)) {
                    // boolean is the easiest of all.
                    if (!(value instanceof Boolean)) {
                        // Boolean(String) is true only for "true" in any case; other text such as
                        // "yes" becomes false without an error.
                        value = new Boolean(value.toString());
                    }
                } else if (type.equals(DATE_TYPE)) {
                    // Date objects pass through unchanged; any other value is formatted as text
                    // and parsed with dateFormatter.
                    if (!(value instanceof Date)) {
                        try {
                            // parse the timestamp in the yyyy-MM-dd HH:mm:ss format
                            value = this.dateFormatter.parse(value.toString());
                        } catch (ParseException e) {
                            throw new SipRuntimeException("SIP-10199", new String[] {name, value.toString()}, request, e);
                        }
                    }
                } else {
                    // Any type code outside the five handled above throws, with a message naming
                    // the parameter and its type.
                    throw SipRuntimeException.createNotExternalized(
                        "Input parameter named " + name + " has unexpected type: " + type,
                        value,
                        null);
                }
                map.put(name, value);
            } else {
                // The null is kept as a key so that process's containsKey check accepts a request
                // field that carries a null value.
                map.put(name, value);
            }
        }
        return map;
    }
}
