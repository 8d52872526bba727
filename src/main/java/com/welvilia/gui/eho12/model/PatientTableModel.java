/*
 * Abstract Swing table model for patient lists that adds turning a row into a Patient and finding
 * the row that matches a Patient.
 */
package com.welvilia.gui.eho12.model;

import com.welvilia.gui.eho12.data.Patient;

import javax.swing.table.AbstractTableModel;

abstract public class PatientTableModel extends AbstractTableModel {

	abstract public Patient getPatientAtRow(int selectedRow);

	abstract public int findPatient(Patient patient);

}
