/*
 * Starts the application through main with an empty temporary home folder, then checks the first
 * visible frame: its title prefix, the login and offline buttons, and that no shown label carries
 * a missing message key.
 */
package com.welvilia.gui.eho12;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

public class MainStationStartTest {

	@Test
	public void startsOnTheLoginPage() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		MainStation.main(new String[0]);
		JFrame frame = null;
		// Polls up to 100 times at 100 ms, about ten seconds, for a visible JFrame.
		for (int i = 0; i < 100 && frame == null; i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames()) {
				if (f instanceof JFrame && f.isVisible()) {
					frame = (JFrame) f;
				}
			}
		}
		assertNotNull(frame);
		assertTrue(frame.getTitle(), frame.getTitle().startsWith("EHO-12 Station (ver. "));
		assertNotNull(Station.button(frame.getContentPane(), "Log in"));
		assertNotNull(Station.button(frame.getContentPane(), "Work offline"));
		for (JLabel label : Station.find(frame.getContentPane(), JLabel.class)) {
			assertFalse(label.getText(), label.getText().contains("[Missing key"));
		}
		frame.dispose();
	}
}
