/*
 * Serves a fixed in-memory patient table for testing: five string rows under five titles, with no
 * order-date column. getValueAt reads cells by position. getPatientAtRow and findPatient both go
 * through getValueAt and read columns 0 to 3 as first name, last name, birth date and identity
 * number; getPatientAtRow also reads column 4 as sex.
 */
package com.welvilia.gui.eho12.model.impl;

import com.welvilia.gui.eho12.data.Patient;
import com.welvilia.gui.eho12.model.PatientTableModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TestPatientTableModel extends PatientTableModel {
	private static final long serialVersionUID = 8970501681478069332L;
	protected Logger log = Logger.getLogger(TestPatientTableModel.class);
	private String[] header = null;
	/**
	 * Each row holds five strings in header order.
	 */
	private List<String[]> rows = new ArrayList<String[]>();

	public TestPatientTableModel() {
		super();
		header = new String[] { "Imię", "Nazwisko", "Data urodzenia", "Pesel", "Płec" };
		rows.add(new String[] { "Jaś", "Nieoswiecony", "1987-06-05", "87060501123", "M" });
		rows.add(new String[] { "Jasia", "Nieoswiecona", "1987-06-05", "87060502345", "K" });
		// Rows 1 to 3 share a birth date and an identity number, so findPatient given only that
		// identity number returns 1.
		rows.add(new String[] { "Zdziś", "Nieoswiecony", "1987-06-05", "87060502345", "M" });
		rows.add(new String[] { "Zdzisia", "Nieoswiecona", "1987-06-05", "87060502345", "K" });
		rows.add(new String[] { "ZZ", "TOP", "1981-12-13", "81121309876", "U" });
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return header == null ? 0 : header.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (rowIndex >= getRowCount())
			return null;
		String[] row = rows.get(rowIndex);
		// A column beyond the row's length gives null.
		return (columnIndex < row.length) ? row[columnIndex] : null;
	}

	@Override
	public String getColumnName(int column) {
		if (header != null && header.length > column)
			return header[column];
		return super.getColumnName(column);
	}

	@Override
	public Patient getPatientAtRow(int selectedRow) {
		if (selectedRow >= 0 && selectedRow < getRowCount()) {
			String fName = (String) getValueAt(selectedRow, 0);
			String lName = (String) getValueAt(selectedRow, 1);
			String bDate = (String) getValueAt(selectedRow, 2);
			String patId = (String) getValueAt(selectedRow, 3);
			String patSx = (String) getValueAt(selectedRow, 4);
			// A missing or empty sex becomes 'U', and only the first character is kept; 'K' is
			// then rewritten to 'F', matching the codes the platform model's createPatient
			// produces.
			char sex = (patSx != null && patSx.length() > 0) ? patSx.charAt(0) : 'U';
			if (sex == 'K')
				sex = 'F';
			return new Patient(fName, lName, bDate, patId, sex);
		} else
			return null;
	}

	@Override
	public int findPatient(Patient patient) {
		for (int i = 0; i < getRowCount(); i++) {
			String fName = (String) getValueAt(i, 0);
			String lName = (String) getValueAt(i, 1);
			String bDate = (String) getValueAt(i, 2);
			String patId = (String) getValueAt(i, 3);
			if (patient.firstName != null && !patient.firstName.equals(fName))
				continue;
			if (patient.lastName != null && !patient.lastName.equals(lName))
				continue;
			if (patient.birthDate != null && !patient.birthDate.equals(bDate))
				continue;
			if (patient.patientId != null && !patient.patientId.equals(patId))
				continue;
			return i;
		}
		return -1;
	}
}
