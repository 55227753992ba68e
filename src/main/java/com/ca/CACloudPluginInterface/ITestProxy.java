package com.ca.CACloudPluginInterface;

/**
 * A caller's own test of a proxy, for CProxyStore.CheckDefaultProxy(ITestProxy)
 */
public interface ITestProxy
{
	/**
	 * @param proxy the proxy details; null stands for a direct connection
	 * @return true when the route works
	 */
	boolean TestProxy(ProxyDetails proxy);
}
