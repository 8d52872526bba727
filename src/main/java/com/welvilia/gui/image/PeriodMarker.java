/*
 * Mutable pair of start and stop positions with a display colour. The constructor sets all three,
 * and nothing checks their order or whether the colour is null.
 */
package com.welvilia.gui.image;

import java.awt.Color;

public class PeriodMarker {
	private int periodStart;
	private int periodStop;
	private Color color;
	
	public PeriodMarker(int start, int stop, Color col) {
		periodStart = start;
		periodStop = stop;
		color = col;
	}
	public int getPeriodStart() {
		return periodStart;
	}
	public void setPeriodStart(int periodStart) {
		this.periodStart = periodStart;
	}
	public int getPeriodStop() {
		return periodStop;
	}
	public void setPeriodStop(int periodStop) {
		this.periodStop = periodStop;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	
}
