package com.ibm.ws.webcontainer.util;

import java.util.Hashtable;

/**
 * A keyed table that is safe to read while another thread writes.
 */
public class SimpleHashtable extends Hashtable {
}
