/*
 * Draws one image centered in the panel and sizes the panel to that image. The image is shrunk to
 * fit within half the root pane's width and the root pane's height minus 60 pixels. The size is
 * set right away in setImage when the dimensions are already known, or later from imageUpdate once
 * loading reports both width and height.
 */
package com.welvilia.gui.eho12.panel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;
import javax.swing.JRootPane;

public class ImagePanel extends JPanel implements ImageObserver {
	private static final long serialVersionUID = -4640633123442884481L;

	private Image image = null;

	ImagePanel() {
		super();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (image != null) {
			// Centering offset; getWidth(this) returns -1 while the width is still unknown and
			// registers this panel as the observer.
			int x = (this.getWidth() - image.getWidth(this)) / 2;
			int y = (this.getHeight() - image.getHeight(this)) / 2;
			g.drawImage(image, x, y, image.getWidth(this), image.getHeight(this), this);
		}
	}

	public void setImage(Image image) {
		this.image = image;

	    int w;
		int h;
		// Sizes now only when both dimensions are already positive; otherwise sizing waits for
		// imageUpdate.
		if (image != null && (w = image.getWidth(this)) > 0 && (h = image.getHeight(this)) > 0) {
		    setDimensions(w, h);
		}
	}

	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
	    // Both the WIDTH and HEIGHT bits are required, so updates carrying only one are passed on
	    // without resizing.
	    if ((infoflags & ImageObserver.WIDTH) != 0
		    && (infoflags & ImageObserver.HEIGHT) != 0) {
		setDimensions(width, height);
	    }
	    return super.imageUpdate(img, infoflags, x, y, width, height);
	}

	private void setDimensions(int w, int h) {
		JRootPane parent = getRootPane();
		// Bounds example: a root pane of 800x600 gives pw 400 and ph 540.
		int pw = parent.getWidth() / 2;
		int ph = parent.getHeight() - 60;
	    
		// If the root pane is not laid out yet, scaling is skipped and the panel takes the raw
		// image size.
		if ( pw > 0 && ph > 0 ) {
		    boolean scale = false;
		    // Width is fitted first, then height, keeping the aspect ratio with integer division:
		    // 1000x500 gives h = 500*400/1000 = 200 and w = 400, and 200 ≤ 540, so it stops there.
		    if ( w > pw ) {
				h = h * pw / w;
				w = pw;
				scale = true;
				}
		    if ( h > ph ) {
				w = w * ph / h;
				h = ph;
				scale = true;
				}
		    if ( scale ) {
				// Replaces the field, so paint draws the scaled copy from now on.
				image = image.getScaledInstance(w, h, Image.SCALE_SMOOTH);
		    }
		}

	    setSize(w, h);
	    setMinimumSize(new Dimension(w, h));
	    setPreferredSize(new Dimension(w, h));

	    // Revalidate so the enclosing layout picks up the new preferred size.
	    revalidate();
	    repaint();
	}
}
