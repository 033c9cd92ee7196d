/*
 * Keeps one process-wide table of HTTP session contexts, keyed by a name derived from each web
 * module, and a second table of replication caches keyed by their dcaName. getSessionContext is
 * the usual entry point. It creates the static tables on first use, builds the key and picks the
 * session manager settings. It then either reuses a registered context or calls
 * createSessionContext, which builds a memory, database or memory-to-memory context. The
 * memory-to-memory path either makes a cache for one application through DRSWccm or shares the
 * default cache built by initializeDHInstance. Readers such as remove and getScrSessionContexts
 * assume initialize has already run through one of those two methods.
 */
package com.ibm.ws.webcontainer.httpsession;

import com.ibm.ejs.models.base.extensions.applicationext.ApplicationExtension;
import com.ibm.ejs.ras.Tr;
import com.ibm.etools.application.Application;
import com.ibm.etools.application.WebModule;
import com.ibm.etools.commonarchive.EARFile;
import com.ibm.etools.webapplication.Listener;
import com.ibm.etools.webapplication.WebApp;
import com.ibm.websphere.models.config.appcfg.WebModuleConfig;
import com.ibm.websphere.models.config.appdeployment.ModuleDeployment;
import com.ibm.websphere.models.config.applicationserver.webcontainer.DRSSettings;
import com.ibm.websphere.models.config.applicationserver.webcontainer.SessionManager;
import com.ibm.ws.drs.DRSCacheApp;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.runtime.deploy.DeployedModule;
import com.ibm.ws.webcontainer.session.IHttpSessionContext;
import com.ibm.ws.webcontainer.util.SimpleHashtable;

import java.beans.Beans;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionListener;

/** 
 * SCR is singleton in a app-server, all SessionContexts are stored in SCR
 */

public class SessionContextRegistry {
	/**
	 * Maps a context name (prefix plus application name, prefix plus context root, or the global
	 * name) to its SessionContext; created by initialize.
	 */
	private static SimpleHashtable scrSessionContexts;
	/**
	 * Maps a cache name to its DRSCacheApp: drsInstPrefix alone for the shared default cache,
	 * drsInstPrefix plus the application name for a cache owned by one application.
	 */
	private static HashMap scrDHSCInstances;
	/**
	 * Read without the lock by initializeDHInstance; initialize checks it again under the class
	 * lock, so the tables are built at most once.
	 */
	private static volatile boolean initialized = false;
	/**
	 * Copied from the system properties in initialize; when true, getSessionContext maps every
	 * module to one name.
	 */
	private static boolean _globalSessionContext = false;


	/**
	 * For example, application "shop" with its own settings gets the cache "HttpSessionCacheshop",
	 * while the shared default cache is keyed by the prefix alone.
	 */
	public static final String drsInstPrefix = "HttpSessionCache";
	
	/**
	 * All state and methods are static, so no instance is ever made.
	 */
	private SessionContextRegistry(){}
	
	/**
	 * Used when getSessionMgrConfig finds an enabled session manager set on the module or
	 * application instead of the web container default.
	 */
	static SMSessionContextParameters initSessionContextParametersFromWCCM( SessionManager wccmSessionMgr){
		SMSessionContextParameters sessionContextParams = new SMSessionContextParameters();
		sessionContextParams.init(wccmSessionMgr);		
		return sessionContextParams;
	}

