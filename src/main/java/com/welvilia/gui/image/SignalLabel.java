/*
 * Pairs a label string with an integer offset.
 */
package com.welvilia.gui.image;

public class SignalLabel {

	private String label;
	private int offset;
	
	public SignalLabel(String lab, int ofs) {
		label = lab;
		offset = ofs;
	}

	public String getLabel() {
		return label;
	}

	public int getOffset() {
		return offset;
	}



}
