/*
 * Lays out a patient form on a JGoodies FormLayout: labelled text fields, a sex radio group and a
 * table of drug rows. setPatient copies a Patient into the fields, and getPatient builds a new
 * Patient from them, turning blank or whitespace-only text into null. The last patient set is kept
 * only so that its order id and manual flag carry into the result. Callers turn on the red marking
 * of the id number and birth date through setPatientIdError and setDateError, and setPatient
 * clears both.
 */
package com.welvilia.gui.eho12.panel;

import com.jgoodies.forms.layout.FormLayout;
import com.welvilia.gui.eho12.MainStation;
import com.welvilia.gui.eho12.data.DrugData;
import com.welvilia.gui.eho12.data.Patient;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Patient form: identity, address, the values of this examination and the drugs taken. Empty
 * fields give null values.
 */
public class PatientPanel extends JPanel {

	private static final long serialVersionUID = -2741265815238460541L;

	/**
	 * Sets the number of drug rows and so the most drugs setPatient shows; drugs past the third in
	 * a patient's list are not shown and are absent from what getPatient returns.
	 */
	private static final int DRUG_ROWS = 3;

	/**
	 * Light red background for an id number or birth date marked invalid.
	 */
	private static final Color ERROR_COLOR = new Color(255, 200, 200);

	private JTextField txtIdNumber;
	private JTextField txtFirstName;
	private JTextField txtLastName;
	private JTextField txtBirthDate;
	private JRadioButton rbMale;
	private JRadioButton rbFemale;
	private JRadioButton rbUnknown;
	private JTextField txtStreet;
	private JTextField txtCity;
	private JTextField txtZip;
	private JTextField txtPhone;
	private JTextField txtWeight;
	private JTextField txtReason;
	private JTextField txtDiseases;
	/**
	 * One row per drug; columns 0, 1 and 2 hold drug name, dose and administration and sit in grid
	 * columns 3, 5 and 7.
	 */
	private JTextField[][] txtDrugs = new JTextField[DRUG_ROWS][3];

	/** The patient last set, whose order id and manual flag getPatient keeps. */
	private Patient patient;

	/**
	 * Next layout row to fill; starts at 1 and moves by 2 so components land on pref rows and skip
	 * the 3dlu gap rows between them.
	 */
	private int row = 1;

	public PatientPanel() {
		setBackground(Color.WHITE);
		// Declares 16 + DRUG_ROWS pref rows (19 with three drug rows) with a 3dlu gap before each
		// but the first, so pref row k is layout row 2k - 1; the form fills 13 + DRUG_ROWS of
		// them.
		StringBuilder rows = new StringBuilder("pref");
		for (int i = 1; i < 16 + DRUG_ROWS; i++) {
			rows.append(", 3dlu, pref");
		}
		// Column 1 holds right-aligned labels; columns 3, 5 and 7 grow and hold values, with gaps
		// in 2, 4 and 6.
		setLayout(new FormLayout("right:pref, 4dlu, pref:grow, 3dlu, pref:grow, 3dlu, pref:grow", rows.toString()));

		txtIdNumber = addField("patient.idNumberLabel");
		txtFirstName = addField("patient.firstNameLabel");
		txtLastName = addField("patient.lastNameLabel");
		txtBirthDate = addField("patient.birthDateLabel");

		// The sex row is built by hand, one radio button per value column; the ButtonGroup makes
		// them exclusive.
		add(new JLabel(MainStation.getMessage("patient.sexLabel")), "1, " + row);
		rbMale = new JRadioButton(MainStation.getMessage("patient.maleLabel"));
		rbFemale = new JRadioButton(MainStation.getMessage("patient.femaleLabel"));
		rbUnknown = new JRadioButton(MainStation.getMessage("patient.unknownSexLabel"));
		ButtonGroup sexGroup = new ButtonGroup();
		int col = 3;
		for (JRadioButton rb : new JRadioButton[] { rbMale, rbFemale, rbUnknown }) {
			rb.setBackground(Color.WHITE);
			sexGroup.add(rb);
			add(rb, col + ", " + row);
			col += 2;
		}
		// Advanced here because this row does not go through addField.
		row += 2;

		txtStreet = addField("patient.streetLabel");
		txtCity = addField("patient.cityLabel");
		txtZip = addField("patient.zipLabel");
		txtPhone = addField("patient.phoneLabel");
		txtWeight = addField("patient.weightLabel");
		txtReason = addField("patient.reasonLabel");
		txtDiseases = addField("patient.diseasesLabel");

		add(new JLabel(MainStation.getMessage("patient.drugsLabel")), "1, " + row);
		add(new JLabel(MainStation.getMessage("patient.drugLabel")), "3, " + row);
		add(new JLabel(MainStation.getMessage("patient.doseLabel")), "5, " + row);
		add(new JLabel(MainStation.getMessage("patient.administrationLabel")), "7, " + row);
		// The drug column headers share the row of the drugs label; each drug row steps row by 2
		// before adding, so the first sits right under the headers.
		for (JTextField[] drugRow : txtDrugs) {
			row += 2;
			for (int i = 0; i < drugRow.length; i++) {
				drugRow[i] = new JTextField();
				add(drugRow[i], (3 + 2 * i) + ", " + row + ", fill, default");
			}
		}
		// Starts the form empty, with Unknown selected and no error marks.
		setPatient(null);
	}

