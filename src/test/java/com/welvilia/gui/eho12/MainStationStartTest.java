package com.welvilia.gui.eho12;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

public class MainStationStartTest {

	static JFrame waitForFrame() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof JFrame && f.isVisible()) {
					return (JFrame) f;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	static AbstractButton findButton(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) && child.isShowing()) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = findButton((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static boolean hasMissingKey(Container c) {
		for (Component child : c.getComponents()) {
			String text = child instanceof JLabel ? ((JLabel) child).getText()
					: child instanceof AbstractButton ? ((AbstractButton) child).getText() : null;
			if ((text != null && text.contains("[Missing key"))
					|| (child instanceof Container && hasMissingKey((Container) child))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startsOnTheLoginPage() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		MainStation.main(new String[0]);
		JFrame frame = waitForFrame();
		assertNotNull(frame);
		assertTrue(frame.getTitle(), frame.getTitle().startsWith("EHO-12 Station (ver. "));
		assertNotNull(findButton(frame.getContentPane(), "Log in"));
		assertNotNull(findButton(frame.getContentPane(), "Work offline"));
		assertFalse(hasMissingKey(frame.getContentPane()));
		frame.dispose();
	}
}