	/**
	 * The check and the creation both run under the class lock, so two callers with the same name
	 * get the same context and only the first one builds it.
	 */
	private static synchronized IHttpSessionContext createSessionContext(String applicationName,
 int sessionTimeOut, boolean distributable, ArrayList sessionListeners, ArrayList attributeListeners, ServletContext servletContext, WebAppSessionSupport sessionSupport, SessionContextParameters sessionManagerConfig, 

         DRSSettings webcontainerDRSSettings, String J2EEName,boolean usingWebContainerSM, SessionMgrComponentImpl sessionMgr)  throws Throwable{

		try{		
			// Checked again because a caller can reach here with a name that is already
			// registered.
			IHttpSessionContext sessionContext = (IHttpSessionContext)scrSessionContexts.get(applicationName);
			if(sessionContext != null) {
				return sessionContext;
			}else{		
				SessionApplicationParameters applicationParams = new SessionApplicationParameters(applicationName, sessionTimeOut, distributable, sessionListeners, attributeListeners, servletContext, sessionSupport,J2EEName);
		
				SessionContext newSessionContext = null;

	
				// Flags are tested in order memory, database, memory-to-memory, so memory wins if
				// more than one is set.
				if(sessionManagerConfig.usingMemory()) {
					newSessionContext = new MemorySessionContext(sessionManagerConfig,applicationParams);
				}else if(sessionManagerConfig.usingDatabase()) {
					// Database and replicated contexts are constructed reflectively with the
					// (SessionContextParameters, SessionApplicationParameters) signature.
					newSessionContext = (SessionContext) Class.forName("com.ibm.ws.webcontainer.httpsession.DatabaseSessionContext").getDeclaredConstructor(SessionContextParameters.class, applicationParams.getClass()).newInstance(sessionManagerConfig,applicationParams);
				}else if (sessionManagerConfig.isUsingMemtoMem()) {
					DRSCacheApp dhsc = null;
					Properties brokerProps = null;
					String failOver[] = null;
					Properties msp=null;
					boolean config = false;
					Class drsWccmClass = Class.forName("com.ibm.ws.drs.DRSWccm");
			        Constructor drsInstConstr = Class.forName("com.ibm.ws.webcontainer.httpsession.DRSHttpSessCache").getDeclaredConstructor(null);
					// False means a module or application level session manager was found, so this
					// application gets its own cache, configured from that session manager's DRS
					// settings.
					if (usingWebContainerSM == false) {
						dhsc = (DRSCacheApp) drsInstConstr.newInstance(null);
						dhsc.dcaName = drsInstPrefix + applicationName;
						config = true;
						brokerProps = sessionMgr.getBrokerProperties(webcontainerDRSSettings);
						failOver = sessionMgr.getFailOverList(webcontainerDRSSettings);
						msp = sessionMgr.getMessageServerProperties(webcontainerDRSSettings);
					} else {
			
						//must be the default config case so reuse or new first instance
						dhsc = (DRSCacheApp) scrDHSCInstances.get(drsInstPrefix);

						// The first default-config application builds the shared cache through
						// initializeDHInstance; later ones find it under drsInstPrefix and share
						// it.
						if (dhsc == null) {//default section
							
							initializeDHInstance(sessionMgr);
							dhsc = (DRSCacheApp) scrDHSCInstances.get(drsInstPrefix);

							
						} 
					}
					
					//drs initialize
					if (config == true) {
							Method m = null;
						    Method[] arrMethods = drsWccmClass.getMethods();
						    

						    // Keeps the last public method whose name is "initialize" in any case,
						    // then calls it as a static method with broker properties, DRS
						    // settings, failover list, message server properties and the cache.
						    for (int i=0; i < arrMethods.length; i++) {
						        if (arrMethods[i].getName().equalsIgnoreCase("initialize")) {
						            m = arrMethods[i];
						        }
						    }
						m.invoke(null, brokerProps, webcontainerDRSSettings, failOver, msp, dhsc);
					}
				
					newSessionContext = (SessionContext) Class.forName("com.ibm.ws.webcontainer.httpsession.DRSSessionContext").getConstructor(SessionContextParameters.class,applicationParams.getClass()).newInstance(sessionManagerConfig,applicationParams);
					// For the shared cache this puts the same object back under drsInstPrefix; a
					// per-application cache is added under its own name.
					scrDHSCInstances.put(dhsc.dcaName, dhsc);
				}
				// init runs before the put, so if it throws, no context is registered under the
				// name.
				newSessionContext.init();
				scrSessionContexts.put(applicationName,newSessionContext);
				return newSessionContext;
			}
		}catch(Throwable t) {
			// Any failure is sent to FFDC and the error trace, then the same throwable is rethrown
			// to the caller.
			FFDCFilter.processException(t, "com.ibm.ws.webcontainer.httpsession.SessionContextRegistry.createSessionContext", "198",
                    "Error creating SessionContext for " + "appname :" + applicationName);
			Tr.error(SessionContext.tc, "SessionContextRegistry.CTXErr");
			Tr.error(SessionContext.tc, "SessionContext.exception", t);

            throw t;
        }

	}
	
