package com.ibm.ws.webcontainer.session;

/**
 * The session context of a web module, as the web container sees it.
 */
public interface IHttpSessionContext {
}
