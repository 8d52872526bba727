package com.welvilia.serial.eho12.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welvilia.gui.eho12.Station;

import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class DeviceDetectionTest {

	private Station station;

	@After
	public void close() throws Exception {
		if (station != null) {
			station.close();
		}
		PortBrowser.releaseSerial();
	}

	@Test
	public void recordingAnswersAsTheDevice() throws Exception {
		PortBrowser.setTestFile(Station.recording(1).getPath());
		assertNotNull(PortBrowser.findDevicePort());
		assertEquals("012345678", PortBrowser.getDeviceId());
		PortBrowser.setTestDevNo("EHO120001");
		assertTrue(PortBrowser.isDeviceConnected(null));
		assertEquals("EHO120001", PortBrowser.getDeviceId());
	}

	@Test
	public void loginPageShowsTheDeviceNumber() throws Exception {
		Properties settings = Station.settings();
		settings.setProperty("testFile", Station.recording(1).getPath());
		settings.setProperty("testDevNo", "EHO120001");
		station = Station.start(settings);
		Station.waitFor(() -> "EHO120001".equals(station.find(JTextField.class).get(0).getText()), 10000);
		assertTrue(station.button("Log in").isEnabled());
		assertTrue(station.button("Work offline").isEnabled());
	}

	@Test
	public void withoutDeviceTheLoginIsDisabled() throws Exception {
		Properties settings = Station.settings();
		settings.setProperty("testFile", "/nonexistent/recording.hex");
		station = Station.start(settings);
		Station.waitFor(() -> station.find(JLabel.class).stream()
				.anyMatch(l -> "No device connected".equals(l.getText())), 20000);
		assertFalse(station.button("Log in").isEnabled());
		assertFalse(station.button("Work offline").isEnabled());
	}
}
