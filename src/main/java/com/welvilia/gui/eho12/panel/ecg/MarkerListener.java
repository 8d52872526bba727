/*
 * Declares callbacks for marking a rectangular region, reading the last period marker, and
 * checking whether an x range may be marked.
 */
package com.welvilia.gui.eho12.panel.ecg;

import com.welvilia.gui.image.PeriodMarker;

public interface MarkerListener {

	public void markEvent(double x1, double y1, double x2, double y2);

	public PeriodMarker lastMarker();

	public boolean acceptable(double startX, double endX);
}
