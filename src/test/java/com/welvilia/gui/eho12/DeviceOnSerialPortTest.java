package com.welvilia.gui.eho12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvilia.gui.eho12.data.Examination;
import com.welvilia.gui.eho12.data.Patient;
import com.welvilia.serial.eho12.protocol.PortBrowser;

import java.io.File;
import java.util.Base64;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * The device jobs over a real serial port: the device stand-in on a pseudo-terminal made by socat.
 */
public class DeviceOnSerialPortTest {

	private static final String PORT = "/dev/ttyUSB7";

	private Process device;
	private Station station;

	/** Starts the device and the station, and gets past the login page the way the user works offline. */
	private void startDevice(String option, String deviceId) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		device = new ProcessBuilder("socat", "PTY,link=" + PORT + ",raw,echo=0",
				"EXEC:" + java + " " + option + " -cp target/test-classes"
						+ " com.welvilia.stubs.DeviceStandIn stubs/device.properties").inheritIO().start();
		Station.waitFor(() -> new File(PORT).exists(), 10000);
		station = Station.start(Station.settings());
		Patient patient = new Patient("Jan", "Kowalski", "1985-01-01", "85010112345", 'M');
		Station.onEdt(() -> {
			station.main.setPatient(patient);
			return null;
		});
		Station.waitFor(() -> deviceId.equals(station.find(JTextField.class).get(0).getText()), 20000);
		station.type(2, "nurse");
		station.click("Work offline");
	}

	@After
	public void stop() throws Exception {
		if (station != null) {
			station.close();
		}
		device.destroy();
		device.waitFor();
	}

	@Test
	public void weightPressureAndEcgMakeTheExamination() throws Exception {
		startDevice("-Drcv=false", "EHO120001");

		station.setCard(MainStation.WEIGHT_PAGE);
		Station.waitFor(() -> station.main.getWeight() != null && station.main.getPressure() != null, 10000);
		assertEquals(72.5f, station.main.getWeight(), 0.001f);
		assertEquals(125, station.main.getPressure().systolic);
		assertEquals(82, station.main.getPressure().diastolic);
		assertEquals(71, station.main.getPressure().pulse);
		Station.waitFor(() -> station.find(JTextField.class).stream().anyMatch(f -> "72.50".equals(f.getText())), 5000);

		station.click("Next");
		station.click("Do not show again");
		station.click("Next");
		assertEquals("true", station.main.getDefaults().getDefault("hideElectrodes"));
		station.click("Start");
		Thread.sleep(1000);
		station.click("Stop");
		Station.waitFor(() -> station.files("pending").length == 1, 15000);
		Examination exam = Station.readExamination(station.files("pending")[0]);
		assertEquals("EHO120001", exam.deviceNumber);
		assertEquals(72.5f, exam.weight, 0.001f);
		assertEquals(125, exam.pressure.systolic);
		byte[] leads = Base64.getDecoder().decode(exam.leadData);
		// 9 channels; a second of recording is extended to the 1000 samples of the shortest one
		assertEquals(9, leads[0]);
		assertEquals(1000, (leads[1] & 0xff) | (leads[2] & 0xff) << 8);

		station.setCard(MainStation.LOGIN_PAGE);
		device.destroy();
		Station.waitFor(() -> station.find(JLabel.class).stream()
				.anyMatch(l -> "No device connected".equals(l.getText()) && l.isVisible()), 30000);
		assertFalse(station.button("Log in").isEnabled());
	}

	@Test
	public void rcvGoesFromConfirmStraightToTheEcg() throws Exception {
		startDevice("-Drcv=true", "RCV");
		station.setCard(MainStation.CONFIRM_PATIENT_PAGE);
		station.click("Next");
		Station.waitFor(() -> station.button("Start") != null, 5000);
		Station.waitFor(() -> station.main.getDeviceChecker().isRunning(), 5000);
		// past the start request, which the acquisition sends half a second after it begins
		Thread.sleep(2000);

		// closing the window stops the acquisition and frees the port
		station.close();
		station = null;
		assertTrue(PortBrowser.isDeviceConnected(PORT));
		PortBrowser.releaseSerial();
	}
}
