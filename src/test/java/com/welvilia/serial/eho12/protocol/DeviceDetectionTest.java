/*
 * Checks device detection and replay from recorded hex files, then the station's login page and an
 * offline examination taken from a recording. PortBrowser is set up through static calls, so the
 * serial port is released after every test, and a station is closed only if the test started one.
 */
package com.welvilia.serial.eho12.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvilia.gui.eho12.Station;
import com.welvilia.gui.eho12.data.EcgDataHandler;
import com.welvilia.gui.eho12.data.Examination;
import com.welvilia.serial.HexInputStream;
import com.welvilia.serial.SerialTest;
import com.welvilia.serial.eho12.data.StartAquisitionRequest;
import com.welvilia.serial.eho12.data.StopAquisitionRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;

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
		// Without a fixed device number the id read from the recording is 012345678; setTestDevNo
		// makes the same recording report EHO120001.
		assertNotNull(PortBrowser.findDevicePort());
		assertEquals("012345678", PortBrowser.getDeviceId());
		PortBrowser.setTestDevNo("EHO120001");
		assertTrue(PortBrowser.isDeviceConnected(null));
		assertEquals("EHO120001", PortBrowser.getDeviceId());
	}

	@Test(timeout = 20000)
	public void recordingReplayEndsWithItsFileAndFeedsOnlyUntilStop() throws Exception {
		File file = File.createTempFile("short", ".hex");
		// Two hex pairs become two bytes, after which read gives -1 for the end of the file.
		Files.write(file.toPath(), "0a 1b\n".getBytes());
		try (HexInputStream in = new HexInputStream(file.getPath())) {
			byte[] read = new byte[4];
			assertEquals(2, in.read(read, 0, 4));
			assertEquals(0x1b, read[1]);
			assertEquals(-1, in.read(read, 0, 4));
		}

		SerialTest serial = new SerialTest(Station.recording(1).getPath(), null);
		// The private notifyThread field is read after each command to get the feeder thread of
		// that run.
		Field feeder = SerialTest.class.getDeclaredField("notifyThread");
		feeder.setAccessible(true);
		serial.sendCommand(new StartAquisitionRequest(9));
		serial.sendCommand(new StopAquisitionRequest());
		Thread stopped = (Thread) feeder.get(serial);
		// After stop the feeder must end within 2 s. quit() is expected to return only once the
		// running feeder has ended, since isAlive is checked with no join. The 20 s timeout fails
		// the test if replay hangs.
		stopped.join(2000);
		assertFalse(stopped.isAlive());
		serial.sendCommand(new StartAquisitionRequest(9));
		Thread running = (Thread) feeder.get(serial);
		serial.quit();
		assertFalse(running.isAlive());
	}

	@Test
	public void acquisitionEndedByAnErrorIsNoLongerRunning() throws Exception {
		PortBrowser.setTestFile(Station.recording(1).getPath());
		DeviceCheckThread checker = new DeviceCheckThread(null);
		checker.checkDevice();
		assertTrue(checker.isConnected());
		// The handler throws on every sample; acquisition must then stop counting as running
		// within 5 s.
		checker.startAquisition(new EcgDataHandler() {
			public void putSample(int[] samples) {
				throw new IllegalStateException("record failed");
			}

			public void setHandler(EcgDataHandler source) {
			}

			public int getTotalChanels() {
				return 9;
			}
		}, null);
		Station.waitFor(() -> !checker.isRunning(), 5000);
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
	public void offlineExaminationFromARecordingIsStoredNotSent() throws Exception {
		Properties settings = Station.settings();
		settings.setProperty("testFile", Station.recording(30).getPath());
		station = Station.start(settings);
		Station.waitFor(() -> "012345678".equals(station.find(JTextField.class).get(0).getText()), 10000);
		// Field 2 of the login page takes the user; on the next page fields 0 to 2 take the
		// identity number, first name and last name.
		station.type(2, "nurse");
		station.click("Work offline");
		station.type(0, "85010112345");
		station.type(1, "Jan");
		station.type(2, "Kowalski");
		station.click("Next");
		station.click("Next");
		Station.waitFor(() -> station.button("Start") != null, 5000);
		// the view buttons are kept in the defaults
		station.click("btnScaleB50ms");
		station.click("btnScaleB20mv");
		// The filter state is read before its button is clicked, because the click is expected to
		// invert it in the stored defaults.
		boolean filter = com.welvilia.gui.eho12.CommonParams.getInstance().isFiltr50();
		station.click("btnFiltrB50");
		String params = station.main.getDefaults().getDefault("params");
		assertTrue(params, params.contains("mmPerSec=50,mmPerMiliV=20,"));
		assertTrue(params, params.contains("filtr50=" + !filter));
		station.click("Start");
		Thread.sleep(1000);
		station.click("Stop");
		Station.waitFor(() -> station.files("pending").length == 1, 15000);
		Station.waitFor(() -> station.find(JLabel.class).stream().anyMatch(l -> "Examination stored".equals(l.getText())),
				5000);
		Examination exam = Station.readExamination(station.files("pending")[0]);
		assertEquals("Kowalski", exam.patient.lastName);
		assertEquals("nurse", exam.executor);
		assertNull(exam.examOrderId);
		// lead II of the replayed signal, in the first of its 9 channels after I
		byte[] leads = Base64.getDecoder().decode(exam.leadData);
		// As read here, bytes 1 and 2 hold the sample count little-endian, and 16-bit
		// little-endian samples follow from byte 3, one channel after another; with 250 samples,
		// channel 1 would start at 3 + 2 * 250 = 503.
		int samples = (leads[1] & 0xff) | (leads[2] & 0xff) << 8;
		int max = 0;
		for (int s = 0; s < samples; s++) {
			int at = 3 + 2 * (samples + s);
			// The high byte is not masked, so its sign spreads into the upper bits, but the cast
			// to short keeps only the low 16 bits and with them the signed sample.
			max = Math.max(max, (short) ((leads[at] & 0xff) | leads[at + 1] << 8));
		}
		assertTrue("no R wave in lead II: " + max, max > 150);
		assertEquals(0, station.files("sent").length);
	}

	@Test
	public void withoutDeviceTheLoginIsDisabled() throws Exception {
		Properties settings = Station.settings();
		settings.setProperty("testFile", "/nonexistent/recording.hex");
		station = Station.start(settings);
		// A missing recording file should be reported as no device within 20 s, with both login
		// buttons left disabled.
		Station.waitFor(() -> station.find(JLabel.class).stream()
				.anyMatch(l -> "No device connected".equals(l.getText())), 20000);
		assertFalse(station.button("Log in").isEnabled());
		assertFalse(station.button("Work offline").isEnabled());
	}
}
