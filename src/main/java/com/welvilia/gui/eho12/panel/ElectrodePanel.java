/*
 * Shows a lead-placement picture beside a description and a "do not show again" checkbox, as one
 * step in a page sequence between the weight page and the ECG page. The picture is loaded on first
 * display. The checkbox state is saved to the owner's defaults each time the page is hidden.
 * canShow reads that saved value back so the navigator can skip the page, and getSkippedPage then
 * says where to go instead.
 */
package com.welvilia.gui.eho12.panel;

import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.welvilia.gui.eho12.MainStation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class ElectrodePanel extends ForwardPanel implements Navigation,
		CanShowNavigation {
	/**
	 * Defaults key written by beforeHide and read by canShow; its stored value is the text form of
	 * a boolean.
	 */
	public static final String HIDE_ELECTRODES = "hideElectrodes";

	private static final long serialVersionUID = -8070307345570613647L;

	private ImagePanel imgPanel = new ImagePanel();

	private Image image;

	private JCheckBox chkNotShow;
	
	public ElectrodePanel(MainStation anOwner) {
		super(anOwner);

		// Cell 2,4 of the inherited form layout is the left half of the growing middle row; the
		// text panel takes the right half at 4,4.
		add(imgPanel, "2, 4, center, center");

		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		add(panel, "4, 4, fill, fill");
		panel.setLayout(new FormLayout(new ColumnSpec[] { ColumnSpec
				.decode("pref:grow"), }, new RowSpec[] { RowSpec
				.decode("fill:pref:grow"), RowSpec.decode("bottom:pref"), }));

		JTextPane txtpnDescription = new JTextPane();
		txtpnDescription.setFont(new Font("Arial", Font.PLAIN, 16));
		txtpnDescription.setText(MainStation.getMessage("electrode.descriptionText"));
		txtpnDescription.setEditable(false);
		panel.add(txtpnDescription, "1, 1, fill, center");
		
		chkNotShow = new JCheckBox(MainStation.getMessage("electrode.notShowAgainLabel"));
		chkNotShow.setBackground(Color.WHITE);
		panel.add(chkNotShow, "1, 2, fill, bottom");
	}

	@Override
	public String getTitle() {
		return MainStation.getMessage("electrode.title");
	}

	@Override
	public String getPrevPage() {
		return MainStation.WEIGHT_PAGE;
	}

	@Override
	public String getNextPage() {
		return MainStation.ECG_PAGE;
	}

	@Override
	public void beforeShow() {
		// The null check limits the resource load to the first display. Toolkit.getImage returns
		// before the pixels are ready, so ImagePanel may only learn the size later through
		// imageUpdate.
		if (image == null) {
			image = Toolkit.getDefaultToolkit().getImage(
					ElectrodePanel.class.getResource("/image/leads.png"));
			imgPanel.setImage(image);
		}
	}
	
	@Override
	public boolean beforeHide() {
		// Saved on every hide, so unticking the box later makes the page appear again; returning
		// true lets the hide go ahead.
		String hide = Boolean.toString(chkNotShow.isSelected());
		owner.getDefaults().setDefault(HIDE_ELECTRODES, hide).commitDefault();
		return true;
	}

	/* (non-Javadoc)
	 * @see com.welvilia.gui.eho12.panel.CanShowNavigation#canShow()
	 */
	@Override
	public boolean canShow() {
		String hide = owner.getDefaults().getDefault(HIDE_ELECTRODES);
		
		// Only the exact lowercase string "true" hides the page; a missing key (null) or any other
		// value keeps it shown.
		return ! Boolean.TRUE.toString().equals(hide);
	}

	/* (non-Javadoc)
	 * @see com.welvilia.gui.eho12.panel.CanShowNavigation#getSkippedPage(java.lang.String)
	 */
	@Override
	public String getSkippedPage(String currentPage) {
		// Continues in the direction of travel when this page is skipped: arriving from the ECG
		// page leads back to weight, arriving from weight leads on to ECG, and a null or unrelated
		// origin falls through to the ECG page.
		if (currentPage == null) {
			return getNextPage();
		} else if (currentPage.equals(getNextPage())) {
			return getPrevPage();
		} else if (currentPage.equals(getPrevPage())) {
			return getNextPage();
		}
		
		return getNextPage();
	}
}
