/*
 * Pairs a lead name with its vertical pixel offset, as built by ImageBuilder.getLabelStrings.
 */
package com.welvilia.gui.eho12.print;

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
