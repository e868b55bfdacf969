/*
 * Holds the results of validating the hierarchy setup for one profile and sandbox: a flag for each
 * schema prerequisite, the orphan type lists, and three message holders for the schema,
 * configuration and data checks. The prerequisites form a chain: enabled, repository tables, RBO
 * tables, relationship table upgrade, active indicator, packages, display name. getErrorCode and
 * the prompt methods test that chain in the same order, so for any set of flags at most one prompt
 * is true. toHtmlString renders the flags and messages as a report page, and getReportFile names a
 * file for it. The setters are package-private, so a validator in this package fills the object.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.MessageHolder;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class HmValidateResponse extends SipResponse {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Public so that other code can wrap its own HTML in the same page frame.
	 */
	public static final String HTML_START = "<html><head><title>Hierarchy Manager Configuration</title></head><body>";
    public static final String HTML_END = "</body></html>";
    /**
     * 22 characters long; getReportFile subtracts this length from its path budget.
     */
    private static final String REPORT_FILE_SUFFIX = "-ValidationReport.html";
    
    private boolean hmEnabled = false;
    private boolean hmReposTablesExist = false;
    private boolean hmRboTablesExist = false;
    private boolean hmProfileSpecified = false;
    
    private ReposHmProfile profile = null;
    private ReposHmSandbox sandbox = null;
    
    private List orphanNodeTypes = new ArrayList();
    private List orphanRelTypes = new ArrayList();
    
    private boolean rtUsageTableExists = false;
    
    /**
     * Starts true, unlike the other flags. Until a validator clears it, basicValidationPassed
     * stays false, and once the earlier steps pass, getErrorCode reports the upgrade.
     */
    private boolean hmRboRelTableNeedsUpgrade = true;
    private boolean hmRboActiveIndExist = false;
    private boolean hmRboDisplayNameExist = false;
    private boolean hmRboPackagesExist = false;
    
    /**
     * A holder left null means that check was not run; toHtmlString and getResources skip it.
     */
    private MessageHolder schemaMsgs = null;
    private MessageHolder configMsgs = null;
    private MessageHolder dataMsgs = null;
    
    /**
     * getReportFile calls getName on both objects, and so does toHtmlString when configuration
     * messages are set, so both arguments must be non-null there.
     */
    HmValidateResponse(ReposHmProfile hmProfile, ReposHmSandbox hmSandbox) {
        this.profile = hmProfile;
        this.sandbox = hmSandbox;
    }
    
    /**
     * Joins the schema, profile and sandbox names and strips every character that is not a hyphen,
     * underscore, letter or digit. The result is cut to 250 minus 22 minus the directory path
     * length. For example, a 12-character directory gives maxLen 216. A directory path of 228
     * characters gives maxLen 0 and an empty name. At 229 or more, maxLen is negative and
     * substring throws StringIndexOutOfBoundsException.
     */
    public File getReportFile(File reportDir, String schemaName) {
        int maxLen = 250 - REPORT_FILE_SUFFIX.length() - reportDir.getAbsolutePath().length();
        String fileName = schemaName+"-"+this.profile.getName()+"-"+this.sandbox.getName();
        // For example, "CMX ORS-Default-Main" becomes "CMXORS-Default-Main".
        fileName = fileName.replaceAll("[^-_a-zA-Z0-9]","");
        if (fileName.length() >= maxLen) {
            fileName = fileName.substring(0,maxLen);
        }
        return new File(reportDir, fileName+REPORT_FILE_SUFFIX);
    }
    
    void setHmEnabled(boolean flag) {
        this.hmEnabled = flag;
    }
    
    boolean isHmEnabled() {
        return this.hmEnabled;
    }
    
    void setHmReposTablesExist(boolean flag) {
        this.hmReposTablesExist = flag;
    }
    
    boolean doHmReposTablesExist() {
        return this.hmReposTablesExist;
    }
    
    void setHmRboTablesExist(boolean flag) {
        this.hmRboTablesExist = flag;
    }
    
    boolean doHmRboTablesExist() {
        return this.hmRboTablesExist;
    }
    
    void setHmProfileSpecified(boolean flag) {
        this.hmProfileSpecified = flag;
    }
    
    boolean wasHmProfileSpecified() {
        return this.hmProfileSpecified;
    }
    
    void setHmRboRelTableNeedsUpgrade(boolean flag) {
        this.hmRboRelTableNeedsUpgrade = flag;
    }
    
    boolean needHmRboRelTableUpgrade() {
        return this.hmRboRelTableNeedsUpgrade;
    }
    
    void setHmRboActiveIndExist(boolean flag) {
        this.hmRboActiveIndExist = flag;
    }
    
    boolean doHmRboActiveIndExist() {
        return this.hmRboActiveIndExist;
    }
    
    void setHmRboDisplayNameExist(boolean flag) {
        this.hmRboDisplayNameExist = flag;
    }
    
    boolean doHmRboDisplayNameExist() {
        return this.hmRboDisplayNameExist;
    }
    
    void setHmRboPackagesExist(boolean flag) {
        this.hmRboPackagesExist = flag;
    }
    
    boolean doHmRboPackagesExist() {
        return this.hmRboPackagesExist;
    }
    
    void setRelTypeUsageExists(boolean tableExists) {
        this.rtUsageTableExists = tableExists;
    }
    
    public boolean doesRelTypeUsageExist() {
        return this.rtUsageTableExists;
    }
    
    void setSchemaMessages(MessageHolder tableMessages) {
        this.schemaMsgs = tableMessages;
    }
    
    void setConfigMessages(MessageHolder configMessages) {
        this.configMsgs = configMessages;
    }
    
    void setDataMessages(MessageHolder dataMessages) {
        this.dataMsgs = dataMessages;
    }
    
    /**
     * Calls hasErrors on both holders directly, so calling this before setConfigMessages and
     * setSchemaMessages throws NullPointerException; data messages are not considered.
     */
    boolean configValidationPassed() {
        return (!configMsgs.hasErrors() && !schemaMsgs.hasErrors());
    }
    
    /**
     * True only when every step of the chain passes; this is exactly when getErrorCode returns
     * null.
     */
    public boolean basicValidationPassed() {
        return (this.isHmEnabled() && this.doHmReposTablesExist() && 
                this.doHmRboTablesExist() && !this.needHmRboRelTableUpgrade() && 
                this.doHmRboActiveIndExist() && this.doHmRboPackagesExist() && 
                this.doHmRboDisplayNameExist());
    }
    
    /**
     * Each prompt method requires all earlier steps to pass and its own step to fail, so the user
     * is asked about the first missing step only. No prompt is offered when HM is disabled or the
     * repository tables are missing.
     */
    public boolean promptForRboCreation() {
        return (this.isHmEnabled() && this.doHmReposTablesExist() && !this.doHmRboTablesExist());
    }
    
    public boolean promptForRboRelTableUpgrade() {
        return (this.isHmEnabled() && this.doHmReposTablesExist() && this.doHmRboTablesExist() 
                && this.needHmRboRelTableUpgrade());
    }
    
    public boolean promptForActiveIndCreation() {
        return (this.isHmEnabled() && this.doHmReposTablesExist() && this.doHmRboTablesExist()
                 && !this.needHmRboRelTableUpgrade() && !this.doHmRboActiveIndExist());
    }
    
    public boolean promptForRboPackageCreation() {
        return (this.isHmEnabled() && this.doHmReposTablesExist() && this.doHmRboTablesExist()
                && !this.needHmRboRelTableUpgrade() && this.doHmRboActiveIndExist() && 
                !this.doHmRboPackagesExist());
    }
    
    public boolean promptForDisplayNameCreation() {
        return (this.isHmEnabled() && this.doHmReposTablesExist() && this.doHmRboTablesExist() 
                && !this.needHmRboRelTableUpgrade() && this.doHmRboActiveIndExist() &&
                this.doHmRboPackagesExist() && !this.doHmRboDisplayNameExist());
    }
    
    /**
     * Returns the message key of the first failing step in chain order. For example, a missing
     * active indicator and missing packages yield the active-indicator key, because that step
     * comes first.
     */
    public String getErrorCode() {
        if (!isHmEnabled()) {
            return "hm.notEnabled";
        } else if (!doHmReposTablesExist()) {
            return "hm.noReposTables";
        } else if (!doHmRboTablesExist()) {
            return "hm.noRboTables";
        } else if (needHmRboRelTableUpgrade()) {
            return "hm.upgradeRboRelType.message";
        } else if (!doHmRboActiveIndExist()) {
            return "hm.addRboActiveIndCol.message";
        } else if (!doHmRboPackagesExist()) {
            return"hm.createRboPackages.message";
        } else if (!doHmRboDisplayNameExist()) {
            return "hm.addRboDisplayNameCol.message";
        }
        return null;
    }
    
    /**
     * Tables that exist are listed and missing ones are omitted. When no profile was specified,
     * the configuration and data sections are skipped entirely. forExport is passed through
     * unchanged to every message holder.
     */
    public String toHtmlString(boolean forExport) {
        StringBuffer buff = new StringBuffer(HTML_START);
        
        buff.append("<b>Remember to Refresh (on Hierarchy Manager menu) after you modify the HM configuration.</b><p><b>HM Schema:</b><ul>");
        if (isHmEnabled()) {
            buff.append("<li>HM is enabled.</li>");
        } else {
            buff.append("<li>HM is NOT enabled.</li>");
        }
        if (doHmReposTablesExist()) {
            buff.append("<li>HM repository tables exist.</li>");
        }
        if (doHmRboTablesExist()) {
            buff.append("<li>HM RBO tables exist.</li>");
        }
        
        if (!wasHmProfileSpecified()) {
            buff.append("<li>No HM Profile was specified. No further tests were performed.");
            buff.append("</ul>");
        } else {
           // With no schema holder, nothing is listed, but the list is still closed.
           if (schemaMsgs != null) {
            schemaMsgs.appendHtmlMessages(buff, forExport);
           } 
           buff.append("</ul>");

           buff.append("<b>HM Configuration:</b>");
           if (configMsgs != null) {
            // Profile and sandbox names are HTML-escaped, so characters such as < or & in a name
            // cannot break the markup.
            buff.append("<ul><li>Checking Configuration for &quot;").append(StringEscapeUtils.escapeHtml(profile.getName())).append("&quot; Profile and &quot;").append(StringEscapeUtils.escapeHtml(sandbox.getName())).append("&quot; Sandbox</li>");
            configMsgs.appendHtmlMessages(buff, forExport);
            buff.append("</ul>");
           } else {
            // A null holder is reported as a check that was not performed.
            buff.append(" Did not check HM configuration.<p>");
           }

           buff.append("<b>HM Data:</b>");
           if (dataMsgs != null) {
            buff.append("<ul>");
            dataMsgs.appendHtmlMessages(buff, forExport);
            buff.append("</ul>");
           } else {
            buff.append(" Did not check HM data.<p>");
           }
        }
        buff.append(HTML_END);
        return buff.toString();
    }
    
    /**
     * Builds a new list on each call, concatenating the schema, configuration and data resources
     * in that order; duplicates across holders are kept.
     */
    public List getResources() {
        List resources = new ArrayList();
        if (schemaMsgs != null) {
         resources.addAll(schemaMsgs.getResources());
        }
        if (configMsgs != null) {
         resources.addAll(configMsgs.getResources());
        }
        if (dataMsgs != null) {
         resources.addAll(dataMsgs.getResources());
        }
        return resources;
    }
    
    public String toString() {
        return "HmValidateResponse: HM Profile="+this.profile
            + ", HM Sandbox="+this.sandbox
            + ", HM Enabled="+this.isHmEnabled()
            + ", HM Repos Tables Exist="+this.doHmReposTablesExist()
            + ", HM RBO Tables Exist="+this.doHmRboTablesExist()
            + ", Schema "+this.schemaMsgs
            + ", Config "+this.configMsgs
            + ", Data "+this.dataMsgs;
    }

    /**
	 * @return the orphanNodeTypes
	 */
	public List getOrphanNodeTypes() {
		return orphanNodeTypes;
	}

	/**
	 * @param orphanNodeTypes the orphanNodeTypes to set
	 */
	public void setOrphanNodeTypes(List orphanNodeTypes) {
		// Replaces the list reference itself, and null is accepted; getOrphanNodeTypes then
		// returns whatever list was passed in.
		this.orphanNodeTypes = orphanNodeTypes;
	}

	/**
	 * @return the orphanRelTypes
	 */
	public List getOrphanRelTypes() {
		return orphanRelTypes;
	}

	/**
	 * @param orphanRelTypes the orphanRelTypes to set
	 */
	public void setOrphanRelTypes(List orphanRelTypes) {
		this.orphanRelTypes = orphanRelTypes;
	}
    
}
