// Stand-in for the application server's deployment entry of a module.
package com.ibm.websphere.models.config.appdeployment;

public class ModuleDeployment {
	public String uri, altDD;

	public String getUri() {
		return uri;
	}

	public String getAltDD() {
		return altDD;
	}
}
