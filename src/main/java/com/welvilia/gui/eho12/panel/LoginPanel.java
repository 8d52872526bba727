/*
 * Collects the device number, health centre, user and password, and turns them into an online
 * session or an offline login for the owning MainStation. beforeShow resets the panel, registers
 * it with the owner as context listener, and starts or reads the device check; setDeviceInfo fills
 * the read-only device field and gates both buttons. Login opens a session through the save thread
 * and goes to the pending or task page. Offline needs only a user name and goes to the offline
 * patient page. beforeHide lets the panel go only after one of these succeeded or after
 * releaseData.
 */
package com.welvilia.gui.eho12.panel;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.welvilia.gui.eho12.MainStation;
import com.welvilia.platform.SendToTim;
import com.welvilia.serial.eho12.data.ReadParamsRequest;
import com.welvilia.serial.eho12.protocol.DeviceCheckThread;
import com.welvilia.serial.eho12.protocol.DeviceContext;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Panel logowania
 */
public class LoginPanel extends JPanel implements Navigation, DeviceContext {

	/**
	 * Keys under which the last health centre and user name are kept in the owner's defaults
	 * store; beforeShow reads them back to prefill the fields and a successful login writes them.
	 */
	public final static String HEALTH_CENTER_DEFAULT = "healthCenter";
	public final static String USER_DEFAULT = "user";
	
	private static final long serialVersionUID = -3055672775955499007L;
	private JTextField txtHealthCenter;
	private JTextField txtUser;
	private JPasswordField txtPassword;
	private JTextField txtDevice;
	private JLabel lblError;
	protected MainStation owner;
	/**
	 * Set by releaseData and cleared by beforeShow and createData; while set, beforeHide lets the
	 * panel go regardless of the login result.
	 */
	private boolean released;
	private JButton btnLogin;
	private JButton btnOffLine;
	/**
	 * Result of the last login attempt, reset to false in beforeShow; beforeHide returns it when
	 * the panel has not been released.
	 */
	private boolean loginCorrect;

