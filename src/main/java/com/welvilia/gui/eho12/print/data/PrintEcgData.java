/*
 * Holds ECG channel samples as rows of shorts, one row per channel, along with a channel number,
 * identifier bytes, a gain and an optional Integer start value. getSamples reads the first row's
 * length and getChanels the row count, so chanData must be set before either is called. The sample
 * interval is fixed at 4000.
 */
package com.welvilia.gui.eho12.print.data;

public class PrintEcgData {
	private int chanNo;
	private byte[] chanId;
	private short[][] chanData;
	private int gain;
	private Integer holterStart;
	
	public int getChanNo() {
		return chanNo;
	}
	public void setChanNo(int chanNo) {
		this.chanNo = chanNo;
	}
	public byte[] getChanId() {
		return chanId;
	}
	public void setChanId(byte[] chanId) {
		this.chanId = chanId;
	}
	public short[][] getChanData() {
		return chanData;
	}
	public void setChanData(short[][] chanData) {
		this.chanData = chanData;
	}
	public int getGain() {
		return gain;
	}
	public void setGain(int resolution) {
		this.gain = resolution;
	}
	public int getSamples() {
		// Returns zero when there are no rows; otherwise reports the first row's length for every
		// channel.
		return chanData.length>0? chanData[0].length: 0;
	}
	public int getChanels() {
		return chanData.length;
	}
	public int getSampleInterval() {
		return 4000;
	}
	public Integer getHolterStart() {
		return holterStart;
	}
	public void setHolterStart(Integer holterStart) {
		this.holterStart = holterStart;
	}
	@Override
	public String toString() {
		// Leaves out the array contents and holterStart.
		return "PrintEcgData [chanNo=" + chanNo + ", chanId=[...], chanData=[..], gain=" + gain + "]";
	}
}
