package com.quanotro.sif.message.mrm;

import com.quanotro.common.util.StringUtil;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;

/**
 * Request to validate a change list.<BR>
 * The owner password is stored blowfish encrypted, using {@link StringUtil#blowfishEncrypt}
 */
public class ValidateChangeListRequest extends QuanotroRequest 
{
    /**
     * Serialization key
     */
    private static final long serialVersionUID = 1L;
    
    private String changeListXml;
    
    /**
     * Holds the encrypted form once setOwnerPassword is called. The initial value is not passed
     * through encryption.
     */
    private String ownerPassword = "";
    
    /**
     * Whether data integrity is to be validated
     */
    private boolean validateDataIntegrity = false;
    
	public ValidateChangeListRequest()  
	{
        
	}
	
    /**
     * @param changeListXml the XML to be validated, the body of a file 
     */
    public void setChangeListXml(String changeListXml)
    {
    	this.changeListXml = changeListXml;
    }
    
    /**
     * @return the changeListXml XML to be validated, the body of a file 
     */
    public String getChangeListXml()
    {
    	return this.changeListXml;
    }

	public TransactionAttributeType getTransactionAttributeType()
	{
		return TransactionAttributeType.SUPPORTS;
	}

    /**
     * @return the decrypted ownerPassword
     */
    public String getOwnerPassword()
    {
        // Decrypts on every call, so the plain password is never kept in a field.
        return StringUtil.blowfishDecrypt(this.ownerPassword);
    }

    /**
     * @param desPassword the ownerPassword to set
     */
    public void setOwnerPassword(String desPassword)
    {
        // Encrypts before storing, so this field, and any serialized copy of it, holds only the
        // encrypted value.
        this.ownerPassword = StringUtil.blowfishEncrypt(desPassword);
    }
	
    /**
     * @return whether data integrity is to be validated
     */
	public boolean isValidateDataIntegrity() {
    	return this.validateDataIntegrity;
    }
    
    /**
     * @param validateDataIntegrity whether data integrity is to be validated
     */
	public void setValidateDataIntegrity(boolean validateDataIntegrity) {
		this.validateDataIntegrity = validateDataIntegrity;
	}
}
