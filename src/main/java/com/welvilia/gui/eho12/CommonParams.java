/*
 * Holds one shared set of display and print settings, created lazily by getInstance with a
 * 12-channel, 600-pixel layout. initialize derives the channel spacing and the
 * millimetres-per-millivolt scale from the channel count and window height, and the inc/dec and
 * change methods adjust or flip single settings. For persistence, toString writes the settings as
 * comma-separated name=value pairs, storeData wraps them and saves them through DefaultManager
 * under the key "params", and readData reads that string back and assigns each pair to the field
 * of the same name by reflection.
 */
package com.welvilia.gui.eho12;

import java.applet.Applet;
import java.io.Serializable;
import java.lang.reflect.Field;

import org.apache.log4j.Logger;

/**
 * 
 * Parametry wyswietlania zapisu. Singleton. Uzywane przez klase wyswietlajaca
 * oraz drukowanie
 * 
 */
public class CommonParams implements Serializable {

	/**
	 * Step factor for incDistance and decDistance: each step multiplies or divides the spacing by
	 * 1 + 1/16 = 1.0625.
	 */
	public static final double SHIFT_INCREMENT = 1/16.0D;

	private static Logger log = Logger.getLogger(CommonParams.class);

	private static final long serialVersionUID = -1591875521772987364L;

	private int mmPerSec = 25;
	/**
	 * Not given a default here; initialize sets it to 5 or 10 from the computed channel spacing.
	 */
	private int mmPerMiliV;

	private double chanelDistance;

	private boolean separateColors;
	private boolean thinLine = false;

	private boolean masurementOn;

	private boolean filtr35 = false;
	private boolean filtr50 = false;

	private int startPrint;
	private int stopPrint;
	private int mmPerSecPrint = 25;
	private int mmPerMiliVPrint = 10;
	private boolean shortPrint = true;
	private boolean separateColorsPrint = false;
	private boolean filtr35Print = true;
	private boolean filtr50Print = true;
	private boolean portratePrint;
	private boolean fatLinePrint = true;
	private boolean wrap2x6Print;
	private boolean printDescr = true;
	private boolean printMeasur = true;

	private int chanels;
	private int height;
	/**
	 * Filled on the first getInstance call and returned by every later call.
	 */
	protected static CommonParams instance;

	private Applet applet;

	/**
	 * chanels and height start at 0, so this first initialize call always computes: 12 > 6 gives
	 * 600 / 970 ≈ 0.619, which is below 0.8, so mmPerMiliV becomes 5.
	 */
	private CommonParams() {
		separateColors = true;
		initialize(12, 600);
	}

	public static CommonParams getInstance() {
		if (instance == null) {
			instance = new CommonParams();
		}
		return instance;
	}

