package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Abstract root of all Hub Objects
 */
public abstract class HubObject implements QuanotroObjectProvider, GlobalUidProvider, Serializable {
    /**
     * Changing this value makes previously serialized instances of every subclass unreadable.
     */
    static final long serialVersionUID = 16583269939142199L;

    /**
     * Must be implemented by all subclasses to return the internal name
     * @return the internal name
     */
    public abstract String getName();
    
    /**
     * Must be implemented by all subclasses to return the global UID.
     * 
     * @param repository the Repository
     * @return the global UID
     */
    public abstract String[] getGlobalUid(MrmRepository repository);

    /**
     * Must be implemented by all subclasses to return the Quanotro object type.
     * 
     * @param repository the Repository
     * @return the Quanotro object type
     */
    public abstract QuanotroObjectType getQuanotroObjectType(MrmRepository repository);
    
    /**
     * Quanotro-specific method that provides a special item name for the item.  By default, this returns
     * <code>getName()</code>.
     * 
     * @param repository the Repository
     * @return the item name
     */
    public String getQuanotroObjectName(MrmRepository repository) {
        return getName();
    }

    /**
     * Returns the Quanotro object UID.
     * 
     * @param repository the Repository
     * @return the Quanotro objectUID
     */
    public final String getQuanotroObjectUid(MrmRepository repository) {
        // The UID combines the object type with getQuanotroObjectName, so a subclass that
        // overrides the name also changes its UID. This requires getQuanotroObjectType to return a
        // non-null type.
        return getQuanotroObjectType(repository).makeUid(getQuanotroObjectName(repository));
    }
    
    /**
     * Returns the parent hierarchy string.
     * 
     * @param repository the Repository
     * @return the parent hierarchy string.
     */
    public String getParentQuanotroObjectUid(MrmRepository repository) {
        // Null means the object has no parent in the object hierarchy. Subclasses that sit under
        // another object override this.
        return null;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void getAllChildObjects() {}

    /**
     * Gets a collection that contains ALL children beneath this object (and may be nested).
     * Returns <code>null</code> by default.
     * @return <code>Collection</code>
     */
    public Collection getChildObjects() {
        return null;
    }

    /**
     * Returns the specified global UID and type with the specified parent.
     * 
     * @param parentUid the parent UID
     * @param type the item type
     * @param name the item name
     * @return the specified global UID
     */
    public static String[] appendGlobalUid(String[] parentUid, String type, String name) {
        // A null parent yields null rather than a top-level UID, so a missing parent propagates
        // down to every descendant. For example, parent {"Base Objects", "X"} with type "T" and
        // name "n" gives {"Base Objects", "X", "T", "n"}.
        if (parentUid == null) return null;
        String[] uid = new String[parentUid.length + 2];
        System.arraycopy(parentUid, 0, uid, 0, parentUid.length);
        uid[parentUid.length] = type;
        uid[parentUid.length + 1] = name;
        return uid;
    }
    
    /**
     * Returns the specified global UID and type with the specified parent.
     * 
     * @param parentUid the parent UID
     * @param type1 the parent item type
     * @param type2 the item type
     * @param name the item name
     * @return the specified global UID
     */
    public static String[] appendGlobalUid(String[] parentUid, String type1, String type2, String name) {
        // Same as the two-part form but appends three segments. For example, a parent of length 2
        // gives a result of length 5, with type1 at index 2, type2 at index 3 and the name at
        // index 4.
        if (parentUid == null) return null;
        String[] uid = new String[parentUid.length + 3];
        System.arraycopy(parentUid, 0, uid, 0, parentUid.length);
        uid[parentUid.length] = type1;
        uid[parentUid.length + 1] = type2;
        uid[parentUid.length + 2] = name;
        return uid;
    }
    
    /**
     * Returns the parent global UID, or <code>null</code> if the parent is <code>null</code>.
     * 
     * @param repository the Repository
     * @param parent the parent (<code>null</code> allowed)
     * @return the parent global UID, or <code>null</code> if the parent is <code>null</code>
     */
    public static String[] getGlobalUid(MrmRepository repository, GlobalUidProvider parent) {
        if (parent == null) {
            return null;
        } else {
            return parent.getGlobalUid(repository);
        }
    }

    /**
     * Finds a table by rowid, throwing if it is not found.
     */
    public static MrmTable findTableById(MrmRepository repository, String rowid) {
        // Unlike the repository lookup, this never returns null: a missing table becomes SIP-19303
        // carrying the rowid.
        MrmTable t = repository.findTableById(rowid);
        if (t == null)
            throw new SipRuntimeException("SIP-19303", (Object) rowid, (Object) null);
        return t;
    }
    
    /**
     * attach any FKs to the Repository. Subclasses can implement
     * @param repos
     */
    void attach(MrmRepository repos) {
        // The assert fails only when assertions are enabled. Otherwise this is a silent no-op, so
        // a subclass with repository links must override it.
        assert false: "implement attach()!:" + getClass().getName();
    }
    
    void detach() {
        assert false: "implement detach()!";
    }
    /**
     * @return shadowed object rowid, or null 
     */
    String getRowid() {
        // With assertions disabled this returns null.
        assert false: "implement getRowid()!";
        return null;
    }
    
    /**
     * For a list of HubObject's, that have the <code>getName()</code> method, build their names
     * into a cs list.
     * @param hubObjs - the HubObjects; may be null
     * @return a comma separated list containing the names, or an empty String if:
     * <ul>
     *   <li>the passed in list is null
     *   <li>the passed in list is empty
     * </ul>
     */
    public static String getNames(List<? extends HubObject> hubObjs) {
        // Names are joined with ", ", so "A" and "B" give "A, B". A null or empty list gives "".
        // Elements must not be null.
        StringBuffer buff = new StringBuffer();
        if (hubObjs != null) {
            for (int index = 0; index < hubObjs.size(); index++) {
                HubObject obj = hubObjs.get(index);
                if (index != 0)
                    buff.append(", ");
                buff.append(obj.getName());
            }
        }
        return buff.toString();
    }
}
