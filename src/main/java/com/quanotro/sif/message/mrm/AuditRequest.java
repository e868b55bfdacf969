/*
 * Carries the fields of one audit entry as strings: the component and action, a status, the
 * systems on each side, the affected object's rowid, the rowid of an earlier audit record, and
 * context as plain text and as XML along with data XML. Every field is stored as given and is null
 * until set.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Writes an audit record supplied by the client.
 */
public class AuditRequest extends QuanotroObjectRequest {
    private static final long serialVersionUID = 1L;

    private String component;
    private String action;
    private String status;
    private String fromSystem;
    private String toSystem;
    private String rowidObject;
    /**
     * Holds the rowid of an earlier audit record, kept apart from rowidObject, which holds the
     * rowid of the object itself.
     */
    private String rowidAuditPrevious;
    private String context;
    /**
     * contextXML and dataXML hold XML as plain strings; this class neither parses nor validates
     * them.
     */
    private String contextXML;
    private String dataXML;

    /**
     * The public no-argument constructor leaves every field null, so the request is filled in
     * through its setters.
     */
    public AuditRequest() {

    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFromSystem() {
        return fromSystem;
    }

    public void setFromSystem(String fromSystem) {
        this.fromSystem = fromSystem;
    }

    public String getToSystem() {
        return toSystem;
    }

    public void setToSystem(String toSystem) {
        this.toSystem = toSystem;
    }

    public String getRowidObject() {
        return rowidObject;
    }

    public void setRowidObject(String rowidObject) {
        this.rowidObject = rowidObject;
    }

    public String getRowidAuditPrevious() {
        return rowidAuditPrevious;
    }

    public void setRowidAuditPrevious(String rowidAuditPrevious) {
        this.rowidAuditPrevious = rowidAuditPrevious;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getContextXML() {
        return contextXML;
    }

    public void setContextXML(String contextXML) {
        this.contextXML = contextXML;
    }

    public String getDataXML() {
        return dataXML;
    }

    public void setDataXML(String dataXML) {
        this.dataXML = dataXML;
    }
}
