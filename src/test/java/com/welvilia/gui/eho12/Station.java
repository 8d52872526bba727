/*
 * Starts a MainStation from given properties on the Swing event thread, reading its private frame
 * and message bundle by reflection. It offers lookups of showing components by type or button
 * text, clicks that wait for an enabled button, polling waits and reading of stored examinations.
 * settings must run before start, since it points user.home at a fresh folder and start takes home
 * from that property. close fires the frame's window-closing listeners, disposes the frame and
 * clears the PortBrowser test settings.
 */
package com.welvilia.gui.eho12;

import static org.junit.Assert.assertTrue;

import com.welvilia.gui.eho12.data.Examination;
import com.welvilia.serial.eho12.protocol.PortBrowser;
import com.welvilia.stubs.DeviceStandIn;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Test helper: a station started as main starts it, in a fresh home folder, and ways to find and
 * press what a user sees on it.
 */
public class Station {

	public final MainStation main;
	public final JFrame frame;
	public final File home;

	private Station(MainStation aMain, File aHome) throws Exception {
		main = aMain;
		home = aHome;
		// Private field reached by name, so renaming mainFrame breaks every test that starts a
		// station.
		Field f = MainStation.class.getDeclaredField("mainFrame");
		f.setAccessible(true);
		frame = (JFrame) f.get(main);
	}

	/** Settings as the shipped ones, with the folders in a fresh home folder. */
	public static Properties settings() throws IOException {
		File home = Files.createTempDirectory("home").toFile();
		// Changes user.home for the whole JVM; start and files then work under this folder.
		System.setProperty("user.home", home.getPath());
		Properties p = new Properties();
		// The shipped settings, loaded from the classpath root.
		p.load(Station.class.getResourceAsStream("/eho12station.properties"));
		return p;
	}

	/** The texts, as main loads them before it builds the window. */
	public static void loadMessages() throws Exception {
		// Sets the static messages field, so message lookups work without running main; start does
		// this first.
		Field messages = MainStation.class.getDeclaredField("messages");
		messages.setAccessible(true);
		messages.set(null, ResourceBundle.getBundle("messages"));
	}

	public static Station start(Properties properties) throws Exception {
		loadMessages();
		String testFile = properties.getProperty("testFile");
		// getProperty gives null for a key that is absent, and that null is what PortBrowser
		// receives.
		PortBrowser.setTestFile(testFile);
		PortBrowser.setTestDevNo(properties.getProperty("testDevNo"));
		// A one-element array lets the lambda hand the new station out of invokeAndWait.
		MainStation[] main = new MainStation[1];
		SwingUtilities.invokeAndWait(() -> main[0] = new MainStation(properties));
		// Home comes from user.home, so settings must have run earlier for files to look in the
		// fresh folder.
		Station station = new Station(main[0], new File(System.getProperty("user.home")));
		SwingUtilities.invokeAndWait(() -> station.frame.setVisible(true));
		return station;
	}

	/** Closes the window the way the user does and stops the device thread. */
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Calls each listener's windowClosing directly, as a close by the user would trigger
			// it, then disposes the frame.
			for (java.awt.event.WindowListener l : frame.getWindowListeners()) {
				l.windowClosing(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
			}
			frame.dispose();
		});
		// Cleared so the next test starts from its own settings.
		PortBrowser.setTestFile(null);
		PortBrowser.setTestDevNo(null);
	}

	public static File recording(int seconds) throws IOException {
		File file = File.createTempFile("recording", ".hex");
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream("stubs/device.properties")) {
			settings.load(in);
		}
		new DeviceStandIn(settings, null).record(file.getPath(), seconds);
		return file;
	}

	public static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			// Only showing components count, so hidden cards are skipped; results come depth
			// first, parent before children, and type and button depend on that order.
			if (type.isInstance(child) && child.isShowing()) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	public <T extends Component> List<T> find(Class<T> type) {
		return find(frame.getContentPane(), type);
	}

	public AbstractButton button(String text) {
		return button(frame.getContentPane(), text);
	}

	public static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			// The first match in depth-first order wins; null when none.
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	public void click(String text) throws Exception {
		// Fails the test if the button is not there and enabled within 20 s; it is looked up again
		// on the event thread before the click.
		waitFor(() -> button(text) != null && button(text).isEnabled(), 20000);
		SwingUtilities.invokeAndWait(() -> button(text).doClick());
	}

	/** Types into the n-th text field of the page. */
	public void type(int field, String text) throws Exception {
		// The index counts showing text fields in depth-first order; too few fields throws
		// IndexOutOfBoundsException.
		SwingUtilities.invokeAndWait(() -> find(javax.swing.JTextField.class).get(field).setText(text));
	}

	public void setCard(String page) throws Exception {
		SwingUtilities.invokeAndWait(() -> main.setCard(page));
	}

	public static <T> T onEdt(Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		// Exceptions from the call are held and thrown again on the calling thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		// Polls every 100 ms until the condition holds or the time runs out; the final check means
		// a condition that turns true at the deadline still passes, and a false one fails with an
		// AssertionError.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertTrue("condition not met in " + millis + " ms", condition.getAsBoolean());
	}

	public static Examination readExamination(File file) throws Exception {
		// Examination files are gzip streams holding one serialized Examination.
		try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(file)))) {
			return (Examination) in.readObject();
		}
	}

	public File[] files(String folder) {
		// Looks under home/ehostation/folder; a missing folder gives an empty array.
		File[] files = new File(home, "ehostation/" + folder).listFiles();
		return files == null ? new File[0] : files;
	}
}
