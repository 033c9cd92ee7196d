// Stand-in for the application server's session manager configuration.
package com.ibm.websphere.models.config.applicationserver.webcontainer;

public class SessionManager {
	public boolean enable = true;
	/** How sessions persist: "memory", "database" or "memtomem"; null for none set. */
	public String sessionPersistenceMode;
	public DRSSettings sessionDRSPersistence;

	public boolean isEnable() {
		return enable;
	}

	public DRSSettings getSessionDRSPersistence() {
		return sessionDRSPersistence;
	}
}
