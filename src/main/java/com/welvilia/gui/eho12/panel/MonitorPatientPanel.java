/*
 * Patient step whose back page is the login page; it reuses NewPatientPanel's form, but moving
 * forward hands the patient to the owner, marks it ready and goes to the offline electrode page
 * without storing it as a default.
 */
package com.welvilia.gui.eho12.panel;

import com.welvilia.gui.eho12.MainStation;
import com.welvilia.gui.eho12.data.Patient;

public class MonitorPatientPanel extends NewPatientPanel implements Navigation {

	private static final long serialVersionUID = 4287782322680730476L;

	public MonitorPatientPanel(MainStation anOwner) {
		super(anOwner);
	}

	@Override
	public String getTitle() {
		return MainStation.getMessage("newPatient.title");
	}

	public String getPrevPage() {
		return MainStation.LOGIN_PAGE;
	}

	public String getNextPage() {
		Patient patient = panel.getPatient();
		owner.setPatient(patient);
		owner.setPatientReady(true);
		return MainStation.OFFLINE_ELECTRODE_PAGE;
	}

}
