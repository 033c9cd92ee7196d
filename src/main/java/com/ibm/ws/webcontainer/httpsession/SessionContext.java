/*
 * Keeps one named context's parameters, its listener lists and a count of the modules sharing it.
 * init must run before the add methods or toHTML2, because the lists are null until then. The add
 * methods and the count increment are synchronized, so modules registering at the same time cannot
 * lose each other's updates. toHTML renders the context as one HTML list item for the tracker
 * report.
 */
package com.ibm.ws.webcontainer.httpsession;

import com.ibm.ws.webcontainer.session.IHttpSessionContext;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The session context of one name: its settings, the listeners of the modules that use it and
 * how many modules share it.
 */
public class SessionContext extends BaseSessionContext implements IHttpSessionContext {
	final SessionContextParameters _smc;
	final SessionApplicationParameters _sap;
	ArrayList sessionListeners;
	ArrayList attributeListeners;
	/**
	 * Starts at 1 for the module that created the context, and each further sharing module adds
	 * one, so two modules give 2.
	 */
	int refCount = 1;

	SessionContext(SessionContextParameters smc, SessionApplicationParameters sap) {
		_smc = smc;
		_sap = sap;
	}

	void init() {
		sessionListeners = new ArrayList(_sap.sessionListeners);
		attributeListeners = new ArrayList(_sap.attributeListeners);
	}

	synchronized void addHttpSessionListener(ArrayList listeners) {
		sessionListeners.addAll(listeners);
	}

	synchronized void addHttpSessionAttributeListener(ArrayList listeners) {
		attributeListeners.addAll(listeners);
	}

	synchronized void incrementRefCount() {
		refCount++;
	}

	String toHTML() {
		return toHTML("");
	}

	synchronized String toHTML2() {
		return toHTML(", session listeners:" + names(sessionListeners) + ", attribute listeners:" + names(attributeListeners));
	}

	private String toHTML(String more) {
		return "<LI>" + _sap.appName + " (" + _sap.j2eeName + "): " + getClass().getSimpleName() + ", timeout " + _sap.sessionTimeout
			+ ", distributable " + _sap.distributable + ", references " + refCount + more + "</LI>\n";
	}

	/**
	 * Joins the runtime class names of the listeners, putting a space before each one, so an empty
	 * list gives "".
	 */
	private static String names(ArrayList listeners) {
		StringBuffer names = new StringBuffer();
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			names.append(' ').append(i.next().getClass().getName());
		}
		return names.toString();
	}
}
