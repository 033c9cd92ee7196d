// Stand-in for the application server's trace component: the name of a registered class.
package com.ibm.ejs.ras;

public class TraceComponent {
	final String name;

	TraceComponent(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
