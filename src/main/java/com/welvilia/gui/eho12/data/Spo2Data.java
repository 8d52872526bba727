/*
 * Serializable spo2 and pulse pair; bytes are signed, so values above 127 appear negative.
 */
package com.welvilia.gui.eho12.data;

import java.io.Serializable;

public class Spo2Data implements Serializable {
	
	private static final long serialVersionUID = 2971651865653504813L;

	public byte spo2;
	
	public byte pulse;

	public Spo2Data(byte aSpo2, byte aPuls) {
		spo2 = aSpo2;
		pulse = aPuls;
	}
	
}
