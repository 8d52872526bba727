/*
 * Declares callbacks that draw a period between two x positions with an edge colour, and redraw
 * such a period.
 */
package com.welvilia.gui.eho12.panel.ecg;

import java.awt.Color;

public interface DrawMarker {

	public void drawPeriod(int startX, int endX, Color edgeColor);
	public void redrawPeriod(int startX, int endX);
}
