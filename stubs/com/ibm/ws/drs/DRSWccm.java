// Stand-in for the application server's data replication service: reports what it is handed.
package com.ibm.ws.drs;

import com.ibm.websphere.models.config.applicationserver.webcontainer.DRSSettings;
import java.util.Arrays;
import java.util.Properties;

public class DRSWccm {
	public static void initialize(Properties brokers, DRSSettings settings, String[] failOver, Properties messageServer, DRSCacheApp cache) {
		System.out.println("DRS cache " + cache.dcaName + " initialized: brokers " + brokers + ", fail-over " + Arrays.toString(failOver) + ", message server " + messageServer);
	}
}
