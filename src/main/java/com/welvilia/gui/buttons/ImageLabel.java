package com.welvilia.gui.buttons;

import java.awt.Color;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToolTip;

/**
 * 
 * Kontrolka <code>JLabel</code>, wyswietlajaca obrazek, nie komunikat tekstowy
 * 
 *
 */
public class ImageLabel extends JLabel {

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#createToolTip()
	 */
	@Override
	public JToolTip createToolTip() {
		JToolTip tip = super.createToolTip();
		// Only tooltips created by this label get the light blue background and black text.
		tip.setBackground(new Color(0xb0dafb));
		tip.setForeground(Color.BLACK);
		return tip;
	}

	/**
	 * Pozwala ustawic obrazek, dane jako <code>Image</code>. To samo co
	 * <code>JLabel.setIcon</code>, tylko podany parametr jest <code>Image</code>
	 * ,a nie <code>Icon</code>
	 * 
	 * @param image
	 */
	public void setImage(Image image) {
		// Each call wraps the image in a new ImageIcon and replaces the current icon.
		setIcon(new ImageIcon(image));
	}

}
