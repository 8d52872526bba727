/*
 * Electrode step between the offline patient and offline ECG pages; going back also clears the
 * owner's patient-ready flag, which MonitorPatientPanel sets when moving forward.
 */
package com.welvilia.gui.eho12.panel;

import com.welvilia.gui.eho12.MainStation;

public class MonitorElectrodePanel
    extends ElectrodePanel implements Navigation {

	private static final long serialVersionUID = -3550419490393383053L;

	public MonitorElectrodePanel(MainStation anOwner) {
		super(anOwner);
	}

	public String getPrevPage() {
		owner.setPatientReady(false);
		return MainStation.OFFLINE_PATIENT_PAGE;
	}

	public String getNextPage() {
		return MainStation.OFFLINE_ECG_PAGE;
	}

}
