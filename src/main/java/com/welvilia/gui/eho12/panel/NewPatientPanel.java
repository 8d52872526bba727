/*
 * Lets the user enter or look up the examined patient, validating the id and birth-date fields
 * when they lose focus. The id listener runs the checksum and, when the owner is authenticated,
 * asks the save thread for a known patient; the date listener gates the Next button. Moving
 * forward hands the patient to the owner and also serializes it into the defaults store, so
 * beforeShow can restore the last patient when the owner has none.
 */
package com.welvilia.gui.eho12.panel;

import biz.source_code.base64Coder.Base64Coder;

import com.welvilia.gui.eho12.MainStation;
import com.welvilia.gui.eho12.data.Patient;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Panel wyboru / wprowadzenia badanego
 *
 */
public class NewPatientPanel extends ForwardPanel implements Navigation {
	
	/**
	 * Klucz do parametrów (w pamięciu Javy) przechowujących stringową reprezentację 
	 * wybranego pacjenta
	 */
	static public final String PATIENT_DATA = "patient";
	
	private static final long serialVersionUID = -748023789058062084L;
	private Logger log = Logger.getLogger(NewPatientPanel.class);

	/**
	 * Panel wyboru pacjenta
	 */
	protected PatientPanel panel;

	public String getTitle() {
		return MainStation.getMessage("newPatient.title");
	}

	public String getPrevPage() {
		return MainStation.TASK_PAGE;
	}

	private final static SimpleDateFormat DATE_FORMAT; 

	/**
	 * Create the panel.
	 */
	public NewPatientPanel(MainStation anOwner) {
		super(anOwner);

		panel = new PatientPanel();
		panel.setIdNumberFocusListner(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				JTextField txtIdNumber = (JTextField) e.getSource();
				String patientId = txtIdNumber.getText();
				boolean isOk = checkPesel(patientId);
				// Lookup runs only for a non-empty id while authenticated; a patient found by the
				// save thread counts as valid even if the checksum fails, and an unknown id yields
				// a new Patient holding only that id.
				if (patientId != null && patientId.length() > 0 && owner.isAuthenticated() ) {
					Patient patient = owner.getSaveThread().checkPatientId(patientId);
					if (patient == null) {
						patient = new Patient();
						patient.patientId = patientId;
					} else {
						isOk = true;
					}
					panel.setPatient(patient);
				}
				panel.setPatientIdError(!isOk);
			}
		});
		
		panel.setDateFokusListner(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				JTextField txtBirthDate = (JTextField) e.getSource();
				String birthDate = txtBirthDate.getText();
				boolean isOk = checkDate(birthDate);
				panel.setDateError(!isOk);
				// Next is enabled only while the birth date is empty or valid.
				enableNext(isOk);
			}
		});


		
		add(panel, "2, 4, 3, 1, fill, fill");
		panel.setEnabled(true);

	}
	
	private static byte PESEL_CHK[] = new byte[] { 1, 3, 7, 9 };

	static {
		DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
		DATE_FORMAT.setLenient(false);
	}

	public static boolean checkPesel(String pesel) {
		if (pesel == null || pesel.length() == 0) {
			return false;
		}

		char last = pesel.charAt(pesel.length() - 1);
		// An id ending in an uppercase letter A to Z is accepted at once, whatever its length;
		// otherwise exactly 11 characters are required.
		if (last >= 'A' && last <= 'Z') {
			return true;
		}
		if (pesel.length() != 11) {
			return false;
		}
		int chk = 0;
		for (int i = 0; i <= 9; i++) {
			// The first ten digits are weighted 1, 3, 7, 9 in turn and summed, and the last digit
			// must equal ten minus the sum mod 10, or zero; for 1234567890x the sum is 217, 217
			// mod 10 = 7, so x must be 3.
			chk += PESEL_CHK[i % 4] * (pesel.charAt(i) & 0x0f);
		}
		chk %= 10;
		if (chk != 0) {
			chk = 10 - chk;
		}
		return (pesel.charAt(10) & 0x0f) == chk;
	}

	public static boolean checkDate(String aDate) {
		if (aDate == null || aDate.length() == 0) {
			// An empty date is accepted; otherwise it must parse strictly as yyyy-MM-dd, so an
			// impossible day is rejected rather than rolled over, and must not lie after the
			// current moment.
			return true;
		}
		try {
			Date date = DATE_FORMAT.parse(aDate);
			if (date.compareTo(new Date()) <= 0) {
				return true;
			}
			return false;
		} catch (ParseException e) {
			return false;
		}
	}
	
	private void storePatient(Patient patient) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream(15000);
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(patient);
			// The serialized bytes are Base64-encoded so the patient fits in a string default
			// under PATIENT_DATA; write errors are only logged and nothing is stored.
			String patientString = new String(Base64Coder.encode(bos.toByteArray()));
			oos.close();
			owner.getDefaults().setDefault(PATIENT_DATA, patientString).commitDefault();
		} catch (IOException e) {
			log.error("Error while store patient data", e);
		}
	}
	
	private Patient restorePatient() {
		try {
			String patientString = owner.getDefaults().getDefault(PATIENT_DATA);
			if (patientString == null || patientString.length() == 0) {
				return null;
			}
			ByteArrayInputStream bis = new ByteArrayInputStream(Base64Coder.decode(patientString));
			ObjectInputStream ois  = new ObjectInputStream(bis);
			Object read = ois.readObject();
			ois.close();
			// Missing or empty data, an object that is not a Patient and any read failure all give
			// null.
			if (read == null || !(read instanceof Patient)) {
				return null;
			}
			return (Patient) read; 
		} catch (IOException e) {
			log.error("Error while restore patient data", e);
			return null;
		} catch (ClassNotFoundException e) {
			log.error("Class not found while restore patient data", e);
			return null;
		}
	}

	public String getNextPage() {
		Patient patient = panel.getPatient();
		patient.manualy = true;
		owner.setPatient(patient);
		if (patient != null) {
			storePatient(patient);
		}
		return MainStation.CONFIRM_PATIENT_PAGE;
	}

	public void beforeShow() {
		Patient patient = owner.getPatient();
		if (patient == null) {
			patient = restorePatient();
		}
		panel.setPatient(patient);
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				panel.setFocus();		
			}
		});
	}
}
