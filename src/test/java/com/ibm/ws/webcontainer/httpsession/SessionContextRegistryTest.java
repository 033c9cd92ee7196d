/*
 * Drives SessionContextRegistry through the example's deployment helpers and checks which kind of
 * context each module gets, the name it is registered under, and what the tracker reports. Each
 * test first hands sessionMgr a web-container configuration, then attaches module or application
 * settings to the deployed module where it needs them. The registry is called statically and is
 * never reset here, so each test uses its own application names and context roots to keep its
 * entries apart.
 */
package com.ibm.ws.webcontainer.httpsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static com.ibm.ws.webcontainer.httpsession.SessionExample.application;
import static com.ibm.ws.webcontainer.httpsession.SessionExample.deploy;
import static com.ibm.ws.webcontainer.httpsession.SessionExample.sessionManager;

import com.ibm.ejs.models.base.extensions.applicationext.ApplicationExtension;
import com.ibm.etools.webapplication.Listener;
import com.ibm.etools.webapplication.WebApp;
import com.ibm.websphere.models.config.appcfg.WebModuleConfig;
import com.ibm.ws.runtime.deploy.DeployedApplication;
import com.ibm.ws.runtime.deploy.DeployedModule;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.Test;

public class SessionContextRegistryTest {
	/**
	 * One component instance serves all tests, and its setter writes static fields, so each test's
	 * call replaces the previous test's configuration.
	 */
	static SessionMgrComponentImpl sessionMgr = new SessionMgrComponentImpl();

	/**
	 * Builds a module-level configuration whose enable flag decides, as the tests expect, whether
	 * it overrides the web container's configuration.
	 */
	static WebModuleConfig moduleConfig(String way, boolean enable) {
		WebModuleConfig config = new WebModuleConfig();
		config.sessionManagement = sessionManager(way);
		config.sessionManagement.enable = enable;
		return config;
	}

	/**
	 * Asks for the module's context on virtual host "host", passing the listeners the registry
	 * finds in the module's descriptor and a null second argument, as SessionExample.main does.
	 */
	static SessionContext context(DeployedModule module) throws Throwable {
		return (SessionContext) SessionContextRegistry.getSessionContext(module, null, "host", sessionMgr, SessionContextRegistry.getSessionListeners(module));
	}

	/**
	 * With neither module nor application configuration, the web container's memory setting
	 * applies, and the context's name is the host followed by the context root: "host" + "/a"
	 * gives "host/a".
	 */
	@Test
	public void moduleWithoutConfigGetsWebContainerMemoryContextByContextRoot() throws Throwable {
		sessionMgr.setWebcontainerSessionManager(sessionManager("memory"));
		DeployedModule module = deploy(application("A"), "/a");
		SessionContext context = context(module);
		assertTrue(context instanceof MemorySessionContext);
		assertSame(context, SessionContextRegistry.getSessionContextByName("host/a"));
		assertTrue(context.toHTML(), context.toHTML().contains("host/a (A#a.war)"));
		// Asking again for the same module returns the registered context and leaves refCount at
		// 1.
		assertSame(context, context(module));
		assertEquals(1, context.refCount);
	}

	/**
	 * With sharedSessionContext set, both modules get one context named by host plus application
	 * name, "hostShared". Each module adds its ExampleListener, giving two listeners and a
	 * refCount of 2.
	 */
	@Test
	public void sharedContextIsReusedWithListenersAndReferenceCount() throws Throwable {
		sessionMgr.setWebcontainerSessionManager(sessionManager("memory"));
		DeployedApplication app = application("Shared");
		((ApplicationExtension) app.extension).sharedSessionContext = true;
		SessionContext context = context(deploy(app, "/s1"));
		assertSame(context, context(deploy(app, "/s2")));
		assertSame(context, SessionContextRegistry.getSessionContextByName("hostShared"));
		assertEquals(2, context.refCount);
		assertEquals(2, context.sessionListeners.size());
	}

