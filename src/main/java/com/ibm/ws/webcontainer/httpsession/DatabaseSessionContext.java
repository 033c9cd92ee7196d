/*
 * Adds no behaviour to SessionContext; its class alone marks a context using database persistence.
 */
package com.ibm.ws.webcontainer.httpsession;

public class DatabaseSessionContext extends SessionContext {
	DatabaseSessionContext(SessionContextParameters smc, SessionApplicationParameters sap) {
		super(smc, sap);
	}
}
