/*
 * Presents a list of exam orders as a six-column patient table: order date-time, first name, last
 * name, birth date, identity number and sex label. getValueAt reads cells straight from each
 * order's PatientData. getPatientAtRow converts a row through createPatient into a Patient tagged
 * with the order id. findPatient scans rows through getPatientAtRow, so it compares the same
 * formatted values. The order list is set only at construction.
 */
package com.welvilia.gui.eho12.model.impl;

import com.welvilia.cardioportal.service.eho12station02.ExamOrderData;
import com.welvilia.cardioportal.service.eho12station02.PatientData;
import com.welvilia.gui.eho12.MainStation;
import com.welvilia.gui.eho12.data.Patient;
import com.welvilia.gui.eho12.model.PatientTableModel;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

public class PlatformPatientTableModel extends PatientTableModel {

	/**
	 * Shared by every instance; birth dates come out like 1987-06-05, so findPatient matches a
	 * birth date only when it is written in that form.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final long serialVersionUID = 8970501681478069332L;
	protected Logger log = Logger.getLogger(PlatformPatientTableModel.class);
	/**
	 * One title per getValueAt case 0 to 5; their count fixes getColumnCount.
	 */
	private String[] header = {
			MainStation.getMessage("tasks.datelabel"), 
			MainStation.getMessage("tasks.firstNaame"),
			MainStation.getMessage("tasks.lastName"),  
			MainStation.getMessage("tasks.birthDatelabel"),
			MainStation.getMessage("tasks.identityNumberLabel"), 
			MainStation.getMessage("tasks.sexLabel") };
	private List<ExamOrderData> examOrderList;

	public PlatformPatientTableModel(List<ExamOrderData> examOrderList) {
		this.examOrderList = examOrderList;
	}

	/**
	 * Leaves examOrderList null, which getRowCount treats as an empty table.
	 */
	public PlatformPatientTableModel() {
	}

	/**
	 * Static so that the static createPatient can use it; null input gives null.
	 */
	protected static String date(XMLGregorianCalendar value) {
		return value == null ? null : dateFormat.format(value.toGregorianCalendar().getTime());
	}

	/**
	 * Maps the sex enum to 'F' or 'M', and any other value to 'U'; an absent birth date stays
	 * null.
	 */
	public static Patient createPatient(PatientData patientData) {
		char sex;
		switch (patientData.getSex()) {
			case FEMALE:
				sex = 'F';
				break;
			case MALE:
				sex = 'M';
				break;
			default:
				sex = 'U';
				break;
		}
		XMLGregorianCalendar xmlBirthDate = patientData.getBirthDate();
		return new Patient(patientData.getFirstName(),
				patientData.getLastName(),
				xmlBirthDate == null ? null : date(xmlBirthDate),
				patientData.getIdentityNumber(), sex);
	}

	@Override
	public int getRowCount() {
		return examOrderList == null ? 0 : examOrderList.size();
	}

	@Override
	public int getColumnCount() {
		return header == null ? 0 : header.length;
	}

	protected String dateTime(XMLGregorianCalendar value) {
		return value == null ? null : dateTimeFormat.format(value.toGregorianCalendar().getTime());
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (rowIndex >= getRowCount())
			return null;
		ExamOrderData value = examOrderList.get(rowIndex);
		PatientData patientData = value.getPatientData();
		switch (columnIndex) {
			case 0:
				return dateTime(value.getOrderDate());
			case 1:
				return patientData.getFirstName();
			case 2:
				return patientData.getLastName();
			case 3:
				return date(patientData.getBirthDate());
			case 4:
				return patientData.getIdentityNumber();
			// The table shows a localized sex label, whereas createPatient stores a one-letter
			// code.
			case 5:
				switch (patientData.getSex()) {
					case FEMALE:
						return MainStation.getMessage("patient.femaleLabel");
					case MALE:
						return MainStation.getMessage("patient.maleLabel");
					default:
						return MainStation.getMessage("patient.unknownSexLabel");
				}
			default:
				return null;
		}
	}

	@Override
	public String getColumnName(int column) {
		// Columns beyond the header fall back to AbstractTableModel's default letter names.
		if (header != null && header.length > column)
			return header[column];
		return super.getColumnName(column);
	}

	@Override
	public Patient getPatientAtRow(int selectedRow) {
		if (selectedRow >= 0 && selectedRow < getRowCount()) {
			ExamOrderData order = examOrderList.get(selectedRow);
			Patient patient = createPatient(order.getPatientData());
			patient.taskId = order.getExamOrderId();
			return patient;
		} else
			return null;
	}

	@Override
	public int findPatient(Patient patient) {
		for (int i = 0; i < getRowCount(); i++) {
			Patient foundpatient = getPatientAtRow(i);
			if (foundpatient == null)
				continue;
			if (patient.firstName != null && !patient.firstName.equals(foundpatient.firstName))
				continue;
			if (patient.lastName != null && !patient.lastName.equals(foundpatient.lastName))
				continue;
			if (patient.birthDate != null && !patient.birthDate.equals(foundpatient.birthDate))
				continue;
			if (patient.patientId != null && !patient.patientId.equals(foundpatient.patientId))
				continue;
			return i;
		}
		return -1;
	}
}
