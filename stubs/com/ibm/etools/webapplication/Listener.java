// Stand-in for the application server's listener entry of a web deployment descriptor.
package com.ibm.etools.webapplication;

public class Listener {
	public String listenerClassName;

	public String getListenerClassName() {
		return listenerClassName;
	}
}
