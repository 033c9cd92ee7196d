/*
 * Adds no behaviour to SessionContext; its class alone marks a context using memory persistence.
 */
package com.ibm.ws.webcontainer.httpsession;

public class MemorySessionContext extends SessionContext {
	MemorySessionContext(SessionContextParameters smc, SessionApplicationParameters sap) {
		super(smc, sap);
	}
}
