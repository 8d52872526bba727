/*
 * Renders a window of a multi-lead ECG record into bitmaps for printing. getDiagramImage sizes the
 * strip from paper speed and sample interval, then makeImage streams the chosen samples,
 * optionally filtered, through a SignalHandler that draws grid and traces, and drawScale overlays
 * whole-second labels. getLabelImageImpl builds a matching label strip with calibration pulses and
 * lead names. The methods share mutable state: getDiagramImage sets the sample window, channel
 * range and filters, and each makeImage call replaces the handler that the label, scale and
 * grid-step methods then read. CalculatedEcg supplies the samples and lead ids, adding four
 * derived leads when the first two stored ids are 1 and 2.
 */
package com.welvilia.gui.eho12.print;

import com.welvilia.gui.eho12.data.Sect003;
import com.welvilia.gui.eho12.print.calc.Filter;
import com.welvilia.gui.eho12.print.calc.Filter35Hz;
import com.welvilia.gui.eho12.print.calc.Filter50Hz;
import com.welvilia.gui.eho12.print.data.PrintEcgData;
import com.welvilia.gui.image.ImagePool;

import it.cnr.ifc.bim.apps.signal.rasterViewer.SignalHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ImageBuilder {
	public static final int PIX_MM = 5;
	/**
	 * Pixels per inch derived from PIX_MM: 5 × 25.4 = 127.
	 */
	public static final double PIX_INCH = PIX_MM*25.4;
	public static final Color PRINT_GRID_COLOR = new Color(0x00a0a0a0);
	public static final Color PRINT_AXIS_COLOR = new Color(0x00808080);
	public static final Color SCREEN_GRID_COLOR = new Color(0x00e0e0e0);
	public static final Color SCREEN_AXIS_COLOR = new Color(0x00b0b0b0);
	
	public static final double V_PER_CHAN = 75.0;
	
	/**
	 * Print resolution used by getDiagramImage and makeImage is 12 pixels per millimetre, so
	 * PIX_INCH_PAP is 304.8 and a 6 mm margin is 72 pixels.
	 */
	public static final int PIX_MM_PAP = 12;
	public static final double PIX_INCH_PAP = PIX_MM_PAP*25.4;
	/**
	 * Pixel height budgeted per channel when deciding whether all channels fit in the target
	 * height; at 12 px/mm this is 20 mm.
	 */
	public static final double V_PER_CHAN_PAP = 240.0;
	
	public static final String fName = "Arial";
	/**
	 * Point size for both the second labels on the scale and the lead names on the label strip;
	 * change it through setFontSize before rendering.
	 */
	public int fSize = 11;
	
	private Logger log = Logger.getLogger(ImageBuilder.class);
	
	protected CalculatedEcg record;
	protected SignalHandler handler;
	/**
	 * Half-open channel range [startChan, endChan) of the strip being drawn; makeImage, the label
	 * methods and getVisibleChanels all read it.
	 */
	protected int startChan;
	protected int endChan;
	/**
	 * Sample window of the current strip, set by getDiagramImage; makeImage draws endSample
	 * inclusively.
	 */
	protected int startSample;
	protected int endSample;
	
	/**
	 * Recreated on each getDiagramImage call, or null when the matching option is off; makeImage
	 * runs every sample row through them in place.
	 */
	protected Filter filter35;
	protected Filter filter50;
	protected PrintParams params;
	
	public ImageBuilder(PrintEcgData rec, PrintParams pars) {
		record = new CalculatedEcg(rec);
		params = pars;
		// The 2x6 loop starts its first page at endChan, so it must begin at 0.
		endChan = 0;
	}
	
	public void setFontSize(int size){
		fSize = size;
	}
	
    /**
     * Takes a same-sized image from the pool if one is available and otherwise allocates an RGB
     * image.
     */
    private BufferedImage prepareImageRGB(int width, int height){
    	BufferedImage img = ImagePool.getImage(width, height);
    	if(img == null){
    		if(log.isDebugEnabled()) log.debug("Create image: " + width + "x" + height);
    		img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    	}
    	return img;
    }
	
	/**
	 * Releases only the handler built by the latest makeImage call.
	 */
	public void dispose(){
		if(handler != null)
			handler.dispose();
	}
	
	/**
	 * Restores the channel paging so the next 2x6 render starts again from channel 0; needed after
	 * any call that left endChan at the channel count.
	 */
	public synchronized void reset(){
		startChan = 0;
		endChan = 0;
	}
	
	/**
	 * Example: at 25 mm/s with a 2000 µs interval, 5000 samples last 10 s, which is 250 mm or 3000
	 * px; with 2000 px available, x is clamped to 2000, which maps back to 166.7 mm / 25 mm/s =
	 * 6.67 s = 3333 samples, so the window ends at startS + 3333 unless endS is earlier.
	 */
	public synchronized SpittedDiagram getDiagramImage(GraphicsConfiguration conf, int width, int areaHeight, int labelWidth, 
											int startS, int endS){
		
		// Width arrives as the whole area; the label strip is carved off first.
		width -= labelWidth;
		int mmPerSec = params.getMmPerSec();
		int mmPerMiliV = params.getMmPerMiliV();
		boolean separateColors = params.isSeparateColors();
		
		int samples = record.getSamples();
		int chans = record.chanToDraw();
		long time = record.getSampleInterval() * samples;							// usec
		
		double mm = mmPerSec * time /1000000.0;		// mm
		double inches = mm/25.4;					// inches
		long sizeX = Math.round(PIX_INCH_PAP*inches);					// pixel
		int x = sizeX > width ? width : (int)sizeX;
		// Converts the clamped pixel width back into a sample count, the reverse of the sizeX
		// calculation.
		long dx = Math.round(x/PIX_INCH_PAP * 25.4 / mmPerSec * 1000000 / record.getSampleInterval());
		startSample = startS;
		endSample = startS + (int)dx;
		if(endSample > endS) endSample = endS;
		
		filter35 = params.isFiltr35() ? new Filter35Hz(record.getSampleInterval()) : null;
		filter50 = params.isFiltr50() ? new Filter50Hz() : null;
		
		int margin = 72; // pixel margin (6 mm)
		// For 12 channels: 240 × 12 + 144 = 3024 pixels; if that reaches areaHeight, the 2x6
		// layout is used when enabled.
		int height = (int)Math.round(V_PER_CHAN_PAP * chans + 2 * margin);
		boolean splitPage = height >= areaHeight;
		
		if(params.isPrint2x6() && splitPage){ // 2x6
			int n = 0;
			int printedChanels = 0;
			BufferedImage[] imageStreap = new BufferedImage[2];
			BufferedImage[] labelStreap = new BufferedImage[2];
			// Each of the two strips gets half of the width left after subtracting labelWidth once
			// more, and the sample window is recomputed for that narrower strip.
			int w2 = (width - labelWidth)/2;
			if(x > w2) x = w2;

			dx = Math.round(x/PIX_INCH_PAP * 25.4 / mmPerSec * 1000000 / record.getSampleInterval());
			endSample = startS + (int)dx;
			if(endSample > endS) endSample = endS;
			
			// Each pass takes the next six channels, starting where the previous pass ended, so
			// this relies on endChan being 0 on entry; the arrays hold two strips, enough for up
			// to 12 channels.
			do{
				int perPage = 6;
				
				startChan = endChan;
				endChan = startChan + perPage;
				if(endChan > chans) endChan = chans;
				height = areaHeight;
				printedChanels += getVisibleChanels();
				if(height > areaHeight) height = areaHeight;
				imageStreap[n] = ImagePool.getImage(x, height);
				if(imageStreap[n] == null){
					imageStreap[n] = conf.createCompatibleImage(x, height);
				}
				makeImage(imageStreap[n], mmPerSec, mmPerMiliV, PIX_MM_PAP, separateColors,
						  params.isFatLine(), true, PRINT_GRID_COLOR, PRINT_AXIS_COLOR);
				// Built right after makeImage because it reads the handler just created for this
				// strip.
				labelStreap [n] = getLabelImageImpl(labelWidth, true);
				n++;
			}while(printedChanels < chans);
			
			return new SpittedDiagram(imageStreap, labelStreap);
		}else{ 	// 12 canal or small overhead
			if(height > areaHeight) height = areaHeight;
			startChan = 0;
			endChan = chans;
			BufferedImage image = ImagePool.getImage(x, height);
			if(image == null){
	    		if(log.isDebugEnabled()) log.debug("Create image: " + x + "x" + height);
				image = conf.createCompatibleImage(x, height);
			}
			makeImage(image, mmPerSec, mmPerMiliV, PIX_MM_PAP, separateColors, 
					  params.isFatLine(), true, PRINT_GRID_COLOR, PRINT_AXIS_COLOR);
			BufferedImage label = getLabelImageImpl(labelWidth, true);
			
			return new SpittedDiagram(image, label);
		}
	}
	
	protected BufferedImage makeImage(BufferedImage bImage, int mmPerSec, int mmPerMiliV, int pixMm, boolean separate, 
									  boolean fatLine, boolean grid, Color gridColor, Color axisColor){
		// A new handler per image; it becomes the one that the label, scale and grid-step methods
		// use afterwards.
		handler = new SignalHandler(bImage);
		int cDraw = getVisibleChanels();
		int sNumb = record.getSamples();
		double[] sBuff = new double[cDraw];
		handler.resetNcan(cDraw);
		// The second argument is the sample rate in Hz, e.g. 1000000 / 2000 µs = 500.
		handler.setSignalProp(1000000 / record.getGain(), 1000000 / record.getSampleInterval());
		handler.setMMadu(mmPerMiliV);
		handler.setMMsec(mmPerSec);
		handler.setColorOffset(startChan);
		handler.setZoomFactor(pixMm);
		handler.setGridColors(gridColor, gridColor);
		handler.setSeparateColors(separate);
		// 6 mm margins: 72 pixels at 12 px/mm, matching the margin assumed in getDiagramImage.
		handler.setTopMargin(pixMm * 6);
		handler.setBottomMargin(pixMm * 6);
		handler.setPenSize(fatLine ? 2.0 : 1.0);
		// Shifts the grid so its lines fall on whole seconds: a start at 2.5 s gives an offset of
		// floor(2.5) − 2.5 = −0.5.
		double startTime = ((long)startSample * record.getSampleInterval())/1000000.0;
		handler.setGridOffset(Math.floor(startTime) - startTime);
		handler.clear();
		// Drawn after clear and before the traces, so the traces are painted over the second
		// labels.
		if(grid) drawScale(handler.getGraphics(), bImage.getHeight(), mmPerSec, axisColor);
		
		// Starts up to ten samples early so those samples pass through the filters and prime their
		// state; the startSample check below keeps them from being drawn.
		int start = startSample - 10;
		if(start < 0) start = 0;
		// endSample is included, but never past the last stored sample.
		int stop = endSample+1;
		if(stop > sNumb) stop = sNumb;
		for(int t = start; t < stop; t++){
			for(int k = startChan; k < endChan; k++){
				// The buffer is indexed from 0 for the strip's first channel.
				sBuff[k-startChan] = record.getLead(k, t);
			}
			if(filter35 != null) filter35.doFilter(sBuff);
			if(filter50 != null) filter50.doFilter(sBuff);
			if(startSample <= t) handler.update(sBuff);
		}
		
		return bImage;
	}
	
	/**
	 * Writes a whole-second label at the top and bottom of the image, each on a cleared white box;
	 * step is used as pixels per second, so with step 300 and a start at 2.5 s the label for 3 s
	 * is centred at x = 150.
	 */
	protected void drawScale(Graphics2D graph, int height, int mmPerSec, Color axisColor){
		int labY1 = 2;
		int step = mmPerSec * handler.getXgStep(); 
		graph.setColor(axisColor);
		graph.setBackground(Color.WHITE);
		Font font = new Font(fName, Font.PLAIN, fSize);
		graph.setFont(font);

		FontMetrics fm = graph.getFontMetrics();
		double startTime = startSample * record.getSampleInterval()/1000000.0;
		// The extra second makes the loop also label the second after the last drawn sample.
		double endTime = 1 + endSample * record.getSampleInterval()/1000000.0; 
		
		for(int t = (int)startTime; t <= endTime; t++){
			String lab = Float.toString(t);
			int s = (int)Math.round(fm.getStringBounds(lab, graph).getWidth()) + 2;
			int h = (int)Math.round(fm.getStringBounds(lab, graph).getHeight());
			int as = (int)fm.getLineMetrics(lab, graph).getAscent();
			
			int labY2 = height - h - 2;
			int x = (int)(step * (t - startTime) - s/2); 
			int x2 = x - 1;
			graph.clearRect(x2, labY1, s, h);
			graph.drawString(lab, x, labY1+as);
			graph.clearRect(x2, labY2, s, h);
			graph.drawString(lab, x, labY2+as);
		}
	}
	
	public BufferedImage getLabelImage(int width){
		return getLabelImageImpl(width, false);
	}
	
	/**
	 * Returns null until makeImage has created a handler; the image takes the handler bitmap's
	 * height so each pulse and name lines up with its trace.
	 */
	protected BufferedImage getLabelImageImpl(int width, boolean forPrint){
		if(handler == null) return null;
		int height = handler.getBitmap().getHeight(null);
		BufferedImage bImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB); 
		Graphics2D graph = (Graphics2D) bImage.getGraphics();		
		graph.setColor(Color.WHITE);
		graph.setBackground(Color.WHITE);
		graph.clearRect(0, 0, width, height);
		// With the offset at 0, setChColor below receives the absolute channel index i.
		handler.setColorOffset(0);
		int impuls = (int)handler.getYScale();
		// Pulse width is five vertical grid steps on paper and ten pixels on screen; its height
		// impuls comes from the handler's vertical scale.
		int len = forPrint ? (int)(5.0*handler.getYgStep()) : 10;
		
		graph.setFont(new Font(fName, Font.PLAIN, fSize));
		FontMetrics fm = graph.getFontMetrics();
		int labelPos = width / 2;
		
		for(int i = startChan; i < endChan; i++ ){
			handler.setChColor(graph, i);
			int y = handler.getOffs(i-startChan); 
			int y2 = y - impuls; 
			// Draws the calibration pulse: a baseline stub, a rise of impuls pixels, a flat top of
			// length len, the drop, and a trailing stub ending at 15 + len.
			graph.drawLine(3, y, 9, y);
			graph.drawLine(9, y, 9, y2);
			graph.drawLine(9, y2, 9+len, y2);
			graph.drawLine(9+len, y, 9+len, y2);
			graph.drawLine(9+len, y, 15+len, y);
			
			int id = record.getLeadId(i);
			String cName = Sect003.lName[id];
			
			int labelLen = (int)fm.getStringBounds(cName, graph).getWidth();
			int s = (int)Math.round(fm.getStringBounds(cName, graph).getWidth()) + 2;
			int h = (int)Math.round(fm.getStringBounds(cName, graph).getHeight());
			int as = (int)fm.getLineMetrics(cName, graph).getAscent();
			
			// Centres the name horizontally in the strip and vertically within the pulse, over a
			// cleared box so the pulse does not show through.
			int x2 = labelPos - labelLen / 2;
			int labY1 = y - (impuls + h) / 2;
			graph.clearRect(x2, labY1, s, h);
			graph.drawString(cName, x2, labY1+as);
		}
		
		graph.dispose();
		return bImage;
	}
	/**
	 * Uses the same channel range and offsets as the label image, without drawing, and returns
	 * null before any image exists. A repeated lead name keeps its first position in iteration
	 * order but takes the offset of its last channel.
	 */
	public Map<String, SignalLabel> getLabelStrings(){
		if(handler == null) return null;
		Map<String, SignalLabel> labels = new LinkedHashMap<String, SignalLabel>();
		
		for(int i = startChan; i < endChan; i++ ){
			int y = handler.getOffs(i-startChan);
			int id = record.getLeadId(i);
			String lab  = Sect003.lName[id];
			
			labels.put(lab, new SignalLabel(lab, y));
		}
		
		return labels;
	}
	
	public double getXScale(){
		return handler.getXScale();
	}
	public double getYScale(){
		return handler.getYScale();
	}
	public int getSampleRate(){
		return handler.getsRate();
	}
	public int getVisibleChanels(){
		return endChan - startChan;
	}
	public int getVisibleSmples(){
		return endSample - startSample;
	}
	public int maxTime(){
		// Whole seconds, truncated: 5000 samples at 2000 µs give 10.
		return (int)((double)record.getSampleInterval()*record.getSamples()/1000000.0);
	}
	/**
	 * Same spacing drawScale uses; needs a handler from a previous render.
	 */
	public int gridStep(){
		int mmPerSec = params.getMmPerSec();
		return mmPerSec * handler.getXgStep();
	}

	/**
	 * Pairs an image with a horizontal position and a width; release returns the image to
	 * ImagePool, after which getHeight and getImageWidth cannot be used.
	 */
	public class WindowedDiagram{
		private int posX;
		private int width;
		private BufferedImage image;
		
		public WindowedDiagram(int x, int w, BufferedImage img){
			posX = x;
			width = w;
			image = img;
		}
		public int getWidth(){
			return width;
		}
		public BufferedImage getImage() {
			return image;
		}
		public int getHeight() {
			return image.getHeight();
		}
		public int getImageWidth() {
			return image.getWidth();
		}
		public int getPosX() {
			return posX;
		}
		public void release(){
			ImagePool.releaseImage(image);
			image = null;
		}
	}
	
	/**
	 * One image per strip, each with a parallel label image; getDiagramImage returns one pair for
	 * a single strip and two for the 2x6 layout.
	 */
	public class SpittedDiagram{
		private BufferedImage[] image;
		private BufferedImage[] label;
		
		public SpittedDiagram(BufferedImage img, BufferedImage lab){
			image = new BufferedImage[]{img};
			label = new BufferedImage[]{lab};
		}
		
		public SpittedDiagram(BufferedImage[] img, BufferedImage[] lab){
			image = img;
			label = lab;
		}
		
		public BufferedImage [] getImage(){
			return image;
		}
		public BufferedImage [] getLabel(){
			return label;
		}
		
		public BufferedImage getImage(int i){
			return image[i];
		}
		public BufferedImage getLabel(int i){
			return label[i];
		}
		
		public void setImage(int i, BufferedImage img) {
			image[i] =  img;
		}

		public void setLabel(int i, BufferedImage lab) {
			label[i] =  lab;
		}
		
		public int imageLength(){
			return image.length;
		}
		public int labelLength(){
			return label.length;
		}
	}
	
	/**
	 * Wraps the stored record; when the first two channel ids are 1 and 2, it presents four
	 * derived channels after them, shifting later stored channels up by four.
	 */
	protected class CalculatedEcg {
		private PrintEcgData data;
		private boolean calculated;
		
		public CalculatedEcg(PrintEcgData dt) {
			data = dt;
			calculated = dt.getChanId().length >= 2 &&
				 dt.getChanId()[0] == 1 &&
				 dt.getChanId()[1] == 2;
		}
		
		public int getSampleInterval(){
			return data.getSampleInterval();
		}
		
		public int getGain(){
			return data.getGain();
		}
		
		public int getSamples(){
			return data.getSamples();
		}
		
		public int chanToDraw() {
			int cDraw = 0;
			byte[] ids = data.getChanId();
			int realChans = data.getChanData().length;
			for(int i = 0; i<realChans; i++) {
				int id = ids[i] & 0xFF;
				// Counts stored channels whose id, read unsigned, indexes Sect003.lName and is
				// neither 110 nor 111.
				if(id >= 0 && id < Sect003.lName.length && id != 110 && id != 111) cDraw++;
			}
			// Adds the four derived channels under the same condition that sets calculated.
			if( ids.length >= 2 && ids[0] == 1 && ids[1] == 2 ) 
				cDraw += 4;
			return cDraw;
		}
		
		/**
		 * Example with calculated on and samples 3 and 5 in stored channels 0 and 1: id 61 gives
		 * 2, id 62 gives −4, id 63 gives 3 − 2 = 1, and id 64 gives 5 − 1 = 4; integer division
		 * truncates toward zero.
		 */
		public double getLead(int k, int t) {
			short[][] leads = data.getChanData();
			if( calculated ) {
				// Indices 0 and 1 are the stored channels, 6 and up map to stored k − 4, and 2 to
				// 5 are derived.
				if(k < 2)		return leads[k][t];
				if(k > 5)		return leads[k - 4][t];
				int v=0;
				switch(getLeadId(k)) {
					case 61:
						v = leads[1][t]-leads[0][t];
						break;
					case 62:
						v = -(leads[0][t]+leads[1][t])/2;
						break;
					case 63:
						v= leads[0][t]-leads[1][t]/2;
						break;
					case 64:
						v= leads[1][t]-leads[0][t]/2;
						break;
				}
				return v;
			}
			return data.getChanData()[k][t];
		}
		
		/**
		 * Derived channels 2 to 5 get ids 61 to 64 (k + 59), which select the formula in getLead.
		 */
		public int getLeadId(int k) {
			if( calculated ) {
				if(k < 2)		return data.getChanId()[k];
				if(k > 5)		return data.getChanId()[k - 4];
				return k + 59;
			}
			return data.getChanId()[k];
		}
	}
}
