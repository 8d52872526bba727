/*
 * Canvas that paints the ECG image from an ImageBuilder, scrolled vertically by offset. With no
 * builder it shows a centred red device-search message. MiddlePanel owns it and listens to its
 * resizes. setImage and setOffset set refreshAll, so the next update clears the canvas and asks
 * the builder for a full redraw; update and paint both reset the flag afterwards.
 */
package com.welvilia.gui.eho12.panel.ecg;

import com.welvilia.gui.eho12.MainStation;
import com.welvilia.gui.image.ImageBuilder;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

class ImagePanel extends Canvas {

	private static final long serialVersionUID = 8773029091674713918L;
	protected MiddlePanel scroller;

	protected ImageBuilder builder;
	protected Color areaColor;
	/**
	 * Vertical scroll position in pixels, taken from MiddlePanel's scroll bar and passed to
	 * builder.paint.
	 */
	protected int offset;
	/**
	 * When true, the next update clears the background and passes redraw = true to the builder;
	 * otherwise the builder may paint incrementally over the existing content.
	 */
	protected boolean refreshAll;
	private Logger log = Logger.getLogger(ImagePanel.class);

	public ImagePanel(MiddlePanel scroll) {
		scroller = scroll;
		// Resizes of this canvas reach MiddlePanel.componentResized, which recomputes the scroll
		// bar range.
		addComponentListener(scroll);
	}

	public void setImage(ImageBuilder img){
		builder = img;
		areaColor = null;
		refreshAll = true;
		refresh();
	}

	public Dimension getPreferredSize(){
		// Fills the parent; MiddlePanel places this canvas in the centre of its border layout.
		return getParent().getSize();
	}

	public int getTotalHeight(){
		// Without an image the scrollable height equals the parent's height, so there is nothing
		// to scroll.
		if(builder == null) return getParent().getSize().height;
		return builder.getHeight();
	}

	public void refresh(){
		repaint();
	}

	/**
	 * A repaint request arrives here, and the default update would always clear first. Here the
	 * canvas is cleared only when refreshAll is set.
	 */
	public void update(Graphics g){
		long startTime = System.currentTimeMillis();
		if(refreshAll) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setBackground(Color.WHITE);
			g.clearRect(0, 0, getWidth(), getHeight());
		}
		paint((Graphics2D) g, refreshAll);

		if(log.isDebugEnabled()){
			log.debug("update stop " + refreshAll + " / " + (System.currentTimeMillis() - startTime));
		}
		refreshAll = false;
	}

	/**
	 * Paint is used for full exposures, so it always asks for a complete redraw regardless of
	 * refreshAll.
	 */
	public void paint(Graphics g){
		long startTime = System.currentTimeMillis();
		paint((Graphics2D) g, true);
		if(log.isDebugEnabled()){
			log.debug("paint stop " + refreshAll + " / " + (System.currentTimeMillis() - startTime));
		}
		refreshAll = false;
	}

	protected void paint(Graphics2D g, boolean redraw){
		int heightMax;
		if(builder != null && (heightMax = getHeight()) > 0){
			// Holds the builder's monitor while painting, so code that locks the same builder
			// cannot change it mid-paint.
			synchronized (builder){
				builder.paint(g, offset, getWidth(), heightMax, redraw);
			}
		} else {
			g.setBackground(Color.WHITE);
			g.clearRect(0, 0, getWidth(), getHeight());
			
			g.setColor(Color.RED);
			g.setFont(new Font("Arial", Font.BOLD, 14));
			String label = MainStation.getMessage("imagePanel.deviceSearchinLabel");
			// Centring assumes about 6 pixels per character. With width 600 and a 20-character
			// label, x = (600 - 120) / 2 = 240.
			int x = (getWidth() - 6 * label.length()) / 2;
			int y = getHeight() / 2;
			g.drawString(label, x, y);
		}
   	}

	public void setOffset(int value) {
		offset = value;
		refreshAll = true;
		repaint();
	}
}
