/*
 * Runs CProxyStore against three loopback HttpServers that are started once per class: a target, a
 * plain forwarding proxy and a proxy that demands NTLM. Both proxies record each path they relay
 * in the shared relayed list, which a test clears before a check and compares afterwards.
 */
package com.ca.CACloudPluginInterface;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Routes through CProxyStore against a loopback target and forwarding proxies
 */
public class CProxyStoreTest
{
	static HttpServer target, proxy, ntlmProxy;
	static List<String> relayed = new ArrayList<String>();
	static String ok;

	/**
	 * Starts a loopback server: the target answers 200 on /ok and 404 elsewhere; a proxy relays the
	 * absolute URI it gets to the target and answers with its status, with ntlm only after NTLM.
	 */
	static HttpServer Start(final boolean isProxy, final boolean ntlm) throws Exception
	{
		// Port 0 takes a free ephemeral port, and the tests read it back from getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The target registers only /ok, so any other path gets the server's 404, while a proxy
		// takes every path.
		server.createContext(isProxy ? "/" : "/ok", (HttpExchange ex) -> {
			String auth = ex.getRequestHeaders().getFirst("Proxy-Authorization");
			int code = 200;
			// Any Proxy-Authorization value starting with "NTLM " passes, and the token itself is
			// not checked.
			if (ntlm && (auth == null || !auth.startsWith("NTLM ")))
			{
				ex.getResponseHeaders().add("Proxy-Authenticate", "NTLM");
				code = 407;
			}
			else if (isProxy)
			{
				relayed.add(ex.getRequestURI().getPath());
				// NO_PROXY makes the relay connect straight to the target, whatever the JVM's
				// proxy settings are.
				code = ((HttpURLConnection) ex.getRequestURI().toURL().openConnection(Proxy.NO_PROXY)).getResponseCode();
			}
			// A length of -1 sends the status with no body.
			ex.sendResponseHeaders(code, -1);
			ex.close();
		});
		server.start();
		return server;
	}

	static ProxyDetails Details(int port)
	{
		ProxyDetails details = new ProxyDetails();
		details.ProxyHost = "127.0.0.1";
		details.ProxyPort = port;
		return details;
	}

	@BeforeClass
	public static void StartServers() throws Exception
	{
		target = Start(false, false);
		proxy = Start(true, false);
		ntlmProxy = Start(true, true);
		ok = "http://127.0.0.1:" + target.getAddress().getPort() + "/ok";
	}

	@AfterClass
	public static void StopServers()
	{
		target.stop(0);
		proxy.stop(0);
		ntlmProxy.stop(0);
	}

	@Test
	public void RouteByHttpTakesFirstWorkingPreference() throws Exception
	{
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so the
		// proxy registered on it cannot connect.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		CProxyStore store = new CProxyStore();
		ProxyDetails forwarding = Details(proxy.getAddress().getPort());
		store.RegisterProxy(5, Details(closedPort));
		store.RegisterProxy(10, forwarding);
		relayed.clear();
		assertTrue(store.CheckDefaultProxy(ok));
		// The closed-port proxy failed, so the forwarding proxy is kept as the default.
		assertSame(forwarding, store.GetDefaultProxy());
		assertEquals("[/ok]", relayed.toString());

		// A missing page fails on every route, reports 404 and keeps the default
		assertFalse(store.CheckDefaultProxy(ok.replace("/ok", "/missing")));
		assertEquals(404, store.GetLastHttpError());
		assertEquals("Not Found", store.GetLastHttpStatusString());
		assertSame(forwarding, store.GetDefaultProxy());

		// With no proxies registered, the store reaches the target directly and the default route
		// stays null.
		CProxyStore direct = new CProxyStore();
		assertTrue(direct.CheckDefaultProxy(ok));
		assertNull(direct.GetDefaultProxy());
	}

	@Test
	public void NtlmAuthenticatesToTheProxy()
	{
		CProxyStore store = new CProxyStore();
		ProxyDetails details = Details(ntlmProxy.getAddress().getPort());
		details.ProxyDomain = "DOMAIN";
		details.ProxyUserName = "user";
		details.ProxyPassword = "password";
		store.RegisterProxy(100, details);
		relayed.clear();
		assertTrue(store.CheckDefaultProxy(ok));
		assertEquals("[/ok]", relayed.toString());

		// With a blank user name the check fails and the proxy's 407 is reported.
		details.ProxyUserName = " ";
		assertFalse(store.CheckDefaultProxy(ok));
		assertEquals(407, store.GetLastHttpError());
	}

	@Test
	public void CallersTestPicksTheRoute()
	{
		CProxyStore store = new CProxyStore();
		final ProxyDetails accepted = Details(8080);
		store.RegisterProxy(200, accepted);
		// The caller's test replaces the HTTP check, and only the accepted details pass, so they
		// become the default.
		assertTrue(store.CheckDefaultProxy((ProxyDetails p) -> p == accepted));
		assertSame(accepted, store.GetDefaultProxy());
		assertFalse(store.CheckDefaultProxy((ProxyDetails p) -> false));
	}

	@Test
	public void ProxyDetailsHidePassword()
	{
		ProxyDetails details = Details(8080);
		details.ProxyPassword = "secret";
		String text = details.toString();
		// toString shows the other fields but masks the password as five asterisks.
		assertTrue(text, text.contains("ProxyPort: 8080 ProxyDomain: null ProxyUserName: null ProxyPassword: *****"));
		assertFalse(text.contains("secret"));
	}
}
