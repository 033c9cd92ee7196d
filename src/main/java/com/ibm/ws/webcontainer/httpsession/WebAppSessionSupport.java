package com.ibm.ws.webcontainer.httpsession;

/**
 * The session support of a web module: the class loader its session objects come from.
 */
public class WebAppSessionSupport {
	final ClassLoader classLoader;

	public WebAppSessionSupport(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}
}
