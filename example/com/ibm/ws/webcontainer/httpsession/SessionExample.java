package com.ibm.ws.webcontainer.httpsession;

import com.ibm.ejs.models.base.extensions.applicationext.ApplicationExtension;
import com.ibm.etools.application.WebModule;
import com.ibm.etools.commonarchive.EARFile;
import com.ibm.etools.webapplication.Listener;
import com.ibm.etools.webapplication.WebApp;
import com.ibm.websphere.models.config.appdeployment.ModuleDeployment;
import com.ibm.websphere.models.config.applicationserver.webcontainer.DRSSettings;
import com.ibm.websphere.models.config.applicationserver.webcontainer.SessionManager;
import com.ibm.ws.runtime.deploy.DeployedApplication;
import com.ibm.ws.runtime.deploy.DeployedModule;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Plays the application server's part: hands the session manager the web container's settings,
 * deploys one application with a web module for each context root given and asks the registry
 * for each module's session context. Arguments: the persistence way (memory, database or
 * memtomem), then the context roots.
 */
public class SessionExample {
	/** The session listener that each example module declares. */
	public static class ExampleListener implements HttpSessionListener, HttpSessionAttributeListener {
		public void sessionCreated(HttpSessionEvent se) {
		}

		public void sessionDestroyed(HttpSessionEvent se) {
		}

		public void attributeAdded(HttpSessionBindingEvent se) {
		}

		public void attributeRemoved(HttpSessionBindingEvent se) {
		}

		public void attributeReplaced(HttpSessionBindingEvent se) {
		}
	}

	/**
	 * With no arguments args[0] throws ArrayIndexOutOfBoundsException; every argument after the
	 * first is one context root.
	 */
	public static void main(String[] args) throws Throwable {
		SessionMgrComponentImpl sessionMgr = new SessionMgrComponentImpl();
		// The web container's configuration is handed over before any context is asked for,
		// because modules without a configuration of their own take it.
		sessionMgr.setWebcontainerSessionManager(sessionManager(args[0]));
		SessionContextRegistry.start();
		DeployedApplication app = application("Store");
		for (int i = 1; i < args.length; i++) {
			DeployedModule module = deploy(app, args[i]);
			// Contexts are named by virtual host plus context root, so "/cart" gives
			// "default_host/cart".
			SessionContextRegistry.getSessionContext(module, null, "default_host", sessionMgr, SessionContextRegistry.getSessionListeners(module));
		}
		System.out.println(SessionContextRegistry.getTrackerData2());
		SessionContextRegistry.stop();
	}

	/** A session manager configuration with the given persistence way and replication settings. */
	static SessionManager sessionManager(String way) {
		SessionManager config = new SessionManager();
		config.sessionPersistenceMode = way;
		config.sessionDRSPersistence = new DRSSettings();
		config.sessionDRSPersistence.domainName = "sessions";
		// The first entry becomes the primary broker and the rest, in order, its fail-over list.
		config.sessionDRSPersistence.replicators = new String[] {"localhost:7873", "localhost:7874"};
		config.sessionDRSPersistence.messageServerHost = "localhost";
		config.sessionDRSPersistence.messageServerPort = 7875;
		return config;
	}

	static DeployedApplication application(String name) {
		DeployedApplication app = new DeployedApplication();
		app.name = name;
		// Together with the module's metadata name this forms the J2EE name, as in
		// "Store#cart.war".
		app.metaData.name = name;
		app.moduleFile = new EARFile();
		app.extension = new ApplicationExtension();
		return app;
	}

	/** A web module of the application at the context root, declaring the example's listener. */
	static DeployedModule deploy(DeployedApplication app, String contextRoot) {
		DeployedModule module = new DeployedModule();
		ModuleDeployment md = new ModuleDeployment();
		// The root must start with a slash, since "/cart" gives "cart.war"; an empty root throws
		// StringIndexOutOfBoundsException.
		md.uri = contextRoot.substring(1) + ".war";
		WebModule webModule = new WebModule();
		webModule.contextRoot = contextRoot;
		((EARFile) app.moduleFile).modules.put(md.uri, webModule);
		Listener listener = new Listener();
		listener.listenerClassName = ExampleListener.class.getName();
		WebApp webApp = new WebApp();
		webApp.listeners.add(listener);
		module.moduleDeployment = md;
		module.deployedApplication = app;
		module.classLoader = SessionExample.class.getClassLoader();
		module.deploymentDescriptor = webApp;
		module.metaData.name = md.uri;
		return module;
	}
}
