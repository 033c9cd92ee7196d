// Stand-in for the application server's application extension descriptor.
package com.ibm.ejs.models.base.extensions.applicationext;

public class ApplicationExtension {
	public boolean sharedSessionContext;

	public boolean isSharedSessionContext() {
		return sharedSessionContext;
	}
}
