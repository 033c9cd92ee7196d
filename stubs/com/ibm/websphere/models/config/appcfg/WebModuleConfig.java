// Stand-in for the application server's configuration of a web module.
package com.ibm.websphere.models.config.appcfg;

import com.ibm.websphere.models.config.applicationserver.webcontainer.SessionManager;

public class WebModuleConfig {
	public SessionManager sessionManagement;

	public SessionManager getSessionManagement() {
		return sessionManagement;
	}
}