	@Test
	public void enabledModuleConfigWinsAndPicksItsKindOfContext() throws Throwable {
		sessionMgr.setWebcontainerSessionManager(sessionManager("memtomem"));
		DeployedModule database = deploy(application("B"), "/db");
		// The disabled server configuration is passed over, and the enabled cluster
		// configuration's "database" setting picks DatabaseSessionContext.
		database.serverConfiguration = moduleConfig("memory", false);
		database.clusterConfiguration = moduleConfig("database", true);
		assertTrue(context(database) instanceof DatabaseSessionContext);

		// The module's own enabled memtomem configuration gives it a replicated cache named after
		// the context, "HttpSessionCachehost/own".
		DeployedModule own = deploy(application("C"), "/own");
		own.serverConfiguration = moduleConfig("memtomem", true);
		// The DRSWccm stub reports on System.out, so the output is captured here and restored in
		// finally, which keeps a failed assertion from leaving it redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			assertTrue(context(own) instanceof DRSSessionContext);
			// These two modules have no configuration of their own, so they use the web
			// container's memtomem setting.
			assertTrue(context(deploy(application("D"), "/wc1")) instanceof DRSSessionContext);
			assertTrue(context(deploy(application("D"), "/wc2")) instanceof DRSSessionContext);
		} finally {
			System.setOut(out);
		}
		String report = printed.toString();
		assertTrue(report, report.contains("DRS cache HttpSessionCachehost/own initialized"));
		assertTrue(report, report.contains("broker=localhost:7873"));
		assertTrue(report, report.contains("fail-over [localhost:7874]"));
		// split gives two parts only when the text occurs exactly once, so the web container's
		// unnamed cache is initialized once for both /wc1 and /wc2, not once per module.
		assertEquals(report, 2, report.split("DRS cache HttpSessionCache initialized").length);
	}

	/**
	 * A null persistence mode matches none of the three kinds. The test expects a
	 * NullPointerException and no entry under "host/none", so once a valid configuration is set,
	 * the same module can still register.
	 */
	@Test
	public void configWithoutPersistenceThrowsAndRegistersNothing() throws Throwable {
		sessionMgr.setWebcontainerSessionManager(sessionManager(null));
		DeployedModule module = deploy(application("E"), "/none");
		try {
			context(module);
			fail();
		} catch (NullPointerException expected) {
		}
		assertNull(SessionContextRegistry.getSessionContextByName("host/none"));
		sessionMgr.setWebcontainerSessionManager(sessionManager("memory"));
		assertTrue(context(module) instanceof MemorySessionContext);
	}

	/**
	 * Adds a class that is no listener and a name that cannot be loaded. Only ExampleListener
	 * survives, and the one instance fills both lists because it implements both listener
	 * interfaces.
	 */
	@Test
	public void sessionListenersAreSortedSkippedAndReachTheContext() throws Throwable {
		sessionMgr.setWebcontainerSessionManager(sessionManager("memory"));
		DeployedModule module = deploy(application("L"), "/listeners");
		for (String className : new String[] {"java.lang.String", "no.such.Listener"}) {
			Listener listener = new Listener();
			listener.listenerClassName = className;
			((WebApp) module.deploymentDescriptor).listeners.add(listener);
		}
		ArrayList[] listeners = SessionContextRegistry.getSessionListeners(module);
		assertEquals(1, listeners[0].size());
		assertEquals(1, listeners[1].size());
		assertTrue(listeners[0].get(0) instanceof SessionExample.ExampleListener);
		assertSame(listeners[0].get(0), listeners[1].get(0));
		SessionContext context = (SessionContext) SessionContextRegistry.getSessionContext(module, null, "host", sessionMgr, listeners);
		// The context holds copies of the lists, so the test compares them with equals rather than
		// assertSame.
		assertEquals(listeners[0], context.sessionListeners);
		assertEquals(listeners[1], context.attributeListeners);
	}

	/**
	 * Both contexts must appear in the report inside a single list.
	 */
	@Test
	public void trackerDataListsEachContextOnceInOneList() throws Throwable {
		sessionMgr.setWebcontainerSessionManager(sessionManager("memory"));
		DeployedApplication app = application("R");
		context(deploy(app, "/r1"));
		context(deploy(app, "/r2"));
		String report = SessionContextRegistry.getTrackerData();
		assertTrue(report, report.contains("<LI>host/r1 (R#r1.war)") && report.contains("<LI>host/r2 (R#r2.war)"));
		// With limit -1, split keeps trailing empty text, so a length of 2 means exactly one
		// "</UL>" in the report.
		assertEquals(report, 2, report.split("</UL>", -1).length);
		// getTrackerData2 adds each context's listener class names after its reference count.
		assertTrue(SessionContextRegistry.getTrackerData2().contains("references 1, session listeners: " + SessionExample.ExampleListener.class.getName()));
		// Once removed by name, the context can no longer be looked up and no longer appears in
		// the report.
		SessionContextRegistry.remove("host/r1");
		assertNull(SessionContextRegistry.getSessionContextByName("host/r1"));
		assertFalse(SessionContextRegistry.getTrackerData2().contains("host/r1"));
	}
}
