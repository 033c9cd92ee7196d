/*
 * Adds no behaviour to SessionContext; its class alone marks a context using memtomem persistence.
 */
package com.ibm.ws.webcontainer.httpsession;

public class DRSSessionContext extends SessionContext {
	public DRSSessionContext(SessionContextParameters smc, SessionApplicationParameters sap) {
		super(smc, sap);
	}
}
