package com.ibm.ws.webcontainer.httpsession;

import com.ibm.websphere.models.config.applicationserver.webcontainer.SessionManager;

/**
 * Session context parameters read from a session manager configuration.
 */
public class SMSessionContextParameters extends SessionContextParameters {
	void init(SessionManager sessionMgr) {
		// A null mode makes all three persistence checks false.
		persistence = sessionMgr.sessionPersistenceMode;
	}
}
