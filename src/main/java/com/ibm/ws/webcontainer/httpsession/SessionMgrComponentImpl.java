package com.ibm.ws.webcontainer.httpsession;

import com.ibm.websphere.models.config.applicationserver.webcontainer.DRSSettings;
import com.ibm.websphere.models.config.applicationserver.webcontainer.SessionManager;

import java.util.Arrays;
import java.util.Properties;

/**
 * The session manager component: keeps the web container's session manager configuration and
 * derives the replication service's settings from a replication domain's.
 */
public class SessionMgrComponentImpl {
	/**
	 * These fields are static, so the last configuration handed to any instance applies to all.
	 */
	private static SessionManager webcontainerSessionMgr;
	private static SessionContextParameters webcontainerConfig;

	/**
	 * The application server hands over the web container's session manager configuration.
	 */
	public void setWebcontainerSessionManager(SessionManager sessionMgr) {
		// Deriving happens before either field is stored, so if it throws, the previous
		// configuration stays in place.
		SessionContextParameters config = SessionContextRegistry.initSessionContextParametersFromWCCM(sessionMgr);
		config.setUsingWebContainerSM(true);
		webcontainerSessionMgr = sessionMgr;
		webcontainerConfig = config;
	}

	static SessionContextParameters getSessionManagerConfig() {
		return webcontainerConfig;
	}

	static DRSSettings getWebcontainerDRSSettings() {
		// This throws NullPointerException if no configuration has been handed over yet.
		return webcontainerSessionMgr.getSessionDRSPersistence();
	}

	static Properties getWebcontainerBrokerProperties() {
		return brokerProperties(getWebcontainerDRSSettings());
	}

	static String[] getWebcontainerFailOverList() {
		return failOverList(getWebcontainerDRSSettings());
	}

	static Properties getWebcontainerMessageServerProps() {
		return messageServerProperties(getWebcontainerDRSSettings());
	}

	Properties getBrokerProperties(DRSSettings settings) {
		return brokerProperties(settings);
	}

	String[] getFailOverList(DRSSettings settings) {
		return failOverList(settings);
	}

	Properties getMessageServerProperties(DRSSettings settings) {
		return messageServerProperties(settings);
	}

	/**
	 * The domain and its primary broker, the first replicator.
	 */
	private static Properties brokerProperties(DRSSettings settings) {
		Properties props = new Properties();
		props.setProperty("domain", settings.domainName);
		// An empty replicator array throws ArrayIndexOutOfBoundsException, and a null domain name
		// throws NullPointerException in Properties.
		props.setProperty("broker", settings.replicators[0]);
		return props;
	}

	/**
	 * The replicators after the primary, in order.
	 */
	private static String[] failOverList(DRSSettings settings) {
		// For example, {"a:1", "b:2", "c:3"} gives {"b:2", "c:3"} and a single replicator gives an
		// empty array; an empty array throws.
		return Arrays.copyOfRange(settings.replicators, 1, settings.replicators.length);
	}

	private static Properties messageServerProperties(DRSSettings settings) {
		Properties props = new Properties();
		props.setProperty("host", settings.messageServerHost);
		// The port is stored as decimal text, so 7875 becomes "7875".
		props.setProperty("port", String.valueOf(settings.messageServerPort));
		return props;
	}
}
