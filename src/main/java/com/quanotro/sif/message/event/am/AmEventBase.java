package com.quanotro.sif.message.event.am;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.event.QuanotroEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The base class for AM events. It holds the AM rule UID, the package record,
 * the source system of the event, the parent event and the AmBOEvents, both
 * as a list and keyed by name.
 */
public abstract class AmEventBase {

    /**
     * BO events are kept twice: amBOEventList in insertion order and amBOEvents keyed by name. The
     * two addAmBOEvent overloads each fill only one of them, so the two are not kept in step.
     */
    private String amRuleUid;
    private Record packageRecord;
    /**
     * Null until the first list add or setAmBOEventList.
     */
    private ArrayList amBOEventList;
    /**
     * Starts empty. getAmBOEvent and the keyed addAmBOEvent use the map directly, so setAmBOEvents
     * must not be given null.
     */
    private HashMap amBOEvents = new HashMap();
    private QuanotroEvent parentEvent;
    private String eventSourceSystem;

    /**
     * Get the parent event (QuanotroEvent) for a given AM event.
     *
     * @return QuanotroEvent The parent event.
     */
    public QuanotroEvent getParentEvent() {
        return parentEvent;
    }

    /**
     * Set the parent event (QuanotroEvent) for a given AM event.
     *
     * @param parentEvent The parent QuanotroEvent.
     */
    public void setParentEvent(QuanotroEvent parentEvent) {
        this.parentEvent = parentEvent;
    }

    /**
     * Get the eventSourceSystem (system name) for a given AM event.
     *
     * @return The system name that triggered the event.
     */
    public String getEventSourceSystem() {
        return eventSourceSystem;
    }

    /**
     * Set the eventSourceSystem (system name) for a given AM event.
     *
     * @param eventSourceSystem The system name that triggered the event.
     */
    public void setEventSourceSystem(String eventSourceSystem) {
        this.eventSourceSystem = eventSourceSystem;
    }

    /**
     * @return The AM rule UID associated with this event.
     */
    public String getAmRuleUid() {
        return amRuleUid;
    }

    /**
     * @param amRuleUid The AM rule UID.
     */
    public void setAmRuleUid(String amRuleUid) {
        this.amRuleUid = amRuleUid;
    }

    /**
     * @return The package record.
     */
    public Record getPackageRecord() {
        return packageRecord;
    }

    /**
     * @param packageRecord The package record.
     */
    public void setPackageRecord(Record packageRecord) {
        this.packageRecord = packageRecord;
    }

    /**
     * @return The Business Object event list.
     */
    public ArrayList getAmBOEventList() {
        return amBOEventList;
    }

    /**
     * @param amBOEvents The Business Object event list.
     */
    public void setAmBOEventList(ArrayList amBOEvents) {
        this.amBOEventList = amBOEvents;
    }

    /**
     * Adds an AM Business Object event to the list.
     *
     * @param event The AM Business Object event.
     */
    public void addAmBOEvent(AmBOEvent event) {
        if (amBOEventList == null) {
            amBOEventList = new ArrayList();
        }

        amBOEventList.add(event);
    }

    /**
     * @return The HashMap of AmBOEvents (Business Object keyed by name).
     */
    public HashMap getAmBOEvents() {
        return amBOEvents;
    }

    /**
     * @param events The HashMap of AmBOEvents (Business Object keyed by name) to set.
     */
    public void setAmBOEvents(HashMap events) {
        this.amBOEvents = events;
    }

    /**
     * Gets the AM Business Object event by name.
     *
     * @param boName The name of the Business Object to get.
     * 
     * @return The AM Business Object event.
     */
    public AmBOEvent getAmBOEvent(String boName) {
        // Returns null when nothing was added under boName. Events added only through the list
        // overload are not found here.
        return (AmBOEvent) amBOEvents.get(boName);
    }

    /**
     * Adds an AM Business Object event by key to the map.
     *
     * @param key The key of the AM Business Object.
     * @param boEvent The AM Business Object event to add.
     */
    public void addAmBOEvent(String key, AmBOEvent boEvent) {
        // The key is chosen by the caller and need not match boEvent.getBOName(). An entry already
        // stored under that key is replaced.
        amBOEvents.put(key, boEvent);
    }
}
