/*
 * Mutable holder of print options. Its defaults are 25 mm/s and 10 mm/mV, with separate colors and
 * thick lines on and both filters and the 2x6 layout off. ImageBuilder reads speed, amplitude
 * scale, colors, line width, filters and the 2x6 flag at the start of getDiagramImage, so changes
 * take effect on the next render.
 */
package com.welvilia.gui.eho12.print;

public class PrintParams {
	public final static String FONT_DIRECTORY = "cardioportal.fonts";
	
	private int examinationCount;
	private int startPrint = 0;
	private int stopPrint = 0;
	/**
	 * Paper speed; at 12 px/mm the default 25 mm/s gives 300 pixels per second.
	 */
	private int mmPerSec = 25;
	/**
	 * Amplitude scale, passed to the signal handler through setMMadu.
	 */
	private int mmPerMiliV = 10;
	private boolean shortPrint = true;
	private boolean separateColors = true;
	/**
	 * Each filter flag makes getDiagramImage build a new filter for that call; when both are on,
	 * the 35 Hz filter runs first on each sample row.
	 */
	private boolean  filtr35 = false;
	private boolean  filtr50 = false;
	private boolean portratePrint = false;
	private boolean fatLine = true;
	/**
	 * Only takes effect when the estimated page height reaches the available height; otherwise one
	 * strip holds all channels.
	 */
	private boolean print2x6 = false;
	private boolean printDescr = true;
	private boolean printMeasur = true;
	private boolean downloadFile = false;
	private String operator = "CardioPortal";
	
	public int getExaminationCount() {
		return examinationCount;
	}
	public void setExaminationCount(int examinationCount) {
		this.examinationCount = examinationCount;
	}
	public int getStartPrint() {
		return startPrint;
	}
	public void setStartPrint(int startPrint) {
		this.startPrint = startPrint;
	}
	public int getStopPrint() {
		return stopPrint;
	}
	public void setStopPrint(int stopPrint) {
		this.stopPrint = stopPrint;
	}
	public boolean isShortPrint() {
		return shortPrint;
	}
	public void setShortPrint(boolean shortPrint) {
		this.shortPrint = shortPrint;
	}
	public int getMmPerSec() {
		return mmPerSec;
	}
	public void setMmPerSec(int mmPerSec) {
		this.mmPerSec = mmPerSec;
	}
	public int getMmPerMiliV() {
		return mmPerMiliV;
	}
	public void setMmPerMiliV(int mmPerMiliV) {
		this.mmPerMiliV = mmPerMiliV;
	}
	public boolean isSeparateColors() {
		return separateColors;
	}
	public void setSeparateColors(boolean separateColors) {
		this.separateColors = separateColors;
	}
	public boolean isFiltr35() {
		return filtr35;
	}
	public void setFiltr35(boolean filtr35) {
		this.filtr35 = filtr35;
	}
	public boolean isFiltr50() {
		return filtr50;
	}
	public void setFiltr50(boolean filtr50) {
		this.filtr50 = filtr50;
	}
	public boolean isPortratePrint() {
		return portratePrint;
	}
	public void setPortratePrint(boolean portratePrint) {
		this.portratePrint = portratePrint;
	}
	public boolean isFatLine() {
		return fatLine;
	}
	public void setFatLine(boolean fatLine) {
		this.fatLine = fatLine;
	}
	public boolean isPrint2x6() {
		return print2x6;
	}
	public void setPrint2x6(boolean print2x6) {
		this.print2x6 = print2x6;
	}
	public boolean isPrintDescr() {
		return printDescr;
	}
	public void setPrintDescr(boolean printDescr) {
		this.printDescr = printDescr;
	}
	public boolean isPrintMeasur() {
		return printMeasur;
	}
	public void setPrintMeasur(boolean printMeasur) {
		this.printMeasur = printMeasur;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public boolean isDownloadFile() {
		return downloadFile;
	}
	public void setDownloadFile(boolean download) {
		this.downloadFile = download;
	}
}
