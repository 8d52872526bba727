/*
 * Keeps string settings in a properties file in the ehostation folder of the user's home
 * directory. The constructor copies a same-named classpath resource there when the file is absent.
 * The file is loaded on the first get, set or clear, changes are held in memory, and commitDefault
 * writes them back.
 */
package com.welvilia.gui.eho12;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class DefaultManager {

	private static final Logger log = Logger.getLogger(DefaultManager.class);
	
	private String fileName;
	private Properties defaults;
	/**
	 * Set by setDefault and clearDefault when the map really changes, and cleared by a load or a
	 * successful write.
	 */
	private boolean defaultsChanged;
	/**
	 * True only after the file loaded without error; commitDefault uses it to decide whether it
	 * may write.
	 */
	private boolean defaultsRead;

	public DefaultManager(String aFile) {
		// Example: for aFile "x.properties" the path is <user.home>/ehostation/x.properties.
		fileName = System.getProperty("user.home") + "/ehostation/" + aFile;
		File userHomeFile = new File(fileName);
		if (!userHomeFile.exists()) {
			copySettingsToUserHome(aFile, userHomeFile);
		}
	}

	private void copySettingsToUserHome(String aFile, File userHomeFile) {
		try {
			InputStream aFileStream = getClass().getClassLoader().getResourceAsStream(aFile);
			FileUtils.copyInputStreamToFile(aFileStream, userHomeFile);
		} catch (IOException e) {
			log.error("Error accessing default properties file " + aFile + ", " + userHomeFile);
		}
	}

	private void openDefaults() {
		// The map is created before loading, so a failed load leaves an empty map that later calls
		// use without reading the file again.
		if (defaults == null) {
			defaults = new Properties();
			try (InputStream stream = new FileInputStream(fileName)) {
				log.info("Load defaults from " + fileName);
				defaults.load(stream);
				defaultsChanged = false;
				defaultsRead = true;
			} catch (FileNotFoundException e) {
				log.error("Error reading property file", e);
			} catch (IOException e) {
				log.error("Error reading property file", e);
			}
		}
	}

	public String getDefault(String key) {
		openDefaults();
		return defaults.getProperty(key, null);
	}

	public DefaultManager setDefault(String key, String value) {
		// A null value removes the key instead of storing it.
		if (value == null)
			return clearDefault(key);
		
		openDefaults();
	    String oldValue = defaults.getProperty(key, null);
	    // A key that is absent or holds a different value counts as a change; storing an equal
	    // value leaves the flag as it was, so commitDefault does not write.
	    boolean changed = oldValue == null || (oldValue != null && ! oldValue.equals(value));
	    if (changed) {
	        defaults.put(key, value);
	        defaultsChanged = true;
	    }
		return this;
	}

	public DefaultManager clearDefault(String key) {
		openDefaults();
		String oldValue = defaults.getProperty(key, null);
		// Removing a key that is not present changes nothing and does not set the flag.
		if (oldValue == null)
			return this;
		else {
			defaults.remove(key);
			defaultsChanged = true;
		}
		return this;
	}

	public DefaultManager commitDefault() {
		// Writes only after a change. If the write fails, the flag stays set, so a later commit
		// tries again. A file that exists but could not be read is not overwritten, so its other
		// settings are not lost.
		if (defaults != null && defaultsChanged && (defaultsRead || !new File(fileName).exists())) {
			try (FileOutputStream outStream = new FileOutputStream(fileName)) {
				log.debug("Defaults file name: " + fileName);
				defaults.store(outStream, "Application default values");
				defaultsChanged = false;
			} catch (IOException e) {
				log.warn("Error reading property file " + fileName, e);
			}
		}
		return this;
	}

}
