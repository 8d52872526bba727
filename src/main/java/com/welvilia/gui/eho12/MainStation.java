/*
 * Runs the station's Swing window and holds the state of one operator session: login, session id,
 * the current patient and the measurements gathered for the next examination. main loads a message
 * bundle and a properties file on the event thread, builds the frame, and shows it once the splash
 * thread ends. Page changes go through setCard, which hands them to PageManager while device
 * checking is paused. Device events arrive through the DeviceContextSwicher methods and are
 * forwarded to whichever page registered itself with setContextListner. A changed or lost device,
 * or the session timer, ends in logout.
 */
package com.welvilia.gui.eho12;

import biz.source_code.base64Coder.Base64Coder;

import com.welvilia.gui.eho12.data.Examination;
import com.welvilia.gui.eho12.data.Patient;
import com.welvilia.gui.eho12.data.PressureData;
import com.welvilia.gui.eho12.data.Spo2Data;
import com.welvilia.gui.eho12.panel.ConfirmPatientPanel;
import com.welvilia.gui.eho12.panel.EcgPanel;
import com.welvilia.gui.eho12.panel.ElectrodePanel;
import com.welvilia.gui.eho12.panel.FinishPanel;
import com.welvilia.gui.eho12.panel.LoginPanel;
import com.welvilia.gui.eho12.panel.MonitorEcgPanel;
import com.welvilia.gui.eho12.panel.MonitorElectrodePanel;
import com.welvilia.gui.eho12.panel.MonitorFinishPanel;
import com.welvilia.gui.eho12.panel.MonitorPatientPanel;
import com.welvilia.gui.eho12.panel.NewPatientPanel;
import com.welvilia.gui.eho12.panel.PendingExamsPanel;
import com.welvilia.gui.eho12.panel.TaskPanel;
import com.welvilia.gui.eho12.panel.WeightPanel;
import com.welvilia.gui.eho12.print.DiagramPrinter;
import com.welvilia.gui.eho12.print.PrintParams;
import com.welvilia.gui.eho12.print.data.PrintEcgData;
import com.welvilia.platform.SendToTim;
import com.welvilia.serial.eho12.data.ReadParamsRequest;
import com.welvilia.serial.eho12.protocol.DeviceCheckThread;
import com.welvilia.serial.eho12.protocol.DeviceContext;
import com.welvilia.serial.eho12.protocol.DeviceContextSwicher;
import com.welvilia.serial.eho12.protocol.PortBrowser;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.SplashScreen;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class MainStation implements DeviceContextSwicher {
	public static final String LOGIN_PAGE = "login.page";
	public static final String PENDING_PAGE = "pending.page";
	public static final String OFFLINE_ELECTRODE_PAGE = "offlineElectrode.page";
	private static final String PROPERTY_FILE = "eho12station.properties";
	private static final String DEFAULTS_FILE = "defaults.properties";
	public static final String TASK_PAGE = "task.page";
	public static final String NEW_PATIENT_PAGE = "newPatient.page";
	public static final String CONFIRM_PATIENT_PAGE = "confirm.page";
	public static final String WEIGHT_PAGE = "weight.page";
	public static final String ELECTRODE_PAGE = "electorde.page";
	public static final String ECG_PAGE = "ecg.page";
	public static final String FINISH_PAGE = "finish.page";

	private static final String TITLE_KEY = "main.title";

	/**
	 * Channel ids that printExam uses when prepareExamination receives null ids; this array is
	 * shared, not copied.
	 */
	private static final byte[] DEFAULT_IDS = { 1, 2, 3, 4, 5, 6, 7, 8 };
	public static final String OFFLINE_ECG_PAGE = "offlineEcg.page";
	public static final String OFFLINE_PATIENT_PAGE = "offlinePatient.page";
	public static final String OFFLINE_FINISH_PAGE = "offlineFinish.page";

	private JFrame mainFrame;
	private CardLayout layout;
	private PageManager manager;
	private Integer sessionId;
	private boolean patientReady;
	private Patient patient;
	private PressureData pressure;
	private Float weight;
	private Spo2Data spo2;
	private DeviceCheckThread deviceCheck;
	private SendToTim saveThread;
	private DefaultManager defaults;
	private String login;
	private String userName;
	private String message;
	private Timer sessionTimer;
	private String deviceId;
	private Date examDate;
	private int resolution;
	private String examination;
	private String remark;
	private Integer breath;
	private byte[] chanelIds;
	private String lastDeviceId;
	private static final String[] SUPPORTED_LANGUAGES = { "pl", "en", "it" };

	/**
	 * Keeps the JVM default locale only when its language is pl, en or it; any other, e.g. a de_DE
	 * default, falls back to DEFAULT_LOCALE (US English). DEFAULT_LOCALE is declared further down
	 * but is already set when this runs, because static fields are initialised when the class
	 * loads.
	 */
	private static Locale getLocale() {
		Locale locale = Locale.getDefault();
		if (Arrays.stream(SUPPORTED_LANGUAGES).noneMatch(locale.getLanguage()::equals)) {
			locale = DEFAULT_LOCALE;
		}
		return locale;
	}

	private PrintParams printParams;
	/**
	 * The page that currently receives device callbacks. It is cleared on every page switch and
	 * set again through setContextListner, and it is guarded by the lock on this.
	 */
	private DeviceContext nestedListner;

	/**
	 * Countdown of tolerated null device reports while logged in; see setDeviceInfo.
	 */
	private int devReset;

	private static final Locale DEFAULT_LOCALE = Locale.US;

	private static final int RESET_LIMIT = 3;

	/**
	 * Converts session timeouts from minutes to milliseconds.
	 */
	private static final long SESSION_TIMEOUT_FACTOR = 60000L;

	private static Logger log = Logger.getLogger(MainStation.class);

	/**
	 * Loaded in main before any MainStation exists; getMessage relies on that.
	 */
	private static ResourceBundle messages;

	/**
	 * Create the application.
	 */
	public MainStation(Properties properties) {
		initialize(properties);

	}

	/**
	 * Returns a visible placeholder such as "[Missing key:main.title]" instead of throwing when a
	 * key is absent.
	 */
	public static String getMessage(String key) {
		return messages.containsKey(key) ? messages.getString(key) : "[Missing key:" + key + "]";
	}


	public static void main(String[] args) {

		if (log.isDebugEnabled()) log.debug("[sporo-debug]: MainStation:main:start args.lengths = "+args.length);
		Thread t = SplashAnimated.startAnimate(SplashScreen.getSplashScreen());
		// The first argument, if any, names a classpath resource to read instead of the default
		// properties file.
		final String paramFile = (args.length > 0) ? args[0] : PROPERTY_FILE;
		if (log.isDebugEnabled()) log.debug("[sporo-debug]: MainStation:main PROPERTY_FILE = "+PROPERTY_FILE);

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (log.isDebugEnabled()) log.debug("[sporo-debug]: MainStation:main:thread:start");

				Locale currentLocale = getLocale();
				messages = ResourceBundle.getBundle("messages", currentLocale);

				Properties properties = new Properties();
				log.debug("Loading initial propertis from " + paramFile);
				try {
					// A missing resource gives a null stream, so load throws; the catch below logs
					// it and startup goes on with empty properties.
					try (InputStream inStream = getClass().getClassLoader().getResourceAsStream(paramFile)) {
						properties.load(inStream);

					}
				} catch (Exception e) {
					log.error("Error reading property file " + paramFile, e);
				}

				try {
					MainStation window = new MainStation(properties);
					// Blocks the event thread until the splash animation finishes, so the frame
					// appears only after it.
					if(t != null)
						t.join();
					window.mainFrame.setVisible(true);
					window.mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);

				} catch (Exception e) {
					log.error("Error while waiting for terminate Splash Thread", e);
				}
				if (log.isDebugEnabled()) log.debug("[sporo-debug]: MainStation:main:thread:end");
			}
		});
			if (log.isDebugEnabled()) log.debug("[sporo-debug]: MainStation:main:end");
	}

	public static String getVersion() {
		String ver = MainStation.class.getPackage().getImplementationVersion();
		return "ver. " + (ver == null ? "20200403_1" : ver);
	}

	private void initialize(Properties properties) {
		defaults = new DefaultManager(DEFAULTS_FILE);
		sessionId = null;

		mainFrame = new JFrame();
		mainFrame.setTitle(getMessage(TITLE_KEY) + " (" + getVersion() + ")");
		mainFrame.setBackground(Color.WHITE);
		mainFrame.setBounds(100, 100, 886, 752);
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		layout = new CardLayout(0, 0);
		mainFrame.getContentPane().setLayout(layout);
		manager = new PageManager(layout, mainFrame.getRootPane());

		// Pages are registered as proxies, so none is built until PageManager first shows it; only
		// the two finish pages get the properties.
		manager.add(new PageProxy(LoginPanel.class, this), LOGIN_PAGE);
		manager.add(new PageProxy(TaskPanel.class, this), TASK_PAGE);
		manager.add(new PageProxy(NewPatientPanel.class, this), NEW_PATIENT_PAGE);
		manager.add(new PageProxy(ConfirmPatientPanel.class, this), CONFIRM_PATIENT_PAGE);
		manager.add(new PageProxy(WeightPanel.class, this), WEIGHT_PAGE);
		manager.add(new PageProxy(ElectrodePanel.class, this), ELECTRODE_PAGE);
		manager.add(new PageProxy(EcgPanel.class, this), ECG_PAGE);
		manager.add(new PageProxy(FinishPanel.class, this, properties), FINISH_PAGE);
		manager.add(new PageProxy(PendingExamsPanel.class, this), PENDING_PAGE);
		manager.add(new PageProxy(MonitorElectrodePanel.class, this), OFFLINE_ELECTRODE_PAGE);
		manager.add(new PageProxy(MonitorEcgPanel.class, this), OFFLINE_ECG_PAGE);
		manager.add(new PageProxy(MonitorPatientPanel.class, this), OFFLINE_PATIENT_PAGE);
		manager.add(new PageProxy(MonitorFinishPanel.class, this, properties), OFFLINE_FINISH_PAGE);

		mainFrame.addWindowListener(new EventListner());

		saveThread = new SendToTim(properties, this);
		// Keeps the bounds set above as the preferred size before laying out.
		pack();
		// This first setCard also creates the device checker through getDeviceChecker. lastTimout
		// is still 0 here, so no session timer starts.
		setCard(LOGIN_PAGE);
		// Optional test settings are handed to PortBrowser after the first page is shown.
		String testFile = properties.getProperty(PropertyNames.TEST_FILE, null);
		if (testFile != null) {
			PortBrowser.setTestFile(testFile);
		}
		String testDevNo = properties.getProperty(PropertyNames.TEST_DEV_NO, null);
		if (testDevNo != null) {
			PortBrowser.setTestDevNo(testDevNo);
		}

		printParams = new PrintParams();
		printParams.setFiltr35(true);
		printParams.setFiltr50(true);

		devReset = RESET_LIMIT;
	}

	public void setCard(String name) {
		// Every page change restarts the session timer, so the timeout counts from the last
		// navigation.
		resetTimeout();
		// Holds the lock that the device callbacks use and pauses checking, so no callback reaches
		// a page while it is being switched. The old listener is dropped before show. If the
		// current page vetoes leaving and show returns false, the listener is put back; otherwise
		// the new page has to register itself through setContextListner, which re-enters this lock
		// on the same thread.
		synchronized (this) {
			getDeviceChecker().holdChecking(true);
			DeviceContext saved = nestedListner;
			nestedListner = null;
			if (!manager.show(name)) {
				nestedListner = saved;
			}
			getDeviceChecker().holdChecking(false);
		}

	}

	public String getLastPage() {
		return manager.getLastPage();
	}

	public Patient getPatient() {
		return patient;
	}

	public boolean isAuthenticated() {
		return sessionId != null;
	}

	/**
	 * Clears everything gathered for the current patient, including the stored NewPatientPanel
	 * default, which commitDefault writes out at once.
	 */
	public void resetData() {
		setPatient(null);
		setPatientReady(false);
		setPressure(null);
		setWeight(null);
		setSpo2(null);
		getDefaults().clearDefault(NewPatientPanel.PATIENT_DATA).commitDefault();
	}

	public boolean isPatientReady() {
		return patientReady;
	}

	/**
	 * Keeps the frame's current size as its preferred size, so pack does not shrink it to the
	 * content.
	 */
	public void pack() {
		Dimension d = mainFrame.getSize();
		mainFrame.setPreferredSize(d);
		mainFrame.pack();
	}

	public void validate() {
		mainFrame.validate();
	}

	public void setPatientReady(boolean patientReady) {
		this.patientReady = patientReady;
	}

	public PressureData getPressure() {
		return pressure;
	}

	public void setPressure(PressureData pressure) {
		this.pressure = pressure;
	}

	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public Spo2Data getSpo2() {
		return spo2;
	}

	public void setSpo2(Spo2Data spo2) {
		this.spo2 = spo2;
	}

	public SendToTim getSaveThread() {
		return saveThread;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	/**
	 * A new session resets the tolerance for null device reports.
	 */
	public void setSession(Integer aSessionId) {
		sessionId = aSessionId;
		devReset = RESET_LIMIT;
	}

	/**
	 * Can be called from the timer thread or a device thread. The session fields are cleared at
	 * once, while the page change is posted to the Swing event thread.
	 */
	public void logout() {
		sessionId = null;
		patient = null;
		patientReady = false;
		SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				setCard(LOGIN_PAGE);
				}
				});
	}

	/**
	 * On window close it drops patient data, pauses device checking and lets the current page
	 * release device data. It then stops any running acquisition and terminates the checker.
	 */
	private class EventListner extends WindowAdapter {

		@Override
		public void windowClosing(WindowEvent e) {
			resetData();
			getDeviceChecker().holdChecking(true);
			manager.closeCurrent();
			if (deviceCheck != null) {
				if (deviceCheck.isRunning()) {
					deviceCheck.stopAquisition();
				}
				deviceCheck.terminate();
			}
		}

	}

	public DefaultManager getDefaults() {
		return defaults;
	}

	public String getLogin() {
		return login;
	}

	/**
	 * Created lazily on first use and reused afterwards.
	 */
	public DeviceCheckThread getDeviceChecker() {
		if (deviceCheck == null) {
			deviceCheck = new DeviceCheckThread(this);
		}
		return deviceCheck;
	}

	public Integer getSessionId() {
		return sessionId;
	}

	/**
	 * Replaces the title, which drops the version shown at startup.
	 */
	public void setLogin(String login) {
		mainFrame.setTitle(getMessage(TITLE_KEY) + "  {" + login + "}");
		this.login = login;
	}

	public String getMessage() {
		return message;
	}

	public void setUserName(String anUserName, String login) {
		mainFrame.setTitle(getMessage(TITLE_KEY) + "  [" + anUserName + "]");
		this.userName = anUserName;
		this.login = login;
	}

	public void setMessage(String msg) {
		message = msg;
	}

	/**
	 * Stores the settings for the next examination, which createExamination reads. A non-null ids
	 * array is copied, so later changes by the caller do not reach printing; null selects
	 * DEFAULT_IDS.
	 */
	public void prepareExamination(String aDeviceId, Date anExamDate, int aResolution, String anExamination,
			String aRemark, byte[] ids, Integer aBreath) {
		this.deviceId = aDeviceId;
		this.examDate = anExamDate;
		this.resolution = aResolution;
		this.examination = anExamination;
		this.remark = aRemark;
		this.breath = aBreath;
		if (ids != null) {
			chanelIds = new byte[ids.length];
			System.arraycopy(ids, 0, chanelIds, 0, ids.length);
		} else {
			chanelIds = DEFAULT_IDS;
		}
	}

	/**
	 * Needs a non-null patient, because its taskId is read. After building, the device id, date,
	 * examination, pressure, weight and spo2 are cleared so they cannot carry into the next exam.
	 * Resolution, remark, breath and chanelIds stay set, and printExam still uses chanelIds and
	 * breath.
	 */
	public Examination createExamination() {
		Examination exam = new Examination(deviceId, patient.taskId, examDate, resolution, examination, patient, remark,
				getSpo2(), getPressure(), getWeight(), getLogin());
		deviceId = null;
		examDate = null;
		examination = null;
		pressure = null;
		weight = null;
		spo2 = null;
		return exam;
	}

	/**
	 * Decodes the Base64 lead block. Byte 0 is the lead count, read as a signed byte, and bytes
	 * 1-2 are the sample count, low byte first. Then come each lead's samples as 16-bit
	 * little-endian values. E.g. the header 02 03 00 means 2 leads of 3 samples, followed by 12
	 * bytes; the pair 34 12 gives 0x1234 = 4660, and FF FF becomes -1 after the cast to short.
	 */
	private short[][] decodeLeads(String b64) {
		byte[] bytes = Base64Coder.decode(b64);
		int ind = 0;
		int leads = bytes[ind++];
		int samples = (bytes[ind++] & 0xff) + ((bytes[ind++] & 0xff) << 8);
		if (log.isDebugEnabled()) {
			log.debug("leads=" + leads + ", samples=" + samples);
		}
		short[][] data = new short[leads][samples];
		for (int l = 0; l < leads; l++) {
			for (int s = 0; s < samples; s++) {
				data[l][s] = (short) ((bytes[ind++] & 0xff) + ((bytes[ind++] & 0xff) << 8));
			}
		}
		return data;
	}

	/**
	 * Sends the exam to the printer with the chanelIds and breath left by the last
	 * prepareExamination; the print job is named after the patient's first and last name.
	 */
	public void printExam(Examination exam) {
		PrintEcgData ecgData = new PrintEcgData();
		ecgData.setChanData(decodeLeads(exam.leadData));
		ecgData.setGain(exam.gain);
		ecgData.setChanId(chanelIds);
		ecgData.setHolterStart(breath);
		Printable printable = new DiagramPrinter(exam, ecgData, null, userName, printParams);
		String jobName = exam.patient.firstName + " " + exam.patient.lastName;
		PrintProgressWindow.print(printable, mainFrame, jobName);
	}

	/**
	 * Static, so one value is shared by every instance: the last timeout in minutes, where 0 means
	 * no timer has been set.
	 */
	static int lastTimout; 


	/**
	 * Ignores null. Otherwise it replaces any running timer with a new one that calls logout once
	 * after the given minutes, e.g. 15 gives 15 * 60000 = 900000 ms. The task runs on the timer's
	 * own thread.
	 */
	public void setSessionTimeout(Integer timeout) {
		if (timeout == null)
			return;
		if (sessionTimer != null) {
			sessionTimer.cancel();
			sessionTimer = null;
		}
		sessionTimer = new Timer("Session Timeout Timer");
		lastTimout = timeout;
		// The long factor keeps the product from overflowing int.
		long duration = SESSION_TIMEOUT_FACTOR * lastTimout;
		TimerTask task = new TimerTask() {
			public void run() {
				logout();
			}
		};
		sessionTimer.schedule(task, duration);
	}

	public void resetTimeout() {
		if(lastTimout > 0)
			setSessionTimeout(lastTimout);
	}

	/**
	 * While logged in with a known device, a report of a different device ends the session. A null
	 * report (device gone) is the exception and is tolerated while devReset is still positive.
	 * With devReset at 3, the first three nulls are skipped (3, 2 and 1 pass, leaving 0) and the
	 * fourth logs out. A different non-null id is recorded and logs out at once, and any matching
	 * non-null report resets the count to 3.
	 */
	@Override
	public void setDeviceInfo(String device) {
		if (isAuthenticated() && lastDeviceId != null && !lastDeviceId.equals(device)) {
			if (device == null && devReset-- > 0) {
				log.debug("Skip device reset:" + devReset);
				return;
			}
			if (log.isDebugEnabled()) {
				log.debug(
						"Device changed(lastDeviceId=" + lastDeviceId + ", device=" + device + ") - logout");
			}
			if (device != null)
				lastDeviceId = device;
			logout();
			return;
		}
		// Reached when not logged in, when no earlier device is known, or when the id is
		// unchanged. The id is recorded and passed on to the registered page.
		if (device != null) {
			lastDeviceId = device;
			devReset = RESET_LIMIT;
		}
			// Read into a local once, because this method does not take the lock that
			// setContextListner uses.
			DeviceContext listner = nestedListner;
			if (listner != null) {
				listner.setDeviceInfo(device);
			}
	}

	@Override
	public void releaseData() {
		synchronized (this) {
			if (nestedListner != null) {
				nestedListner.releaseData();
			}
		}
	}

	/**
	 * With no page registered it reports true.
	 */
	@Override
	public boolean hasData() {
		synchronized (this) {
			if (nestedListner != null) {
				return nestedListner.hasData();
			}
		}
		return true;
	}

	@Override
	public void createData(ReadParamsRequest params) {
		synchronized (this) {
			if (nestedListner != null) {
				nestedListner.createData(params);
			}
		}

	}

	@Override
	public void setContextListner(DeviceContext aListner) {
		synchronized (this) {
			nestedListner = aListner;
		}
	}

	/**
	 * True for any last device id other than PortBrowser.RCV, including when no device has been
	 * seen yet.
	 */
	public boolean isEho12() {
		return !PortBrowser.RCV.equals(lastDeviceId);
	}

}
