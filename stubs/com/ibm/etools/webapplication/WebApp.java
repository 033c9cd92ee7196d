// Stand-in for the application server's web deployment descriptor model.
package com.ibm.etools.webapplication;

import java.util.ArrayList;
import java.util.List;

public class WebApp {
	public List listeners = new ArrayList();
	public SessionConfig sessionConfig;
	public boolean distributable;

	public List getListeners() {
		return listeners;
	}

	public SessionConfig getSessionConfig() {
		return sessionConfig;
	}

	public boolean isDistributable() {
		return distributable;
	}
}
