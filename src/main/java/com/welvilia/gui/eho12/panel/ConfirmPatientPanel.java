/*
 * Page that shows the owner's current patient in a disabled PatientPanel for confirmation;
 * beforeShow copies that patient into the panel. Going back depends on how the patient was
 * entered, and going forward depends on the station mode.
 */
package com.welvilia.gui.eho12.panel;

import com.welvilia.gui.eho12.MainStation;
import com.welvilia.gui.eho12.data.Patient;

public class ConfirmPatientPanel extends ForwardPanel implements Navigation {
	    
	private static final long serialVersionUID = -4052526483974186370L;
	private PatientPanel patientPanel = new PatientPanel();

    public ConfirmPatientPanel(MainStation owner) {
		super(owner);
        add(patientPanel, "2, 4, 3, 1, fill, fill");
        patientPanel.setEnabled(false);
    }
	
	@Override
	public String getTitle() {
		return MainStation.getMessage("patient.title");
	}

	@Override
	public String getPrevPage() {
		Patient patient = owner.getPatient();
		// Manually entered patients lead back to the new-patient page and others to the task page;
		// owner must already hold a patient.
		return (patient.manualy) ? MainStation.NEW_PATIENT_PAGE : MainStation.TASK_PAGE;
	}
	
	@Override
	public String getNextPage() {
		return owner.isEho12() ? MainStation.WEIGHT_PAGE : MainStation.ECG_PAGE;
	}

	@Override
	public void beforeShow() {
		Patient data = owner.getPatient();
		patientPanel.setPatient(data);
	}

}
