package com.ibm.ws.webcontainer.httpsession;

public class HttpSessionSystemProperties {
	/**
	 * With the JVM system property HttpSessionGlobalContext=true every module shares one context.
	 */
	static boolean isGlobalCtx() {
		// Only "true", in any letter case, enables it; an unset property or any other text gives
		// false.
		return Boolean.getBoolean("HttpSessionGlobalContext");
	}
}
