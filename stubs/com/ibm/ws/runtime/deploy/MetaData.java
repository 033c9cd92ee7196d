// Stand-in for the application server's component metadata: its name.
package com.ibm.ws.runtime.deploy;

public class MetaData {
	public String name;

	public String getName() {
		return name;
	}
}
