/*
 * Holds one proxy's host, port, domain and login, which CProxyStore reads to route and
 * authenticate its test request, and renders them as log text with the password hidden.
 */
package com.ca.CACloudPluginInterface;

/**
 * Proxy details
 */
public class ProxyDetails
{

	public String ProxyHost = null;
	/**
	 * CProxyStore only uses the proxy when the host is non-null and this port is above zero.
	 */
	public int ProxyPort = 0;
	public String ProxyDomain = null;
	public String ProxyUserName = null;
	public String ProxyPassword = null;

	@Override
	public String toString()
	{
		String msg = " ProxyHost: ";
		if (ProxyHost != null)
			msg += ProxyHost;
		else
			msg += "null";
		msg += " ProxyPort: " + ProxyPort;
		msg += " ProxyDomain: ";
		if (ProxyDomain != null)
			msg += ProxyDomain;
		else
			msg += "null";
		msg += " ProxyUserName: ";
		if (ProxyUserName != null)
			msg += ProxyUserName;
		else
			msg += "null";

		msg += " ProxyPassword: ";
		// Only asterisks show that a password is set; its value never appears in the text.
		if (ProxyPassword != null)
			msg += "*****";
		else
			msg += "null";

		return msg;
	}
}
