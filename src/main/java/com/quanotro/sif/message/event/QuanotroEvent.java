package com.quanotro.sif.message.event;

/**
 * The root class of Quanotro event reporting
 */
public class QuanotroEvent {

    /**
     * Pairs one metadata object with one entity event. Both are null until set, and nothing here
     * ties one to the other.
     */
    private EventMetadata eventMetadata;
    private EventBase eventBase;

    /**
     * @return The metadata for this event
     */
    public EventMetadata getEventMetadata() {
        return eventMetadata;
    }

    /**
     * @param eventMetadata The metadata for this event
     */
    public void setEventMetadata(EventMetadata eventMetadata) {
        this.eventMetadata = eventMetadata;
    }

    /**
     * @return The entity event
     */
    public EventBase getEventBase() {
        return eventBase;
    }

    /**
     * @param eventBase The entity event
     */
    public void setEventBase(EventBase eventBase) {
        this.eventBase = eventBase;
    }

}
