// Stand-in for the application server's application descriptor entry of a web module.
package com.ibm.etools.application;

public class WebModule {
	public String contextRoot;

	public String getContextRoot() {
		return contextRoot;
	}
}
