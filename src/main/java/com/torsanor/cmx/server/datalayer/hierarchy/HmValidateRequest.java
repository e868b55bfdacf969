package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;

/**
 * Asks for the validation of the Hierarchy Manager set-up: the schema, and unless only the basic
 * checks are wanted, the configuration of a profile in a sandbox and optionally its data.
 */
public class HmValidateRequest extends SipRequest {

    private ReposHmProfile hmProfile = null;
    private ReposHmSandbox hmSandbox = null;
    private boolean validateBasicOnly = false;
    private boolean validateData = false;
    private boolean needMessages = true;

    /**
     * @param hmProfile profile whose configuration is validated; null for the basic checks only
     * @param hmSandbox sandbox of the configuration
     * @param validateBasicOnly true to check only that Hierarchy Manager is set up
     * @param validateData true to also check the data against the configuration
     * @param needMessages true to collect the messages of the schema checks
     */
    public HmValidateRequest(ReposHmProfile hmProfile, ReposHmSandbox hmSandbox,
                             boolean validateBasicOnly, boolean validateData, boolean needMessages) {
        this.hmProfile = hmProfile;
        this.hmSandbox = hmSandbox;
        this.validateBasicOnly = validateBasicOnly;
        this.validateData = validateData;
        this.needMessages = needMessages;
    }

    public ReposHmProfile getHmProfile() {
        return hmProfile;
    }

    public ReposHmSandbox getHmSandbox() {
        return hmSandbox;
    }

    public boolean validateBasicOnly() {
        return validateBasicOnly;
    }

    public boolean validateData() {
        return validateData;
    }

    public boolean needMessages() {
        return needMessages;
    }

    public String toString() {
        return "Validate Request: Profile=" + hmProfile + ", Sandbox=" + hmSandbox
            + ", Basic Only=" + validateBasicOnly + ", Data=" + validateData;
    }
}
