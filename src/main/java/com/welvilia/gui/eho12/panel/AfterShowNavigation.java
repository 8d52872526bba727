package com.welvilia.gui.eho12.panel;

public interface AfterShowNavigation {
	
	
	/**
	 * Metoda wywoływana po pokazaniu strony.
	 */
	void afterShow();
}
