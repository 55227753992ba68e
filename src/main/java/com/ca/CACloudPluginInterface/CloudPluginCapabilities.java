package com.ca.CACloudPluginInterface;

/**
 * Provides the Cloud Plugin Capabilities
 * The capabilities are:
 *   The number of objects can be deleted in one request.
 */

public class 	    CloudPluginCapabilities
{
	/**
	 * Maximum number of objects a single delete request may include.
	 */
	public long		NoOfObjectsCanBeDeletedAtOneRequest;
	
	
	public long getNoOfObjectsCanBeDeletedAtOneRequest()
	{
		return NoOfObjectsCanBeDeletedAtOneRequest;
	}
}
