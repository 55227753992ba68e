package com.ca.CACloudPluginInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.params.AuthPNames;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.AuthPolicy;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.log4j.Logger;

/**
 * Test a proxy connection and save the connection details
 * 
 */
public class CProxyStore
{

	Logger log = Logger.getLogger(CProxyStore.class);

	/**
	 * TreeMap iterates keys in ascending order, so lower preference values are tried first. A null
	 * value stands for a direct connection.
	 */
	private Map<Integer, ProxyDetails> proxyMap = new TreeMap<Integer, ProxyDetails>();

	private Integer defaultPreferenceVal = -1;
	private int httpStatusCode = 0;
	private String httpStatusMsg = "";

	/* Test GET request. if response 200 OK success */
	/**
	 * Test a proxy connection using a GET request
	 * 
	 * @param testURLString the test http get request
	 * @param proxy the proxy details
	 * @return Success or fail
	 */
	private boolean TestProxyConnection(String testURLString, ProxyDetails proxy)
	{
		boolean success = false;
		HttpResponse response = null;
		final int timeoutMillis = 50000;
		HttpParams httpParams = new BasicHttpParams();

		// sets up parameters
		HttpProtocolParams.setUserAgent(httpParams, "CA ARCserve Test");
		// Connect and socket read timeouts are each 50000 ms, so one test may wait about 50 s in
		// each phase.
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);

		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpProtocolParams.setContentCharset(httpParams, "utf-8");

		ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager();

		// sets up maximum connections
		conMgr.setDefaultMaxPerRoute(50);
		conMgr.setMaxTotal(50);

		// create HttpClient object
		DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, httpParams);
		// A null proxy, a null host or a port of 0 or less leaves the client connecting directly.
		if (proxy != null)
		{
			final String proxyServer = proxy.ProxyHost; //or any IP Address
			final int proxyPort = proxy.ProxyPort;
			if ((proxyServer != null) && (proxyPort > 0))
			{
				HttpHost proxyHost = new HttpHost(proxyServer, proxyPort);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
				final String proxyUserName = proxy.ProxyUserName;
				final String proxyPassword = proxy.ProxyPassword;
				final String proxyDomain = proxy.ProxyDomain;

				// Credentials are set only with a non-blank user name and a non-empty password;
				// NTLM is then the preferred proxy scheme.
				if ((proxyUserName != null) && (proxyUserName.trim().length() > 0) && (proxyPassword != null)
						&& (proxyPassword.length() > 0))
				{
					final AuthScope ntlmAuthScope = new AuthScope(proxyServer, proxyPort, null);
					final NTCredentials ntlmCredentials = new NTCredentials(proxyUserName, proxyPassword, "",
							proxyDomain);
					httpClient.getCredentialsProvider().setCredentials(ntlmAuthScope, ntlmCredentials);

					List<String> authtypes = new ArrayList<String>();
					authtypes.add(AuthPolicy.NTLM);
					httpClient.getParams().setParameter(AuthPNames.PROXY_AUTH_PREF, authtypes);
				}

			}
		}
		HttpGet getRequest = new HttpGet(testURLString);

		try
		{
			response = httpClient.execute(getRequest);
			// Only means execute returned; the status check below can still turn this into a
			// failure.
			success = true;
		}
		catch (Exception e)
		{
			success = false;
			log.error(e);
		}

		if (response != null)
		{
			// On an exception, response stays null and the previous status values are kept.
			httpStatusCode = response.getStatusLine().getStatusCode();
			httpStatusMsg = response.getStatusLine().getReasonPhrase();
			if (httpStatusCode != HttpStatus.SC_OK)
			{
				success = false;
				log.error("Http Status Code:" + httpStatusCode);
			}
		}

		// Closes this test's connections, including the one holding the unread response body.
		conMgr.shutdown();
		return success;
	}

	
	public CProxyStore()
	{
		// Key 100 is the direct connection. Proxies with keys below 100 are tried before it, and
		// those above 100 after it.
		proxyMap.put(100, null); // direct connection as the default
		defaultPreferenceVal = 100;
	}


	/**
	 * Register a proxy
	 * 
	 * @param PreferenceVal
	 *          Priority
	 * @param proxy
	 *          Proxy details
	 */
	public void RegisterProxy(Integer PreferenceVal, ProxyDetails proxy)
	{
		// An existing key is overwritten, including 100, which replaces the direct-connection
		// entry.
		proxyMap.put(PreferenceVal, proxy);
	}


	/**
	 * Test a list of stored proxies and choose the first good one as the default one
	 * 
	 * @param testURLString
	 *          The http request
	 * @return success if one proxy is found
	 */
	public boolean CheckDefaultProxy(String testURLString)
	{
		for (Entry<Integer, ProxyDetails> entry : proxyMap.entrySet())
		{
			Integer prefval = entry.getKey();
			ProxyDetails proxy = entry.getValue();
			log.debug("Trying Proxy Connections. PreferenceVal: " + prefval.toString());
			if (TestProxyConnection(testURLString, proxy))
			{
				// The first passing entry in key order wins, and later entries are not tested.
				defaultPreferenceVal = prefval;
				log.debug("Proxy Connection success. PreferenceVal: " + prefval.toString());
				return true; // return on first good proxy found
			}
		}
		// When every entry fails, defaultPreferenceVal keeps its earlier value.
		return false;
	}

	public boolean CheckDefaultProxy(ITestProxy tester)
	{
		for (Entry<Integer, ProxyDetails> entry : proxyMap.entrySet())
		{
			Integer prefval = entry.getKey();
			ProxyDetails proxy = entry.getValue();
			log.debug("Trying Proxy Connections. PreferenceVal: " + prefval.toString());
			if (tester.TestProxy(proxy))
			{
				defaultPreferenceVal = prefval;
				log.debug("Proxy Connection success. PreferenceVal: " + prefval.toString());
				return true; // return on first good proxy found
			}
		}
		return false;
	}

	/**
	 * @return The best proxy details
	 */
	public ProxyDetails GetDefaultProxy()
	{
		// A null result means a direct connection, which is the default before any check succeeds.
		return proxyMap.get(defaultPreferenceVal);
	}

	public int GetLastHttpError()
	{
		return httpStatusCode;
	}

	public String GetLastHttpStatusString()
	{
		return httpStatusMsg;
	}

}
