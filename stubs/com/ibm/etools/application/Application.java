// Stand-in for the application server's application deployment descriptor.
package com.ibm.etools.application;

public class Application {
	public String displayName;

	public String getDisplayName() {
		return displayName;
	}
}
