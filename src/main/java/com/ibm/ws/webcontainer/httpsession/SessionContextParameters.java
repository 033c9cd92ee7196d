package com.ibm.ws.webcontainer.httpsession;

/**
 * How the sessions of a context persist, and whether the settings are the web container's.
 */
public class SessionContextParameters {
	String persistence;
	/**
	 * This is true when the settings come from the web container rather than from a module or an
	 * application.
	 */
	boolean usingWebContainerSM;

	/**
	 * Null or any other text matches none of the three checks.
	 */
	boolean usingMemory() {
		return "memory".equals(persistence);
	}

	boolean usingDatabase() {
		return "database".equals(persistence);
	}

	boolean isUsingMemtoMem() {
		return "memtomem".equals(persistence);
	}

	void setUsingWebContainerSM(boolean usingWebContainerSM) {
		this.usingWebContainerSM = usingWebContainerSM;
	}
}
