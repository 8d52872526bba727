package com.welvilia.gui.eho12;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.SplashScreen;

import org.apache.log4j.Logger;

/**
 * Draws a growing progress bar over the splash image for a short fixed time while the main window
 * is built.
 */
public class SplashAnimated {

	private static final Logger log = Logger.getLogger(SplashAnimated.class);

	private static final int STEPS = 20;

	private static final long STEP_TIME = 100L;

	/**
	 * Returns null when there is no splash screen, otherwise the started animation thread.
	 */
	public static Thread startAnimate(final SplashScreen splash) {
		if (splash == null) {
			return null;
		}
		Thread t = new Thread("Splash animation") {
			public void run() {
				try {
					Dimension size = splash.getSize();
					int y = size.height - 12;
					for (int i = 1; i <= STEPS && splash.isVisible(); i++) {
						Graphics2D g = splash.createGraphics();
						g.setColor(Color.GRAY);
						g.fillRect(10, y, (size.width - 20) * i / STEPS, 6);
						g.dispose();
						splash.update();
						Thread.sleep(STEP_TIME);
					}
				} catch (Exception e) {
					log.debug("Splash animation ended", e);
				}
			}
		};
		t.start();
		return t;
	}
}
