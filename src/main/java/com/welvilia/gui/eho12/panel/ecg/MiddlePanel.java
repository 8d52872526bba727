/*
 * Lays out the ECG view: a vertical scroll bar on the east, the image canvas in the centre, and a
 * column header added north when the first image arrives. Scroll bar changes set the canvas offset
 * and are passed on to a single extra listener. Canvas resizes and new images recompute the scroll
 * range from the image height. Work touching the canvas runs while holding the canvas's monitor.
 */
package com.welvilia.gui.eho12.panel.ecg;

import com.welvilia.gui.image.ImageBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.apache.log4j.Logger;

public class MiddlePanel extends JPanel implements ComponentListener, AdjustmentListener{
	private static final long serialVersionUID = 5974938907954395293L;
	protected Logger log = Logger.getLogger(MiddlePanel.class);
	protected ImagePanel panel;
	protected ColumnHeader header;
	protected JScrollBar scrollBar;
	/**
	 * Only one forwarded listener is kept; each call to addAdjustmentListener replaces the
	 * previous one.
	 */
	protected AdjustmentListener scrollBarListener;

    public MiddlePanel(){
    	setLayout(new BorderLayout());
    	
		scrollBar = new JScrollBar(JScrollBar.VERTICAL);
		add(scrollBar, BorderLayout.EAST);
    	
    	panel = new ImagePanel(this);
    	add(panel, BorderLayout.CENTER);
    	
		scrollBar.setUnitIncrement(20);
    	scrollBar.setBlockIncrement(50);
    	scrollBar.addAdjustmentListener(this);

    	// Before any image is set, the total height comes from this panel's own size, so the
    	// initial range matches the viewport.
    	synchronized(panel){
    		setVieportParam();
    	}
    }
    
	public Dimension getPreferredSize(){
		return new Dimension(320, 240);
	}

	private void setPosY(int x){
		scrollBar.setValue(x);
	}
	
	private void setColumnHeader(int time, int step){
		// The header is created once and reused afterwards; later calls only update its values.
		if(header == null){
			header = new ColumnHeader(time, step);
			add(header, BorderLayout.NORTH);
		} else {
			header.setValues(time, step);
		}
	}
	
	public void setImage(ImageBuilder img){
		synchronized(panel){
			if(img == null){
				panel.setImage(null);
			} else {
		    	try {
		    		panel.setImage(img);
		    		img.updateHandler();
		    		// The header is touched only when its time span or grid step differs from the
		    		// image's.
		    		if(header == null || header.changed(img.maxTime(), img.gridStep())) 
		    			setColumnHeader(img.maxTime(), img.gridStep());
		    		setVieportParam();
		    	} catch (OutOfMemoryError e){
		    		log.error("Brak pamieci", e);
		    		panel.setImage(null);
		    		return;
		    	}
 			}
		}
	}
	
	public void addAdjustmentListener(AdjustmentListener lp){
		scrollBarListener = lp;
	}
	
	public void resetPos(){
		setPosY(0);
	}
	
	public void refresh(){
		synchronized(panel){
			panel.refresh();
		}
	}
	
	private void setVieportParam(){
		int total = panel.getTotalHeight();
		// The visible amount is the scroll bar's own height. For an image 1200 pixels tall and a
		// 400-pixel bar, the value ranges from 0 to 800.
		int port = scrollBar.getSize().height;
		scrollBar.setMaximum(total);
		scrollBar.setVisibleAmount(port);
	}
	
	public void componentHidden(ComponentEvent e) {
		// nothing
	}

	public void componentMoved(ComponentEvent e) {
		// nothing
	}

	public void componentResized(ComponentEvent e) {
		synchronized(panel){
			setVieportParam();
		}
	}

	public void componentShown(ComponentEvent e) {
		// nothing
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		synchronized(panel){
			// The canvas offset is set before the forwarded listener runs, so both follow the same
			// scroll value.
			panel.setOffset(e.getAdjustable().getValue());
			if(scrollBarListener != null){
				scrollBarListener.adjustmentValueChanged(e);
			}
		}
	}

}
