package com.ca.CACloudPluginInterface;

/**
 * Error ids of cloud exceptions
 */
public enum ERRORID
{
	/**
	 * No route could connect.
	 */
	ERROR_CONNECTION_FAILED,
	/**
	 * An answer other than 200 OK.
	 */
	ERROR_HTTP_STATUS
}
