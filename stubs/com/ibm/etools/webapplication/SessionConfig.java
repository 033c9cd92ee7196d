// Stand-in for the application server's session-config of a web deployment descriptor.
package com.ibm.etools.webapplication;

public class SessionConfig {
	public int sessionTimeout;

	public int getSessionTimeout() {
		return sessionTimeout;
	}
}
