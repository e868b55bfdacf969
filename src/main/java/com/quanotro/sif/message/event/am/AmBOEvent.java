package com.quanotro.sif.message.event.am;

import com.quanotro.sif.message.XrefKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * AmBOEvent holds the events, the xref keys and the sets of pkey sources
 * per system for a base object (GBO/TBO), identified by its name.
 */
public class AmBOEvent {

    /**
     * pkeysBySystem has no setter, so it is never null. events and xrefKeys stay null until the
     * first add or set, and their getters can return null.
     */
    private String boName;
    private ArrayList events;
    private Map pkeysBySystem = new HashMap();
    private ArrayList xrefKeys;

    /**
     * Adds an XrefKey.
     *
     * @param xrefKey The XrefKey to add.
     */
    public void addXrefKey(XrefKey xrefKey) {
        if (this.xrefKeys == null) {
            this.xrefKeys = new ArrayList();
        }
        this.xrefKeys.add(xrefKey);
    }

    /**
     * Adds an XrefKey using system name and source key.
     *
     * @param systemName The system name.
     * @param sourceKey The source key of the XrefKey.
     */
    public void addXrefKey(String systemName, String sourceKey) {
        // XrefKey.sourceKey takes the source key first and the system name second, the reverse of
        // this method's parameters.
        addXrefKey(XrefKey.sourceKey(sourceKey, systemName));
    }

    /**
     * @return The ArrayList of XrefKeys.
     */
    public ArrayList getXrefKeys() {
        return xrefKeys;
    }

    /**
     * @param xrefKeys The ArrayList of XrefKeys to set.
     */
    public void setXrefKeys(ArrayList xrefKeys) {
        this.xrefKeys = xrefKeys;
    }

    /**
     * @return Returns the name of the base object.
     */
    public String getBOName() {
        return boName;
    }

    /**
     * @param boName The name of the base object to set.
     */
    public void setBOName(String boName) {
        this.boName = boName;
    }

    /**
     * Adds an Event.
     * 
     * @param triggerSystem The triggering system.
     * @param changeType The change type
     * 
     * @return boolean
     */
    public boolean addEvent(String triggerSystem, String changeType) {
        // Creates the list on the first event. The result is always true because ArrayList.add
        // always returns true.
        if (events == null) {
            events = new ArrayList();
        }
        return events.add(new Event(triggerSystem, changeType));
    }

    /**
     * Gets the Set of Pkeys for a system, creating an empty one if none exists.
     *
     * @param system The system to return PKey sources for.
     * 
     * @return The Set of Pkeys.
     */
    public Set getPkeySrcsBySystem(String system) {
        // Returns the live set held in the map, so callers add pkey sources by changing it. Even a
        // read-only call stores an empty set for an unknown system, which then shows up in
        // getPkeysBySystem.
        Set set = (Set) pkeysBySystem.get(system);
        if (set == null) {
            set = new HashSet();
            pkeysBySystem.put(system, set);
        }
        return set;
    }

    /**
     * @return The ArrayList of Events.
     */
    public ArrayList getEvents() {
        return events;
    }

    /**
     * @param events The ArrayList of Events to set.
     */
    public void setEvents(ArrayList events) {
        this.events = events;
    }

    /**
     * Determine if a non-empty set of PkeySrcs are associated with this system.
     *
     * @param system The system.
     * 
     * @return Whether the AM_ event contains pkey sources for the system.
     */
    public boolean containsPkeySrcForSystem(String system) {
        // Reads without inserting, so the map stays unchanged. A system mapped to an empty set
        // counts the same as an unknown one.
        Collection pkeys = (Collection) pkeysBySystem.get(system);
        return (pkeys != null) && (false == pkeys.isEmpty());
    }

    /**
     * @return Returns the PkeysBySystem.
     */
    public Map getPkeysBySystem() {
        // Returns the internal map itself. Changes made through it change this event.
        return pkeysBySystem;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Starts with Object's identity string, so two events with equal content still print
        // differently.
        sb.append(super.toString() + "\n");
        sb.append("\t{");
        sb.append(boName + "\n");
        sb.append("Events: \n");
        // The null check in the loop condition skips the section when the list was never created.
        for (int i = 0; events != null && i < events.size(); i++) {
            sb.append("\t" + i + ": ");
            sb.append(((Event) events.get(i)).toString());
            sb.append('\n');
        }
        sb.append("XrefKeys: \n");
        for (int i = 0; xrefKeys != null && i < xrefKeys.size(); i++) {
            sb.append("\t" + i + ": ");
            // Every xrefKeys element must be an XrefKey, or this cast throws ClassCastException.
            XrefKey xref = (XrefKey) xrefKeys.get(i);
            sb.append(xref.getSystemName() + ", " + xref.getSourceKey());
            sb.append('\n');
        }
        sb.append("\t}");

        return sb.toString();
    }

    /**
     * An inner class that contains information about the event.
     */
    public static class Event {

        private String changeType;
        private String triggerSystem;

        /**
         * Default ctor.
         */
        public Event() {
        }

        /**
         * Constructor that initializes the system and change type.
         *
         * @param triggerSystem The system name.
         * @param changeType The change type
         */
        public Event(String triggerSystem, String changeType) {
            this.triggerSystem = triggerSystem;
            this.changeType = changeType;
        }

        public String getChangeType() {
            return changeType;
        }

        public void setChangeType(String eventType) {
            this.changeType = eventType;
        }

        public String getTriggerSystem() {
            return triggerSystem;
        }

        public void setTriggerSystem(String triggeringSystem) {
            this.triggerSystem = triggeringSystem;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            // Object's identity string comes first, so equal events print differently.
            sb.append(super.toString());
            sb.append(" { ");
            sb.append(changeType + ", " + triggerSystem);
            sb.append(" }");
            return sb.toString();
        }
    }
}