	/**
	 * Builds an HTML summary of all registered contexts, one list item each in a single list.
	 */
	static String getTrackerData() {
		SessionContext sessionContext;
		Enumeration e = scrSessionContexts.elements();
		StringBuffer data = new StringBuffer();
		data.append("<center><h3>Session Tracking Internals</h3></center>");
		data.append("<UL>\n");
		while (e.hasMoreElements()) {
			sessionContext = (SessionContext)e.nextElement();
			data.append(sessionContext.toHTML());
		}
		data.append("</UL>\n");
		return data.toString();
	}
	
	/**
	 * Same wrapper as getTrackerData, but with each context's toHTML2 output.
	 */
	static String getTrackerData2() {
		SessionContext sessionContext;
		Enumeration e = scrSessionContexts.elements();
		StringBuffer data = new StringBuffer();
		data.append("<center><h3>Session Tracking Internals</h3></center>");
		data.append("<UL>\n");
		while (e.hasMoreElements()) {
			sessionContext = (SessionContext)e.nextElement();
			data.append(sessionContext.toHTML2());
		}
		data.append("</UL>\n");
		return data.toString();		
	}
	
	/**
	 * Drops only the name entry; any cache in scrDHSCInstances stays registered.
	 */
	static synchronized void remove(String applicationName) {
		scrSessionContexts.remove(applicationName);
	}

	static Enumeration getScrSessionContexts(){
		return scrSessionContexts.elements();
	}

	
	/**
	 * Returns null when nothing is registered; the name must be the full key, prefix included.
	 */
	static SessionContext getSessionContextByName(String applicationName) {
		return (SessionContext)scrSessionContexts.get(applicationName);
	}

	/**
	 * Does nothing; registered contexts stay in the table.
	 */
	static synchronized void stop() {
	}

	/**
	 * Sets up logging and tracing only while BaseSessionContext.tc is still null, so repeated
	 * calls do no more work.
	 */
	static synchronized void start() {
		if (BaseSessionContext.tc == null) {
    		BaseSessionContext.setUpLogAndTrace();
    	}
		
	}
	
