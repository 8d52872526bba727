/*
 * Shows blood pressure, pulse and weight read from a serial device through the owner's
 * DeviceCheckThread, and passes accepted readings to the owner. beforeShow registers the panel as
 * the owner's context listener and starts device checking. createData, or afterShow if no timer is
 * running yet, starts a 300 ms Swing timer. On each tick, receiveValue queries one AuxilaryValues
 * kind and moves on to the next kind. Weight and pressure packets fill the read-only fields, and
 * only values passing the minimum checks reach owner.setWeight or owner.setPressure. beforeHide
 * clears active, stops the timer and empties the fields, so a late createData cannot restart
 * polling.
 */
package com.welvilia.gui.eho12.panel;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.welvilia.gui.eho12.MainStation;
import com.welvilia.gui.eho12.data.PressureData;
import com.welvilia.serial.eho12.data.EhoControlPacket;
import com.welvilia.serial.eho12.data.ReadParamsRequest;
import com.welvilia.serial.eho12.data.ReadPressureRequest;
import com.welvilia.serial.eho12.data.ReadWeightRequest;
import com.welvilia.serial.eho12.protocol.DeviceCheckThread;
import com.welvilia.serial.eho12.protocol.DeviceContext;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;

/**
 * Панель работы с весом.
 */
public class WeightPanel extends ForwardPanel implements DeviceContext, ActionListener, AfterShowNavigation {

	/**
	 * ID
	 */
	private static final long serialVersionUID = -6290784301677348955L;

	/** Текстовое поле систолического давления. */
	private JTextField txtSystolic;

	/** Текстовое поле веса. */
	private JTextField txtWeight;

	/** Текстовое поле диастолического давления. */
	private JTextField txtDiastolic;
	
	/**
	 * Shows the pulse taken from the pressure packet.
	 */
	private JTextField txtPulsePressure;
	
	/**
	 * Shows the device id or the not-connected message.
	 */
	private JTextField txtDevice;
	
	/**
	 * Период опроса устройства при получении данных.
	 */
	private static final int REFRESH_TIME = 300; // милисекунды

	/**
	 * Таймер опроса устройства.
	 */
	private Timer refreshTimer;
	
	/** Данные последнего опроса. */
	private DeviceCheckThread.AuxilaryValues lastRead;

	/**
	 * Признак активности панели.
	 */
	private boolean active;

	/** Минимальное значение диастолического давления. */
	private static final int MIN_DIASTOLIC = 20;

	/** Мминимальное значение систолического давления. */
	private static final int MIN_SYSTOLIC = 20;

	/** Минимальное значение пульса. */
	private static final int MIN_PULSE = 20;

	/**
	 * Заголовок страницы.
	 */	
	public String getTitle() {
		return MainStation.getMessage("weight.title");
	}

	/**
	 * Название предыдущей страницы.
	 */	
	public String getPrevPage() {
		return MainStation.CONFIRM_PATIENT_PAGE;
	}

	/**
	 * Название следующей страницы.
	 */
	public String getNextPage() {
		return MainStation.ELECTRODE_PAGE;
	}

	/**
	 * Nothing is held here to release, because readings go to the owner as soon as they are
	 * accepted.
	 */
	@Override
	public void releaseData() {
	}

	@Override
	public boolean hasData() {
		// A running poll timer counts as having data; afterShow relies on this so it does not
		// start a second timer.
		return refreshTimer != null;
	}

