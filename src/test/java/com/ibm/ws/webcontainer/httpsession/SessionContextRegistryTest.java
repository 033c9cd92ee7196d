package com.ibm.ws.webcontainer.httpsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.ejs.models.base.extensions.applicationext.ApplicationExtension;
import com.ibm.etools.application.WebModule;
import com.ibm.etools.commonarchive.EARFile;
import com.ibm.etools.webapplication.WebApp;
import com.ibm.websphere.models.config.appcfg.WebModuleConfig;
import com.ibm.websphere.models.config.appdeployment.ModuleDeployment;
import com.ibm.websphere.models.config.applicationserver.webcontainer.DRSSettings;
import com.ibm.websphere.models.config.applicationserver.webcontainer.SessionManager;
import com.ibm.ws.runtime.deploy.DeployedApplication;
import com.ibm.ws.runtime.deploy.DeployedModule;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.Test;

public class SessionContextRegistryTest {
	static SessionMgrComponentImpl sessionMgr = new SessionMgrComponentImpl();

	static SessionManager sessionManager(String way) {
		SessionManager config = new SessionManager();
		config.sessionPersistenceMode = way;
		config.sessionDRSPersistence = new DRSSettings();
		config.sessionDRSPersistence.domainName = "sessions";
		config.sessionDRSPersistence.replicators = new String[] {"localhost:7873", "localhost:7874"};
		config.sessionDRSPersistence.messageServerHost = "localhost";
		config.sessionDRSPersistence.messageServerPort = 7875;
		return config;
	}

	static DeployedApplication application(String name) {
		DeployedApplication app = new DeployedApplication();
		app.name = name;
		app.metaData.name = name;
		app.moduleFile = new EARFile();
		app.extension = new ApplicationExtension();
		return app;
	}

	static DeployedModule deploy(DeployedApplication app, String contextRoot) {
		DeployedModule module = new DeployedModule();
		ModuleDeployment md = new ModuleDeployment();
		md.uri = contextRoot.substring(1) + ".war";
		WebModule webModule = new WebModule();
		webModule.contextRoot = contextRoot;
		((EARFile) app.moduleFile).modules.put(md.uri, webModule);
		module.moduleDeployment = md;
		module.deployedApplication = app;
		module.classLoader = SessionContextRegistryTest.class.getClassLoader();
		module.deploymentDescriptor = new WebApp();
		module.metaData.name = md.uri;
		return module;
	}

	static WebModuleConfig moduleConfig(String way, boolean enable) {
		WebModuleConfig config = new WebModuleConfig();
		config.sessionManagement = sessionManager(way);
		config.sessionManagement.enable = enable;
		return config;
	}

	static SessionContext context(DeployedModule module, Object listener) throws Throwable {
		ArrayList listeners = new ArrayList();
		listeners.add(listener);
		return (SessionContext) SessionContextRegistry.getSessionContext(module, null, "host", sessionMgr, new ArrayList[] {listeners, new ArrayList()});
	}

	@Test
	public void moduleWithoutConfigGetsWebContainerMemoryContextByContextRoot() throws Throwable {
		sessionMgr.setWebcontainerSessionManager(sessionManager("memory"));
		DeployedModule module = deploy(application("A"), "/a");
		SessionContext context = context(module, "l1");
		assertTrue(context instanceof MemorySessionContext);
		assertSame(context, SessionContextRegistry.getSessionContextByName("host/a"));
		assertTrue(context.toHTML(), context.toHTML().contains("host/a (A#a.war)"));
		assertSame(context, context(module, "l2"));
		assertEquals(1, context.refCount);
	}

	@Test
	public void sharedContextIsReusedWithListenersAndReferenceCount() throws Throwable {
		sessionMgr.setWebcontainerSessionManager(sessionManager("memory"));
		DeployedApplication app = application("Shared");
		((ApplicationExtension) app.extension).sharedSessionContext = true;
		SessionContext context = context(deploy(app, "/s1"), "l1");
		assertSame(context, context(deploy(app, "/s2"), "l2"));
		assertSame(context, SessionContextRegistry.getSessionContextByName("hostShared"));
		assertEquals(2, context.refCount);
		assertEquals(2, context.sessionListeners.size());
	}

	@Test
	public void enabledModuleConfigWinsAndPicksItsKindOfContext() throws Throwable {
		sessionMgr.setWebcontainerSessionManager(sessionManager("memtomem"));
		DeployedModule database = deploy(application("B"), "/db");
		database.serverConfiguration = moduleConfig("memory", false);
		database.clusterConfiguration = moduleConfig("database", true);
		assertTrue(context(database, "l") instanceof DatabaseSessionContext);

		DeployedModule own = deploy(application("C"), "/own");
		own.serverConfiguration = moduleConfig("memtomem", true);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			assertTrue(context(own, "l") instanceof DRSSessionContext);
			assertTrue(context(deploy(application("D"), "/wc1"), "l") instanceof DRSSessionContext);
			assertTrue(context(deploy(application("D"), "/wc2"), "l") instanceof DRSSessionContext);
		} finally {
			System.setOut(out);
		}
		String report = printed.toString();
		assertTrue(report, report.contains("DRS cache HttpSessionCachehost/own initialized"));
		assertTrue(report, report.contains("broker=localhost:7873"));
		assertTrue(report, report.contains("fail-over [localhost:7874]"));
		assertEquals(report, 2, report.split("DRS cache HttpSessionCache initialized").length);
	}

	@Test
	public void configWithoutPersistenceThrowsAndRegistersNothing() throws Throwable {
		sessionMgr.setWebcontainerSessionManager(sessionManager(null));
		DeployedModule module = deploy(application("E"), "/none");
		try {
			context(module, "l");
			fail();
		} catch (NullPointerException expected) {
		}
		assertNull(SessionContextRegistry.getSessionContextByName("host/none"));
		sessionMgr.setWebcontainerSessionManager(sessionManager("memory"));
		assertTrue(context(module, "l") instanceof MemorySessionContext);
	}
}
