/*
 * Renders a scrolling multi-channel ECG trace into a Graphics2D through a lazily created
 * ScreenPloter, and builds lead-label images and positions that line up with it. updateHandler
 * copies CommonParams settings and record properties into the ploter and resets the visible
 * channel range. paint calls it every time, then fits a sample window to the pixel width, reads
 * samples from the record under its mutex, optionally averages them, and draws either the whole
 * window or only the part added since the previous call. startSample, lastSample and startMark
 * carry that drawing position between paint calls, and clear resets it.
 */
package com.welvilia.gui.image;

import com.welvilia.gui.eho12.CommonParams;
import com.welvilia.gui.eho12.data.EcgCalculatedData;
import com.welvilia.image.calculation.Filter;
import com.welvilia.image.calculation.Filter50Hz;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ImageBuilder {

 /**
  * Screen scale is 5 pixels per millimetre, so PIX_INCH is 127 pixels per inch.
  */
 public static final int PIX_MM = 5;
 public static final double PIX_INCH = PIX_MM * 25.4;

 public static final Color PRINT_GRID_COLOR = new Color(0xa0a0a0);
 public static final Color PRINT_AXIS_COLOR = new Color(0x808080);

 public static final Color SCREEN_GRID_COLOR = new Color(0xe0e0e0);
 public static final Color SCREEN_AXIS_COLOR = new Color(0xb0b0b0);

public static final int PIX_MM_PAP = 12;
 /**
  * Height per channel in pixels: 1.25 * 5 * 12 = 75. updateHandler multiplies it by the configured
  * channel distance.
  */
 public static final double V_PER_CHAN = 1.25 * PIX_MM * 12;   
 public static final double PIX_INCH_PAP = PIX_MM_PAP * 25.4;
 public static final double V_PER_CHAN_PAP = 240.0;

 
 public static final String fName="Arial";
 /**
  * fSize sets the lead-name font in getLabelImage; fSize2 sets the font of the heart-rate and SpO2
  * text in paint.
  */
 public int fSize = 11;
 public int fSize2 = 18;

	/**
	 * First record sample shown at the left edge. paint moves it forward to the current position
	 * once that position runs past the window.
	 */
	protected int startSample;
	protected EcgCalculatedData record;
	protected ScreenPloter handler;
	protected int startChan;
	protected int endChan;
	private Logger log = Logger.getLogger(ImageBuilder.class);
	/**
	 * Sample where the next incremental paint starts drawing; -1 until the first paint and after
	 * clear.
	 */
	protected int lastSample = -1;
	protected Filter filter50;
	protected int[] src;

	/**
	 * One-shot start point set by setMarked. Zero means unset, and paint resets it to zero after
	 * using it once.
	 */
	private int startMark;
	private ScreenPloter.MarkerType marked;

	public ImageBuilder() {
		this.endChan = 0;
	}

	protected ScreenPloter getHandler() {
		
		if (this.handler == null) {
			this.handler = new ScreenPloter();
		}
		return this.handler;
	}
	
	
	public void setRecord(EcgCalculatedData rec) {
		this.record = rec;
	}

	public void setFontSize(int size) {
		this.fSize=size;
	}
	
	 /**
	  * Requires record to be set. Example: 12 channels and a channel distance of 1.0 give a height
	  * of 1.0 * 75 * 12 + 30 = 930 pixels.
	  */
	 public void updateHandler(){
		 	ScreenPloter hand = getHandler();
			int pixMm = PIX_MM;
			CommonParams pars = CommonParams.getInstance();
			int mmPerSec = pars.getMmPerSec();
			int mmPerMiliV = pars.getMmPerMiliV();
			boolean separateColors = pars.isSeparateColors();
			int chans = this.record.chanToDraw();
			double dist = pars.getChanelDistance();
			
			hand.resetNcan(chans);
			hand.setSignalProp(this.record.rUnit(), this.record.sRate());
			hand.setMMadu(mmPerMiliV);
			hand.setMMsec(mmPerSec);
			hand.setColorOffset(0);
			hand.setZoomFactor(pixMm);
			hand.setSeparateColors(separateColors);
			
			int margin = pixMm*6;
			hand.setTopMargin(margin);
			hand.setBottomMargin(0);
			
			int height = (int)Math.round(dist*V_PER_CHAN*chans+margin);
			hand.setHeight(height);
			hand.updateParams();
			
			this.startChan = 0;
			this.endChan = chans;

			// Reallocated on every call and sized for all drawn channels; it receives each sample
			// from record.getSample.
			this.src = new int[chans];

		}
	
		public void paint(Graphics2D graph, int offset, int widthPix, int heightMax, boolean redraw){

			CommonParams pars = CommonParams.getInstance();
			int mmPerSec = pars.getMmPerSec();

			int samples = this.record.getTotLen(); // total len in samples 
			long time = (long)this.record.sInt()*samples;  // total time in microseconds
			double mm = mmPerSec*time/1E06; // total length in mm
			double inces = mm/25.4; // total length in inches
			// Example: 2500 samples at an sInt of 4000 microseconds last 10 s. At 25 mm/s that is
			// 250 mm, and since PIX_INCH / 25.4 is 5, the total width is 1250 pixels.
			int totalWidth = (int)Math.round(PIX_INCH*inces);
			
			// Number of samples that fit in widthPix: with the numbers above and 1000 pixels, 2500
			// * 1000 / 1250 = 2000, so the window ends 2000 samples after startSample.
			int endSample = this.startSample+(int)Math.round((double)(samples*widthPix)/totalWidth);

			int sNumb = this.record.getSampleNum();
			int currentSample = this.record.samplePosition();
			int currentSampleSav = currentSample;

			// The record position runs in a ring of sNumb samples. A position below startSample
			// has wrapped, so it is moved onto the same unwrapped axis; for example, 100 becomes
			// 5100 with sNumb 5000 and startSample 4000.
			if(currentSample<this.startSample)
				currentSample+=sNumb;

			// When the position has passed the window end, the window jumps to start at it. After
			// a wrap the raw position is used, so the window restarts near the start of the ring.
			if(endSample<currentSample){
				
				if(currentSampleSav<this.startSample){
					currentSample = currentSampleSav;
				}
				
				this.startSample=currentSample;
				endSample = this.startSample+(int)Math.round((double)(samples*widthPix)/totalWidth);
			}
			
			// A lastSample left from the previous lap is unwrapped the same way, so it stays
			// comparable with currentSample.
			if(this.lastSample>currentSample)
				this.lastSample-=sNumb;
			
			// A fresh filter is made on each call, so averaging restarts at the first sample of
			// the window.
			this.filter50 = pars.isFiltr50()? new Filter50Hz() : null;
			
			ScreenPloter hand = getHandler();
			hand.setGraphics(graph);
			
			updateHandler();
			
			hand.setWidth(widthPix);
			hand.setOffset(offset);
			int cDraw = this.getVisibleChanels();
			double [] sBuff = new double[cDraw];
			boolean fatLine = !CommonParams.getInstance().isThinLine();
			hand.setPenSize(fatLine ? 2.0 : 1.0);
			int over = hand.samplesPerPixel();
			// Incremental drawing resumes at lastSample, unless setMarked left a start point,
			// which is used once and then cleared.
			int beginSample = startMark == 0 ? this.lastSample : startMark; if(startMark != 0) this.startMark = 0;
			
			// beginSample never goes below startSample + over. In redraw mode the ploter gets the
			// whole window; otherwise it gets only the strip from beginSample to the current
			// position.
			if(beginSample<this.startSample+over) beginSample=this.startSample+over;
			int offs = redraw ? 0 : beginSample - this.startSample - over;
			int strip = redraw ? endSample - this.startSample : currentSample - beginSample;
			hand.startDraw(offs, strip, heightMax);
			
			int startDraw = redraw ? this.startSample : beginSample;
			int stopDraw = redraw ? Integer.MAX_VALUE : currentSample;

			// Every window sample is still read and filtered, so the filter sees all earlier
			// values, but only available samples inside [startDraw, stopDraw) are drawn. An
			// unavailable sample passes the previous buffer contents with the draw flag false.
			synchronized(this.record.getMutex()){
				for(int t=startSample; t < endSample ; t++){
					boolean avail = this.record.isAvailable(t);
					if(avail){
						this.record.getSample(t, this.src);
						for(int k=this.startChan;k<this.endChan;k++){
							sBuff[k-this.startChan]=this.src[k];
						}
						if(filter50!=null)
							filter50.doFilter(sBuff);
					}
					hand.drawSample(sBuff, avail && startDraw <= t && t < stopDraw);
					
				}
			}
			
			// Stored one pixel's worth of samples (over) behind the current position, so the next
			// incremental paint overlaps this one by that amount.
			lastSample = currentSample - over;
			// Draw HR and SpO2 labels
			int hr = record.getHR();
			int spo2 = record.getSpo2();
			// Both values must be positive. They are right-aligned to the image width, at y 2 and
			// y 25.
			if (hr > 0 && spo2 > 0) {
				graph.setColor(Color.BLACK);
				graph.setFont(new Font(fName, Font.PLAIN, fSize2));
				drawText(graph, " " + Integer.toString(hr) + "/min", widthPix, 2);
				drawText(graph, " " + Integer.toString(spo2) + "%", widthPix, 25);
			}
		};

	    /**
	     * Right-aligns lab so it ends at x, first clearing a box 2 pixels wider than the text. y
	     * is the top of the box, and the ascent is added to reach the baseline.
	     */
	    protected void drawText(Graphics2D graph, String lab, int x, int y)
	    { 
	    	FontMetrics fm = graph.getFontMetrics();
			int s= (int) Math.round(fm.getStringBounds(lab, graph).getWidth())+2;
			int h = (int) Math.round(fm.getStringBounds(lab, graph).getHeight());
			int as = (int) fm.getLineMetrics(lab, graph).getAscent();
	    	x -= s;
	    	graph.clearRect(x-1, y, s, h);
			graph.drawString(lab, x, y + as);
	    }

		/**
		 * Returns null until the ploter exists, and calls updateHandler, so the record must be
		 * set. Each channel gets a calibration pulse impuls pixels tall and 10 pixels wide
		 * (forPrint is false), running from x 3 to x 25, with its lead name centred on labelPos.
		 */
		public BufferedImage getLabelImage(int width) {
			
			boolean forPrint = false;
			if (this.handler == null) return null;
			
			ScreenPloter hand = this.getHandler();
			updateHandler();
			
			int height = hand.getHeight();
			
			if(log.isDebugEnabled()) log.debug("getLabelImageImpl (" + width + "," + height + ")");
			
			BufferedImage bImage = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
			Graphics2D graph = (Graphics2D)bImage.getGraphics();
			
			graph.setColor(Color.WHITE);
			graph.setBackground(Color.WHITE);
			graph.clearRect(0, 0, width, height);

			hand.setColorOffset(0);
			
			int impuls = (int) hand.getYScale();
			int len = forPrint ? (int) (5.0*hand.getYgStep()) : 10;
			
			graph.setFont(new Font(fName, Font.PLAIN, fSize));
			FontMetrics fm = graph.getFontMetrics();
			int labelPos = 8+width/2;
			
			for (int i = startChan; i < endChan; i++) {
				hand.setChColor(graph, i);
				int y = hand.getOffs(i - startChan);
				int y2 = y - impuls;
				graph.drawLine(3, y, 9, y);
				graph.drawLine(9, y, 9, y2);
				graph.drawLine(9, y2, 9 + len, y2);
				graph.drawLine(9 + len, y, 9 + len, y2);
				graph.drawLine(9 + len, y, 15 + len, y);
				
				// draw lead name
				String cName = record.lName(i);
				int labelLen = (int) fm.getStringBounds(cName, graph).getWidth();
				
				
				int s = (int) Math.round(fm.getStringBounds(cName, graph).getWidth()) + 2;
				int h = (int) Math.round(fm.getStringBounds(cName, graph).getHeight());
				int as = (int) fm.getLineMetrics(cName, graph).getAscent();
				int x2 = labelPos - labelLen / 2;
				// Centres the text box on the pulse's mid-height, y - impuls / 2.
				int labY1 = y - (impuls + h) / 2;
				
				graph.clearRect(x2, labY1, s, h);
				graph.drawString(cName, x2, labY1 + as);
			}
			graph.dispose();
			
			return bImage;
		}

		/**
		 * Null until the ploter exists. Keys are lead names in channel order, so a repeated name
		 * keeps its first position in the map but takes the last channel's offset.
		 */
		public Map<String/*label*/, SignalLabel> getLabelStrings() {
			if (this.handler == null) return null;

			ScreenPloter hand = this.getHandler();
			Map<String, SignalLabel> labels = new LinkedHashMap<String, SignalLabel>();
			
			for (int i = startChan; i < endChan; i++) {
				int y = hand.getOffs(i - startChan);
				String lab = record.lName(i);
				labels.put(lab, new SignalLabel(lab, y));
			}
			return labels;
		}
		
		public double getXScale() {
			return this.getHandler().getXScale();
		}

		public double getYScale() {
			return this.getHandler().getYScale();
		}

		public int getSampleRate() {
			return getHandler().getsRate();
		}

		public int getVisibleChanels() {
			return this.endChan - this.startChan;
		}

		/**
		 * Milliseconds from the window start, taking the sample modulo the ring size. For example,
		 * sInt 4000, sample 5100, sNumb 5000 and startSample 0 give 100 * 4000 / 1000 = 400.
		 */
		public int getSampleTime(int sample) {
			return ((sample % this.record.getSampleNum()) - startSample) * this.record.sInt() / 1000;
		}
		
		/**
		 * Whole seconds, truncated: 2500 samples at 4000 microseconds give 10.
		 */
		public int maxTime(){
			int samples = this.record.getTotLen(); // total len in samples 
			return (int) ((long)this.record.sInt()*samples/1E06);  // total time in seconds
		}

		public int gridStep() {
			int mmPerSec = CommonParams.getInstance().getMmPerSec();
			return mmPerSec * getHandler().getXgStep();
		}
		
		public boolean hasData() {
			return this.handler != null;
		}

		/**
		 * Ignored before the ploter exists. marker must not be null, because equals is called on
		 * it.
		 */
		public void setMarked(int aStartMark, ScreenPloter.MarkerType marker) {
			if (this.handler != null) {
				// A new marker makes the next incremental paint begin at its start sample.
				if (! marker.equals(this.marked)) {
					this.marked = marker;
					this.startMark = aStartMark;
				}
				this.handler.setMarked(marker);
			}
		}
		
		public int getHeight() {
			return getHandler().getHeight();
		}
		
		/**
		 * The next paint then starts its window at sample 0, with no incremental position.
		 */
		public void clear() {
			lastSample = -1;
			startSample = 0;
		}
		
		/**
		 * Pairs images with labels by index. The array constructor keeps the caller's arrays, so
		 * setImage and setLabel write into them.
		 */
		public class SpittedDiagram {
			private BufferedImage[] image;
			private BufferedImage[] label;
			public SpittedDiagram(BufferedImage img, BufferedImage lab) {
				this.image = new BufferedImage[] {img};
				this.label = new BufferedImage[] {lab};
			}
			public SpittedDiagram(BufferedImage[] img, BufferedImage[] lab) {
				this.image = img;
				this.label = lab;
			}
			public BufferedImage[] getImage() {
				return image;
			}
			public BufferedImage[] getLabel() {
				return label;
			}
			public BufferedImage getImage(int i) {
				return image[i];
			}
			public BufferedImage getLabel(int i) {
				return label[i];
			}
			public void setImage(int i, BufferedImage img) {
				this.image[i] = img;
			}
			public void setLabel(int i, BufferedImage lab) {
				this.label[i] = lab;
			}
			public int imageLength() {
				return image.length;
			}
			public int labelLength() {
				return label.length;
			}
		}
}