	/**
	 * Returns the session context for a web module, reusing an existing one by name or creating
	 * it. The name is the prefix plus the application name when the application shares session
	 * context, or the prefix plus the context root otherwise; with the global setting every module
	 * uses one name. Synchronized so the lookup and the creation are one step: a second module
	 * sharing the context always registers its listeners and counts its reference.
	 */
	static synchronized IHttpSessionContext getSessionContext(DeployedModule wmi, ServletContext servletContext, String prefix, SessionMgrComponentImpl sessionMgr, ArrayList[] sessionListeners) throws Throwable {
		if (!initialized) {
			initialize();
		}
		boolean usingWebContainerSM = true;
		IHttpSessionContext sessionContext;
		ModuleDeployment md = (ModuleDeployment)wmi.getModuleDeployment();
		EARFile ear = (EARFile)wmi.getDeployedApplication().getModuleFile();
		WebModule webmod = (WebModule)ear.getModule(md.getUri(), md.getAltDD());
		String contextRoot = webmod.getContextRoot();
		SessionContextParameters sessionManagerConfig = null;
		SessionManager wccmSessionMgr = null;
		String applicationName = null;
		boolean sharedFlag=false;
		// Example: prefix "p", application "Shop", context root "/shop" gives "pShop" when shared
		// and "p/shop" otherwise.
		if (((ApplicationExtension)wmi.getDeployedApplication().getExtension()).isSharedSessionContext()) {
			applicationName = prefix + getApplicationName(wmi);
			sharedFlag=true;
		}else
		{
			applicationName = prefix + contextRoot;
		}
		// The global name replaces the whole key, prefix included, and counts as shared so that
		// reuse increments the reference count.
		if (_globalSessionContext) {
			applicationName = "GLOBAL_HTTP_SESSION_CONTEXT";
			sharedFlag=true;
		}
		WebAppSessionSupport sessionSupport;
		ClassLoader classLoader;
		DRSSettings webcontainerDRSSettings;
		classLoader = wmi.getClassLoader();
		sessionSupport = new WebAppSessionSupport(classLoader);
				
		wccmSessionMgr = getSessionMgrConfig(wmi);
	
		// Null means no level has an enabled override, so the web container defaults apply and
		// usingWebContainerSM stays true, which later selects the shared default cache.
		if(wccmSessionMgr == null){
			sessionManagerConfig = SessionMgrComponentImpl.getSessionManagerConfig();
			webcontainerDRSSettings = SessionMgrComponentImpl.getWebcontainerDRSSettings(); 
		}else {
			usingWebContainerSM = false;
			sessionManagerConfig = initSessionContextParametersFromWCCM(wccmSessionMgr);
			sessionManagerConfig.setUsingWebContainerSM(usingWebContainerSM);
			webcontainerDRSSettings = wccmSessionMgr.getSessionDRSPersistence();
			
		}
		
		// Settings are computed before this lookup, but a reused context keeps the settings it was
		// created with.
		sessionContext = (IHttpSessionContext)scrSessionContexts.get(applicationName);
		if(sessionContext != null){
			SessionContext existingContext = (SessionContext)sessionContext;
			//reuse the existing context: register this module's listeners and, if shared, count the reference
			existingContext.addHttpSessionListener(sessionListeners[0]);
			existingContext.addHttpSessionAttributeListener(sessionListeners[1]);

			// Names built from a context root are not shared, so reuse under such a name adds
			// listeners without counting a reference.
			if(sharedFlag) {
				existingContext.incrementRefCount();
			}
			return sessionContext;		
		}
		else
		{
			// A new context receives the listeners through its application parameters instead of
			// the add calls above.
			return createSessionContext(applicationName, getSessionTimeOut(wmi), isDistributable(wmi), sessionListeners[0], sessionListeners[1], servletContext, sessionSupport, sessionManagerConfig,webcontainerDRSSettings, getJ2EEName(wmi), usingWebContainerSM, sessionMgr);
		}
	}
	
	/**
	 * Falls back to the descriptor's display name when the deployed name is null; if that lookup
	 * throws, null is returned and the key becomes the prefix followed by "null".
	 */
	private static String getApplicationName(DeployedModule md) {
		String name = md.getDeployedApplication().getName();
		if (name != null) {
			return name;
		}
		else
		{
			try
			{
				name = ((Application)md.getDeployedApplication().getDeploymentDescriptor()).getDisplayName();
			}
			catch(Exception e)
			{
				FFDCFilter.processException(e, "com.ibm.ws.webcontainer.srt.SessionContextRegistry.getApplicationName", "925", null);
			}
			return name;
		}
	}
	
