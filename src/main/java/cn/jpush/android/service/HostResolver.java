/*
 * Resolves a host name on an AsyncTask background thread and writes the result into fields of
 * PushService. The constructor clears those fields first, so readers see null and false until the
 * lookup finishes. Type 0 stores all addresses and sets resolved to true, type 1 stores one
 * address and leaves resolved false, and an UnknownHostException leaves the fields cleared.
 */
package cn.jpush.android.service;

import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class HostResolver extends AsyncTask {
	String host = "";
	int type = 0;

	final PushService service;

	public HostResolver(PushService service, String host, int type) {
		this.service = service;
		this.host = host;
		this.type = type;
		this.service.resolvedAddresses = null;
		this.service.resolved = false;
		this.service.resolvedAddress = null;
	}

	private Void resolveHost() {
		try {
			service.resolved = false;
			if (0 == type)
			{
				service.resolvedAddresses = InetAddress.getAllByName(host);
				if (null != service.resolvedAddresses) {
					service.resolved = true;
				}
			} else if (1 == type)
			{
				service.resolvedAddress = InetAddress.getByName(host);
			}
		} catch (UnknownHostException e) {
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return resolveHost();
	}
}
