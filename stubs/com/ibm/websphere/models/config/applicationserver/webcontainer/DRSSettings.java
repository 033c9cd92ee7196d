// Stand-in for the application server's replication domain settings of a session manager.
package com.ibm.websphere.models.config.applicationserver.webcontainer;

public class DRSSettings {
	public String domainName;
	/** The replicators as "host:port", the first the primary broker, the rest its fail-over. */
	public String[] replicators;
	public String messageServerHost;
	public int messageServerPort;
}
