/*
 * Swing panel that shows live ECG curves, drives signal acquisition through the owner's
 * DeviceCheckThread, and turns a chosen window of the sample buffer into an examination handed to
 * the owner. afterShow detects the device state and either starts acquisition or starts a device
 * check, leaving acquisition pending until createData builds the EcgData and EcgCalculatedData
 * pair. While acquiring, a Swing Timer ticks every REFRESH_TIME ms into actionPerformed, which
 * redraws and calls checkFinish. The Start, Stop and Auto buttons move startExam and stopExam.
 * Once the record reports the window finished, createExamination encodes it and stopped moves to
 * the finish page. The state field is also changed by acquisition commands, and waitForState
 * blocks on this panel's monitor until actionPerformed notifies it.
 */
package com.welvilia.gui.eho12.panel;

import biz.source_code.base64Coder.Base64Coder;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.welvilia.gui.eho12.CommonParams;
import com.welvilia.gui.eho12.DefaultManager;
import com.welvilia.gui.eho12.MainStation;
import com.welvilia.gui.eho12.data.EcgCalculatedData;
import com.welvilia.gui.eho12.data.EcgData;
import com.welvilia.gui.eho12.data.Patient;
import com.welvilia.gui.eho12.panel.ecg.LeftPanel;
import com.welvilia.gui.eho12.panel.ecg.MiddlePanel;
import com.welvilia.gui.eho12.panel.ecg.TopPanel;
import com.welvilia.gui.image.ImageBuilder;
import com.welvilia.gui.image.ScreenPloter;
import com.welvilia.serial.eho12.data.ReadParamsRequest;
import com.welvilia.serial.eho12.protocol.AquisitionThread;
import com.welvilia.serial.eho12.protocol.DeviceCheckThread;
import com.welvilia.serial.eho12.protocol.DeviceContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * EH-O12. Panel do wyswietlania krzywych ekg i pobierania sygnalu z aparatu.
 */
public class EcgPanel extends JPanel implements Navigation, ActionListener, DeviceContext, AfterShowNavigation {

	/**
	 * Values are whole seconds kept as text in the owner's defaults; calculateTime turns them into
	 * sample counts.
	 */
	public static final String AUTO_BACKWARD_DEFAULT_VALUE = "5";
	public static final String AUTO_BACKWARD = "autoBackward";
	public static final String AUTO_FORWARD_DEFAULT_VALUE = "15";
	public static final String AUTO_FORWARD = "autoForward";
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Action command set on the refresh timer so actionPerformed can tell timer ticks from
	 * acquisition commands.
	 */
	private static final String TIMER_CMD = "timer.command";
	protected MainStation owner;
	private JTextField backField;
	private JLabel lblBacktime;
	private JLabel lblForward;
	private JTextField forwardField;

	private LeftPanel lp;
	private TopPanel tp;
	private MiddlePanel mp;
	private JPanel rp;
	static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private static final long serialVersionUID = 1443346027773629327L;
	private static final int REFRESH_TIME = 100;
	/**
	 * Minimalna dlugosc badania w probkach
	 */
	private static final int MIN_EXAMINATION = 1000;
	private ImageBuilder img;
	private String deviceId;
	/**
	 * Number of one-second waits waitForState makes, so it gives up after about five seconds.
	 */
	private static final int MAX_WAITING = 5;
	protected EcgData record;
	private Patient patient;
	/**
	 * Sample position of the breath marker, set by setBreath and converted to milliseconds in
	 * createExamination.
	 */
	private Integer breathPos;
	protected EcgCalculatedData calcRecord;
	protected Date examDate;
	protected ReadParamsRequest deviceParams;
	private Timer refreshTimer;
	/**
	 * Set when acquisition was wanted but no record existed yet; createData clears it and starts
	 * acquisition.
	 */
	private boolean aquisitionPending;
	/**
	 * Ring-buffer sample positions of the examination window: equal values mean no examination is
	 * running, and stopExam of -1 marks a started window with no end yet.
	 */
	protected int startExam;
	protected int stopExam;
	private Logger log = Logger.getLogger(MainStation.class);
	private JButton btnRemark;
	private JButton btnStart;
	private JButton btnStop;
	private JButton btnAuto;
	private JButton btnPrev;
	/**
	 * Null until detectState runs; beforeHide sets it back to null so the next showing detects it
	 * again.
	 */
	private AquisitionState state;
	private JPanel drawingPanel;
	private boolean remarkVisible;
	private JTextPane dtrpnRemark;
	// last time for display
	private int lastTime;

