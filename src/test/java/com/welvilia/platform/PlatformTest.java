/*
 * Runs the station against a SOAP endpoint of PlatformStandIn published on a free localhost port,
 * driving it partly through its Swing windows and partly through direct calls on its SendToTim
 * save thread. Before each test the platform data is loaded and published, and a Station is
 * started with platformUrl pointing at the endpoint, a replayed recording as its device and
 * EHO120001 as the device number. After each test the station is closed and the endpoint stopped.
 * The tests check login messages, order and patient lookups, how each pending file is routed, and
 * what arrives in platform.examinations.
 */
package com.welvilia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvilia.gui.eho12.Station;
import com.welvilia.gui.eho12.data.Examination;
import com.welvilia.gui.eho12.data.Patient;
import com.welvilia.gui.eho12.data.PressureData;
import com.welvilia.gui.eho12.model.PatientTableModel;
import com.welvilia.stubs.PlatformStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.xml.ws.Endpoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The online jobs against the platform stand-in published on a free local port.
 */
public class PlatformTest {

	private PlatformStandIn platform;
	private Endpoint endpoint;
	private Station station;
	private SendToTim saveThread;

	/**
	 * Binding port 0 lets the operating system pick a free port; the try block closes the socket,
	 * so the port is free again before the endpoint binds it.
	 */
	private static String freeUrl() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://localhost:" + socket.getLocalPort() + "/eho12station";
		}
	}

	@Before
	public void start() throws Exception {
		try (InputStream in = new FileInputStream("stubs/platform.properties")) {
			platform = new PlatformStandIn(PlatformStandIn.load(in));
		}
		String url = freeUrl();
		endpoint = PlatformStandIn.publish(platform, url);
		Properties settings = Station.settings();
		settings.setProperty("platformUrl", url);
		settings.setProperty("testFile", Station.recording(1).getPath());
		settings.setProperty("testDevNo", "EHO120001");
		station = Station.start(settings);
		saveThread = station.main.getSaveThread();
	}

	@After
	public void stop() throws Exception {
		station.close();
		endpoint.stop();
	}

	/**
	 * Waits up to 10 s for the first text field to show the device number, then fills fields 1 to
	 * 3 in argument order and clicks Log in; field 0 is the one that holds the device number.
	 */
	private void login(String domain, String user, String password) throws Exception {
		Station.waitFor(() -> "EHO120001".equals(station.find(javax.swing.JTextField.class).get(0).getText()), 10000);
		station.type(1, domain);
		station.type(2, user);
		station.type(3, password);
		station.click("Log in");
	}

	/**
	 * An error message is recognised only by a foreground exactly equal to Color.RED; the first
	 * such label wins, and null means none is shown.
	 */
	private String error() {
		for (JLabel label : station.find(JLabel.class)) {
			if (label.getForeground().equals(java.awt.Color.RED)) {
				return label.getText();
			}
		}
		return null;
	}

	/**
	 * Patient, time, pressure 125/82/71 and weight 72.5 kg are fixed; only the device, order id
	 * and executor vary, and executor or order may be null.
	 */
	private Examination exam(String executor, String device, Integer order) {
		Patient patient = new Patient("Jan", "Kowalski", "1985-01-01", "85010112345", 'M');
		return new Examination(device, order, new Date(), 5000, "AQAA", patient, "", null,
				new PressureData(125, 82, 71), 72.5f, executor);
	}

	@Test
	public void loginTakesTheNurseToHerOrders() throws Exception {
		login("CLINIC", "nurse", "secret");
		Station.waitFor(() -> station.frame.getTitle().contains("[Anna Nurse]"), 10000);
		Station.waitFor(() -> station.find(JTable.class).size() == 1 && station.find(JTable.class).get(0).getRowCount() == 2,
				10000);
		// The selection is changed on the event dispatch thread; row 1 is the second order,
		// expected to be task 102 for patient Nowak, F.
		Station.onEdt(() -> {
			station.find(JTable.class).get(0).setRowSelectionInterval(1, 1);
			return null;
		});
		station.click("Select");
		Station.waitFor(() -> station.main.getPatient() != null, 5000);
		assertEquals(Integer.valueOf(102), station.main.getPatient().taskId);
		assertEquals("Nowak", station.main.getPatient().lastName);
		assertEquals('F', station.main.getPatient().sex);

		// the platform's timeout ends the session
		station.main.setSessionTimeout(0);
		// Setting the session timeout to 0 just above is expected to end the session, bringing
		// back the login page and clearing the session id.
		Station.waitFor(() -> station.button("Log in") != null, 5000);
		assertNull(station.main.getSessionId());
	}

	@Test
	public void loginErrorsAreShown() throws Exception {
		login("", "nurse", "secret");
		assertEquals("Enter the health center", error());
		login("CLINIC", "", "secret");
		assertEquals("Enter the user name", error());
		login("CLINIC", "nurse", "");
		assertEquals("Enter the password", error());
		login("CLINIC", "nurse", "wrong");
		assertEquals("Wrong user or password", error());
		// PlatformStandIn checks the domain first, then the domain's device list, then the
		// password, so an unknown domain gets its own message before the other values are looked
		// at.
		login("NOWHERE", "nurse", "secret");
		assertEquals("Unknown health center", error());

		// Called directly, a device outside the domain's list makes openSession return null and
		// leaves the reason in getProgress().
		assertNull(saveThread.openSession("nurse", "secret", "CLINIC", "EHO999999"));
		assertEquals("Device not registered", saveThread.getProgress());
		endpoint.stop();
		assertNull(saveThread.openSession("nurse", "secret", "CLINIC", "EHO120001"));
		assertEquals("No connection to the platform", saveThread.getProgress());
		// as when the service description is missing from the class path
		Field service = SendToTim.class.getDeclaredField("service");
		service.setAccessible(true);
		service.set(saveThread, null);
		assertNull(saveThread.openSession("nurse", "secret", "CLINIC", "EHO120001"));
		assertEquals("No platform service description", saveThread.getProgress());
	}

	@Test
	public void ordersAndKnownPatientsComeFromThePlatform() throws Exception {
		Integer session = saveThread.openSession("nurse", "secret", "CLINIC", "EHO120001");
		assertNotNull(session);
		PatientTableModel orders = saveThread.getTasksTable(session);
		assertEquals(2, orders.getRowCount());
		assertEquals(Integer.valueOf(101), orders.getPatientAtRow(0).taskId);
		assertEquals("1985-01-01", orders.getPatientAtRow(0).birthDate);
		// Session 12345 was never issued, because PlatformStandIn numbers sessions from 1000 and
		// this test opens only one; an unknown session is expected to give an empty table rather
		// than null.
		assertEquals(0, saveThread.getTasksTable(12345).getRowCount());

		// No session is passed, so the lookup is expected to use the session opened above; an
		// identity the platform does not know gives null.
		Patient known = saveThread.checkPatientId("90021512347");
		assertEquals("Maria", known.firstName);
		assertEquals("1990-02-15", known.birthDate);
		assertNull(saveThread.checkPatientId("00000000000"));
	}

	@Test
	public void finishedExaminationIsSentAndItsOrderClosed() throws Exception {
		saveThread.openSession("nurse", "secret", "CLINIC", "EHO120001");
		Station.onEdt(() -> {
			station.main.setUserName("Anna Nurse", "nurse");
			return null;
		});
		assertTrue(saveThread.storeExamination("exam1", exam("nurse", "EHO120001", 101)));
		saveThread.startSaveThread();
		// startSaveThread runs the pass in the background, so the test polls the progress text
		// until the one file is reported sent, then checks that it moved from pending to sent.
		Station.waitFor(() -> "sent: 1 / 1".equals(saveThread.getProgress()), 10000);
		assertEquals(1, station.files("sent").length);
		assertEquals(0, station.files("pending").length);
		assertEquals(1, platform.examinations.size());
		// 72.5 kg reaches the platform as 7250, so weight is sent in hundredths of a kilogram.
		assertEquals(Integer.valueOf(7250), platform.examinations.get(0).getWeight());
		assertEquals(Integer.valueOf(125), platform.examinations.get(0).getSystolic());
		// Order 101 was named by the examination, and PlatformStandIn removes an order once it is
		// used, so a new session sees one of the two orders left.
		assertEquals(1, saveThread.getTasksTable(saveThread.openSession("nurse", "secret", "CLINIC", "EHO120001"))
				.getRowCount());

		// an examination finished while a pass runs is sent by the next pass
		boolean[] stored = new boolean[1];
		// The flag sits in a one-element array so the lambda can change it, making the listener
		// store exam3 and start a pass only once, while the pass for exam2 is under way; three
		// sent files in all show exam3 was not lost.
		saveThread.setActionListener(e -> {
			if (!stored[0]) {
				stored[0] = true;
				try {
					saveThread.storeExamination("exam3", exam("nurse", "EHO120001", null));
				} catch (java.io.IOException x) {
					throw new RuntimeException(x);
				}
				saveThread.startSaveThread();
			}
		});
		saveThread.storeExamination("exam2", exam("nurse", "EHO120001", null));
		saveThread.startSaveThread();
		Station.waitFor(() -> station.files("sent").length == 3, 10000);
		assertEquals(0, station.files("pending").length);
	}

	@Test
	public void eachFileGoesWhereItsResultSays() throws Exception {
		File pending = new File(station.home, "ehostation/pending");
		saveThread.storeExamination("mine", exam("nurse", "EHO120001", null));
		// sendToPlatform reports what to do with each file: RETRY without a session, KEEP for
		// another device's file, DELETE for one that cannot be read, and SENT once the platform
		// accepted it.
		File mine = new File(pending, "mine.dat");
		// no session yet: tried again later
		assertEquals(SendToTim.FileAction.RETRY, saveThread.sendToPlatform(mine));

		saveThread.openSession("nurse", "secret", "CLINIC", "EHO120001");
		Station.onEdt(() -> {
			station.main.setUserName("Anna Nurse", "nurse");
			return null;
		});
		saveThread.storeExamination("otherDevice", exam("nurse", "EHO000000", null));
		assertEquals(SendToTim.FileAction.KEEP, saveThread.sendToPlatform(new File(pending, "otherDevice.dat")));
		File broken = new File(pending, "broken.dat");
		try (FileOutputStream out = new FileOutputStream(broken)) {
			out.write("not an examination".getBytes());
		}
		assertEquals(SendToTim.FileAction.DELETE, saveThread.sendToPlatform(broken));
		assertEquals(SendToTim.FileAction.SENT, saveThread.sendToPlatform(mine));
		// the order the platform opened for this patient is used for the next examination
		saveThread.storeExamination("again", exam("nurse", "EHO120001", null));
		assertEquals(SendToTim.FileAction.SENT, saveThread.sendToPlatform(new File(pending, "again.dat")));
		// The first examination went without an order, so PlatformStandIn gave it order 1000 from
		// its counter; the second is expected to carry 1000, so the returned order is reused for
		// the patient. Only mine and again were sent.
		assertNull(platform.examinations.get(0).getExamOrderId());
		assertEquals(Integer.valueOf(1000), platform.examinations.get(1).getExamOrderId());

		// a session the platform does not know keeps the file
		Field session = SendToTim.class.getDeclaredField("sessionId");
		session.setAccessible(true);
		// Session 1 is never issued, since ids start at 1000, so the platform answers
		// SESSION_NOT_EXIST and the file is kept.
		session.set(saveThread, 1);
		assertEquals(SendToTim.FileAction.KEEP, saveThread.sendToPlatform(new File(pending, "again.dat")));
	}

	@Test
	public void pendingFilesAreTheUsersOnThisDevice() throws Exception {
		// Files a to d differ in executor and device, and e.dat below holds a single byte; only
		// two of the readable files are expected to count for nurse on EHO120001.
		saveThread.storeExamination("a", exam("nurse", "EHO120001", null));
		saveThread.storeExamination("b", exam(null, "EHO120001", null));
		saveThread.storeExamination("c", exam("doctor", "EHO120001", null));
		saveThread.storeExamination("d", exam("nurse", "EHO000000", null));
		File pending = new File(station.home, "ehostation/pending");
		try (FileOutputStream out = new FileOutputStream(new File(pending, "e.dat"))) {
			out.write(1);
		}
		List<File> files = saveThread.pengingFileList(pending.getPath(), "nurse", "EHO120001");
		assertEquals(2, files.size());
		assertEquals(2, saveThread.pengingFileCount("nurse", "EHO120001"));
		// the unreadable file went to the deleted ones
		assertEquals(1, station.files("deleted").length);

		// the folders are under the home folder, whatever its name
		File home = new File(station.home, "a\\b");
		System.setProperty("user.home", home.getPath());
		saveThread.storeExamination("f", exam("nurse", "EHO120001", null));
		assertTrue(new File(home, "ehostation/pending/f.dat").exists());
	}

	@Test
	public void examinationsStoredOfflineAreSentAtTheNextLogin() throws Exception {
		saveThread.storeExamination("offline", exam("nurse", "EHO120001", null));
		login("CLINIC", "nurse", "secret");
		Station.waitFor(() -> station.find(JLabel.class).stream().anyMatch(l -> "sent: 1 / 1".equals(l.getText())), 10000);
		assertEquals(1, station.files("sent").length);
		assertEquals(1, platform.examinations.size());
		station.click("Next");
		Station.waitFor(() -> station.find(JTable.class).size() == 1, 5000);
	}
}
