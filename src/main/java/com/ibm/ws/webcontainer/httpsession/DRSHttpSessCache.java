package com.ibm.ws.webcontainer.httpsession;

import com.ibm.ws.drs.DRSCacheApp;

/**
 * The replicated cache that holds the sessions of memory-to-memory contexts.
 */
public class DRSHttpSessCache extends DRSCacheApp {
}
