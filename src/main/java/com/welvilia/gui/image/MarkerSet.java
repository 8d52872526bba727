/*
 * Holds the on and off positions of the waves of an ECG complex, plus axis values, and derives
 * intervals from them. Each interval getter returns the difference of two markers only when both
 * are positive, and 0 otherwise. getRR refreshes rr from rrOn and rrOff when both are positive,
 * overriding setRR. getHR and getQTc treat rr as milliseconds: rrOn 200 and rrOff 1000 give rr 800
 * and a rate of 75, and a QT of 400 then gives 400 / sqrt(0.8) ≈ 447.
 */
package com.welvilia.gui.image;

public class MarkerSet {

	private int pOn ;
	private int pOff;
	private int qrsOn;
	private int qrsOff;
	private double startX;
	private double stopX;
	private double startY;
	private double stopY;
	private int tOn;
	private int tOff;
	private int rrOn;
	private int rrOff;
	private int rr;
	/**
	 * The axis values stay 999 until set.
	 */
	private int axisP = 999;
	private int axisQRS = 999;
	private int axisT = 999;
	
	public int getPon() {
		return pOn;
	}
	public void setPon(int pOn) {
		this.pOn = pOn;
	}
	public int getPoff() {
		return pOff;
	}
	public void setPoff(int pOff) {
		this.pOff = pOff;
	}
	public int getQrsOn() {
		return qrsOn;
	}
	public void setQrsOn(int qrsOn) {
		this.qrsOn = qrsOn;
	}
	public int getQrsOff() {
		return qrsOff;
	}
	public void setQrsOff(int qrsOff) {
		this.qrsOff = qrsOff;
	}
	public double getStartX() {
		return startX;
	}
	public void setStartX(double startX) {
		this.startX = startX;
	}
	public double getStopX() {
		return stopX;
	}
	public void setStopX(double stopX) {
		this.stopX = stopX;
	}
	public double getStartY() {
		return startY;
	}
	public void setStartY(double startY) {
		this.startY = startY;
	}
	public double getStopY() {
		return stopY;
	}
	public void setStopY(double stopY) {
		this.stopY = stopY;
	}
	public int getTon() {
		return tOn;
	}
	public void setTon(int tOn) {
		this.tOn = tOn;
	}
	public int getToff() {
		return tOff;
	}
	public void setToff(int tOff) {
		this.tOff = tOff;
	}
	public int getRrOn() {
		return rrOn;
	}
	public void setRrOn(int rrOn) {
		this.rrOn = rrOn;
	}
	public int getRrOff() {
		return rrOff;
	}
	public void setRrOff(int rrOff) {
		this.rrOff = rrOff;
	}
	public int getRR() {
		if (getRrOn() > 0 && getRrOff() > 0) setRR(getRrOff() - getRrOn());
		return rr;
	}
	public void setRR(int rr) {
		this.rr = rr;
	}
	public int getAxisP() {
		return axisP;
	}
	public void setAxisP(int axisP) {
		this.axisP = axisP;
	}
	public int getAxisQRS() {
		return axisQRS;
	}
	public void setAxisQRS(int axisQRS) {
		this.axisQRS = axisQRS;
	}
	public int getAxisT() {
		return axisT;
	}
	public void setAxisT(int axisT) {
		this.axisT = axisT;
	}
	/**
	 * Reads the field directly, so marker positions only affect it after getRR or setRR has run.
	 */
	public double getHR() {
		return (rr != 0) ? (60000.0/rr) : 0;
	}
	public int getP() {
		return (getPon() > 0 && getPoff() > 0) ? (getPoff() - getPon()) : 0;
	}
	public int getQRS() {
		return (getQrsOn() > 0 && getQrsOff() > 0) ? (getQrsOff() - getQrsOn()) : 0;
	}
	public int getT() {
		return (getTon() > 0 && getToff() > 0) ? (getToff() - getTon()) : 0;
	}
	public int getQT() {
		return (getQrsOn() > 0 && getToff() > 0) ? (getToff() - getQrsOn()) : 0;
	}
	/**
	 * getPQ and getPR compute the same difference.
	 */
	public int getPQ() {
		return (getPon() > 0 && getQrsOn() > 0) ? (getQrsOn() - getPon()) : 0;
	}
	public int getPR() {
		return (getPon() > 0 && getQrsOn() > 0) ? (getQrsOn() - getPon()) : 0;
	}
	public double getQTc() {
		return (getRR() > 0 && getQT() > 0) ? getQT()/Math.sqrt(getRR()/1000.0) : 0;
	}
}
