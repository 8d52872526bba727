/*
 * Holds the string keys under which settings are looked up, so callers share one spelling; as
 * compile-time constants, they are inlined into using classes, which must be recompiled after a
 * change.
 */
package com.welvilia.gui.eho12;

public class PropertyNames {
	public static final String SAVE_SCP = "saveScp";
	
	public static final String SEND_SCP = "sendScp";
	
	public static final String PENDING_DIR = "pendingDir";
	
	public static final String SENT_DIR = "sentDir";
	
	public static final String DELETE_DIR = "deleteDir";	
	
	public static final String CITO = "cito";	
	
	public static final String PLATFORM_URL = "platformUrl";
	
	public static final String TEST_FILE = "testFile";
	
	public static final String TEST_OUTPUT = "testOutput";
	
	public static final String TEST_DEV_NO = "testDevNo";
}
