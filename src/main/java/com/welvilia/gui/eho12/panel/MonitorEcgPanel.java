/*
 * ECG step of the offline flow: reuses EcgPanel unchanged, fixing only its title and its
 * neighbours, the offline electrode and offline finish pages.
 */
package com.welvilia.gui.eho12.panel;

import com.welvilia.gui.eho12.MainStation;

public class MonitorEcgPanel extends EcgPanel implements Navigation {

	private static final long serialVersionUID = 3987715771374798944L;

	public MonitorEcgPanel(MainStation anOwner) {
		super(anOwner);
	}

	public String getTitle() {
		return "Monitoring EKG";
	}
	
	public String getPrevPage() {
		return MainStation.OFFLINE_ELECTRODE_PAGE;
	}
	
	public String getNextPage() {
		return MainStation.OFFLINE_FINISH_PAGE;
	}
}
