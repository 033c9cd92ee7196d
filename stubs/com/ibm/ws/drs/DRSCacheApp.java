// Stand-in for the application server's replicated cache: its name.
package com.ibm.ws.drs;

public class DRSCacheApp {
	public String dcaName;
}
