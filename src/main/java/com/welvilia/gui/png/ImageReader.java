/*
 * Loads a classpath image resource through ImageIO.
 */
package com.welvilia.gui.png;

import java.awt.Image;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ImageReader {
	
	public static Image readImage(String name) {
		try (InputStream is=ImageReader.class.getResourceAsStream(name)) {
			return ImageIO.read(is);
		}
		catch (Exception e) {}
		// Any failure, including a missing resource, is swallowed and yields null.
		return null;
	}

}
