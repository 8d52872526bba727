package com.welvilia.gui.image;

import java.awt.Image;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Reads button images from the class path; returns null on any failure.
 */
public class ImageReader {
	
	/**
	 * Path is under image/button/ on the class path. A missing resource gives a null stream,
	 * ImageIO.read then throws, and this returns null.
	 */
	public static Image readImage(String name) {
		name = "image/button/"+name;
		try (InputStream is = ImageReader.class.getClassLoader().getResourceAsStream(name)) {
			return ImageIO.read(is);
		} catch (Exception e) {
			return null;
		}
	}
}
