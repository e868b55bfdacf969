/*
 * Serves remote calls on the server side for an InteractCleanseImpl object, mapping each incoming
 * call to one of eight operations. The operation is picked either from a method hash (when the
 * operation number is negative) or from the operation number itself, which must then come with the
 * matching interface hash. For the chosen operation, dispatch reads the arguments from the call's
 * input stream in a fixed order and releases that stream. It then invokes the matching method on
 * the target and writes the result to the call's result stream. The static operations array lists
 * the eight method signatures in the same index order as the switch cases in dispatch.
 */
package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class InteractCleanseImpl_Skel implements Skeleton
{
    /**
     * Method signatures indexed by operation number, built once in the static initializer and only
     * ever handed out as a copy by getOperations.
     */
    private static final Operation[] operations;
    /**
     * Same value that dispatch requires as the call's hash whenever the caller sends a
     * non-negative operation number.
     */
    private static final long interfaceHash = -951185412312059010L;
    
    /**
     * Resolves the operation number, casts the target and runs one switch case, so each call reads
     * its arguments, invokes exactly one method and writes exactly one result. An unknown method
     * hash or operation number raises UnmarshalException before any argument is read, and an
     * interface-hash mismatch raises SkeletonMismatchException. Exceptions thrown by the invoked
     * method are not caught here, so they leave dispatch unchanged.
     */
    public void dispatch(final Remote remote, final RemoteCall remoteCall, int opnum, final long hash) throws Exception {
        // a negative operation number means the method is identified by its hash
        if (opnum < 0) {
            // Each known hash maps to exactly one index; for example, a call with opnum -1 and
            // hash 5435188482687890971 continues as opnum 0, which is executeCleanse.
            if (hash == 5435188482687890971L) {
                opnum = 0;
            }
            else if (hash == 8176219092380139364L) {
                opnum = 1;
            }
            else if (hash == 8605358037815385761L) {
                opnum = 2;
            }
            else if (hash == -4794191875102453808L) {
                opnum = 3;
            }
            else if (hash == -2397798272818831488L) {
                opnum = 4;
            }
            else if (hash == 2780365307683920491L) {
                opnum = 5;
            }
            else if (hash == -7844228985027350929L) {
                opnum = 6;
            }
            else {
                // A hash matching none of the eight is rejected here, so the switch below only
                // ever sees 0 to 7 on the hash path.
                if (hash != -9138235711209917920L) {
                    throw new UnmarshalException("invalid method hash");
                }
                opnum = 7;
            }
        }
        else if (hash != -951185412312059010L) {
            // A non-negative operation number is trusted as sent, but only when the caller
            // presents this skeleton's interface hash.
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        // The target must be an InteractCleanseImpl; any other Remote type fails here with
        // ClassCastException before the input stream is touched.
        final InteractCleanseImpl interactCleanseImpl = (InteractCleanseImpl)remote;
        // Case numbers must stay in step with the operations array and with the hash-to-number
        // mapping above, because all three are indexed the same way.
        switch (opnum) {
            case 0: {
                ConnectionData connectionData;
                String arg1;
                String arg2;
                String arg3;
                String arg4;
                String arg5;
                String arg6;
                int arg7;
                try {
                    // Arguments must be read in exactly the order and with exactly the types the
                    // caller wrote them; one read out of order shifts every later value and
                    // usually ends in a ClassCastException or a stream error.
                    final ObjectInput inputStream = remoteCall.getInputStream();
                    connectionData = (ConnectionData)inputStream.readObject();
                    arg1 = (String)inputStream.readObject();
                    arg2 = (String)inputStream.readObject();
                    arg3 = (String)inputStream.readObject();
                    arg4 = (String)inputStream.readObject();
                    arg5 = (String)inputStream.readObject();
                    arg6 = (String)inputStream.readObject();
                    // The last argument travels as a primitive int, so it is read with readInt
                    // rather than readObject.
                    arg7 = inputStream.readInt();
                }
                catch (IOException e) {
                    // I/O failures and unknown classes while reading both become
                    // UnmarshalException, keeping the original exception as the cause.
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    // The input stream is released in finally, so it is released whether the reads
                    // succeeded or not, and always before the result stream is requested.
                    remoteCall.releaseInputStream();
                }
                // Runs only after every argument has been read successfully, so the implementation
                // never sees a partly decoded call.
                final boolean executeCleanse = interactCleanseImpl.executeCleanse(connectionData, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
                try {
                    // Passing true requests the stream for a normal return; the boolean result is
                    // written as a primitive to match the boolean return type.
                    remoteCall.getResultStream(true).writeBoolean(executeCleanse);
                }
                catch (IOException e) {
                    // A failure while writing the result becomes MarshalException, after the
                    // method has already run.
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 1: {
                ConnectionData connectionData;
                String arg1;
                String arg2;
                Map arg3;
                try {
                    final ObjectInput inputStream = remoteCall.getInputStream();
                    connectionData = (ConnectionData)inputStream.readObject();
                    arg1 = (String)inputStream.readObject();
                    arg2 = (String)inputStream.readObject();
                    arg3 = (Map)inputStream.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                // The map returned by the implementation is written back as a single object.
                final Map executCleanseRow = interactCleanseImpl.executeCleanseRow(connectionData, arg1, arg2, arg3);
                try {
                    remoteCall.getResultStream(true).writeObject(executCleanseRow);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 2: {
                // This operation takes no arguments, yet the input stream is still released before
                // the method is invoked.
                remoteCall.releaseInputStream();
                final List cleanseServerProperties = interactCleanseImpl.getCleanseServerProperties();
                try {
                    remoteCall.getResultStream(true).writeObject(cleanseServerProperties);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 3: {
                String arg0;
                String arg1;
                String arg2;
                String arg3;
                String arg4;
                String arg5;
                String arg6;
                Properties arg7;
                String arg8;
                String arg9;
                String arg10;
                try {
                    final ObjectInput inputStream = remoteCall.getInputStream();
                    arg0 = (String)inputStream.readObject();
                    arg1 = (String)inputStream.readObject();
                    arg2 = (String)inputStream.readObject();
                    arg3 = (String)inputStream.readObject();
                    arg4 = (String)inputStream.readObject();
                    arg5 = (String)inputStream.readObject();
                    arg6 = (String)inputStream.readObject();
                    // The eighth argument is a Properties object read between two runs of strings,
                    // so its position in the sequence matters as much as its type.
                    arg7 = (Properties)inputStream.readObject();
                    arg8 = (String)inputStream.readObject();
                    arg9 = (String)inputStream.readObject();
                    arg10 = (String)inputStream.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                // Gets eleven arguments: seven strings, a Properties object, then three more
                // strings, matching index 3 of the operations array.
                final CleanseLibraryDescriptor libraryDescriptor = interactCleanseImpl.getLibraryDescriptor(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
                try {
                    remoteCall.getResultStream(true).writeObject(libraryDescriptor);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 4: {
                String arg0;
                String arg1;
                String arg2;
                String arg3;
                String arg4;
                String arg5;
                String arg6;
                Properties arg7;
                String arg8;
                String arg9;
                Properties arg10;
                byte[] arg11;
                try {
                    final ObjectInput inputStream = remoteCall.getInputStream();
                    arg0 = (String)inputStream.readObject();
                    arg1 = (String)inputStream.readObject();
                    arg2 = (String)inputStream.readObject();
                    arg3 = (String)inputStream.readObject();
                    arg4 = (String)inputStream.readObject();
                    arg5 = (String)inputStream.readObject();
                    arg6 = (String)inputStream.readObject();
                    arg7 = (Properties)inputStream.readObject();
                    arg8 = (String)inputStream.readObject();
                    arg9 = (String)inputStream.readObject();
                    arg10 = (Properties)inputStream.readObject();
                    // The byte array is sent as one serialized object, so it is read with
                    // readObject and cast, not read byte by byte.
                    arg11 = (byte[])inputStream.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                // Gets twelve arguments, with a second Properties object in position eleven
                // followed by the byte array.
                final CleanseLibraryDescriptor libraryDescriptorFromJar = interactCleanseImpl.getLibraryDescriptorFromJar(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
                try {
                    remoteCall.getResultStream(true).writeObject(libraryDescriptorFromJar);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 5: {
                // Like case 2, this operation takes no arguments, so the input stream is only
                // released before the call.
                remoteCall.releaseInputStream();
                // The returned string is written with writeObject, so a null result is sent as a
                // null reference.
                final String versionInfo = interactCleanseImpl.getVersionInfo();
                try {
                    remoteCall.getResultStream(true).writeObject(versionInfo);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 6: {
                String arg0;
                String arg1;
                String arg2;
                String arg3;
                String arg4;
                String arg5;
                String arg6;
                Properties arg7;
                String arg8;
                String arg9;
                String arg10;
                Map arg11;
                try {
                    final ObjectInput inputStream = remoteCall.getInputStream();
                    arg0 = (String)inputStream.readObject();
                    arg1 = (String)inputStream.readObject();
                    arg2 = (String)inputStream.readObject();
                    arg3 = (String)inputStream.readObject();
                    arg4 = (String)inputStream.readObject();
                    arg5 = (String)inputStream.readObject();
                    arg6 = (String)inputStream.readObject();
                    arg7 = (Properties)inputStream.readObject();
                    arg8 = (String)inputStream.readObject();
                    arg9 = (String)inputStream.readObject();
                    arg10 = (String)inputStream.readObject();
                    // The final map argument follows the same seven strings, Properties and three
                    // strings read by case 3.
                    arg11 = (Map)inputStream.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                // Gets twelve arguments and writes back the single map the implementation returns.
                final Map testCleanse = interactCleanseImpl.testCleanse(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
                try {
                    remoteCall.getResultStream(true).writeObject(testCleanse);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 7: {
                String arg0;
                String arg1;
                String arg2;
                String arg3;
                String arg4;
                String arg5;
                String arg6;
                Properties arg7;
                String arg8;
                String arg9;
                String arg10;
                String arg11;
                Map arg12;
                try {
                    final ObjectInput inputStream = remoteCall.getInputStream();
                    arg0 = (String)inputStream.readObject();
                    arg1 = (String)inputStream.readObject();
                    arg2 = (String)inputStream.readObject();
                    arg3 = (String)inputStream.readObject();
                    arg4 = (String)inputStream.readObject();
                    arg5 = (String)inputStream.readObject();
                    arg6 = (String)inputStream.readObject();
                    arg7 = (Properties)inputStream.readObject();
                    arg8 = (String)inputStream.readObject();
                    arg9 = (String)inputStream.readObject();
                    arg10 = (String)inputStream.readObject();
                    // Reads one more string than case 6 before the final map, giving thirteen
                    // arguments in all.
                    arg11 = (String)inputStream.readObject();
                    arg12 = (Map)inputStream.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                // Returns an array of maps, written as a single object; its signature in the
                // operations array carries the array brackets after the parameter list.
                final Map[] testCleanseByName = interactCleanseImpl.testCleanseByName(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12);
                try {
                    remoteCall.getResultStream(true).writeObject(testCleanseByName);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            default: {
                // Reachable only with a non-negative operation number above 7, because the hash
                // path always yields 0 to 7.
                throw new UnmarshalException("invalid method number");
            }
        }
    }
    
    /**
     * Returns a shallow copy, so callers can reorder or replace entries without changing the
     * shared static array, while the Operation objects themselves are shared.
     */
    public Operation[] getOperations() {
        try {
            return InteractCleanseImpl_Skel.operations.clone();
        }
        catch (Throwable t) {
            // Any throwable from the copy is passed on unchanged through rethrow rather than
            // wrapped.
            throw rethrow(t);
        }
    }
    
    /**
     * The unchecked cast erases to Throwable, so t is thrown as is, checked or not. Since T is
     * bounded only by Throwable and appears in the throws clause, Java infers it as
     * RuntimeException at the call site, so callers need not declare checked exceptions. The
     * declared return value is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    
    static {
        // Each Operation's index is its operation number: executeCleanse is 0, getVersionInfo is 5
        // and testCleanseByName is 7, matching the switch in dispatch.
        operations = new Operation[] { new Operation("boolean executeCleanse(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int)"), new Operation("java.util.Map executeCleanseRow(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String, java.lang.String, java.util.Map)"), new Operation("java.util.List getCleanseServerProperties()"), new Operation("com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor getLibraryDescriptor(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Properties, java.lang.String, java.lang.String, java.lang.String)"), new Operation("com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor getLibraryDescriptorFromJar(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Properties, java.lang.String, java.lang.String, java.util.Properties, byte[])"), new Operation("java.lang.String getVersionInfo()"), new Operation("java.util.Map testCleanse(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Properties, java.lang.String, java.lang.String, java.lang.String, java.util.Map)"), new Operation("java.util.Map testCleanseByName(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Properties, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Map)[]") };
    }
}
