/*
 * Bundles one module's settings for a session context in final fields set once by the constructor.
 * The listener lists are stored by reference, and SessionContext.init copies them before any
 * further listeners are added.
 */
package com.ibm.ws.webcontainer.httpsession;

import java.util.ArrayList;

import javax.servlet.ServletContext;

/**
 * What a session context keeps of the module that created it.
 */
public class SessionApplicationParameters {
	final String appName;
	final int sessionTimeout;
	final boolean distributable;
	/**
	 * Neither listener list may be null, because SessionContext.init passes both to ArrayList's
	 * copy constructor, which throws on null.
	 */
	final ArrayList sessionListeners;
	final ArrayList attributeListeners;
	final ServletContext servletContext;
	final WebAppSessionSupport sessionSupport;
	/**
	 * toHTML shows this in parentheses after appName, as in "A#a.war" in the tests.
	 */
	final String j2eeName;

	SessionApplicationParameters(String appName, int sessionTimeout, boolean distributable, ArrayList sessionListeners, ArrayList attributeListeners, ServletContext servletContext, WebAppSessionSupport sessionSupport, String j2eeName) {
		this.appName = appName;
		this.sessionTimeout = sessionTimeout;
		this.distributable = distributable;
		this.sessionListeners = sessionListeners;
		this.attributeListeners = attributeListeners;
		this.servletContext = servletContext;
		this.sessionSupport = sessionSupport;
		this.j2eeName = j2eeName;
	}
}
