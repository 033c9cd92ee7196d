// Stand-in for the application server's enterprise archive: its modules by URI.
package com.ibm.etools.commonarchive;

import java.util.HashMap;

public class EARFile {
	public HashMap modules = new HashMap();

	public Object getModule(String uri, String altDD) {
		return modules.get(uri);
	}
}
