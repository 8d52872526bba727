/*
 * Finish step of the offline flow: its send-thread step only shows a stored-exam message and never
 * uses the given thread, and moving on resets the owner's data and returns to the offline patient
 * page.
 */
package com.welvilia.gui.eho12.panel;

import com.welvilia.gui.eho12.MainStation;
import com.welvilia.platform.SendToTim;

import java.util.Properties;

public class MonitorFinishPanel extends FinishPanel {

	private static final long serialVersionUID = -5343998789346573213L;

	public MonitorFinishPanel(MainStation anOwner, Properties aProperties) {
		super(anOwner, aProperties);
	}

	protected void notyfySendThread(SendToTim saveThread) {
		lblStatus.setText(
				MainStation.getMessage("finishPanel.storedExamLabel")
				);
	}

	public String getPrevPage() {
		return MainStation.OFFLINE_ECG_PAGE;
	}

	public String getNextPage() {
		owner.resetData();
		return MainStation.OFFLINE_PATIENT_PAGE;
	}
}
