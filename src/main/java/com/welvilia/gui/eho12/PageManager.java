/*
 * Switches the cards of a CardLayout in the frame's content pane by name. Each page is built
 * lazily from its PageProxy the first time it is shown and cached after that. show lets the
 * outgoing page veto the switch, follows redirects from pages that refuse to show, then calls the
 * new page's show hooks and sets its default button. currentPage and lastPage track the visible
 * page and the one before it.
 */
package com.welvilia.gui.eho12;

import com.welvilia.gui.eho12.panel.AfterShowNavigation;
import com.welvilia.gui.eho12.panel.CanShowNavigation;
import com.welvilia.gui.eho12.panel.Navigation;
import com.welvilia.serial.eho12.protocol.DeviceContext;

import java.awt.CardLayout;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class PageManager {
	/**
	 * Factories for pages not yet built; map holds the built pages, and a name already found in
	 * map is never rebuilt.
	 */
	private HashMap<String, PageProxy> proxies;
	private HashMap<String, JPanel> map;
	private CardLayout layout;
	private JRootPane rootPane;
	private String currentPage;
	private String lastPage;

	public PageManager(CardLayout aLayout, JRootPane aContainer) {
		layout = aLayout;
		rootPane = aContainer;
		map = new HashMap<String, JPanel>();
		proxies = new HashMap<String, PageProxy>();
	}

	public void add(PageProxy aPanel, String aName) {
		proxies.put(aName, aPanel);
	}
	
	public void add(JPanel aPanel, String aName) {
		rootPane.getContentPane().add(aPanel, aName);
		map.put(aName, aPanel);
		// The first panel added directly counts as the current page.
		if (currentPage == null) {
			currentPage = aName;
		}
	}
	
	public boolean show(String aName) {
		JPanel lastPanel = map.get(currentPage);
		if(lastPanel != null && lastPanel instanceof Navigation) {
			Navigation last = (Navigation) lastPanel;
			// The visible page can refuse to be hidden; then nothing changes and false is
			// returned.
			if(!last.beforeHide()) return false;
		}
		JPanel panel = null;
		boolean search = false;
		String prevPage = currentPage;
		// Follows redirects. If page X cannot show, its getSkippedPage(prev) names the target, and
		// X becomes the previous page for the next check. E.g. when leaving A for X, and X
		// redirects to Y, Y is checked with X as its previous page.
		do {
			search = false;
			panel = map.get(aName);
			if(panel == null) {
				PageProxy proxy = proxies.get(aName);
				if(proxy != null) {
					panel = proxy.getPage();
					rootPane.getContentPane().add(panel, aName);
					map.put(aName,panel);
				}
			}
			if(panel != null && panel instanceof CanShowNavigation) {
				CanShowNavigation canShowNavi =  (CanShowNavigation) panel;
				if(!canShowNavi.canShow()) {
					String skipped = aName;
					aName = canShowNavi.getSkippedPage(prevPage);
					prevPage = skipped;
					search = true;
				}
			}
		} while(search);
		
		JButton defBtn = null;
		if(panel != null && panel instanceof Navigation) {
			Navigation navi = (Navigation) panel;
			navi.beforeShow();
			defBtn = navi.getDefaultButton(); 
		}
		// CardLayout shows nothing for an unknown name, yet that name is still recorded as current
		// and true is returned.
		layout.show(rootPane.getContentPane(), aName);
		lastPage = currentPage;
		currentPage = aName;
		if(panel != null && panel instanceof AfterShowNavigation) {
			AfterShowNavigation navi = (AfterShowNavigation)panel;
			navi.afterShow();
		}
		// Null clears the default button when the new page has none.
		rootPane.setDefaultButton(defBtn);
		return true;
	}
	
	public String getCurrentPage() {
		return currentPage;
	}

	public String getLastPage() {
		return lastPage;
	}

	/**
	 * Releases the page's device data and calls beforeHide; any veto from beforeHide is ignored
	 * here.
	 */
	public void closeCurrent() {
		JPanel panel = map.get(getCurrentPage());
		if(panel != null) {
			if (panel instanceof DeviceContext) {
				DeviceContext context = (DeviceContext) panel;
				context.releaseData();
			}
			if(panel instanceof Navigation) {
				Navigation navi = (Navigation) panel;
				navi.beforeHide();
			}
		}
	}
	
}