	/**
	 * Конструктор.
	 * Формирует интерфейс.
	 * @param anOwner владелец.
	 */
	public WeightPanel(MainStation anOwner) {
		super(anOwner);
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		add(panel, "2, 4, 3, 1, fill, fill");
		panel.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC, 
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC, 
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC, 
				ColumnSpec.decode("default:grow"), },
				new RowSpec[] {
				FormFactory.GLUE_ROWSPEC, 
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, 
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.PARAGRAPH_GAP_ROWSPEC, 
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, 
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, 
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, 
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.PARAGRAPH_GAP_ROWSPEC, 
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, 
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.GLUE_ROWSPEC }));

		final JLabel lblDevice = new JLabel(MainStation.getMessage("weight.deviceLabel"));
		// The fields sit in rows 3, 7, 9, 11 and 15; paragraph-gap rows 5 and 13 set the device
		// line and the weight apart from the pressure group, and the glue rows at both ends keep
		// the block centred vertically.
		panel.add(lblDevice, "4, 3, right, default");
		
		txtDevice = new JTextField();
		// The device field is non-editable but stays enabled, while the reading fields below are
		// disabled so the user cannot type into them.
		txtDevice.setEditable(false);
		txtDevice.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.add(txtDevice, "6, 3, fill, default");
		txtDevice.setColumns(10);
		
		final JLabel lblSystolic = new JLabel(MainStation.getMessage("weight.systolicLabel"));
		panel.add(lblSystolic, "4, 7, right, default");
		
		txtSystolic = new JTextField();
		txtSystolic.setEnabled(false);
		txtSystolic.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.add(txtSystolic, "6, 7, fill, default");
		txtSystolic.setColumns(10);

		final JLabel lblDiastolic = new JLabel(MainStation.getMessage("weight.diastolicLabel"));
		panel.add(lblDiastolic, "4, 9, right, default");
		txtDiastolic = new JTextField();
		txtDiastolic.setEnabled(false);
		txtDiastolic.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.add(txtDiastolic, "6, 9, fill, default");
		txtDiastolic.setColumns(10);
		
		final JLabel lblPulsePress = new JLabel(MainStation.getMessage("weight.heartRatePressLabel"));
		panel.add(lblPulsePress, "4, 11, right, default");
		txtPulsePressure = new JTextField();
		txtPulsePressure.setEnabled(false);
		txtPulsePressure.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.add(txtPulsePressure, "6, 11, fill, default");
		txtPulsePressure.setColumns(10);
		
		final JLabel lblWeight = new JLabel(MainStation.getMessage("weight.weightLabel"));
		panel.add(lblWeight, "4, 15, right, default");		
		txtWeight = new JTextField();
		txtWeight.setEnabled(false);
		txtWeight.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.add(txtWeight, "6, 15, fill, default");
		txtWeight.setColumns(10);
		// Polling starts with weight; receiveValue then walks the enum in order from here.
		lastRead = DeviceCheckThread.AuxilaryValues.WEIGHT;
	}

	@Override
	public void beforeShow() {
		active = true;
		owner.setContextListner(this);
		DeviceCheckThread deviceCheck = owner.getDeviceChecker();
		// If a check is already running, the device id is known and shown at once; otherwise a
		// check is started.
		if (deviceCheck.isChecking()) {
			setDeviceInfo(deviceCheck.getDeviceId());
		} else {
			deviceCheck.startCheck();
		}
	}

	@Override
	public boolean beforeHide() {
		// Clearing active first means a createData arriving after the hide cannot start a new
		// timer.
		active = false;
		if (refreshTimer != null) {
			refreshTimer.stop();
		}
		refreshTimer = null;
		reset();
		return true;
	}

	@Override
	public void createData(ReadParamsRequest params) {
		// The params are not used; the call only starts polling, and only once while the panel is
		// shown.
		if (active && refreshTimer == null) {
			refreshTimer = new Timer(REFRESH_TIME, this);
			refreshTimer.start();
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		receiveValue();
	}

	@Override
	public void setDeviceInfo(String device) {
		String msg;
		// Null means no device, so the message replaces the id and the old readings are cleared
		// rather than left on screen.
		if(null == device){
			msg = MainStation.getMessage("weight.notConnected");
			reset();
		}else{
			msg = device;
		}
		txtDevice.setText(msg);		
	}
	
	
	private void reset() {
		txtDiastolic.setText("");
		txtSystolic.setText("");
		txtPulsePressure.setText("");
		txtWeight.setText("");
	}

	@Override
	public void afterShow() {
		// Starts polling when the panel appears, even if no device callback has called createData
		// yet.
		if(!hasData())
			createData(null);
	}
	
	protected void receiveValue() {
		DeviceCheckThread deviceCheck = owner.getDeviceChecker();
		// While disconnected, the message is shown and the fields are cleared, but the timer keeps
		// running, so a later tick resumes reading once the device is connected again.
		if(!deviceCheck.isConnected()){
			setDeviceInfo(null);
			return;
		}
		EhoControlPacket pkt = deviceCheck.queryValue(lastRead);
		// A null answer stops polling, which also makes hasData false again. Both instanceof
		// checks below are false for null, and lastRead still advances.
		if(null == pkt){
			if(null != refreshTimer){
				refreshTimer.stop();
				refreshTimer = null;
			}
		}
		if(pkt instanceof ReadWeightRequest){
			setWeight((ReadWeightRequest)pkt);
		}
		if(pkt instanceof ReadPressureRequest){
			setPressure((ReadPressureRequest)pkt);
		}
		// Round-robin over the enum: with three constants, the ordinals go 0, 1, 2, then 3 % 3 = 0
		// back to the first.
		int nextVal = (lastRead.ordinal() + 1) % DeviceCheckThread.AuxilaryValues.values().length;
		lastRead = DeviceCheckThread.AuxilaryValues.values()[nextVal];
	}

	private void setPressure(ReadPressureRequest pkt) {
		boolean systRdy = false;
		boolean diastRdy = false;
		boolean pulsRdy = false;
		
		int syst = pkt.getSystolic();
		// The check is strictly above the minimum, so a reading of exactly 20 is left out; a
		// rejected value keeps the field's previous text.
		if (syst > MIN_SYSTOLIC) {
			txtSystolic.setText(Integer.toString(syst));
			systRdy = true;
		}
		
		int diast = pkt.getDiastolic();
		if (diast > MIN_DIASTOLIC) {
			txtDiastolic.setText(Integer.toString(diast));
			diastRdy = true;
		}
		
		int puls = pkt.getPulse();
		if(puls > MIN_PULSE){
			txtPulsePressure.setText(Integer.toString(puls));
			pulsRdy = true;		
		}
	
		// The owner gets a PressureData only when all three values passed on this same tick.
		if (systRdy && diastRdy && pulsRdy) {
			PressureData pressure = new PressureData(syst, diast, puls);
			owner.setPressure(pressure);
		}

	}

	private void setWeight(ReadWeightRequest pkt) {
		int value = pkt.getWeight();
		// Zero is treated as no weight and leaves both the field and the owner unchanged.
		if(value == 0)
			return;
		// The device value is in hundredths: 7350 becomes 73.5f, shown as 73.50, because "%3.2f"
		// keeps two decimals; the decimal separator follows the default locale.
		final  Float kg = new Float(value / 100.0f);
		String weight = String.format("%3.2f", kg);
		txtWeight.setText(weight);
		owner.setWeight(kg);
	}

}