	/**
	 * Create the panel.
	 */
	public LoginPanel(MainStation anOwner) {
		owner = anOwner;
		setBackground(Color.WHITE);
		// Column 2 holds the labels and column 4 the fields, centred by glue columns 1 and 5;
		// components sit on even rows, and glue row 15 separates the offline button on row 16 from
		// the login button.
		setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.GLUE_COLSPEC,
				FormFactory.PREF_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				ColumnSpec.decode("pref:grow"),
				FormFactory.GLUE_COLSPEC,},
			new RowSpec[] {
				FormFactory.GLUE_ROWSPEC,
				FormFactory.PREF_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.PREF_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.PREF_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.PREF_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.PREF_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.PREF_ROWSPEC,
				FormFactory.GLUE_ROWSPEC,
				FormFactory.PREF_ROWSPEC,
				FormFactory.UNRELATED_GAP_ROWSPEC,}));
		
		JLabel lblLogin = new JLabel(getTitle());
		lblLogin.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblLogin, "4, 2");
		
		JLabel lblDeviceno = new JLabel(
				MainStation.getMessage("login.deviceLabel"));
		add(lblDeviceno, "2, 4, right, default");
		
		txtDevice = new JTextField();
		txtDevice.setEditable(false);
		txtDevice.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(txtDevice, "4, 4, fill, default");
		txtDevice.setColumns(10);
		
		JLabel lblHealthCenter = new JLabel(
				MainStation.getMessage("login.domainLabel"));
		add(lblHealthCenter, "2, 6, right, default");
		
		txtHealthCenter = new JTextField();
		lblHealthCenter.setLabelFor(txtHealthCenter);
		txtHealthCenter.setToolTipText(MainStation.getMessage("login.domainTooltip"));
		txtHealthCenter.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(txtHealthCenter, "4, 6, fill, default");
		txtHealthCenter.setColumns(10);
		
		btnLogin = new JButton(
				MainStation.getMessage("login.loginBtn"));
		btnLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				login();
			}
		});
		
		lblError = new JLabel("errorLabel");
		lblError.setVisible(false);

		
		JLabel lblUser = new JLabel(
				MainStation.getMessage("login.userLabel"));
		add(lblUser, "2, 8, right, default");
		
		txtUser = new JTextField();
		lblUser.setLabelFor(txtUser);
		txtUser.setToolTipText(MainStation.getMessage("login.userToolitp"));
		txtUser.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(txtUser, "4, 8, fill, default");
		txtUser.setColumns(10);
		
		JLabel lblPassword = new JLabel(
				MainStation.getMessage("login.passwordLabel"));
		add(lblPassword, "2, 10, right, default");
		
		txtPassword = new JPasswordField();
		lblPassword.setLabelFor(txtPassword);
		txtPassword.setToolTipText(MainStation.getMessage("login.passwordTooltip"));
		txtPassword.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(txtPassword, "4, 10, fill, default");
		add(lblError, "4, 12, left, default");
		
		add(btnLogin, "4, 14");
		
		btnOffLine = new JButton(MainStation.getMessage("login.workOfflineBtn"));
		btnOffLine.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				workOffLine();
			}
		});
		add(btnOffLine, "4, 16");
	}

	public String getTitle() {
		return MainStation.getMessage("login.title");
	}

	public String getPrevPage() {
		return null;
	}

	public String getNextPage() {
		// With at least one pending file for this user and device the next page is the pending
		// page, otherwise the task page.
		return owner.getSaveThread().pengingFileCount(txtUser.getText(), txtDevice.getText()) > 0 
					? MainStation.PENDING_PAGE : MainStation.TASK_PAGE;
	}
	
	protected void login() {
		// loginCorrect is stored before switching cards because beforeHide returns it; on failure
		// the panel stays and the error label shows the reason.
		loginCorrect = loginCheck(false);
		if (loginCorrect) {
			owner.setCard(getNextPage());
		}
	}
	
	protected void workOffLine() {
		this.loginCorrect = loginCheck(true);
		if (loginCorrect) {
			owner.setCard(MainStation.OFFLINE_PATIENT_PAGE);
		}
	}

	public void beforeShow() {
		loginCorrect = false;
		owner.setContextListner(this);
		DeviceCheckThread deviceCheck = owner.getDeviceChecker();
		// If a check is already running its current id is shown at once; otherwise a new check is
		// started and the device field keeps its current text.
		if (deviceCheck.isChecking()) {
			setDeviceInfo(deviceCheck.getDeviceId());
		} else {
			deviceCheck.startCheck();
		}
		txtHealthCenter.setText(owner.getDefaults().getDefault(HEALTH_CENTER_DEFAULT));
		txtUser.setText(owner.getDefaults().getDefault(USER_DEFAULT));
		txtPassword.setText("");
		released = false;
		// Focus is requested later on the event queue, so it runs after the current event once the
		// card switch is done.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				txtHealthCenter.requestFocusInWindow();
			}
		});
	}
	
	protected void setErrorMsg(String msg){
		lblError.setText(msg);
		lblError.setForeground(Color.RED);
		lblError.setVisible(true);
	}
	
	/**
	 * Also used for the password field, which is a JTextField subclass; null or zero-length text
	 * counts as empty, whitespace does not.
	 */
	private boolean isEmptyField(JTextField field) {
		String value = field.getText();
		return value == null || value.length() == 0;
	}

	/**
	 * Sprawdza zgodność danych logowania w trybie online lub offline
	 */
	private boolean loginCheck(boolean doOffLine) {
		// Offline mode checks only the user name, records it as the login and remembers it; no
		// session is opened and device, health centre and password are ignored.
		if(doOffLine) {
			if (isEmptyField(txtUser)) {
				setErrorMsg(MainStation.getMessage("login.noLoginMsg"));
				return false;
			}
			
			owner.setLogin(txtUser.getText());
			owner.getDefaults()
				.setDefault(USER_DEFAULT, txtUser.getText())
				.commitDefault();
					
			return true;
		}
		
		// Online checks run in this order and stop at the first empty field, so only one message
		// is shown at a time.
		if (isEmptyField(txtDevice)) {
			setErrorMsg(MainStation.getMessage("login.noDeviceNumberMsg"));
			return false;
		}
		if (isEmptyField(txtHealthCenter)) {
			setErrorMsg(MainStation.getMessage("login.noHealthCenterMsg"));
			return false;
		}
		if (isEmptyField(txtUser)) {
			setErrorMsg(MainStation.getMessage("login.noLoginMsg"));
			return false;
		}
		if (isEmptyField(txtPassword)) {
			setErrorMsg(MainStation.getMessage("login.noPasswordLabel"));
			return false;
		}

		SendToTim saveThread = owner.getSaveThread();
		Integer sessionId = saveThread.openSession(
						txtUser.getText(), 
						txtPassword.getText(), 
						txtHealthCenter.getText(), 
						txtDevice.getText());
		
		// A null id means no session was opened; the save thread's progress text is shown as the
		// reason.
		if (sessionId == null) {
			setErrorMsg(saveThread.getProgress());
			return false;
		}
		
		// The health centre and user become new defaults only once a session exists, so a failed
		// attempt leaves the previous defaults in place.
		owner.setSession(sessionId);
		owner.getDefaults()
			.setDefault(HEALTH_CENTER_DEFAULT, txtHealthCenter.getText())
			.setDefault(USER_DEFAULT, txtUser.getText())
			.commitDefault();
		return true;
	}

	public boolean beforeHide() {
		if (released) {
			return true;
		}
		return loginCorrect;
	}

	public void releaseData() {
		released = true;
		btnLogin.setEnabled(false);
		btnOffLine.setEnabled(false);
	}

	public boolean hasData() {
		return !released;
	}

	public void createData(ReadParamsRequest params) {
		released = false;
	}

	public void setDeviceInfo(String device) {
		txtDevice.setText(device);
		// A null device disables both buttons and shows the no-device message; any non-null id
		// enables them and hides the error label.
		boolean enable = device != null;
		btnLogin.setEnabled(enable);
		btnOffLine.setEnabled(enable);
		
		lblError.setVisible(!enable);
		if (!enable){
			setErrorMsg(MainStation.getMessage("login.noDeviceNumberMsg"));
		}
	}

	public JButton getDefaultButton() {
		return btnLogin;
	}

}
