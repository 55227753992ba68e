package com.ca.CACloudPluginInterface;

/**
 * The error value that a CCloudException carries
 */
public class CErrorValue
{
	/**
	 * The error id; null until a constructor of CCloudException sets it.
	 */
	public ERRORID ErrorId = null;
}
