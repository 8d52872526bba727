/*
 * Serializable record of one blood pressure reading that keeps systolic, diastolic and pulse as
 * plain ints, stored unchanged by the constructor.
 */
package com.welvilia.gui.eho12.data;

import java.io.Serializable;

public class PressureData implements Serializable {
	
	private static final long serialVersionUID = 1533480968860398695L;

	public int systolic;
	
	public int diastolic;
	
	public int pulse;

	public PressureData(int aSyst, int aDiast, int aPul) {
		systolic = aSyst;
		diastolic = aDiast;
		pulse = aPul;
	}
	
}