	/**
	 * konstruktor nie rusza serial portu
	 */
	public EcgPanel(MainStation anOwner) {
		setBackground(Color.WHITE);

		owner = anOwner;
		// Five growing button columns (2 to 10) are followed by label and field pairs at 12/14 and
		// 16/18; row 1 grows for the curves and row 3 holds the controls.
		setLayout(new FormLayout(new ColumnSpec[] { FormFactory.UNRELATED_GAP_COLSPEC, FormFactory.GROWING_BUTTON_COLSPEC, FormFactory.UNRELATED_GAP_COLSPEC, FormFactory.GROWING_BUTTON_COLSPEC, FormFactory.UNRELATED_GAP_COLSPEC, FormFactory.GROWING_BUTTON_COLSPEC, FormFactory.UNRELATED_GAP_COLSPEC, FormFactory.GROWING_BUTTON_COLSPEC, FormFactory.UNRELATED_GAP_COLSPEC, FormFactory.GROWING_BUTTON_COLSPEC, FormFactory.UNRELATED_GAP_COLSPEC, FormFactory.MIN_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.PREF_COLSPEC, FormFactory.UNRELATED_GAP_COLSPEC, FormFactory.MIN_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.PREF_COLSPEC, FormFactory.UNRELATED_GAP_COLSPEC, }, new RowSpec[] { RowSpec.decode("pref:grow"), FormFactory.NARROW_LINE_GAP_ROWSPEC, FormFactory.PREF_ROWSPEC, FormFactory.UNRELATED_GAP_ROWSPEC, }));

		// drawing panel
		drawingPanel = new JPanel();
		drawingPanel.setOpaque(false);
		add(drawingPanel, "2, 1, 17, 1, fill, fill");
		drawingPanel.setLayout(new BorderLayout(0, 0));

		// prawy panel
		rp = new JPanel();
		rp.setBackground(Color.WHITE);
		rp.setLayout(new FormLayout(new ColumnSpec[] { FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("default:grow"), }, new RowSpec[] { FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("default:grow"), }));
		// A width of 1 keeps the comment panel practically hidden; showRemark switches it to 200.
		rp.setPreferredSize(new Dimension(1, 100));
		JLabel lblKomentarz = new JLabel(MainStation.getMessage("ecgPanel.commentLabel"));
		rp.add(lblKomentarz, "2, 2, default, top");

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setMaximumSize(new Dimension(600, 400));
		rp.add(scrollPane, "2, 4, fill, fill");

		dtrpnRemark = new JTextPane();
		scrollPane.setViewportView(dtrpnRemark);
		dtrpnRemark.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		dtrpnRemark.setMaximumSize(new Dimension(200, 100));

		mp = new MiddlePanel();
		tp = new TopPanel(this);
		lp = new LeftPanel();

		drawingPanel.add(tp, BorderLayout.NORTH);
		drawingPanel.add(lp, BorderLayout.WEST);
		drawingPanel.add(mp, BorderLayout.CENTER);
		drawingPanel.add(rp, BorderLayout.EAST);

		// The left panel receives the middle panel's adjustment events so both follow the same
		// scroll.
		mp.addAdjustmentListener(lp);

		img = new ImageBuilder();
		aquisitionPending = false;

		btnAuto = new JButton(MainStation.getMessage("ecgPanel.autoBtn"));
		btnAuto.setToolTipText(MainStation.getMessage("ecgPanel.autoTooltip"));
		btnAuto.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Auto records a window reaching backLen samples before the current position and
				// forwardLen samples after it.
				String backLenS = backField.getText();
				String forwardLenS = forwardField.getText();
				if (backLenS == null || forwardLenS == null)
					return;

				int backLen = calculateTime(backLenS);
				int forwardLen = calculateTime(forwardLenS);

				if (backLen < 0 || forwardLen < 0)
					return;
				// totalLen is in seconds, e.g. a 2000 µs interval gives 500 samples/s, so defaults
				// 5 and 15 give (2500+7500)/500 = 20 s; it must fit BUFFER_TOLAL_TIME and the back
				// part must already be in the buffer.
				int totalLen = (backLen + forwardLen) / (1000000 / deviceParams.getSampleInterval());
				if (totalLen > EcgData.BUFFER_TOLAL_TIME || backLen > record.samplePosition())
					return;
				// Defaults are stored only after both values passed the checks.
				owner.getDefaults().setDefault(AUTO_BACKWARD, backLenS).setDefault(AUTO_FORWARD, forwardLenS).commitDefault();

				// startExamination sets startExam to the current position, so stopExam must be
				// computed before startExam is moved back by backLen.
				startExamination(true);
				stopExam = startExam + forwardLen;
				startExam -= backLen;
			}
		});

		btnStop = new JButton(MainStation.getMessage("ecgPanel.stopBtn"));
		btnStop.setToolTipText(MainStation.getMessage("ecgPanel.stopTooltip"));
		btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startExamination(false);
			}
		});
		// Stop starts disabled; enableButtons afterwards always keeps it opposite to Start and
		// Auto.
		btnStop.setEnabled(false);

		btnStart = new JButton(MainStation.getMessage("ecgPanel.startBtn"));
		btnStart.setToolTipText(MainStation.getMessage("ecgPanel.startTooltip"));
		btnStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startExamination(true);
			}
		});

		btnRemark = new JButton(MainStation.getMessage("ecgPanel.commentBtn"));
		btnRemark.setToolTipText(MainStation.getMessage("ecgPanel.commentTooltip"));
		btnRemark.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				remarkVisible = !remarkVisible;
				showRemark(remarkVisible);
			}
		});

		Action prevAction = new AbstractAction(MainStation.getMessage("ecgPanel.backAction")) {
			public void actionPerformed(ActionEvent e) {
				prevPage();
			}
		};
		btnPrev = new JButton(prevAction);
		btnPrev.setToolTipText(MainStation.getMessage("ecgPanel.backTooltip"));

		// Binding in the focused window's input map lets the left arrow key go back from anywhere
		// in the window.
		btnPrev.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "prevPage");
		btnPrev.getActionMap().put("prevPage", prevAction);

		add(btnPrev, "2, 3, fill, center");
		add(btnRemark, "4, 3, fill, center");
		add(btnStart, "6, 3, fill, center");
		add(btnStop, "8, 3, fill, center");
		add(btnAuto, "10, 3, fill, center");

		lblBacktime = new JLabel(MainStation.getMessage("ecgPanel.backBufferLabel"));
		add(lblBacktime, "12, 3, right, default");

		backField = new JTextField();
		backField.setToolTipText(MainStation.getMessage("ecgPanel.backBufferTooltip"));
		backField.setText(AUTO_BACKWARD_DEFAULT_VALUE);
		add(backField, "14, 3, fill, center");
		backField.setColumns(2);

		lblForward = new JLabel(MainStation.getMessage("ecgPanel.forwardLabel"));
		add(lblForward, "16, 3, right, default");

		forwardField = new JTextField();
		forwardField.setToolTipText(MainStation.getMessage("ecgPanel.forwardTooltip"));
		forwardField.setText(AUTO_FORWARD_DEFAULT_VALUE);
		add(forwardField, "18, 3, fill, center");
		forwardField.setColumns(2);
	}

	/**
	 * Detaches the panel as the owner's context listener, empties the buffer and ends any window
	 * by making startExam equal stopExam, then clears the remark and status and re-enables Start.
	 */
	protected void reset() {
		owner.setContextListner(null);
		if (record != null)
			record.clear();

		startExam = stopExam;
		breathPos = null;
		// -1 never equals a second count, so the next checkFinish always repaints the elapsed
		// time.
		lastTime = -1;

		dtrpnRemark.setText("");
		remarkVisible = false;
		showRemark(false);
		setExaminationStatus(null, null);
		updateDrawing(true);
		this.enableButtons(true);
	}

	/**
	 * 
	 * @param show
	 *            czy pokazac komentarz
	 */
	private void showRemark(boolean show) {
		if (show)
			rp.setPreferredSize(new Dimension(200, 100));
		else {
			rp.setPreferredSize(new Dimension(1, 100));
		}
		// Revalidating drawingPanel lets BorderLayout apply the new preferred width of the east
		// panel.
		drawingPanel.revalidate();
		if (show) {
			// ustaw focus po pokazaniu
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					dtrpnRemark.requestFocusInWindow();
				}
			});
		}
	}

	/**
	 * Sprawdz i przetworz czas z pola tekstowego
	 * 
	 * @param field
	 *            tekst z pola
	 * @return -1 jesli blad lub czas w probkach
	 */
	private int calculateTime(String field) {
		// Seconds are multiplied by samples per second, 1000000 divided by the sample interval in
		// µs; e.g. "5" at 2000 µs gives 2500. Unparsable text gives -1, and negative input yields
		// a negative count that callers reject as well.
		if (field == null)
			return -1;

		int value;
		try {
			value = Integer.parseInt(field);
		} catch (NumberFormatException e) {
			log.error("Wrong examination forward length parameter");
			return -1;
		}
		value = value * (1000000 / deviceParams.getSampleInterval());
		return value;
	}

	public void prevPage() {
		owner.setCard(getPrevPage());
	}

	/**
	 * Runs after a successful save: clears the panel, then shows the OK status and moves to the
	 * finish page.
	 */
	protected void stopped() {
		reset(); // not released
		this.setExaminationStatus(MainStation.getMessage("ecgPanel.okLabel"), Color.GREEN);
		owner.setCard(getNextPage());
	}

	public String getTitle() {
		return MainStation.getMessage("ecgPanel.title");
	}

	public String getPrevPage() {
		Patient patient = owner.getPatient();
		// Goes to the electrode page when isEho12, otherwise to the new-patient page for a
		// manually entered patient, else to the task page; the patient is read only in the second
		// case.
		return owner.isEho12() ? MainStation.ELECTRODE_PAGE : patient.manualy ? MainStation.NEW_PATIENT_PAGE : MainStation.TASK_PAGE;
	}

	public String getNextPage() {
		return MainStation.FINISH_PAGE;
	}

	/**
	 * Ustaw stan na podstawie checkera
	 */
	private void detectState(DeviceCheckThread checker) {
		// Detects the state only once per showing; later changes come from actionPerformed and
		// setDeviceInfo.
		if (state != null)
			return;

		if (!checker.isConnected())
			state = AquisitionState.DISCONNECTED;
		else if (checker.isRunning())
			state = AquisitionState.RUNNING;
		else
			state = AquisitionState.IDDLE;

		// setDeviceInfo overwrites the state just chosen with IDDLE or DISCONNECTED depending on
		// whether an id is known.
		if (checker.isChecking())
			setDeviceInfo(deviceId = checker.getDeviceId());

		// Start and Auto are enabled only when the device is already acquiring.
		this.enableButtons(AquisitionState.RUNNING.equals(state));
	}

	public void beforeShow() {
		// brak config, zalezy od implementacji
	}

	/**
	 * Loads the auto defaults into the fields, detects the device state and registers with the
	 * owner before waiting out any STOPPING state; acquisition starts at once only if data exists,
	 * otherwise a device check runs and createData later starts it.
	 */
	public void afterShow() {
		owner.pack();
		// EH-O12 i nowy pacjent
		patient = owner.getPatient();
		if (patient != null)
			tp.setPatient(patient.getFullName());

		String autoBkValue = owner.getDefaults().getDefault(AUTO_BACKWARD);
		if (autoBkValue == null)
			autoBkValue = AUTO_BACKWARD_DEFAULT_VALUE;
		backField.setText(autoBkValue);

		String autoFwValue = owner.getDefaults().getDefault(AUTO_FORWARD);
		if (autoFwValue == null)
			autoFwValue = AUTO_FORWARD_DEFAULT_VALUE;
		forwardField.setText(autoFwValue);

		DeviceCheckThread deviceCheck = owner.getDeviceChecker();
		detectState(deviceCheck);
		owner.setContextListner(this);
		if (log.isDebugEnabled())
			log.debug("Beofre show state:" + state);
		waitForState();
		// In RUNNING state nothing new is started.
		if (AquisitionState.IDDLE.equals(state) || AquisitionState.DISCONNECTED.equals(state)) {
			if (hasData())
				aquisition(true);
			else {
				aquisitionPending = true;
				deviceCheck.startCheck();
				if (log.isDebugEnabled())
					log.debug("Device check started");
			}
		}

	}

	/**
	 * Czeka na zmiane stanu
	 */
	private void waitForState() {
		// Waits at most one second per turn on this monitor, which actionPerformed notifies on the
		// stopped command, and exits after MAX_WAITING turns even if still STOPPING.
		int timeout = 0;
		while (AquisitionState.STOPPING.equals(state) && timeout < MAX_WAITING) {
			if (log.isDebugEnabled())
				log.debug("Waitong for aquisition finish");
			try {
				synchronized (this) {
					this.wait(1000);
				}
			} catch (InterruptedException e) {
				log.error("Error while waiting for good state", e);
			}
			timeout++;
		}
	}

	/**
	 * Stops acquisition first so a running device enters STOPPING, then clears the panel and timer
	 * and forgets the state; hiding is never refused.
	 */
	public boolean beforeHide() {
		// referencja do deviceInfo zostanie w obiekcie, gdyby potrzeba bylo
		// znow wyswietlic
		// o autobackandforward zadba konfiguracja
		aquisition(false);
		reset();
		terminateRefresh();
		state = null;
		return true;
	}

	public void setDeviceInfo(String string) {
		// A null id means DISCONNECTED, any other id IDDLE.
		state = string == null ? AquisitionState.DISCONNECTED : AquisitionState.IDDLE;
		this.deviceId = string;
		tp.setDeviceInfo(string);
		if (string == null)
			log.debug("No deviceInfo");
	}

	public void setExaminationStatus(String status, Color color) {
		tp.setStatus(status, color);
	}

	public void actionPerformed(ActionEvent e) {
		// aktualizacja obrazka
		String cmd = e.getActionCommand();
		// Timer ticks only redraw incrementally and check the window; the other commands come from
		// acquisition and update the state.
		if (TIMER_CMD.equals(cmd)) {
			updateDrawing(false);
			checkFinish();
			return;
		}
		if (AquisitionThread.AQUISITION_STARTED_CMD.equals(cmd))
			state = AquisitionState.RUNNING;

		if (AquisitionThread.AQUISITION_STOPPED_CMD.equals(cmd)) {
			// Wakes waitForState only when it may be waiting, then marks the device idle.
			if (AquisitionState.STOPPING.equals(state))
				synchronized (this) {
					this.notify();
				}
			state = AquisitionState.IDDLE;
		}
	}

	/**
	 * Sprawdz zakonczenie badania
	 */
	private void checkFinish() {
		if (!hasData())
			return;
		// With no window running, Auto is usable only if Start is enabled and the back time is
		// valid and shorter than the samples recorded so far.
		if (startExam == stopExam) {
			int backTime;
			boolean enableAuto = btnStart.isEnabled() && (backTime = calculateTime(backField.getText())) >= 0 && backTime < record.samplePosition();
			btnAuto.setEnabled(enableAuto);
			if (enableAuto)
				getRootPane().setDefaultButton(getDefaultButton());
		} else {
			boolean finished = record.isExaminationFinished(stopExam);

			if (finished) {
				this.enableButtons(true);
				boolean saved = createExamination();
				// Ends the window even when saving failed, so the save is not retried on every
				// tick.
				stopExam = startExam;
				if (saved)
					stopped();
			} else {
				// Elapsed samples wrap around the ring buffer, e.g. 10000 samples, start 9000,
				// position 500 gives -8500 + 10000 = 1500.
				int time = record.samplePosition() - startExam;
				if (time < 0)
					time += record.getSampleNum();
				// The status changes only when the whole-second count does; past the buffer length
				// it stays at the maximum in red.
				int sec = time / (1000000 / deviceParams.getSampleInterval());
				if (sec != lastTime) {
					Color color = Color.GREEN;
					if (sec > EcgData.BUFFER_TOLAL_TIME) {
						sec = EcgData.BUFFER_TOLAL_TIME;
						color = Color.RED;
					}
					setExaminationStatus(Integer.toString(sec), color);
					lastTime = sec;
				}
			}
		}
	}

	/**
	 * Tworzenie badania
	 * 
	 * @return czy sukces
	 */
	protected boolean createExamination() {
		// startExam takes whatever truncateStart returns for this window before the length is used
		// below.
		startExam = record.truncateStart(startExam, stopExam);

		// Initial capacity sized for two bytes per sample per channel plus a small header.
		int examBufSize = (stopExam - startExam) * record.getChanNumber() * 2 + 7;
		ByteArrayOutputStream bos = new ByteArrayOutputStream(examBufSize);
		String b64 = null;
		try {
			sendRawData(bos, deviceParams.getChanels(), record, startExam, stopExam);
			b64 = new String(Base64Coder.encode(bos.toByteArray()));
			bos.close();
		} catch (Exception e) {
			log.error("Write to stream error", e);
			owner.setMessage(MainStation.getMessage("ecgPanel.saveErrorMsg"));
			return false;
		}
		bos = null;
		String remark = dtrpnRemark.getText();

		// The breath position becomes an offset from the window start, wrapped around the buffer,
		// then milliseconds, e.g. 750 samples at 500 Hz give 1500, appended to the remark as
		// "WDECH:1500" with no separator.
		if (breathPos != null) {
			breathPos -= startExam;
			if (breathPos < 0)
				breathPos += record.getSampleNum();
			// milisekundy
			breathPos = breathPos * 1000 / record.sRate();
			remark += "WDECH:" + breathPos;
		}

		// The owner receives the Base64 data, remark and breath time; success means only that this
		// hand-off happened.
		owner.prepareExamination(deviceId, examDate, record.getResolution(), b64, remark, record.ids(), breathPos);
		return true;
	}

	/**
	 * Wysylanie surowych danych
	 * 
	 * @param start
	 * @param stop
	 */
	void sendRawData(ByteArrayOutputStream os, int leads, EcgData data, int start, int stop) throws IOException {
		// Writes one byte of lead count and two bytes of sample count, low byte first, then every
		// lead's samples in turn as 16-bit little-endian values; the header keeps only the low 8
		// and 16 bits, e.g. 5000 samples give 0x88, 0x13.
		int sampNo = stop - start;
		int[] sample = new int[sampNo];
		byte[] rawData;

		byte[] header = new byte[3];
		header[0] = (byte) (leads & 0xFF); // Number of leads
		header[1] = (byte) (sampNo & 0xFF); // Number of samples LSB
		header[2] = (byte) ((sampNo >> 8) & 0xFF); // Number of samples MSB
		log.debug("leads=" + leads + ", sample=" + sampNo);
		// All leads are copied while holding the record's monitor.
		synchronized (data) {
			os.write(header);

			for (int l = 0; l < leads; l++) {
				rawData = new byte[2 * sampNo];
				data.getLead(l, start, stop, sample);

				for (int j = 0; j < sampNo; j++) {
					// Each sample keeps only its low 16 bits, low byte first.
					rawData[j * 2] = (byte) (sample[j] & 0xFF);
					rawData[j * 2 + 1] = (byte) ((sample[j] >> 8) & 0xFF);
				}
				os.write(rawData);
			}
		}
	}

	/**
	 * Stops acquisition and refreshing and drops both records; with no data updateDrawing clears
	 * the images and marks acquisition as pending.
	 */
	public void releaseData() {
		aquisition(false);
		// createData starts acquisition again with a timer of its own.
		terminateRefresh();
		// usun dane
		breathPos = null;
		setExaminationStatus(null, null);
		record = null;
		calcRecord = null;

		updateDrawing(true);
		state = AquisitionState.DISCONNECTED;
		this.enableButtons(false);
	}

	/**
	 * 
	 * @return czy ma wczytane dane
	 */
	public boolean hasData() {
		return record != null;
	}

	/**
	 * Tworzy dane
	 * 
	 * @param params
	 */
	public void createData(ReadParamsRequest params) {
		// hadData is taken before the record is replaced, so display parameters are re-read on
		// first data or whenever initialize returns true, followed by a refresh of the top panel's
		// buttons.
		boolean hadData = hasData();
		deviceParams = params;
		record = new EcgData(params);
		calcRecord = new EcgCalculatedData(record);
		if (log.isDebugEnabled())
			log.debug("ECG data created");
		// wysokosc startowa
		int height = mp.getHeight();
		if (CommonParams.getInstance().initialize(calcRecord.getChanNumber(), height) || !hadData) {
			CommonParams.getInstance().readData(owner.getDefaults());
			tp.actionPerformed(new ActionEvent(this, 0, TopPanel.UPDATE_BUTTONS));
		}

		if (aquisitionPending) {
			aquisitionPending = false;
			// aquisition(true) acts only when the state is IDDLE.
			aquisition(true);
			if (log.isDebugEnabled())
				log.debug("Aquisition started");
		}
		this.enableButtons(true);
	}

	/**
	 * The marker shows the breath position if set, otherwise the window start while a window is
	 * open; update rebinds the record to the image, while a plain tick only repaints the middle
	 * panel.
	 */
	public void updateDrawing(boolean update) {
		if (hasData()) {
			if (breathPos != null)
				img.setMarked(breathPos, ScreenPloter.MarkerType.BREATH);
			else
				img.setMarked(startExam, startExam != stopExam ? ScreenPloter.MarkerType.AQUISITION : ScreenPloter.MarkerType.NONE);

			if (update) {
				img.setRecord(calcRecord);
				mp.setImage(img);
				lp.setImage(img);
			} else
				mp.refresh();
		} else {
			clearResourecs();
			aquisitionPending = true;
		}
		if (update)
			owner.validate();
	}

	protected void clearResourecs() {
		mp.setImage(null);
		lp.setImage(null);
		System.gc();
	}

	/**
	 * Starting needs IDDLE state: the buffer is cleared, a new refresh timer started and the
	 * device fills record with this panel as callback. Stopping ends any window, asks a running
	 * device to stop and leaves STOPPING until the stopped command; the timer keeps running until
	 * terminateRefresh.
	 */
	public void aquisition(boolean go) {
		if (log.isDebugEnabled())
			log.debug("Aquisition: " + go + "; state: " + state);
		DeviceCheckThread deviceCheck = owner.getDeviceChecker();
		if (go && AquisitionState.IDDLE.equals(state)) {
			record.clear();
			refreshTimer = new Timer(REFRESH_TIME, this);
			refreshTimer.setActionCommand(TIMER_CMD);
			refreshTimer.start();
			deviceCheck.startAquisition(record, this);
			if (log.isDebugEnabled())
				log.debug("Started");
			this.enableButtons(true);
		} else {
			log.debug("Not started");
		}

		if (!go) {
			stopExam = startExam;
			if (AquisitionState.RUNNING.equals(state)) {
				state = AquisitionState.STOPPING;
				deviceCheck.stopAquisition();
			}
			img.clear();
			if (log.isDebugEnabled())
				log.debug("Stopped");
		} else {
			log.debug("Not stopped");
		}
	}

	/**
	 * Zatrzymuje odswiezanie
	 */
	private void terminateRefresh() {
		if (refreshTimer != null)
			refreshTimer.stop();
		// Nulling the timer lets startExamination restart acquisition later.
		refreshTimer = null;
	}

	/**
	 * Ustaw przyciski
	 * 
	 * @param enabled
	 */
	private void enableButtons(boolean enabled) {
		if (log.isDebugEnabled())
			log.debug("Buttons enabled:" + enabled);
		// Stop is always the opposite of Start and Auto.
		btnStart.setEnabled(enabled);
		btnStop.setEnabled(!enabled);
		btnAuto.setEnabled(enabled);
	}

	/**
	 * Rozpoczyna lub konczy badanie. Przy zakonczeniu ustawiany jest tylko
	 * koniec badania, zapis nastepuje w checkFinish.
	 * 
	 * @return czy badanie rozpoczeto
	 */
	public boolean startExamination(boolean start) {
		// Starting records the date and current position and leaves the end open as -1; stopping
		// sets the end at the current position but at least MIN_EXAMINATION samples after the
		// start, e.g. start 200 and position 700 give 1200.
		if (!hasData())
			return false;
		this.enableButtons(!start);
		if (start) {
			// A missing timer means acquisition is not running, so it is started first.
			if (refreshTimer == null)
				aquisition(true);
			examDate = new Date();
			startExam = record.samplePosition();
			stopExam = -1;
			getRootPane().setDefaultButton(btnStop);
			return true;
		}
		stopExam = record.samplePosition();
		if (stopExam - startExam < MIN_EXAMINATION)
			stopExam = startExam + MIN_EXAMINATION;
		getRootPane().setDefaultButton(btnStart);
		return false;
	}

	public JButton getDefaultButton() {
		return btnAuto;
	}

	public DefaultManager getDefaults() {
		return owner.getDefaults();
	}

	/**
	 * ustawiana aktualna pozycja wdechu, zapisywana z "WDECH:" w komentarzu
	 */
	public boolean setBreath() {
		// A breath can be marked only while a window is open.
		if (startExam != stopExam) {
			breathPos = record.samplePosition();
			return true;
		}
		return false;
	}

	/**
	 * STOPPING lasts from the stop request to the stopped command, and waitForState waits on it.
	 */
	enum AquisitionState {
		DISCONNECTED, IDDLE, RUNNING, STOPPING
	}
}
