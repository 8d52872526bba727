/*
 * Builds a page panel by reflection for PageManager. With properties it calls the page class's
 * public (MainStation, Properties) constructor, and otherwise its (MainStation) constructor. Every
 * failure is logged and yields null.
 */
package com.welvilia.gui.eho12;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class PageProxy {
	private Logger log = Logger.getLogger(PageProxy.class);
	
	private Class<? extends JPanel> pageClase;
	private Properties properties;
	private MainStation owner;
	
	public PageProxy(Class<? extends JPanel> aClas, MainStation anOwner, Properties aProperties) {
		pageClase = aClas;
		owner = anOwner;
		properties = aProperties;
	}
	
	public PageProxy(Class<? extends JPanel> aClas, MainStation anOwner) {
		pageClase = aClas;
		owner = anOwner;
	}
	
	/**
	 * Each call makes a new instance, and PageManager caches the result so a page is built once.
	 * getConstructor finds only public constructors, so a page class without the matching public
	 * constructor gives null.
	 */
	public JPanel getPage() {
		Constructor<? extends JPanel> constructor = null;
		JPanel page = null;

		if(properties != null) {
			try {
				constructor = pageClase.getConstructor(MainStation.class,Properties.class);
			} catch (SecurityException e) {
				log.error("Secutity exception during retrive page constructor");
				return null;
			} catch (NoSuchMethodException e) {
				log.warn("No constructor for MainStation, Properties parameters");
				return null;
			}
			try {
				page = constructor.newInstance(owner, properties);
			} catch (IllegalArgumentException e) {
				log.error("Illegal argument",e);
				return null;
			} catch (InstantiationException e) {
				log.error("Instantiation exception",e);
				return null;
			} catch (IllegalAccessException e) {
				// page is still null here, so null is returned below as well.
				log.error("Illegal access exception",e);
			} catch (InvocationTargetException e) {
				log.error("Invocation exception",e);
				return null;
			}
			return page;
		}
		try {
			constructor = pageClase.getConstructor(MainStation.class);
		} catch (SecurityException e) {
			log.error("Secutity exception during retrive page constructor");
			return null;
		} catch (NoSuchMethodException e) {
			log.warn("No constructor for MainStation, Properties parameters");
			return null;
		}
		try {
			page = constructor.newInstance(owner);
		} catch (IllegalArgumentException e) {
			log.error("Illegal argument",e);
			return null;
		} catch (InstantiationException e) {
			log.error("Instantiation exception",e);
			return null;
		} catch (IllegalAccessException e) {
			log.error("Illegal access exception",e);
		} catch (InvocationTargetException e) {
			log.error("Invocation exception",e);
			return null;
		}
		return page;
	}
	
}
