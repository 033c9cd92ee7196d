// Stand-in for the application server's trace and message logging: errors go to standard error.
package com.ibm.ejs.ras;

public class Tr {
	public static TraceComponent register(Class c) {
		return new TraceComponent(c.getName());
	}

	public static void error(TraceComponent tc, String key) {
		System.err.println("E " + tc + " " + key);
	}

	public static void error(TraceComponent tc, String key, Object arg) {
		System.err.println("E " + tc + " " + key + " " + arg);
	}
}