	/**
	 * Order of precedence: module server config, module cluster config, application server config,
	 * application cluster config; the first enabled one wins, otherwise null.
	 */
	private static SessionManager getSessionMgrConfig(DeployedModule md) {
		WebModuleConfig wmc = (WebModuleConfig)md.getServerConfiguration();
		if (wmc != null && wmc.getSessionManagement() != null && wmc.getSessionManagement().isEnable() == true) {
			return wmc.getSessionManagement();
		}
		wmc = (WebModuleConfig)md.getClusterConfiguration();
		if(wmc != null && wmc.getSessionManagement() != null && wmc.getSessionManagement().isEnable() == true) {
			return wmc.getSessionManagement();
		}
		
		if(md.getDeployedApplication().getServerConfiguration()!=null &&
		   md.getDeployedApplication().getServerConfiguration().getSessionManagement()!= null &&
		   md.getDeployedApplication().getServerConfiguration().getSessionManagement().isEnable()){
			return md.getDeployedApplication().getServerConfiguration().getSessionManagement(); 
		}
		if(md.getDeployedApplication().getClusterConfiguration()!=null && 
		  md.getDeployedApplication().getClusterConfiguration().getSessionManagement()!= null &&
		  md.getDeployedApplication().getClusterConfiguration().getSessionManagement().isEnable()){
			return md.getDeployedApplication().getClusterConfiguration().getSessionManagement(); 
		}
		return null;
	}
	
	/**
	 * Index 0 holds session listeners and index 1 attribute listeners, the order getSessionContext
	 * reads them in.
	 */
	static ArrayList[] getSessionListeners(DeployedModule wmi) {
		ArrayList sessionListeners = new ArrayList();	
		ArrayList attributeListeners = new ArrayList();
		
		WebApp webApp = (WebApp) wmi.getDeploymentDescriptor();

		List listeners = webApp.getListeners();
				
		if (!listeners.isEmpty()) {
			Class[] cs = null;
			Listener listener = null;
			Object listObject = null;
			boolean newFlag = false;
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				listener = (Listener) i.next();				
				cs = null;
				newFlag = false;

				try {
					// Loads the class without initializing it only to read the interfaces it
					// declares itself; interfaces inherited from superclasses are not in this
					// array.
					cs = Class.forName(listener.getListenerClassName(), false, wmi.getClassLoader()).getInterfaces();
				} catch (ClassNotFoundException e) {
					// With cs left null, this listener is skipped.
					System.err.println("Exception thrown when loading the class "+listener.getListenerClassName());
				}

				if (cs != null && cs.length > 0) {
					for (int number = 0; number < cs.length; number++) {
						String listenerName = cs[number].getName();
		
						// Interfaces are matched by name suffix here; the instanceof tests below
						// decide the lists, and an object that is both kinds goes into both.
						if (listenerName.endsWith("HttpSessionListener") || listenerName.endsWith("HttpSessionAttributeListener")) {
							newFlag = true;
							break;
						}
					}
				} else {
					newFlag = false;
				}
				if (newFlag) {
					listObject = loadListener(listener.getListenerClassName(), wmi.getClassLoader());
					if (listObject != null) {
						if (listObject instanceof HttpSessionListener) {
							sessionListeners.add(listObject);
						}
						if (listObject instanceof HttpSessionAttributeListener) {
							attributeListeners.add(listObject);
						}
					 }
				}
			}
		}

