package com.welvilia.gui.eho12.panel;

/**
 * When canShow returns false, getSkippedPage supplies the page shown instead.
 */
public interface CanShowNavigation {
	
	/**
	 * Warunek pokazania strony.
	 */
	boolean canShow();

	/**
	 * @param nextPage
	 * Strona, której nie pokazano.
	 * @return
	 * Alternatywna strona.
	 */
	String getSkippedPage(String nextPage);
}
