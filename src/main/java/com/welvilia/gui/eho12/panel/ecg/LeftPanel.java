/*
 * Narrow left column that draws the builder's label image, 40 pixels wide, aligned with the ECG
 * rows. It follows vertical scrolling through adjustment events forwarded from MiddlePanel.
 * Without an image it fills itself white.
 */
package com.welvilia.gui.eho12.panel.ecg;

import com.welvilia.gui.image.ImageBuilder;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JComponent;

public class LeftPanel extends JComponent implements AdjustmentListener {
	public static final int PANEL_WIDTH = 40;
	
	private static final long serialVersionUID = 7061657646752770724L;

	protected Image image;
	/**
	 * Vertical scroll offset copied from vertical adjustment events.
	 */
	protected int yOffset;
	
	public Dimension getPreferredSize(){
		return new Dimension(PANEL_WIDTH, 200);
	}

	public void paint(Graphics g) {
		if(image != null){
			// The image starts below the column header's height and moves up as the view scrolls.
			// With yOffset 100 it is drawn at y = 14 - 100 = -86.
			g.drawImage(image, 0, ColumnHeader.HEADER_HEIGHT - yOffset, null);
		} else {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	public void setImage(ImageBuilder img) {
		if(img == null) image = null;
		else image = img.getLabelImage(PANEL_WIDTH);
		invalidate();
		repaint();
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Horizontal events leave the offset unchanged, but a repaint is requested in every case.
		if(e.getAdjustable().getOrientation() == Adjustable.VERTICAL)
			yOffset = e.getValue();
		repaint();
	}
	
}
