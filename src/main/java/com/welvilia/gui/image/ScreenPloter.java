/*
 * Plots multichannel sample streams as traces onto a caller-supplied Graphics2D, over a tiled
 * millimetre grid like chart paper. Setters fix the geometry, the zoom in pixels per mm, the paper
 * speed, the sensitivity and the signal properties, then updateParams derives samples per pixel,
 * the vertical scale and the channel origins. A draw pass calls startDraw, which paints the grid
 * and places the pen, then drawSample once per multichannel sample, then finishDraw to flush the
 * last column. Samples that fall in one pixel column are folded into a min/max range drawn as a
 * vertical stroke, so peaks survive at low zoom.
 */
package com.welvilia.gui.image;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ScreenPloter {

	protected Graphics2D graph;
	
	protected int imageWidth;
	protected int imageHeight;
	protected int imageChan;
	/**
	 * Signal units per millivolt; divides the vertical scale in updateParams.
	 */
	protected int siglnalUnit;
	protected int sampleRate;
	protected double mmPerMv;
	protected double mmPerS;
	
	private boolean separateColors = false;

	public static final int CLEAR_STRIP = 16; // in pixels
	
	/*
	 * 	master channel color offset
	 */
	private int   colorOffset;

	/**
	 * Pixels per millimetre; setZoomFactor only accepts 2 to 20.
	 */
	private int	 pix_mm;

	private int	topMargin;    // in pixels
	private int	bottomMargin; // in pixels

	/**
	 * Subtracted from every computed y, shifting all traces together.
	 */
	private int	yOffset;


	/**
	 * Ascending table that setMMadu and setMMsec snap requested scales down to.
	 */
	public static final Double[] unitStep = {new Double(0.01),
											new Double(0.02),
											new Double(0.025),
											new Double(0.05),
											new Double(0.1),
											new Double(0.2),
											new Double(0.25),
											new Double(0.5),
											new Double(1),
											new Double(1.25),
											new Double(2),
											new Double(2.5),
											new Double(5),
											new Double(10),
											new Double(20),
											new Double(25),
											new Double(50),
											new Double(100)};

	/**
	 * Per-channel pen state, sized for nCanMax channels, so imageChan must not exceed 16.
	 */
	private int[] lastY;
	private int[] maxY;
	private int[] minY;

	private static final int		GridStepDiv = 5;
	private static final int nCanMax = 16;

	private int		currentX;	// ScreenX coordinate (integer part)
	/**
	 * Samples consumed toward the current pixel column; a column is drawn when it reaches
	 * samplePerPixel.
	 */
	private int 	timeStep; 	// reminder of samplesPerPixel
	private MarkerType	marked;
	private boolean started;
	private static final int GRID_IMAGE_WIDTH = 4;  // in GridSteps
	/**
	 * Evaluates to 2, so an atom is half the grid image width (see drawGrid).
	 */
	private static final int ATOM_GRID = 2*GRID_IMAGE_WIDTH/4;
	/*
	 * Colors for channel plots
	 */ 
	public static Color[] colors = initColors();
	/**
	 * Twelve colours; setChColor picks one modulo the array length.
	 */
	private static Color[] initColors () {
		Color[] colors = new Color[12];
		colors[0] = Color.BLACK;
		colors[1] = Color.RED;
		colors[2] = new  Color (0x800000);
		colors[3] = Color.GRAY;
		colors[4] = Color.GREEN;
		colors[5] = Color.MAGENTA;
		colors[6] = Color.DARK_GRAY;
		colors[7] = Color.BLUE;
		colors[8] = new  Color (0x800080);
		colors[9] = new  Color (0x808000);
		colors[10] = new Color (0x0080);
		colors[11] = new Color (0x8080);
		return colors;
	 }


	private int [] yOfs;// Y-coordinates of origins
	private double YsStep; // Y-scale in pixels per signal unit
	
	private BufferedImage gridBitmap;
	private BufferedImage activeGridBitmap;
	private BufferedImage breathGridBitmap;
	
	private int samplePerPixel;	// for static zoom
	private	Color	BackGrndColor = Color.white;
	private	Color	SmalGridColor = new Color(200, 200, 200, 255); 
	private	Color	MainGridColor = new Color(200, 200, 200, 255);
	
	private	Color	activeBackGrndColor = new Color (255, 255, 255, 255);
	private	Color	activeSmalGridColor = new Color(250, 150, 150, 255); 
	private	Color	activeMainGridColor = new Color(250, 150, 150, 255); 

	private	Color	breathBackGrndColor = new Color (255, 255, 255, 255);
	private	Color	breathSmalGridColor = new Color(150, 150, 250, 255); 
	private	Color	breathMainGridColor = new Color(150, 150, 250, 255); 
	
	private boolean gridBold = true;


	public ScreenPloter () {
		reset ();
	}

	/**
	 * Allocates the per-channel arrays at their fixed capacity.
	 */
	private void reset () {
		lastY = new int [nCanMax];
		yOfs = new int [nCanMax];
		minY = new int[nCanMax]; 
		maxY = new int[nCanMax];
	}

	/**
	 * Centres each channel in an equal band between the margins: height 400, margins 20 and 20 and
	 * 4 channels give a step of 90 and origins 65, 155, 245 and 335.
	 */
	private void setYoffsets () {
		double step = (double)(imageHeight - topMargin - bottomMargin)/imageChan;
		for (int i = 0; i < imageChan; i++) {
			yOfs [i] = topMargin + (int) ((i + 0.5) *step);
		}
	}
	
	
	/**
	 * Must run after the zoom, speeds, signal properties, channel count, margins and height are
	 * set. With 500 Hz, 4 px/mm and 25 mm/s, samplePerPixel is 500/100 = 5, truncated toward zero.
	 */
	public void updateParams () {
		samplePerPixel = (int)(sampleRate/(pix_mm * mmPerS));
		YsStep = pix_mm * mmPerMv/siglnalUnit;
		setYoffsets ();
	}
	

	public void setGraphics ( Graphics2D bImage) {
		graph = bImage;
	}

	public void setWidth (int width) {
		imageWidth = width;
	}

	/**
	 * Builds the grid bitmaps from the current zoom, so setZoomFactor should come first.
	 */
	public void setHeight (int height) {
		imageHeight = height;
		prepareGrid ();
	}

	public void resetNcan (int cDraw) {
		imageChan = cDraw;
	}

	public void setSignalProp (int rUnit, int sRate) {
		siglnalUnit = rUnit;
		sampleRate = sRate;
	} 

	/**
	 * Walks down from the largest step and returns the largest entry not above val: 7 gives 5, and
	 * anything below 0.02 gives 0.01.
	 */
	private double unitStepUpdate (double val) {
		int idx = unitStep.length;
		while (--idx >0) {
			if (val >=  unitStep[idx])
				return unitStep[idx]; 
		}
		return unitStep[idx]; 
	}
	
	public void setMMadu (double mmPerMiliV) {
		mmPerMv = unitStepUpdate (mmPerMiliV);
	}
	
	public void setMMsec (double mmPerSec) {
		mmPerS = unitStepUpdate (mmPerSec);
	}
	
	/**
	 * With separate colours, channel 3 at offset 10 gets colours[13 % 12], red.
	 */
	public void setChColor (Graphics g, int iCan) {
		if (separateColors) {
			g.setColor(colors[(iCan + colorOffset)%colors.length]);
		}
		else
			g.setColor(colors[0]);
	}
	
	public void setColorOffset (int startChan) {
		colorOffset = startChan;
	}

	
	public void setZoomFactor (int pixMm) {
		// Out-of-range or unchanged zoom values are ignored.
		if (pixMm < 2 || pixMm > 20 || pix_mm == pixMm)
			return;
		 else {
			 pix_mm = pixMm; 
		 }
	}
	
	public void setSeparateColors (boolean separate) {
		separateColors = separate;
	}

	public void  setTopMargin (int  t) {
		topMargin = t;
	}
	
	public void  setBottomMargin (int  t) {
		bottomMargin = t;
	}

	public void  setPenSize (double S) {
		// Truncates to two decimals, so 1.237 becomes 1.23; needs setGraphics first.
		float PenSize = (float)(Math.floor (S*100)/100);
		graph.setStroke (new  BasicStroke (PenSize));
	}

	
	/*
	 * @param offs current horisontal offset (from beginning of signal)
	 * @param  width current width of plot
	 * @param  height current height of plot
	 */
	public void startDraw (int offs, int width, int height) {
		// With offs 23 and 5 samples per pixel this gives column 4 and a carried timeStep of 3.
		currentX = offs/samplePerPixel; 
		timeStep = offs - currentX*samplePerPixel;
		// Pixel span covered by the sample width, plus a strip ahead of the pen.
		int window = width/samplePerPixel + CLEAR_STRIP;
		int clearStart = offs == 0 ? 0: currentX + GRID_IMAGE_WIDTH/2;
		// Clears the area below the grid bitmaps when the plot is taller than they are.
		if (gridBitmap != null && height > gridBitmap.getHeight()) {
			graph.setBackground(BackGrndColor);
			int gridHeight = gridBitmap.getHeight();
			graph.clearRect(clearStart, gridHeight, width, height - gridHeight);
		}
		// Picks the grid variant from the marker type, falling back to the plain grey grid.
		BufferedImage toDraw =  MarkerType.BREATH.equals(marked) ? breathGridBitmap : MarkerType.AQUISITION.equals(marked) ? activeGridBitmap : gridBitmap; 
		drawGrid(clearStart, window, toDraw);
		// Makes the next drawSample seed the pen instead of joining to stale positions.
		started = false;
	}

	/**
	 * Tiles atom-wide slices with the source shifted by start modulo atom, so the grid stays
	 * aligned to absolute x. At 4 px/mm the image is 80 wide and the atom 40: start 50 with width
	 * 100 copies source 10..50 to x 50..90 and 90..130, then a 20-pixel rest at 130.
	 */
	private void drawGrid(int start, int width, BufferedImage image) {
		if (image == null) return;
		int gridWidth = image.getWidth();
		int atomGrid = ATOM_GRID*gridWidth/GRID_IMAGE_WIDTH;  // in pixels
		int tabs = width/atomGrid;
		int rest = width%atomGrid;
		int srcShift = start%atomGrid;
		int x = start;
		for (int i = 0; i < tabs; i++) {
			graph.drawImage(image, x, 0, x + atomGrid, imageHeight, srcShift, 0, srcShift + atomGrid, imageHeight, null);
			x += atomGrid;
		}
		// Pulls the final slice back by whole atoms until it fits inside the image. The bold main
		// lines repeat every 40 pixels at this zoom, one atom, so the pattern is unchanged.
		while(srcShift + rest >= gridWidth) {
			srcShift -= atomGrid;
		}
		graph.drawImage(image, x, 0, x + rest, imageHeight, srcShift, 0, srcShift + rest, imageHeight, null);
	}

	
	public void drawSample (double buff [], boolean visible) {
		if (visible) {
			drawSample(buff);
		} else {
			started = false;
		}
	}
	
	
	/**
	 * Process next set of samples in signal.
	 *  */
	public void drawSample (double buff [])
	{
		// The first sample after a start or a gap only seeds the pen and min/max at its own y,
		// drawing nothing.
		if (!started) {
			 int i, y;
			 int [] 		maxY =  this.maxY;
			 int [] 		minY =  this.minY;
			 int [] 		lastY =  this.lastY, YOfs =  this.yOfs;
			 for (i = 0; i < imageChan; i++) {
				 // Positive values move up the screen; adding 0.5 before truncation rounds
				 // positive products to the nearest pixel.
				 y = YOfs [i] -  (int)(0.5  +  buff [i]*YsStep) - yOffset;
				 maxY [i] = minY [i] = lastY [i] = y;
			 }
			 started = true;
		}
		else  {
			// With 5 samples per pixel, samples are accumulated until the fifth, which then draws
			// one column.
			if (++timeStep < samplePerPixel) {  // one pixel
				int i, y;
				int [] 		maxY =  this.maxY;
				int [] 		minY =  this.minY;
				int [] 		 YOfs =  yOfs;
				for (i = 0; i < imageChan; i++) {
					y = YOfs [i] -  (int)(0.5  + buff [i]*YsStep) - yOffset;
					if (y < minY [i])
						minY [i] = y;
					if (y > maxY [i])
						maxY [i] = y;
				}
			} else {
				currentX  =   draw(buff);
				// Keeps the remainder so the column phase carries into the next column.
				while (timeStep >= samplePerPixel) {
					timeStep -= samplePerPixel;
				}
			}
		}
	}

	/**
	 * Finish drawing by last pixel.
	 * @param buff
	 */
	public void finishDraw(double buff []) {
		// Flushes the column still being accumulated, if any.
		if (started) {
			draw(buff);
			started = false;
		}
	}


	/**
	 * Draw the accumulated pixel column for all channels.
	 * @param buff
	 */
	private int draw(double buff []) {
		int fromX = currentX;
		int toX = currentX +  timeStep/samplePerPixel;
		int i;
		for (i = 0; i < imageChan; i++)
		{ // one pixel
			setChColor (graph, i);
			int prevY = lastY [i];
			
			// The sentinel check skips the range strokes when nothing was accumulated since the
			// last draw, as happens at one sample per pixel.
			if (minY [i] != maxY [i] && minY [i] !=  Integer.MAX_VALUE) {
				graph.drawLine(fromX, prevY, fromX, maxY [i]);
				graph.drawLine(fromX, prevY, fromX, minY [i]);
			}
			int curY = yOfs [i] -  (int)(0.5 + buff [i]*YsStep) - yOffset;
			graph.drawLine(fromX, prevY, toX, curY); 
			lastY [i] = curY;

			// Sentinels so the next accumulated sample sets both extremes.
			maxY [i] =  -Integer.MAX_VALUE;
			minY [i] =  Integer.MAX_VALUE;
		}
		return toX;
	}
	
	public int getHeight () {
		return imageHeight;
	}
	
	public double getYScale () {
		return pix_mm * mmPerMv;
	}

	
	/**
	 * @return Y-Grid step in pixels
	 */
	public double getYgStep () {
		// Integer arithmetic makes this exactly pix_mm, one millimetre in pixels.
		return GridStepDiv * pix_mm/GridStepDiv;
	}


	public int getOffs (int iCan) {
		if (iCan < imageChan && iCan >= 0)
			return yOfs [iCan];
		else
			return -1;
	}
	
	
	public double getXScale () {
		// Pixels per millisecond: 500 Hz at 5 samples per pixel gives 0.1.
		return  sampleRate/(1000.0*samplePerPixel);
	}

	public int getsRate () {
		return  sampleRate;
	}

	public int getXgStep () {
		return GridStepDiv * pix_mm/GridStepDiv;
	}

	/**
	 * Setup type of marked channel (if any)
	 * @param mark MarkerType.NONE, MarkerType.AQUISITION or MarkerType.BREATH
	 */
	public void setMarked (MarkerType mark) {
		
		this.marked = mark;
	}
	
	/**
	 * Sets in general vertical move of plot on screen, in pixels.
	 * @param offset (0 by default)
	 */
	public void setOffset(int offset) {
		this.yOffset = offset;
	}
	
	public int samplesPerPixel() {
		return (int)(samplePerPixel + 0.5);
	}
	
	private void prepareGrid () {
		// Rebuilds only when the height differs from that of the cached bitmaps.
		if (gridBitmap != null && gridBitmap.getHeight() == imageHeight)
			return;
		
		int XgStep =  getXgStep ();
		double YgStep =  getYgStep ();
		
		// Major cell of five minor steps; the vertical cell reuses the same size.
		int XgSize = XgStep*GridStepDiv;
		int YgSize = XgStep*GridStepDiv; 
		
		// Three bitmaps share one layout and differ only in colour.
		gridBitmap = new BufferedImage(GRID_IMAGE_WIDTH*XgSize, imageHeight, BufferedImage.TYPE_INT_RGB);
		activeGridBitmap = new BufferedImage(GRID_IMAGE_WIDTH*XgSize, imageHeight, BufferedImage.TYPE_INT_RGB);
		breathGridBitmap = new BufferedImage(GRID_IMAGE_WIDTH*XgSize, imageHeight, BufferedImage.TYPE_INT_RGB);
		
		Graphics2D gridGraphics = (Graphics2D) gridBitmap.getGraphics();
		Graphics2D activeGridGraphics = (Graphics2D) activeGridBitmap.getGraphics();
		Graphics2D breathGridGraphics = (Graphics2D) breathGridBitmap.getGraphics();
		
		int gridWidth = gridBitmap.getWidth();
		
		gridGraphics.setBackground(BackGrndColor);
		gridGraphics.clearRect(0, 0, gridWidth, imageHeight);
		
		activeGridGraphics.setBackground(activeBackGrndColor);
		activeGridGraphics.clearRect(0, 0, gridWidth, imageHeight);
		
		breathGridGraphics.setBackground(breathBackGrndColor);
		breathGridGraphics.clearRect(0, 0, gridWidth, imageHeight);
		
		int xStep = 0, x = 0;
		// Toggles each minor step, so only every second main line is doubled to two pixels.
		boolean mainGrid = true;
		while (x < gridWidth)
		{
			if (xStep == 0)
			{  // vertical line
				gridGraphics.setColor (MainGridColor);
				gridGraphics.drawLine (x, 0, x,  imageHeight);
				if (gridBold && mainGrid)
					gridGraphics.drawLine (x+1, 0, x+1,  imageHeight);
				
				activeGridGraphics.setColor (activeMainGridColor);
				activeGridGraphics.drawLine (x, 0, x,  imageHeight);
				if (gridBold && mainGrid)
					activeGridGraphics.drawLine (x+1, 0, x+1,  imageHeight);
				
				breathGridGraphics.setColor (breathMainGridColor);
				breathGridGraphics.drawLine (x, 0, x,  imageHeight);
				if (gridBold && mainGrid)
					breathGridGraphics.drawLine (x+1, 0, x+1,  imageHeight);
			}
			
			if (++xStep >= GridStepDiv)
				xStep = 0;
			x += XgStep;
			mainGrid = !mainGrid;
		}
		
		mainGrid = false;		// Next time will be true
		int y, d;
		int yStep = 0;
		// Centres the grid vertically, adding half a cell when the major cell count is odd. Height
		// 410 at 4 px/mm gives y = 5, gOffs 1 and a start row of 1, so main lines fall at 5, 25
		// and so on, through 205, the centre.
		y = imageHeight%YgSize/2;
		if ((imageHeight/YgSize)%2 == 1)
			y += YgSize/2;
		
		int gOffs = (int)(y/YgStep);
		y = (int)(y%YgStep);
		
		while (y < imageHeight) {
			if (yStep == gOffs)
			{  // horrisontal line
				gridGraphics.setColor (MainGridColor);
				gridGraphics.drawLine (1, y, gridWidth, y);
				if (gridBold && mainGrid)
					gridGraphics.drawLine (1, y+1, gridWidth, y+1);
				
				activeGridGraphics.setColor (activeMainGridColor);
				activeGridGraphics.drawLine (1, y, gridWidth, y);
				if (gridBold && mainGrid)
					activeGridGraphics.drawLine (1, y+1, gridWidth, y+1);
				
				breathGridGraphics.setColor (breathMainGridColor);
				breathGridGraphics.drawLine (1, y, gridWidth, y);
				if (gridBold && mainGrid)
					breathGridGraphics.drawLine (1, y+1, gridWidth, y+1);
				
			}  else {
			   // Minor grid rows are drawn as single dots at every minor column.
			   for(d= 0; d < gridWidth; d += XgStep)
			   {
					gridGraphics.setColor (SmalGridColor);
					gridGraphics.drawLine (d, y, d,  y);
					activeGridGraphics.setColor (activeSmalGridColor);
					activeGridGraphics.drawLine (d, y, d,  y);
					breathGridGraphics.setColor (breathSmalGridColor);
					breathGridGraphics.drawLine (d, y, d,  y);
			   }
			}
			if (++yStep >= GridStepDiv)
				yStep = 0;
			y = (int)(y + YgStep);
			mainGrid = !mainGrid;
		}
		gridGraphics.dispose();
		activeGridGraphics.dispose();
		breathGridGraphics.dispose();
	}

	public enum MarkerType {NONE, AQUISITION, BREATH}
}
