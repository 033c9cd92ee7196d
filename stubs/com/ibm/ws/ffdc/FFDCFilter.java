// Stand-in for the application server's first-failure data capture: reports the incident on standard error.
package com.ibm.ws.ffdc;

public class FFDCFilter {
	public static void processException(Throwable t, String sourceId, String probeId, Object info) {
		System.err.println("FFDC " + sourceId + ":" + probeId + " " + t + (info == null ? "" : " " + info));
	}
}
