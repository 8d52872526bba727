/*
 * Toolbar above the ECG with toggle buttons for paper speed (mm/s), gain (mm/mV), the 50 Hz
 * filter, trace distance and breath, plus device, patient and status labels. Buttons are placed by
 * absolute coordinates in one row. Their indices are recorded so actionPerformed can update toggle
 * states after changing CommonParams. Settings changes are stored through the owning EcgPanel, and
 * a redraw is requested from it when scale or distance changes.
 */
package com.welvilia.gui.eho12.panel.ecg;

import com.welvilia.gui.buttons.ImageButton;
import com.welvilia.gui.eho12.CommonParams;
import com.welvilia.gui.eho12.MainStation;
import com.welvilia.gui.eho12.panel.EcgPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class TopPanel extends Container implements ActionListener {	 
	public static final String fName = "Arial";
	public static final int fVerSize = 9;

	/**
	 * Each name is both the command compared in actionPerformed and the base of the button's image
	 * file (name + ".png").
	 */
	public static final String MM_10_S = "btnScaleB10ms";
	public static final String MM_25_S = "btnScaleB25ms";
	public static final String MM_50_S = "btnScaleB50ms";
	public static final String MM_5_V = "btnScaleB5mv";
	public static final String MM_10_V = "btnScaleB10mv";
	public static final String MM_20_V = "btnScaleB20mv";
	/**
	 * The _SEL names are passed as each scale button's second image.
	 */
	public static final String MM_10_S_SEL = "btnScaleY10ms";
	public static final String MM_25_S_SEL = "btnScaleY25ms";
	public static final String MM_50_S_SEL = "btnScaleY50ms";
	public static final String MM_5_V_SEL = "btnScaleY5mv";
	public static final String MM_10_V_SEL = "btnScaleY10mv";
	public static final String MM_20_V_SEL = "btnScaleY20mv";

	public static final String FAR = "btnShiftOut";
	public static final String NEAR = "btnShiftIn";
	public static final String FILTR50_ON = "btnFiltrY50";
	public static final String FILTR50_OFF = "btnFiltrB50";
	public static final String MEASURE_ON = "btnEcg";
	public static final String MEASURE_OFF = "btnEcgOff";
	public static final String BREATH_ON = "btnBreathY";
	public static final String BREATH_OFF = "btnBreathB";
	/**
	 * Not tied to a button created here. Receiving it resynchronises the scale and filter toggles
	 * from CommonParams and triggers a redraw.
	 */
	public static final String UPDATE_BUTTONS = "updateButtons";
	public static final String SEND_EXAMINATIONS = "btnSendExaminations";

	private static final long serialVersionUID = -3403333781355959166L;
	/**
	 * Top y coordinate of the button row; the device and status labels sit 23 pixels lower.
	 */
	private static final int BUTTON_POS = 5;
	private static final int BUTTON_START_POS = 40;
	public static final int BUTTON_SPACE = 3;
	/**
	 * Sized to 18 in addButtons, of which 10 slots are filled.
	 */
	private ImageButton buttons[];
	private EcgPanel owner;

	/**
	 * Indices into buttons, each recorded from cnt just before its addButton call.
	 */
	private int cnt, mm5vBtn, mm10vBtn, mm20vBtn;
	private int mm10sBtn, mm25sBtn, mm50sBtn;
	private int filterBtn, breathBtn;

	private JLabel lblStatus;
	private JLabel lblPatient;
	private JLabel lblDevice;
	
	private String deviceLabel = MainStation.getMessage("imagePanel.deviceLabel");
	private String notConnectedLabel = MainStation.getMessage("imagePanel.notConnectedLabel");
	private String patientLabel = MainStation.getMessage("imagePanel.patientLabel");    

	public TopPanel(){
		this(null);
	}

	public TopPanel(EcgPanel own){
		owner = own;

		setLayout(null);
		
		lblDevice = new JLabel();
		lblDevice.setBounds(BUTTON_START_POS, BUTTON_POS + 23, 200, 20);
		lblDevice.setHorizontalAlignment(SwingConstants.LEADING);
		add(lblDevice);
		// A null device shows the "not connected" text.
		this.setDeviceInfo(null);
		addButtons();
		validate();
	}

	public Dimension getPreferredSize(){
		return new Dimension(320, 50);
	}

	public void setBounds(int x, int y, int w, int h){
		super.setBounds(x, y, w, h);
	}

	/**
	 * Places the button at x and returns the x for the next button. With x = 40 and a
	 * 30-pixel-wide button, it returns 73.
	 */
	protected int addButton(int x, int y, String text, String textOff, boolean on, String tip){
		ImageButton bt = new ImageButton(text, text + ".png", textOff + ".png");
		if(tip != null){
			bt.setToolTipText(tip);
		}
		bt.setBounds(x, y, bt.getWidth(), bt.getHeight());
		// The button's index equals cnt before the increment, which is why callers read cnt first.
		buttons[cnt++] = bt;
		bt.addActionListener(this);
		bt.setOn(on);
		add(bt);
		return x + bt.getWidth() + BUTTON_SPACE;
	}

	protected int addButton(int x, int y, String text, String tip){
		ImageButton bt = new ImageButton(text, text + ".png");
		if(tip != null){
			bt.setToolTipText(tip);
		}
		bt.setBounds(x, y, bt.getWidth(), bt.getHeight());
		buttons[cnt++] = bt;
		bt.addActionListener(this);
		add(bt);
		return x + bt.getWidth() + BUTTON_SPACE;
	}

	protected void addButtons(){
		CommonParams pars = CommonParams.getInstance();
		// The initial on state of each scale button comes from the stored speed and gain.
		int mmPs = pars.getMmPerSec();
		int mmPmV = pars.getMmPerMiliV();

		int x= BUTTON_START_POS;
		buttons = new ImageButton[18];
		cnt = 0;

		String tip = MainStation.getMessage("imagePanel.speedTooltip");

		mm10sBtn = cnt;
		x = addButton(x, BUTTON_POS, MM_10_S, MM_10_S_SEL, mmPs == 10, tip);
		mm25sBtn = cnt;
		x = addButton(x, BUTTON_POS, MM_25_S, MM_25_S_SEL, mmPs == 25, tip);
		mm50sBtn = cnt;
		x = addButton(x, BUTTON_POS, MM_50_S, MM_50_S_SEL, mmPs == 50, tip);

		// The extra space widens the gap between button groups.
		x += BUTTON_SPACE;

		tip = MainStation.getMessage("imagePanel.gainTooltip");

		mm5vBtn = cnt;
		x = addButton(x, BUTTON_POS, MM_5_V, MM_5_V_SEL, mmPmV == 5, tip);

		mm10vBtn = cnt;
		x = addButton(x, BUTTON_POS, MM_10_V, MM_10_V_SEL, mmPmV == 10, tip);

		mm20vBtn = cnt;
		x = addButton(x, BUTTON_POS, MM_20_V, MM_20_V_SEL, mmPmV == 20, tip);

		x += BUTTON_SPACE;

		tip = MainStation.getMessage("imagePanel.filter50Tooltip");
		filterBtn = cnt;
		x = addButton(x, BUTTON_POS, FILTR50_OFF, FILTR50_ON, pars.isFiltr50(), tip);

		x += BUTTON_SPACE;

		// Distance buttons have a single image and no on state.
		x = addButton(x, BUTTON_POS, FAR, MainStation.getMessage("imagePanel.shiftOutTooltip"));
		x = addButton(x, BUTTON_POS, NEAR, MainStation.getMessage("imagePanel.shiftInTooltip"));

		x += BUTTON_SPACE;
		breathBtn = cnt;
		// The breath toggle always starts off.
		x = addButton(x, BUTTON_POS, 
				BREATH_OFF, BREATH_ON, false, 
				MainStation.getMessage("imagePanel.stopBreathTooltip"));
	}

	public void setDeviceInfo(String deviceInfo){
		// "X" yields deviceLabel + ": X"; null yields deviceLabel + " " + notConnectedLabel.
		String t = deviceLabel + (deviceInfo == null ? " " + notConnectedLabel : ": " + deviceInfo);
		lblDevice.setText(t);
	}
	
	public void actionPerformed(ActionEvent e){
		CommonParams pars = CommonParams.getInstance();
		boolean save = false;
		try {
			String cmd = e.getActionCommand();

			// The original values are kept so scale toggles are updated only when a press actually
			// changed them.
			int mmPsOrg = pars.getMmPerSec();
			int mmPmVOrg = pars.getMmPerMiliV();

			boolean updateBtn = UPDATE_BUTTONS.equals(cmd);

			boolean update = false;

			if(MM_10_S.equals(cmd)){
				pars.setMmPerSec(10);

				save = true;
			}

			if(MM_25_S.equals(cmd)){
				pars.setMmPerSec(25);

				save = true;
			}

			if(MM_50_S.equals(cmd)){
				pars.setMmPerSec(50);

				save = true;
			}

			if(MM_5_V.equals(cmd)){
				pars.setMmPerMiliV(5);

				save = true;
			}

			if(MM_10_V.equals(cmd)){
				pars.setMmPerMiliV(10);

				save = true;
			}

			if(MM_20_V.equals(cmd)){
				pars.setMmPerMiliV(20);

				save = true;
			}

			if(FAR.equals(cmd)){
				pars.incDistance();
				update = true;
				save = true;
			}

			if(NEAR.equals(cmd)){
				pars.decDistance();
				update = true;
				save = true;
			}

			if(FILTR50_OFF.equals(cmd)){
				// The filter flips relative to the button's current state, and the parameter and
				// button are set together.
				boolean filtr50 = !buttons[filterBtn].isOn();
				pars.setFiltr50(filtr50);
				buttons[filterBtn].setOn(filtr50);

				save = true;
			}

			// Breath can only be switched on here, and only if the owner accepts it;
			// setStatus(null, ...) switches it off.
			if(BREATH_OFF.equals(cmd) && !buttons[breathBtn].isOn() && owner.setBreath()){
					buttons[breathBtn].setOn(true);
			}

			int mmPs = pars.getMmPerSec();
			int mmPmV = pars.getMmPerMiliV();

			// Pressing 25 mm/s while at 10 turns the 10 button off, the 25 button on, and redraws.
			// Pressing the already-selected speed still saves but neither updates toggles nor
			// redraws.
			if(updateBtn || mmPs != mmPsOrg){
				update = true;

				buttons[mm10sBtn].setOn(mmPs == 10);
				buttons[mm25sBtn].setOn(mmPs == 25);
				buttons[mm50sBtn].setOn(mmPs == 50);
			}

			if(updateBtn || mmPmV != mmPmVOrg){
				update = true;

				buttons[mm5vBtn].setOn(mmPmV== 5);
				buttons[mm10vBtn].setOn(mmPmV == 10);
				buttons[mm20vBtn].setOn(mmPmV == 20);
			}

			if(updateBtn){
				buttons[filterBtn].setOn(pars.isFiltr50());
			}

			if(update){
				owner.updateDrawing(true);
			}
		} finally {
			// Storing runs in finally, so a changed setting is persisted even if a later step
			// throws.
			if(save){
				pars.storeData(owner.getDefaults());
			}
		}
	}

	public void setPatient(String patient) {
		if(patient != null){
			// The patient label is created on first use at a fixed position and removed again when
			// patient is null.
			if(lblPatient == null){
				lblPatient = new JLabel();
				lblPatient.setFont(new Font(fName, Font.BOLD, 16));
				lblPatient.setBounds(530, 5, 400, 40);
				lblPatient.setHorizontalAlignment(SwingConstants.LEFT) ;
				add(lblPatient);
			}
			lblPatient.setText(patientLabel + ": " + patient);
		} else {
			if(lblPatient != null){
				remove(lblPatient);
				lblPatient = null;
				repaint();
			}
		}
	}
	
	public void setStatus(String aStatus, Color color){
		if(aStatus != null){
			// The status label is created lazily with an opaque background so the given colour
			// shows.
			if(lblStatus == null){
				lblStatus = new JLabel();
				lblStatus.setOpaque(true);
				lblStatus.setBounds(210, BUTTON_POS + 23, 49, 20);
				lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
				add(lblStatus);
			}
			lblStatus.setBackground(color);
			lblStatus.setText(aStatus);
		} else {
			if(lblStatus != null){
				remove(lblStatus);
				lblStatus = null;
				// Clearing the status also resets the breath toggle.
				buttons[breathBtn].setOn(false);
				repaint();
			}
		}
	}
}
