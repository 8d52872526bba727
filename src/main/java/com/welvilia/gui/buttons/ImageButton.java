package com.welvilia.gui.buttons;

import com.welvilia.gui.image.ImageReader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JButton;

/**
 * 
 * Implementacja kontrolki <code>JButton</code>, posiadajaca dwa stany On i Off
 * i odpowiednio do nich klawisz obu stanow oraz podpowiedz
 * 
 */
public class ImageButton extends JButton {

	private Image imgOn;
	private Image imgOff;
	private boolean on;

	/**
	 * Konstruktor
	 * 
	 * @param text
	 *            Podpowiedz
	 * @param iOn
	 *            Nazwa pliku z pikonogramem
	 */
	public ImageButton(String text, String iOn) {
		super(text);
		imgOn = readImage(iOn);
		// With only one image given, both states share it, so switching on or off changes nothing
		// visible.
		imgOff = imgOn;
		on = false;
		validate();
	}

	/**
	 * Konstruktor
	 * 
	 * @param text
	 *            Podpowiedz
	 * @param iOff
	 *            Nazwa pliku z pikonogramem dla stanu wylaczonego
	 * @param iOn
	 *            Nazwa pliku z pikonogramem dla stanu wlaczonego
	 */
	public ImageButton(String text, String iOff, String iOn) {
		super(text);
		imgOn = readImage(iOn);
		imgOff = readImage(iOff);
		on = false;
		validate();
	}

	private Image readImage(String img) {
		return ImageReader.readImage(img);
	}

	@Override
	public void paint(Graphics g) {
		// If the on-image failed to load, nothing is painted, not even the white background.
		if (imgOn != null) {
			AccessibleStateSet set = getAccessibleContext()
					.getAccessibleStateSet();
			boolean pressed = set.contains(AccessibleState.PRESSED);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			// wcisniety przycisk rysowany z przesunieciem
			int p = pressed ? 2 : 1;
			// The image is drawn at 1,1 normally and at 2,2 while pressed. With a 32-pixel image
			// the button is 34 wide, so the pressed image still ends inside it.
			g.drawImage(on ? imgOn : imgOff, p, p, null);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#getWidth()
	 */
	@Override
	public int getWidth() {
		// Size is taken from the on-image plus 2 pixels, to leave room for the pressed offset in
		// paint; without an on-image it is the component's own.
		return imgOn == null ? super.getWidth() : imgOn.getWidth(null) + 2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#getHeight()
	 */
	@Override
	public int getHeight() {
		return imgOn == null ? super.getHeight() : imgOn.getHeight(null) + 2;
	}

	/**
	 * Podaje wartosc pola informujacego czy przycisk jest wlaczony
	 * 
	 * @return true - jesli wlaczony
	 */
	public boolean isOn() {
		return on;
	}

	/**
	 * Ustawia wartosc pola informujacego czy przycisk jest wlaczony
	 * 
	 * @param sel
	 *            flaga czy wlaczony
	 */
	public void setOn(boolean sel) {
		this.on = sel;
		invalidate();
		repaint();
	}

	/**
	 * Przelacza stan przycisku
	 * 
	 * @return nowy stan
	 */
	public boolean toggle() {
		// Unlike setOn, this does not repaint, so the caller must repaint to show the new state.
		on = !on;
		return on;
	}

}