	/*
	 * Przelicza odstep kanalow tylko gdy zmienila sie liczba kanalow lub
	 * wysokosc okienka.
	 */
	public boolean initialize(int chan, int hei) {
		// Recomputes only when the channel count or height differs from the stored values, and
		// returns whether it did. A recompute overwrites mmPerMiliV, replacing any value set
		// through setMmPerMiliV. Example: 6 channels and height 600 give 600 / 600 = 1.0, which is
		// not below 0.8, so the scale is 10.
		if (chan != chanels || hei != height) {
			chanelDistance = chan > 6 ? hei / 970f
					: (float) hei / 600;
			mmPerMiliV = chanelDistance < 0.8f ? 5 : 10;
			chanels = chan;
			height = hei;
			return true;
		} else {
			return false;
		}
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

	public double getChanelDistance() {
		return chanelDistance;
	}

	public void setChanelDistance(int chanelDistance) {
		this.chanelDistance = chanelDistance;
	}

	public boolean isSeparateColors() {
		return separateColors;
	}

	public void setSeparateColors(boolean separateColors) {
		this.separateColors = separateColors;
	}

	public boolean changeColors() {
		separateColors = !separateColors;
		return separateColors;
	}

	/**
	 * Grows only while the spacing is below 3, so one last step can pass it slightly, e.g. 2.9
	 * becomes about 3.08.
	 */
	public void incDistance() {
		if (chanelDistance < 3) {
			chanelDistance *= 1 + SHIFT_INCREMENT;
		}
	}

	/**
	 * Shrinks only while the spacing is above 1/16, e.g. 1.0625 becomes 1.0.
	 */
	public void decDistance() {
		if (chanelDistance > SHIFT_INCREMENT) {
			chanelDistance /= 1 + SHIFT_INCREMENT;
		}
	}

	public boolean changeLine() {
		thinLine = !thinLine;
		return thinLine;
	}

	public boolean isThinLine() {
		return thinLine;
	}

	public void setThinLine(boolean thinLine) {
		this.thinLine = thinLine;
	}

	public boolean isMasurementOn() {
		return masurementOn;
	}

	public void setMasurementOn(boolean masurementOn) {
		this.masurementOn = masurementOn;
	}

	public void changeMesurement() {
		masurementOn = !masurementOn;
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

	public boolean isFiltr35() {
		return filtr35;
	}

	public void setFiltr35(boolean filtr) {
		this.filtr35 = filtr;
	}

	public boolean isFiltr50() {
		return filtr50;
	}

	public void setFiltr50(boolean filtr) {
		this.filtr50 = filtr;
	}

	public boolean isShortPrint() {
		return shortPrint;
	}

	public void setShortPrint(boolean shortPrint) {
		this.shortPrint = shortPrint;
	}

	public int getMmPerSecPrint() {
		return mmPerSecPrint;
	}

	public void setMmPerSecPrint(int mmPerSecPrint) {
		this.mmPerSecPrint = mmPerSecPrint;
	}

	public int getMmPerMiliVPrint() {
		return mmPerMiliVPrint;
	}

	public void setMmPerMiliVPrint(int mmPerMiliVPrint) {
		this.mmPerMiliVPrint = mmPerMiliVPrint;
	}

	public boolean isSeparateColorsPrint() {
		return separateColorsPrint;
	}

	public void setSeparateColorsPrint(boolean separateColorsPrint) {
		this.separateColorsPrint = separateColorsPrint;
	}

	public boolean isFiltr35Print() {
		return filtr35Print;
	}

	public void setFiltr35Print(boolean filtr35Print) {
		this.filtr35Print = filtr35Print;
	}

	public boolean isFiltr50Print() {
		return filtr50Print;
	}

	public void setFiltr50Print(boolean filtr50Print) {
		this.filtr50Print = filtr50Print;
	}

	public boolean isPortratePrint() {
		return portratePrint;
	}

	public void setPortratePrint(boolean portratePrint) {
		this.portratePrint = portratePrint;
	}

	public boolean isFatLinePrint() {
		return fatLinePrint;
	}

	public void setFatLinePrint(boolean fatLinePrint) {
		this.fatLinePrint = fatLinePrint;
	}

	public boolean isWrap2x6Print() {
		return wrap2x6Print;
	}

	public void setWrap2x6Print(boolean wrap2x6Print) {
		this.wrap2x6Print = wrap2x6Print;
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

	public Applet getApplet() {
		return applet;
	}

	public void setApplet(Applet applet) {
		this.applet = applet;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The names written here must match the field names exactly, because setValues finds
		// fields by these names. startPrint, stopPrint, chanels, height and applet are not
		// written.
		StringBuilder sb = new StringBuilder();
		sb.append("mmPerSec=").append(mmPerSec);
		sb.append(",mmPerMiliV=").append(mmPerMiliV);
		sb.append(",chanelDistance=").append(chanelDistance);
		sb.append(",separateColors=").append(separateColors);
		sb.append(",thinLine=").append(thinLine);
		sb.append(",masurementOn=").append(masurementOn);
		sb.append(",filtr35=").append(filtr35);
		sb.append(",filtr50=").append(filtr50);
		sb.append(",mmPerSecPrint=").append(mmPerSecPrint);
		sb.append(",mmPerMiliVPrint=").append(mmPerMiliVPrint);
		sb.append(",shortPrint=").append(shortPrint);
		sb.append(",separateColorsPrint=").append(separateColorsPrint);
		sb.append(",filtr35Print=").append(filtr35Print);
		sb.append(",filtr50Print=").append(filtr50Print);
		sb.append(",portratePrint=").append(portratePrint);
		sb.append(",fatLinePrint=").append(fatLinePrint);
		sb.append(",wrap2x6Print=").append(wrap2x6Print);
		sb.append(",printDescr=").append(printDescr);
		sb.append(",printMeasur=").append(printMeasur);
		
		return sb.toString();
	}

	/*
	 * values="a=1,b=2,c=3"
	 */
	private void setValues(String val) {
		if (val == null || val.length() == 0)
			return;
		// Strips a wrapper such as Viewer="...": fq points at the =" pair and lq at the last
		// quote, and only the text between them is kept. A string without quotes is parsed as it
		// is.
		int fq = val.indexOf("=\"");
		int lq = val.lastIndexOf('"');
		if (fq >= 0 && lq >= 0 && fq <= lq)
			val = val.substring(fq + 2, lq);

		// Each comma-separated piece is split on '='; a piece without exactly two parts is skipped
		// without a log entry.
		String[] values = val.split(",");
		for (int i = 0; i < values.length; i++) {
			String[] members = values[i].split("=");
			// Each pair has its own try, so a bad name or number is logged and the remaining pairs
			// are still applied.
			try {
				if (members.length == 2) {
					// The lookup runs inside this class, so its private fields can be set. Only
					// fields of type int, double or boolean are assigned; a name matching a field
					// of any other type is passed over.
					Field f = this.getClass().getDeclaredField(members[0]);
					Class<?> typ = f.getType();
					if (typ.getName().equals("int"))
						f.setInt(this, Integer.parseInt(members[1]));
					if (typ.getName().equals("double"))
						f.setDouble(this, Double.parseDouble(members[1]));
					if (typ.getName().equals("boolean"))
						f.setBoolean(this, Boolean.parseBoolean(members[1]));

				}
			} catch (NumberFormatException e) {
				log.warn("Paramer nie jest liczba:" + values[i], e);
			} catch (SecurityException e) {
				log.warn("Secutity exception", e);
			} catch (IllegalArgumentException e) {
				log.warn("Zly argument:" + values[i], e);
			} catch (NoSuchFieldException e) {
				log.warn("Nie ma takiego pola:" + values[i], e);
			} catch (IllegalAccessException e) {
				log.warn("Blad dostepu:" + values[i], e);
			}
		}
		// The print range is cleared after every load that gets past the empty check, so a range
		// from the stored string is never kept.
		startPrint = stopPrint = 0; // nie chcemy zapamietywac
	}

	public void storeData(DefaultManager defaults) {
		// The saved value has the form Viewer="mmPerSec=25,...", which the quote stripping in
		// setValues undoes, and it is written to the file at once by commitDefault.
		String values = "Viewer=\"" + toString() + "\"";
		defaults.setDefault("params", values);
		defaults.commitDefault();
		if (log.isDebugEnabled())
			log.debug("Common params: " + values);
	}

	public void readData(DefaultManager defaults) {
		// A missing key yields null, and setValues then returns at once, leaving the current
		// settings, print range included, unchanged.
		String values = defaults.getDefault("params");
		setValues(values);
		if (log.isDebugEnabled())
			log.debug("Common params: " + values);
	}
}
