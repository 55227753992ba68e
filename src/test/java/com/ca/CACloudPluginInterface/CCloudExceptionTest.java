/*
 * Checks that CCloudException keeps the ERRORID it is built with, with or without a cause, and
 * that each exception gets its own CErrorValue instead of a shared one.
 */
package com.ca.CACloudPluginInterface;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Error ids carried by CCloudException
 */
public class CCloudExceptionTest
{
	@Test
	public void KeepsIdAndCause()
	{
		Exception cause = new Exception("cause");
		CCloudException wrapped = new CCloudException(cause, ERRORID.ERROR_CONNECTION_FAILED);
		CCloudException plain = new CCloudException(ERRORID.ERROR_HTTP_STATUS);
		assertSame(cause, wrapped.getCause());
		assertEquals(ERRORID.ERROR_CONNECTION_FAILED, wrapped.getErrorID().ErrorId);
		assertEquals(ERRORID.ERROR_HTTP_STATUS, plain.getErrorID().ErrorId);
		assertNotSame(wrapped.getErrorID(), plain.getErrorID());
	}
}
