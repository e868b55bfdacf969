package com.torsanor.cmx.server.datalayer.repository;

import com.torsanor.util.NestedException;
import com.quanotro.common.SipRuntimeException;

import org.apache.log4j.Category;

/**
 *   The ReposException class defines the exceptions that can be thrown 
 *   from the repository.
 *
 */
public class ReposException extends NestedException {
    private ReposExceptionError exceptionError = null;

    private static final long   serialVersionUID = 1L;


    /**
     * Creates an exception carrying only an external message.
     */
    public ReposException(String externalMsg)  {
        // Each constructor passes its own fixed code to NestedException, so the code shows which
        // constructor built the exception.
        super("SIP-10313",
        	  externalMsg,
			  null,
			  null, 
			  false);
    }


    /**
     * This constructor can be useful if you already have another exception that you want to nest within 
     * the ReposException.
     */
    public ReposException(Exception cause, String externalMsg) 
    {
        super("SIP-10314",
        	  externalMsg,
			  null,
			  cause, 
			  false);
    }


    /**
     * Allows the construction of an exception that takes an external message.
     * The category is not used.
     */
    public ReposException(String externalMsg, Category cat) 
    {
        super("SIP-10315",
        	  externalMsg,
			  null,
			  null, 
			  false);
    }

	
    /**
     * Allows you to construction a new repository exception by passing in a repository 
     * error condition.
     */
    public ReposException(ReposExceptionError error, Category cat) 
    {
        // A null error is accepted here: the message is then null and getExceptionError returns
        // null.
        super("SIP-10316",
        	  error == null ? null : error.getExceptionErrorMessage(),
			  null,
			  null, 
			  false);
		exceptionError = error;
    }

	
    public ReposException(ReposExceptionError error, java.lang.Object internalMessage, java.lang.Exception cause) 
    {
        // Unlike the two-argument form, error must not be null, because its message is read before
        // anything else.
        super("SIP-10317",
        	  error.getExceptionErrorMessage(),
			  internalMessage,
			  cause, 
			  false);
		exceptionError = error;
    }
	
	
    /**
     * We pass in the cause and externalMsg to the NestedException (which will be wrapped like this).
     * The category is not used.
     */
    public ReposException(Exception cause, String externalMsg, Category cat) 
    {
        super("SIP-10318",
        	  externalMsg,
			  null,
			  cause, 
			  false);
    }


    public ReposException(Exception cause, String externalMsg, Category cat, String internalMsg) 
    {
        super("SIP-10319",
        	  externalMsg,
			  internalMsg,
			  cause, 
			  false);
    }

	 
    public ReposException(Exception cause, String externalMsg, String internalMsg) 
    {
        super("SIP-10320",
        	  externalMsg,
			  internalMsg,
			  cause, 
			  false);
    }


    public ReposException(int mrmErrorCode, String mrmExternalMessage, Object internalMsg, Exception cause, boolean nothing) 
    {
        // The code is "SIP" followed directly by the number, with no dash, so 123 gives "SIP123".
        super("SIP" + mrmErrorCode,
        	  mrmExternalMessage,
			  internalMsg,
			  cause, 
			  nothing);
    }

    
    public ReposException(String errorCode, Object msg, Object copyMsg, Exception cause) 
    {
        super(errorCode, msg, copyMsg, cause);
    }
    
    
    public ReposException(SipRuntimeException e) 
    {
        super(e);
    }
	
	
	/**
	 * This is non-null only when one of the two constructors taking a ReposExceptionError was used
	 * with a non-null error.
	 */
	public ReposExceptionError getExceptionError()
	{
		return exceptionError;
	}
}