		return new ArrayList[]{sessionListeners, attributeListeners};
	}
	
	/**
	 * Creates the listener with the module's class loader; each caught failure is logged and null
	 * is returned, which the caller skips.
	 */
	private static Object loadListener(String liClass, ClassLoader cl) {
		Object rc = null;
		try {
			rc = Beans.instantiate(cl, liClass);
		} catch (IOException e) {
			FFDCFilter.processException(e, "com.ibm.ws.webcontainer.httpsession.loadListener", "1523", null);
		} catch (ClassNotFoundException e) {			
			FFDCFilter.processException(e, "com.ibm.ws.webcontainer.httpsession.loadListener", "1527", null);
		}catch (ClassCastException e) {
			FFDCFilter.processException(e, "com.ibm.ws.webcontainer.httpsession.loadListener", "1531", null);
		}catch(java.lang.NoClassDefFoundError err){
			//Implied ClassNotFound
			FFDCFilter.processException(err, "com.ibm.ws.webcontainer.httpsession.loadListener", "1535", null);
		}catch(java.lang.ClassFormatError err){
			//Implied ClassNotFound
			FFDCFilter.processException(err, "com.ibm.ws.webcontainer.httpsession.loadListener", "1539", null);
		}

		return rc;
	}
	
	/**
	 * Returns 0 when the descriptor has no session-config element.
	 */
	private static int getSessionTimeOut(DeployedModule wmi) {
		WebApp webApp = (WebApp) wmi.getDeploymentDescriptor();
		if(webApp.getSessionConfig() == null)
			return 0;
		return webApp.getSessionConfig().getSessionTimeout();
	}

	private static boolean isDistributable(DeployedModule wmi) {
		WebApp webApp = (WebApp) wmi.getDeploymentDescriptor();
		return webApp.isDistributable();
	}
	
	/**
	 * For example, application "App" and module "web.war" give "App#web.war".
	 */
	private static String getJ2EEName(DeployedModule wmi){
		String appName = wmi.getDeployedApplication().getMetaData().getName();
		String modName = wmi.getMetaData().getName();
		return appName + "#" + modName;
		
	}

    /**
     * getSessionContext already holds the class lock when it calls this; initializeDHInstance does
     * not, so the second check here keeps the tables from being rebuilt.
     */
    private static synchronized void initialize(){
        if(initialized)return;
        scrSessionContexts = new SimpleHashtable();
		scrDHSCInstances = new HashMap();
		// Read only once, so later changes to the property are not seen.
		_globalSessionContext = HttpSessionSystemProperties.isGlobalCtx();
		initialized = true;
	}
 
	/**
	 * Creates and registers the shared default DRS cache from the web container settings. Failures
	 * are logged and rethrown.
	 */
	public static void initializeDHInstance(SessionMgrComponentImpl sessionMgr) throws Throwable {

		if (!initialized) {
			initialize();
		}
	
		// Each call builds a new cache and stores it under drsInstPrefix, replacing any cache
		// already stored there.
		try {
			Class drsWccmClass = Class.forName("com.ibm.ws.drs.DRSWccm");
	        Constructor drsInstConstr = Class.forName("com.ibm.ws.webcontainer.httpsession.DRSHttpSessCache").getDeclaredConstructor(null);
	        DRSCacheApp dhsc = null;
	        Properties b_props = null;
	        String[] f_list = null;
	        Properties m_props = null;
	        DRSSettings ds = null;
	        
			dhsc = (DRSCacheApp) drsInstConstr.newInstance(null);
			dhsc.dcaName = drsInstPrefix;
		
				// These come from the web container level settings, never from a module override.
				b_props = SessionMgrComponentImpl.getWebcontainerBrokerProperties();
					
				f_list = SessionMgrComponentImpl.getWebcontainerFailOverList();
				m_props = SessionMgrComponentImpl.getWebcontainerMessageServerProps();
				ds = SessionMgrComponentImpl.getWebcontainerDRSSettings();

			//drs initialize

				Method m = null;
			    Method[] arrMethods = drsWccmClass.getMethods();

			   

			    for (int i=0; i < arrMethods.length; i++) {
			        if (arrMethods[i].getName().equalsIgnoreCase("initialize")) {
			            m = arrMethods[i];
			        }
			    }
			// Same lookup as in createSessionContext: the last public method named "initialize" in
			// any case, called as a static method with the same five arguments.
			m.invoke(null, b_props, ds, f_list, m_props, dhsc);
		
			scrDHSCInstances.put(dhsc.dcaName, dhsc);
		}catch(Throwable t) {
			FFDCFilter.processException(t, "com.ibm.ws.webcontainer.httpsession.SessionContextRegistry.createSessionContext", "198",
                    "Error creating DRSCacheApp ");
			Tr.error(SessionContext.tc, "SessionContextRegistry.CTXErr");
			Tr.error(SessionContext.tc, "SessionContext.exception", t);
			throw t;
        }
	}
}
