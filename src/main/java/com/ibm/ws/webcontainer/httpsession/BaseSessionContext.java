/*
 * Holds the trace component shared by all session contexts, registered under SessionContext's
 * class; it stays null until setUpLogAndTrace runs.
 */
package com.ibm.ws.webcontainer.httpsession;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

public abstract class BaseSessionContext {
	static TraceComponent tc;

	static void setUpLogAndTrace() {
		tc = Tr.register(SessionContext.class);
	}
}
