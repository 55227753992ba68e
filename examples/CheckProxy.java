/*
 * Parses a URL and proxy arguments, registers each proxy in a CProxyStore under its integer
 * preference, asks the store for a working route to the URL, prints that route and the last HTTP
 * status, and exits with status 1 when no route worked.
 */
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.CProxyStore;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.ProxyDetails;

/**
 * Example caller: picks a route to a URL with CProxyStore, as a cloud plug-in does
 */
public class CheckProxy
{
	/**
	 * @param args the test URL, then PREF=HOST:PORT[:DOMAIN:USER:PASSWORD] for each proxy
	 */
	public static void main(String[] args)
	{
		if (args.length == 0)
		{
			System.out.println("usage: CheckProxy URL [PREF=HOST:PORT[:DOMAIN:USER:PASSWORD] ...]");
			return;
		}
		BasicConfigurator.configure();
		Logger.getLogger("org.apache.http").setLevel(Level.WARN);
		try
		{
			CProxyStore store = new CProxyStore();
			for (int i = 1; i < args.length; i++)
			{
				// Limit 2 splits only at the first '=', so "10=h:8080" gives ["10", "h:8080"]; an
				// argument without '=' has no pref[1].
				String[] pref = args[i].split("=", 2);
				// Limit 5 keeps any later colons inside the password: "h:80:D:u:p:w" gives the
				// password "p:w".
				String[] parts = pref[1].split(":", 5);
				ProxyDetails proxy = new ProxyDetails();
				proxy.ProxyHost = parts[0];
				proxy.ProxyPort = Integer.parseInt(parts[1]);
				// Credentials are set only when all five fields are given; three or four fields
				// set none of them.
				if (parts.length == 5)
				{
					proxy.ProxyDomain = parts[2];
					proxy.ProxyUserName = parts[3];
					proxy.ProxyPassword = parts[4];
				}
				store.RegisterProxy(Integer.valueOf(pref[0]), proxy);
			}
			boolean found = store.CheckDefaultProxy(args[0]);
			ProxyDetails route = store.GetDefaultProxy();
			System.out.println("route:" + (route == null ? " direct connection" : route.toString()));
			System.out.println("status: " + store.GetLastHttpError() + " " + store.GetLastHttpStatusString());
			if (!found)
			{
				// A last HTTP error of 0 is reported as a connection failure, and any other value
				// as an HTTP status error.
				throw new CCloudException(
						store.GetLastHttpError() == 0 ? ERRORID.ERROR_CONNECTION_FAILED : ERRORID.ERROR_HTTP_STATUS);
			}
		}
		catch (CCloudException e)
		{
			System.out.println("error: " + e.getErrorID().ErrorId);
			System.exit(1);
		}
	}
}
