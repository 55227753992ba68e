package com.ca.CACloudPluginInterface;

/**
 * Parent class for all cloud related exceptions
 */
public class CCloudException extends Exception
{
	private static final long serialVersionUID = 1L;
	/**
	 * Each exception gets its own CErrorValue; the no-argument constructor leaves its ErrorId
	 * unset.
	 */
	public CErrorValue ErrorValue = new CErrorValue();


	public CCloudException()
	{
		super();
	}

	
	/**
	 * @param ErrorId the exception error id
	 */
	public CCloudException(ERRORID ErrorId)
	{
		super();
		ErrorValue.ErrorId = ErrorId;
	}

	
    /**
     * Wraps another exception.
     * @param ex the cause
     * @param ErrorId the exception error id
     */
    public CCloudException(Exception ex, ERRORID ErrorId)
	{
		super(ex);
		ErrorValue.ErrorId = ErrorId;
	}


	/**
	 * @return The exception error Id
	 */
	public CErrorValue getErrorID()
	{
		// Returns the whole error value object, which callers may change.
		return ErrorValue;
	}
	

}
