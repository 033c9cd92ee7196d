// Stand-in for the application server's configuration of an application.
package com.ibm.websphere.models.config.appcfg;

import com.ibm.websphere.models.config.applicationserver.webcontainer.SessionManager;

public class ApplicationConfig {
	public SessionManager sessionManagement;

	public SessionManager getSessionManagement() {
		return sessionManagement;
	}
}