	/**
	 * Label in column 1 and a field spanning columns 3 to 7 ("3, row, 5, 1" is column 3, five
	 * columns wide); the order of calls sets the order on screen.
	 */
	private JTextField addField(String labelKey) {
		add(new JLabel(MainStation.getMessage(labelKey)), "1, " + row);
		JTextField field = new JTextField();
		add(field, "3, " + row + ", 5, 1, fill, default");
		row += 2;
		return field;
	}

	/**
	 * Fills the form from the patient; null clears it.
	 */
	public void setPatient(Patient aPatient) {
		// Stores the argument itself, null included, so getPatient drops the order id after a
		// clear.
		patient = aPatient;
		// A blank Patient gives null texts, which empty the fields, and sex 'U'.
		Patient p = aPatient == null ? new Patient() : aPatient;
		txtIdNumber.setText(p.patientId);
		txtFirstName.setText(p.firstName);
		txtLastName.setText(p.lastName);
		txtBirthDate.setText(p.birthDate);
		rbMale.setSelected(p.sex == 'M');
		rbFemale.setSelected(p.sex == 'F');
		// Any sex other than 'M' or 'F' selects Unknown, so exactly one button is on.
		rbUnknown.setSelected(p.sex != 'M' && p.sex != 'F');
		txtStreet.setText(p.street);
		txtCity.setText(p.city);
		txtZip.setText(p.zip);
		txtPhone.setText(p.phone);
		txtWeight.setText(p.weight);
		txtReason.setText(p.reason);
		txtDiseases.setText(p.disesaes);
		for (int i = 0; i < DRUG_ROWS; i++) {
			// A missing or shorter drug list blanks the remaining rows.
			DrugData drug = (p.drugs != null && i < p.drugs.size()) ? p.drugs.get(i) : null;
			txtDrugs[i][0].setText(drug == null ? null : drug.drug);
			txtDrugs[i][1].setText(drug == null ? null : drug.dose);
			txtDrugs[i][2].setText(drug == null ? null : drug.administration);
		}
		// Clears marks left from earlier input.
		setPatientIdError(false);
		setDateError(false);
	}

	/**
	 * A new patient from the fields, keeping the order id and manual flag of the patient set last.
	 */
	public Patient getPatient() {
		// The 'U' fallback covers no button being selected.
		Patient p = new Patient(text(txtFirstName), text(txtLastName), text(txtBirthDate), text(txtIdNumber),
				rbMale.isSelected() ? 'M' : rbFemale.isSelected() ? 'F' : 'U');
		// Without a set patient, taskId stays null and manualy false.
		if (patient != null) {
			p.taskId = patient.taskId;
			p.manualy = patient.manualy;
		}
		p.street = text(txtStreet);
		p.city = text(txtCity);
		p.zip = text(txtZip);
		p.phone = text(txtPhone);
		p.weight = text(txtWeight);
		p.reason = text(txtReason);
		p.disesaes = text(txtDiseases);
		List<DrugData> drugs = new ArrayList<DrugData>();
		for (JTextField[] drugRow : txtDrugs) {
			// A drug row counts only when its name is not blank; dose and administration may be
			// null. Rows ("Aspirin", "75 mg", "") and ("", "5 mg", "oral") give one DrugData with
			// administration null. The list is never null but may be empty.
			if (text(drugRow[0]) != null) {
				drugs.add(new DrugData(text(drugRow[0]), text(drugRow[1]), text(drugRow[2])));
			}
		}
		p.drugs = drugs;
		return p;
	}

	private static String text(JTextField field) {
		// Trimmed, so "  " gives null and " Jan " gives "Jan".
		String value = field.getText().trim();
		return value.length() == 0 ? null : value;
	}

	/**
	 * Adds a listener on each call; earlier ones stay.
	 */
	public void setIdNumberFocusListner(FocusListener listener) {
		txtIdNumber.addFocusListener(listener);
	}

	public void setDateFokusListner(FocusListener listener) {
		txtBirthDate.addFocusListener(listener);
	}

	public void setPatientIdError(boolean error) {
		txtIdNumber.setBackground(error ? ERROR_COLOR : Color.WHITE);
	}

	public void setDateError(boolean error) {
		txtBirthDate.setBackground(error ? ERROR_COLOR : Color.WHITE);
	}

	public void setFocus() {
		txtIdNumber.requestFocusInWindow();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Labels, fields and radio buttons are all direct children, so each one follows the
		// panel's enabled state.
		for (Component c : getComponents()) {
			c.setEnabled(enabled);
		}
	}
}
