/*
 * Caches released BufferedImages for reuse in a lazily created singleton, keyed by width and
 * height. releaseImage stores an image and marks its size as most recent; once more than two sizes
 * are held, the least recent is dropped. getImage returns an exact-size match or null and leaves
 * the image in the pool, so the same image can be handed out again. free discards the pool and
 * requests garbage collection.
 */
package com.welvilia.gui.image;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;

public class ImagePool {
	static Logger log = Logger.getLogger(ImagePool.class);
	private static ImagePool instance = null;
	private Map<String/*key*/, BufferedImage> pool = new HashMap<String, BufferedImage>();
	private LinkedList<String/*key*/> lastImages = new LinkedList<String>();
	
	private ImagePool() { 
		// do nothing very much
	}
	
	public static ImagePool getInstance() {
		if (instance == null) {
			instance = new ImagePool();
		}
		return instance;
	}
	
	public static void releaseImage(BufferedImage img) {
		if (img == null) {
			return;
		}
		getInstance().put(img);
	}
 
	private synchronized void clear() {
		lastImages.clear();
		pool.clear();
	}
	
	public static BufferedImage getImage(int w, int h) {
		return getInstance().get(w, h); // may be null
	}
	
	/**
	 * The next getInstance call builds a new, empty pool. The debug line reports the free memory
	 * gained and the total now free.
	 */
	public static void free() {
		Runtime rt = Runtime.getRuntime();
		long b = rt.freeMemory();
		if (instance != null) {
			instance.clear();
		}
		instance = null;
		rt.gc();
		long a = rt.freeMemory();
		if (log.isDebugEnabled()) {
			log.debug("free: " + (a - b) + "/" + a);
		}
	}

	// ************************* PRIVATES *********************************
	private synchronized void put(BufferedImage img) {
		if (img == null) {
			return;
		}
		// A second image of the same size replaces the first. Example: releasing 800x600, then
		// 400x300, then 200x100 evicts 800x600.
		String key = key(img.getWidth(), img.getHeight());
		pool.put(key, img);
		if (log.isDebugEnabled()) {
			log.debug("releaseImage: " + key);
		}
		// Removing before addFirst keeps each key in the list only once, at the front.
		lastImages.remove(key);
		lastImages.addFirst(key);
		if (lastImages.size() > 2) {
			String last = lastImages.removeLast();
			pool.remove(last);
			if (log.isDebugEnabled()) {
				log.debug("removed: " + last);
			}
		}
	}
	
	private synchronized BufferedImage get(int w, int h) {
		String key = key(w, h);
		BufferedImage img = pool.get(key);
		if (log.isDebugEnabled()) {
			log.debug("getImage: " + key + " " + (img != null));
		}
		return img; // may be null
	}
	
	private String key(int w, int h) {
		return w+"x"+h;
	}
}
