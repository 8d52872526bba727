package com.welvilia.gui.eho12.panel;

import javax.swing.JButton;

/**
 * Interfejs panelu, który uczestniczy w nawigacji między panelami
 *
 */
public interface Navigation {

	/**
	 * Tytuł paska nawigacyjnego
	 */
	String getTitle();
	
	/**
	 * Poprzednia strona
	 */
	String getPrevPage();
	
	/**
	 * Następna strona
	 */
	String getNextPage();
	
	/**
	 * Wywoływane "przed" pokazaniem panelu.
	 */
	void beforeShow();
	
	/**
	 * Wywoływane "przed" wyjściem z panelu
	 */
	boolean beforeHide();
	
	/**
	 * Domyślny przycisk
	 */
	JButton getDefaultButton();
}
