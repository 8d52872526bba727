/*
 * Draws up to sixteen signal channels onto an image as a scrolling chart-recorder trace over a
 * tiled grid background. Calibration values (zoom in pixels per millimetre, millimetres per
 * second, millimetres per ADU, samples per second and the ADU resolution) are turned by
 * updateLocals into pixels per sample, and any calibration change goes through revalidate, which
 * recomputes those values and rebuilds the grid tile. Samples given to update are folded into
 * per-channel minima and maxima until one pixel column of time has passed; LineDraw then draws
 * each channel's min-to-max segment. ToShow maps each visible slot to a source channel, and the
 * per-slot arrays are indexed by that slot.
 */
package it.cnr.ifc.bim.apps.signal.rasterViewer;

import com.welvilia.visual.scp.util.FormatUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

import org.apache.log4j.Logger;

public class SignalHandler {
	//************************************
	//**** allowed calibration steps
	public static final Double unitStep[] = {
		new Double(0.01),		// minimum
		new Double(0.02),
		new Double(0.025),
		new Double(0.05),
		new Double(0.1),
		new Double(0.2),
		new Double(0.25),
		new Double(0.5),
		new Double(1.0),
		new Double(1.25),
		new Double(2.0),
		new Double(2.5),
		new Double(5.0),
		new Double(10.0),
		new Double(20.0),
		new Double(25.0),
		new Double(50.0),
		new Double(100.0)};	// maximum

	/**
	 * Receives the errors caught while a graphics context or bitmap is attached.
	 */
	private static final Logger log = Logger.getLogger(SignalHandler.class);

	/**
	 * Size of every per-channel array made in reset, so it caps the slots that ChShow can fill.
	 */
	private static final int nCanMax  = 16;	// number of available Channels
	/**
	 * Number of small grid cells in one main grid cell, on both axes.
	 */
	private static final int GridStepDiv = 5;
	/**
	 * Palette that setChColor cycles through when separate colours are on.
	 */
	public  static Color[] colors = initColors();

	//************************************
	//**** various graphic parameters
	int gridOffset = 0;
	private boolean autoZero = false;
	private boolean Grid_X_Bold = false;
	private boolean GridSecMode = false;
	private boolean AntiAliasing = false;
	private boolean ScrollEnabld = false;
	private Color BackGrndColor = Color.white;
	private Color SmalGridColor = new Color(0.9F, 0.7F, 0.7F, 1.0F);
	private Color MainGridColor = new Color(0.7F, 0.5F, 0.5F, 1.0F);
	private Color ForeGrndColor = new Color(0.2F, 0.2F, 0.2F, 1.0F);
	private float PenSize = 1.0F;

	//************************************
	//**** calibration parameters
	private int pix_mm = 5;					// zoom factor
	/**
	 * The defaults give 5 pixels per mm × 25 mm per second = 125 pixels per second, the value
	 * getCalibrationLine returns.
	 */
	private double mm_sec = 25.0;				// time calibration (default: 25 mm per sec )
	private double mm_ADU = 10.0;			// signal calibration (default: 10 mm per ADU )
	private int CP_sec = 250;				// samples per second
	private int uc_ADU = 200;				// resolution (in ADUs ) for the upper boundary value

	//************************************
	//**** grid configuration parameters
	private int XgUnit = 1;					// X grid subdiv (vertical hairlins)
	private int YgUnit = 1;					// Y grid subdiv (horizontal hairlins)

	//************************************
	//**** actual parameters of signal views
	private int nOfVisibleCh = 8;			// actual Channel number
	private int xMeasureOrigin = 0;
	private int yMeasureOrigin = 0;

	private int xSkip = 0;

	//*** parameters of various signal plot items :-)
	private double[] yOfs;
	/**
	 * yMin and yMax hold each slot's extremes within the pixel column being gathered; iMin and
	 * iMax hold the sample counts at which those extremes were reached.
	 */
	private double[] yMin;
	private double[] yMax;
	private int[]   iMin;
	private int[]   iMax;
	/**
	 * Endpoints and direction of the segment last drawn for each slot, which LineDraw joins to the
	 * next segment when antialiasing is on.
	 */
	private boolean[] sO_Up;
	private int[]   sOxLo;
	private int[]   sOxHi;
	private int[]   sOyLo;
	private int[]   sOyHi;
	/**
	 * Left x of the next column; it advances as columns are drawn and is the origin for markers
	 * and getScrollIndex.
	 */
	private double xAct;		// actual drawing X coord

	private double XsStep;		// calibrated x pixel per direct signal sample
	private double YsStep;		// calibrated y pixel per direct signal sample

	//************************************
	//**** CP and ADU processing register
	private double CPtime;
	/**
	 * Samples per pixel column, the reciprocal of XsStep; CPtime counts the time gathered towards
	 * it.
	 */
	private double CPpixl;
	private double abs_MS = 0;			// absolute time in milliseconds
	/**
	 * One-fifth more than the largest peak-to-peak range, plus one; Normalize uses it to choose
	 * mm_ADU.
	 */
	private double PP_max;

	//*** per-channel names, offsets and ranges
	private String[] CP_Nam;
	/**
	 * CP_Ofs is the signal value drawn at each band's centre; CP_Min and CP_Max track each slot's
	 * extremes since the last Normalize.
	 */
	private double[] CP_Ofs;
	private double[] CP_Min;
	private double[] CP_Max;

	private double[] actSmp;
	private int     NumCan;
	/**
	 * Slot-to-source-channel map, kept in ascending order by ChShow and ChHide.
	 */
	private int[]   ToShow;

	private int XgSize;
	private int YgSize;
	private int XgStep;
	private int YgStep;
	private int CPnumb;
	private int autoZcnt;
	private int x_screen_dim;
	/**
	 * Size of the attached drawing surface, or of the bitmap given to setBitmap.
	 */
	private int y_screen_dim;

    // Buffered image to store grid
	private BufferedImage GridBitmap = null;
	// Image to track signal samples
	private Image SignBitmap = null;
	private Graphics2D GridGraphics = null;
	/**
	 * Context that all traces, markers and background clears draw into; it is null until a bitmap
	 * or graphics is attached.
	 */
	private Graphics2D SignGraphics = null;

	private boolean separateColors = false;


	private int topMargin = 0;
	private int bottomMargin = 0;
	/**
	 * Added to the slot index before choosing a palette colour.
	 */
	private int colorOffset;

	/**
	 * Each constructor resets the channel state and calibration first and only then attaches the
	 * drawing surface; the size is still zero at that point, so the grid tiling in clear draws
	 * nothing yet.
	 */
	public SignalHandler(Image Bmp) 			{ Init();		setBitmap(Bmp); 	}
	public SignalHandler(VolatileImage Bmp) 	{ Init();		setBitmap(Bmp); 	}
	public SignalHandler(String iniName, VolatileImage Bmp) { Init(iniName); setBitmap(Bmp); }
	public SignalHandler(String iniName, Image Bmp) { Init(iniName);	setBitmap(Bmp); 	}
	public SignalHandler(Graphics2D g, int xMax, int yMax) { Init();	setGraphics(g, xMax, yMax); 	}
	public SignalHandler(String iniName, Graphics2D g, int xMax, int yMax) { Init(iniName); setGraphics(g, xMax, yMax); }

	private static Color[] initColors() {
		Color[] colors = new Color[12];
		colors[0] = Color.BLACK;
		colors[1] = Color.RED;
		colors[2] = new Color(0x800000);
		colors[3] = Color.GRAY;
		colors[4] = Color.GREEN;
		colors[5] = Color.MAGENTA;
		colors[6] = Color.DARK_GRAY;
		colors[7] = Color.BLUE;
		colors[8] = new Color(0x800080);
		colors[9] = new Color(0x808000);
		colors[10] = new Color(0x000080);
		colors[11] = new Color(0x008080);
		return colors;
	}
	/**
	 * The name argument is accepted but not used by Init.
	 */
	private void Init() { Init("SignalHandler"); }
	private void Init(String n) {
		abs_MS = 0.0;
		autoZcnt = 0;
		reset();
	}

	public void setGraphics(Graphics2D g, int xMax, int yMax) {
		try {
			x_screen_dim = xMax;
			y_screen_dim = yMax;
			SignGraphics = g;
			resetGraphics();
		} catch (Exception e) {
			log.error("Blad rysowania", e);
		}
	}

	/**
	 * Reallocates every per-channel array, maps slot i to channel i, names the channels Ch00, Ch01
	 * and so on, and primes yMin and yMax with opposite extremes so the first sample replaces
	 * both.
	 */
	public void reset() {
		yOfs = new double[nCanMax];
		yMin = new double[nCanMax];
		yMax = new double[nCanMax];
		 iMin = new int[nCanMax];
		 iMax = new int[nCanMax];
		sOxLo = new int[nCanMax];
		sOxHi = new int[nCanMax];
		sOyLo = new int[nCanMax];
		sOyHi = new int[nCanMax];
		sO_Up = new boolean[nCanMax];
		ToShow = new int[nCanMax];
		CP_Nam = new String[nCanMax];
		CP_Ofs = new double[nCanMax];
		CP_Min = new double[nCanMax];
		CP_Max = new double[nCanMax];
		actSmp = new double[nCanMax];
		for ( int i=0; i<nCanMax; i++ ) {
			ToShow[i] = i;
			CP_Nam[i] = new String( "Ch"+FormatUtils.IntToAsc( i,2,"0" ) );
			CP_Ofs[i] = 0;
			CP_Min[i] = 0;
			CP_Max[i] = 0;
			yMin[i] = 1e+06;
			yMax[i] = -1e+06;
			iMin[i] = iMax[i] = 0;
		}

		// Recomputes the pixel scales and the grid tile for the freshly reset state.
		revalidate(true);
	}

	/**
	 * Applies the antialiasing, pen colour and stroke settings to the current context, whites it
	 * out and rebuilds the grid at the new size.
	 */
	public void resetGraphics() {
		if( SignGraphics == null ) return;
		SignGraphics.setRenderingHint( RenderingHints.KEY_ANTIALIASING, AntiAliasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF );
		SignGraphics.setColor( ForeGrndColor );
		SignGraphics.setStroke( new BasicStroke( PenSize ) );
		clear( false );
	    revalidate( false );
	}

	public void clear() { clear(true); }

	/**
	 * Scales x by mm_sec and the grid step and keeps the remainder modulo the tile width, so the
	 * shift never exceeds one tile.
	 */
	public void setGridOffset(double x) {
		x *= mm_sec * getXgStep();
		gridOffset = (int)x % GridBitmap.getWidth();
	}

	/**
	 * Both modes move the drawing point back to the left edge and drop any partial column. With
	 * true the grid tile is repeated across the width starting at gridOffset; with false the whole
	 * surface is cleared to white.
	 */
	public void clear(boolean delBackground) {
		xAct = 0.0;
		CPtime = 0.0;
		setYoffsets();
		if (delBackground) {
			int step = GridBitmap.getWidth();
			for (int x = gridOffset; x<x_screen_dim; x += step) {
				SignGraphics.drawImage(GridBitmap, x, 0, null);
			}
		} else if (SignGraphics != null){
			SignGraphics.setBackground(Color.WHITE);
			SignGraphics.clearRect(0, 0, x_screen_dim, y_screen_dim);
		}
	}

	public void update( double[] sample ) { update( sample, 1.0 ); }
	/**
	 * Shows at most nOfVisibleCh channels, fewer if the sample array is shorter, and copies each
	 * slot's value from its source channel through ToShow.
	 */
	public void update( double[] sample, double deltaTime ) {
		int i = (NumCan =( nOfVisibleCh < sample.length ) ? nOfVisibleCh : sample.length );
		while ( --i>=0 ) actSmp[i] = sample[ToShow[i]];
		UPDATE( deltaTime );
	}

	/**
	 * abs_MS advances by deltaTime × 1000 / CP_sec, which is 4 ms per sample at 250 samples per
	 * second. Each sample updates the column extremes; a column is drawn only once CPtime exceeds
	 * CPpixl.
	 */
	private void UPDATE( double deltaTime ) {
		abs_MS += deltaTime*1000.0/CP_sec;
		CPnumb++;
		for ( int iCan=NumCan; --iCan>=0; ) {
			double temp = actSmp[iCan];
			// A new maximum also pushes out CP_Max, and a new minimum below also pushes out
			// CP_Min, so Normalize later sees the range since its last call.
			if ( yMax[iCan]<temp ) {
				 yMax[iCan] = temp;
				 iMax[iCan] = CPnumb;
			if ( CP_Max[iCan]<temp ) CP_Max[iCan] = temp;
			}

			if ( yMin[iCan]>temp ) {
				yMin[iCan] = temp;
				 iMin[iCan] = CPnumb;
			if ( CP_Min[iCan]>temp ) CP_Min[iCan] = temp;
			}
		}
		// With XsStep 0.5 and CPpixl 2 and unit deltaTime, the first two samples return here; at
		// the third, CPtime is 3, dX = (int)1.5 = 1 and xNew equals xAct, so a one-pixel-wide
		// vertical segment is drawn.
		if ( (CPtime+=deltaTime)<=CPpixl ) return;

		double dX = (int)( CPtime*XsStep );
		double  xNew = xAct+dX-1.0;// calculate X position
		int x_lo = (int)xAct;
		int x_hi = (int)xNew;

		for ( int iCan=0; iCan<NumCan; iCan++ ) {
		// If the minimum came before the maximum, the segment runs from the minimum (lower on
		// screen, larger y) up to the maximum and is marked rising; otherwise it runs from the
		// maximum down.
		if ( iMin[iCan]<iMax[iCan] )
			LineDraw( iCan, x_lo, (int)(yOfs[iCan]-yMin[iCan]*YsStep), x_hi, (int)(yOfs[iCan]-yMax[iCan]*YsStep), true );
		else
			LineDraw( iCan, x_lo, (int)(yOfs[iCan]-yMax[iCan]*YsStep), x_hi, (int)(yOfs[iCan]-yMin[iCan]*YsStep), false );
			 iMin[iCan] = iMax[iCan] = 0;
			// The next column starts from the last sample, so consecutive columns join without a
			// gap.
			yMin[iCan] = yMax[iCan] = actSmp[iCan];
		}

		xAct = xNew+1.0;
        // Only whole columns are taken off, so leftover time carries into the next column; from
        // CPtime 3 with CPpixl 2, 1 remains.
        while ( CPtime >= CPpixl ) {CPtime-=CPpixl;}
	}

	public void setColorOffset(int offset) {
		colorOffset = offset;
	}

	/**
	 * With offset 10 and slot 3 the index is 13 % 12 = 1, which is red; without separate colours
	 * every channel uses the first palette entry.
	 */
	public void setChColor(Graphics g, int iCan) {
		if (separateColors)
			g.setColor(colors[(iCan + colorOffset) % colors.length]);
		else
			g.setColor(colors[0]);
	}

	/**
	 * While xSkip is positive a column is consumed without drawing, but its endpoints are still
	 * stored as the previous segment.
	 */
	private void LineDraw(int iCan, int sAxLo, int sAyLo, int sAxHi, int sAyHi, boolean sA_Up) {
		if(xSkip>0)
			xSkip--;
		else {
			setChColor(SignGraphics, iCan);
			if (AntiAliasing && sAxLo>0) {
				// Draws two connecting lines to the previous segment's matching ends. A column
				// narrower than one sample, a change of direction, or a segment that touches the
				// previous one joins low to low and high to high; otherwise the ends are crossed.
				if (CPpixl<1 || sO_Up[iCan]!=sA_Up || sOyHi[iCan]==sAyLo || sOyLo[iCan]==sAyHi ) {
					SignGraphics.drawLine( sOxLo[iCan],sOyLo[iCan],sAxLo,sAyLo );	// rising-falling edge
					SignGraphics.drawLine( sOxHi[iCan],sOyHi[iCan],sAxHi,sAyHi );
				} else {
					SignGraphics.drawLine( sOxLo[iCan],sOyLo[iCan], sAxHi,sAyHi );	// Neighbourhood edge
					SignGraphics.drawLine(sAxLo,sAyLo, sOxHi[iCan],sOyHi[iCan] );
				}
			}else {	// line shifted by 0.5pix *** only across (iMax==0||iMin==0) pixels
				// The segment is drawn in both directions.
				SignGraphics.drawLine( sAxLo,sAyLo,sAxHi,sAyHi );
				SignGraphics.drawLine( sAxHi,sAyHi,sAxLo,sAyLo );
			}
			if(autoZero) {
				// Counts segments that leave the surface; once more than ten are counted, setZero
				// re-centres the baselines.
				if(sAyHi > y_screen_dim || sAyLo < 0) autoZcnt++;
				if(autoZcnt >10)  setZero();
			}
		}
		sO_Up[iCan] = sA_Up;
		sOxLo[iCan] = sAxLo;
		sOyLo[iCan] = sAyLo;
		sOxHi[iCan] = sAxHi;
		sOyHi[iCan] = sAyHi;
	}

	//****************************************************
	private void createGrid() {
		// In seconds mode, with 25 mm per second and 5 pixels per mm, XgUnit = ceil(0.4 / 5) = 1
		// and XgStep = 25 × 5 × 1 / 5 = 25, giving a 125-pixel main cell; in the other mode a
		// small cell is pix_mm pixels.
		if (GridSecMode ) {
			XgUnit = (int)Math.ceil( (10.0 / mm_sec ) / pix_mm ); // calculate the step (=sec)
			XgStep = (int)(mm_sec*pix_mm*XgUnit/GridStepDiv);
			YgUnit = (int)Math.ceil( (10.0 / mm_ADU) / pix_mm ); // calculate the step (=sec)
			YgStep = (int)(mm_ADU*pix_mm*YgUnit/GridStepDiv);
		} else {
			YgUnit = 1;
			XgUnit = 1;
			XgStep = GridStepDiv * pix_mm * XgUnit / GridStepDiv;
			YgStep = GridStepDiv * pix_mm * YgUnit / GridStepDiv;
		}

		XgSize = XgStep * GridStepDiv;
		YgSize = YgStep * GridStepDiv;
		// Bold mode widens the tile to GridStepDiv main cells, so a main vertical line falls only
		// every fifth cell.
		if (!GridSecMode && Grid_X_Bold ) XgSize *= GridStepDiv;
		// For any tile wider than one pixel this yields 3, so the bitmap holds three copies of the
		// tile side by side.
		int nGtabs = 2 + (XgSize+1) / XgSize;
		if (y_screen_dim <= 0) y_screen_dim = 100;

		GridBitmap = new BufferedImage(nGtabs * XgSize, y_screen_dim, BufferedImage.TYPE_INT_RGB);
		GridGraphics = (Graphics2D)GridBitmap.getGraphics();
		GridGraphics.setColor(BackGrndColor);
	    // Only the first tile is painted here; the loop at the end copies it into the others.
	    GridGraphics.fillRect(0, 0, XgSize, y_screen_dim);

		// vertical grid lines
		int act=0, gStep=0;
		// A line is drawn only when gStep is 0, which is once every GridStepDiv steps, always in
		// the main colour.
		for (act=0; act<XgSize; act+=XgStep) {

			if(gStep == 0) {
				GridGraphics.setColor(
						(gStep == 0)?
								MainGridColor 	:
								SmalGridColor);
				GridGraphics.drawLine( act,0,act,y_screen_dim );
			}
			if(++gStep >= GridStepDiv) gStep = 0; //5 kratki na grid secundowy
		}
		if(Grid_X_Bold) {
			GridGraphics.setColor(SmalGridColor);
			GridGraphics.drawLine( 1,0,1,y_screen_dim );
		}
		// horizontal grid lines
		gStep=0;
		int d,  gOffs;
		// With a height of 480 and YgSize 25, the start is 2; 19 main cells is odd, so it becomes
		// 14, giving gOffs 2 and a first row at 4. Rows then fall at 4, 9, 14 and so on, with full
		// main lines at 14, 39 and every 25 pixels after.
		act = y_screen_dim % YgSize / 2; // start coordinate (top)
		// with an odd number of main cells, shift the grid by half a main cell to center it
		if((y_screen_dim / YgSize) %2 == 1) act += YgSize / 2;
		gOffs = act / YgStep;
		act %= YgStep;
		while(act < y_screen_dim){
			if(gStep == gOffs){
				GridGraphics.setColor(
						(gStep == gOffs)?
								MainGridColor 	:
								SmalGridColor);
				GridGraphics.drawLine( 1,act,XgSize,act);
			} else {
				GridGraphics.setColor(
						(gStep == gOffs)?
								MainGridColor 	:
								SmalGridColor);
				// Rows that are not main lines get single dots where they meet each vertical step.
				for (d=0;d<XgSize;d+=XgStep) {
					GridGraphics.drawLine( d,act,d,act);
					}
			}

			 d=(++gStep)<GridStepDiv?0:(gStep=0); act+=YgStep;
		}
		// Copies the painted first tile into positions 2 and 1, so clear can tile the bitmap
		// without gaps.
		while(--nGtabs  >0	) {
			GridGraphics.drawImage(GridBitmap.getSubimage(0, 0, XgSize, y_screen_dim), nGtabs * XgSize, 0, null);
		}
		GridGraphics.dispose();

		// While no sample time has accumulated, the new grid is painted straight onto the surface.
		if(abs_MS == 0) clear();
	}

	/**
	 * Derives the pixel scales from the calibration: with 5 pixels per mm, 10 mm per ADU and a
	 * resolution of 200, YsStep = 50 / 200 = 0.25. It also restarts the sample counter and
	 * recomputes the band baselines.
	 */
	private void updateLocals() {
		// OK it's all about arranging variables :)
		XsStep = pix_mm*mm_sec/( CP_sec );	// calibrated x pixel per direct signal sample
		YsStep = pix_mm*mm_ADU/( uc_ADU );	// calibrated y pixel per direct signal sample
		// With XsStep 0.5, a column gathers 2 samples.
		CPpixl = 1.0 / XsStep;
		CPnumb = 0;
		setYoffsets();
	}

	// ******************************************************************
	// *********		zoom stuff
	private double unitStepUpdate(double val) {
		// Returns the largest table step not above val, or the smallest step if val is below all
		// of them: 3.0 gives 2.5 and 0.001 gives 0.01. This relies on the table being in ascending
		// order.
		int kk=unitStep.length;				// tunable step factor
		while( --kk>0 && val<unitStep[kk] );
		return unitStep[kk];
	}

	public void setAntialiasing(boolean On) {AntiAliasing = On; }
	public void Change_ScrollMode() {ScrollEnabld = !ScrollEnabld; }
	public void setScrollMode(boolean On) {if (On != ScrollEnabld) Change_ScrollMode();}
	public void Change_AutoZero() {
		autoZero = !autoZero;
	 }

	// ******************************************************************
	// *********		zoom stuff
	public boolean setZoomFactor( int pm ) {
		// Accepts only zoom values from 2 to 20 that differ from the current one; false means
		// nothing changed.
		if ( pm<2  || pm>20 || pix_mm == pm ) return false;
		pix_mm = pm;
		clear(false);
		revalidate(true);
		return true;
	}
	/**
	 * The argument is ignored; both steps always run.
	 */
	public void revalidate(boolean anyway) {
		// whenever something about signal or calibration change
		updateLocals();
		createGrid();
	}

	public boolean setZoomFitting( int sec ) {
		// fit Paper to round digit in secs
		int mP = 21;
		while ( --mP>2 && x_screen_dim - (int)(sec*mP*mm_sec)<0 );
		// Picks the largest zoom, from 20 down, at which sec seconds fit in the width: for 1000
		// pixels, 10 s and 25 mm per second, 250 × zoom ≤ 1000 gives 4. If none fits, the loop
		// stops at 2.
		pix_mm = mP;
		clear(false);
		revalidate( true );
		return true;
	}

	public boolean setSecPage( int sec ) {
		// calculate the best calibration to display "sec" second-patge
		double mM = mm_sec;
		int mP = pix_mm;
		int mB = x_screen_dim;

		// Tries every zoom from 2 to 19 against every table step and keeps the pair that leaves
		// more than 5 pixels spare, taking a new pair only if its spare space is over 10 pixels
		// smaller than the best so far.
		for (int iP=2; iP<20; iP++)		// search best cal limits
			for ( int iM=0; iM<unitStep.length; iM++ ) {
				int tB = x_screen_dim - (int)(sec*iP*unitStep[iM]);
				if ( tB>5 && mB>(tB+10) ) {mB = tB; mP = iP; mM = unitStep[iM]; }
			}
		// mm_ADU is scaled by the same ratio as mm_sec and then snapped, so the vertical scale
		// follows the new time scale.
		mm_ADU = unitStepUpdate(mm_ADU*mM/mm_sec);			// tunable step factor
		mm_sec = mM;
		pix_mm = mP;
		clear(false);
		revalidate(true);
		return true;
	}

	/**
	 * Recomputes only the pixel scales; the grid and the surface are left as they were.
	 */
	public void setSignalProp(int ub, int cs) {
	  uc_ADU = ub;
	  CP_sec = cs;
	  updateLocals();
	}

	/**
	 * Both values are snapped to the allowed step table before the display is cleared and rebuilt.
	 */
	public void setPaperProp(double ms, double mu) {
		 mm_sec = unitStepUpdate(ms);
		 mm_ADU = unitStepUpdate(mu);
		 clear(false);
		 revalidate(true);
	}

	/**
	 * The value is snapped first, so a request that rounds to the current step returns false and
	 * leaves the display untouched.
	 */
	public boolean setMMadu(double mu) {
		mu = unitStepUpdate(mu);
		if (mm_ADU == mu) return false;
		mm_ADU = mu;
		clear(false);
		revalidate(true);
		return true;
	}

	public boolean setMMsec(double ms) {
	 ms = unitStepUpdate(ms);
	 if (mm_sec == ms) return false;
	 mm_sec = ms;
	 clear(false);
	 revalidate(true);
	 return true;
	    }
    // ******************************************************************
    // *********************** grid properties
	public void Change_GridXbold() {
		Grid_X_Bold = !Grid_X_Bold;
		createGrid();
	}
	public void Change_GridMode() {
		GridSecMode = !GridSecMode;
		createGrid();
	}


	public void setGridMode(boolean Mode) {
		if (Mode != GridSecMode) Change_GridMode();
	}

	public void setGridXdiv(int Xdiv) {
		if ( XgUnit != Xdiv ) {
			XgUnit = Xdiv;
			createGrid();
		}
	}
	public void setGridYdiv(int Ydiv) {
		if ( YgUnit != Ydiv ) {
			YgUnit = Ydiv;
			createGrid();
		}
	}

	public void setGridColors( Color Main, Color Grid ) {
		MainGridColor = Main;
		SmalGridColor = Grid;
		createGrid();
	}

	public void setStroke(Stroke str)
	{  SignGraphics.setStroke(str);}
	// ******************************************************************

	public void Normalize( short[] Min, short[] Max ) {
		// Handles at most the visible slots; a channel whose given range is under 2 keeps its
		// tracked extremes.
		int iCan = ( CP_Max.length<CP_Min.length ) ? CP_Max.length : CP_Min.length;
		if ( iCan>nOfVisibleCh ) iCan = nOfVisibleCh;
		while ( --iCan>=0 ) {
		if ( (  Max[ToShow[iCan]]-Min[ToShow[iCan]] )<2 ) continue;
			CP_Max[iCan] = Max[ToShow[iCan]];
			CP_Min[iCan] = Min[ToShow[iCan]];
		}
		Normalize();
	}

	public void Normalize( double[] Min, double[] Max ) {
		int iCan = ( CP_Max.length<CP_Min.length ) ? CP_Max.length : CP_Min.length;
		if ( iCan>nOfVisibleCh ) iCan = nOfVisibleCh;
		while ( --iCan>=0 ) {
			CP_Max[iCan] = Max[ToShow[iCan]];
			CP_Min[iCan] = Min[ToShow[iCan]];
		}
		Normalize();
	}

	public void setZero() {
		for ( int iCan=nOfVisibleCh; --iCan>=0; ) {
			// Each baseline is set to its midpoint. The extremes are then seeded crosswise from
			// the current column, and autoZcnt becomes -CP_sec/2, which is -125 at 250 samples per
			// second, so many more out-of-range segments are needed before auto zero triggers
			// again.
			CP_Ofs[iCan] = (CP_Max[iCan]+CP_Min[iCan])/2.0;
			CP_Max[iCan] = yMin[iCan];
			CP_Min[iCan] = yMax[iCan];
		}

		setYoffsets();
		autoZcnt = -CP_sec/2;
	}

	/**
	 * For each visible slot, sets the baseline to the midpoint of its range, keeps the largest
	 * peak-to-peak value, and clears the extremes to opposite limits so they track afresh.
	 */
	public void Normalize() {
		double PPact;

		PP_max = 0.0;
		for ( int iCan=nOfVisibleCh; --iCan>=0; ) {
			CP_Ofs[iCan] = (CP_Max[iCan]+CP_Min[iCan])/2.0;
			PPact = Math.abs( CP_Max[iCan]-CP_Min[iCan] );
			if ( PP_max<PPact ) PP_max = PPact;
			CP_Max[iCan] = -1e+6;
			CP_Min[iCan] = 1e+6;
		}
		PP_max = 1.2*PP_max+1.0;
		// Picks mm_ADU so that all bands fit the height: with 480 pixels, resolution 200, zoom 5,
		// 8 channels and PP_max 121, 96000 / 4840 = 19.8, which rounds up to 20 and snaps to 20.
		mm_ADU = unitStepUpdate( Math.ceil((double)y_screen_dim*uc_ADU/((double)pix_mm*nOfVisibleCh*PP_max)) );
		clear( false );
		revalidate(true);
	}

	/**
	 * Takes offsets for the first visible slots only, no more than the array holds, and moves the
	 * baselines right away.
	 */
	public void setOfs(double[] Offset) {
		int iCan = ( nOfVisibleCh<Offset.length) ? nOfVisibleCh : Offset.length;

		while ( --iCan>=0 ) CP_Ofs[iCan] = Offset[iCan];
		setYoffsets();
	}

	public void setOfs(double Offset, int iCan) {
		if ( iCan<0 || iCan>=nOfVisibleCh ) return;
		CP_Ofs[iCan] = Offset;
		setYoffsets();
	}

	/**
	 * Counts, among the first n slots, those that are visible and point at a channel below n, and
	 * uses that count as the visible count; if none qualify, slot 0 is pointed at channel 0 and
	 * one channel stays shown.
	 */
	public void setNcan(int n) {
		if ( n >= 1 && n < nCanMax  ) {
			int i=0, j=0;
			do {
				if ( ToShow[i] < n && isChVisible(i) ) j++;
			}while( ++i<n && j<nCanMax );
			if ( j == 0 ) ToShow[0] = j++;

			nOfVisibleCh = j;
			setYoffsets();
		}
	}

	/**
	 * Shows channels 0 to n-1 in order; n must be from 1 to nCanMax-1.
	 */
	public void resetNcan(int n) {
		if ( n >= 1 && n < nCanMax  ) {
			for ( int i=0; i<n; i++) ToShow[i] = i;
			nOfVisibleCh = n;
			setYoffsets();
		}
	}

	// **************************************************************

	public void setYoffsets() {
		// Splits the usable height evenly: 480 pixels and 8 channels give 60-pixel bands, so slot
		// 0 is centred at 30. Adding CP_Ofs × YsStep makes a sample equal to CP_Ofs land on that
		// centre, because drawing subtracts value × YsStep.
		double step = (double)(y_screen_dim-topMargin-bottomMargin) / nOfVisibleCh;
		for (int i=0 ; i<nOfVisibleCh; i++) {
			yOfs[i] = topMargin+(i+0.5)*step + CP_Ofs[i] * YsStep;
			// Points the previous-segment ends at the band centre and the current x, so the first
			// antialiased join starts there.
			sOyLo[i] = sOyHi[i] = (int)((i+0.5)*step);
			sOxLo[i] = sOxHi[i] = (int)xAct;
			iMax[i] = iMin[i] = 0;
		}
	}
    public void SetMeasureOrigin(int xPx, int yPx) {
    	xMeasureOrigin = xPx;
    	yMeasureOrigin = yPx;
    }


	/**
	 * Clears the visible set, then shows the channels listed in the first cNum entries, from last
	 * to first.
	 */
	public void ChShow(int cNum, int[] cFlag) {
		nOfVisibleCh = 0;
		while (--cNum>=0 )
			ChShow(cFlag[cNum]);
	}
	public int ChShow(int cNum, boolean s) { return s?ChShow(cNum):ChHide(cNum);}

	public int ChShow(int cNum) {
		if (  isChVisible(cNum) ) return -1;
		// Refused when all nCanMax slots are already in use or the channel is already shown.
		int cPos = nOfVisibleCh+1;
		if( cPos>ToShow.length )
			return -1;
		// insert keeping the visible channel list sorted
		while ( --cPos>0 && ToShow[cPos-1]>cNum ) {
			// Shifts larger entries right together with their offsets: showing 3 in [0, 2, 5]
			// gives [0, 2, 3, 5] and returns 4.
			ToShow[cPos] = ToShow[cPos-1];
			yOfs[cPos] = yOfs[cPos-1];
			CP_Ofs[cPos] = CP_Ofs[cPos-1];
		}
		ToShow[cPos] = cNum;
		return ++nOfVisibleCh;
	}

	/**
	 * The last visible channel is never hidden. Returns the new count, or -1 if the channel is not
	 * shown. The channels after it move up with their offsets.
	 */
	public int ChHide(int cNum) {
		if(nOfVisibleCh <= 1)
			return -1;
		// Scans for the slot holding cNum; if it runs past the visible count the channel was not
		// shown, and the result is -1.
		for (int cPos = -1;;) {
			if( ++cPos>=nOfVisibleCh )
				return-1;
			if( ToShow[cPos] == cNum)
				for (;;) {
					if( ++cPos>=nOfVisibleCh ) return --nOfVisibleCh;
					ToShow[cPos-1] = ToShow[cPos];
					yOfs[cPos-1] = yOfs[cPos];
					CP_Ofs[cPos-1] = CP_Ofs[cPos];
				}
		}
	}

	public boolean isChVisible(int cNum){
		for (int i=0 ; i < nOfVisibleCh ; i++) if (ToShow[i] == cNum) return true;
		return false;
	}

	/**
	 * Returns a new array sized to the visible count, whereas getVisibleChannels returns the whole
	 * internal map, including unused slots.
	 */
	public int[] visibleChannels() {
		int[] channelsList = new int[nOfVisibleCh];
		for ( int i=0 ; i < nOfVisibleCh ; i++ ) channelsList[i] = ToShow[i]; 	//get status = visible
		return channelsList;
	}

	public int[] getVisibleChannels() { return ToShow; }
	public int getVisibleChNumber() { return nOfVisibleCh;}
	// ********************************************************************
	public int  getXgSize() { return XgSize; }
	public int  getYgSize() { return YgSize; }
	public int  getXgStep() { return XgStep; }
	public int  getYgStep() { return YgStep; }

	public double getMilliSec() { return abs_MS; }
	public void setMilliSec(double ms) { abs_MS=ms;}

	/**
	 * Converts a time in ms into samples back from now: with abs_MS 2000, aMs 1000 and 250 samples
	 * per second, that is 250 samples, which is 125 pixels at XsStep 0.5.
	 */
	public void absMark(double aMs, int i, String s) {
		bckMark((abs_MS-aMs)/1000.0*CP_sec, i, s); }
	public void bckMark(double ms, int i, String s) {
		// draws a vertical marker line, with an optional label, the given number of samples back
		double PxPag = x_screen_dim ;
		// Markers further back than one screen width, or at zero or negative distance, are not
		// drawn.
		double xMark = ms*XsStep;

		if ( xMark<=0.0 || xMark>PxPag ) return;
		double bckPx = -xMark;
		xMark = xAct + bckPx;
		// A position behind the left edge wraps to the right end of the screen.
		if ( xMark < 0 ) xMark += x_screen_dim;
		double yInf = 0;
		double ySup = y_screen_dim;
		SignGraphics.drawLine( (int)xMark, (int)yInf, (int)xMark, (int)ySup);
		if(s!=null) SignGraphics.drawString(s, (int)xMark, (int)yInf);
	}

	// ************************************************************************************************
	public int[] getSamplMeasure(int xPx, int yPx) {
		int[] measure = new int[2];
		// Converts the pixel distance from the measure origin into samples horizontally and into
		// signal units vertically, truncated to whole numbers.
		measure[0] = (int)(Math.abs(xMeasureOrigin -xPx)/XsStep);
		measure[1] = (int)(Math.abs(yMeasureOrigin -yPx)/YsStep);
		return measure;
	}
	public double[] getRealMeasure(int xPx, int yPx) {
		double[] measure = new double[2];
		// Dividing pixels by pix_mm × mm_sec gives seconds, truncated to hundredths: 250 pixels at
		// 5 × 25 gives 2.00.
		measure[0] = (int)(Math.abs(xMeasureOrigin -xPx)/(0.01*pix_mm*mm_sec))/100.0;
		measure[1] = (int)(Math.abs(yMeasureOrigin -yPx)/(0.01* pix_mm*mm_ADU))/100.0;
		return measure;
	}
	// ********************************************************************
	public int  getScrollIndex() { return (int)xAct; }
	public int  getnCan()        { return nOfVisibleCh; }
	public int  getMaxCan()     { return nCanMax; }
	public String getChNam(int i)   { return CP_Nam[i]; }
	public void   setChNam(int i, String v)   { CP_Nam[i] = new String(v); }
	public int  getPix_mm()      { return pix_mm; }
	public double getMm_sec()      { return mm_sec; }
	public double getMm_ADU()      { return mm_ADU; }
	public int  getXgUnit()      { return XgUnit; }
	public int  getYgUnit()      { return YgUnit; }

	public boolean isGridSecMode() { return GridSecMode; }
	public boolean isGridXbold() { return Grid_X_Bold; }
	public void   setGridXbold(boolean Bold) { if (Grid_X_Bold != Bold) Change_GridXbold(); }
	public boolean isScrollEnabld() { return ScrollEnabld; }
	public boolean isAntiAliasing() { return AntiAliasing; }
	public boolean isAutoZero() { return autoZero; }
	public void   setAutoZero( boolean On) {if (On != autoZero) Change_AutoZero(); }

	public int  getZoom()        { return pix_mm; }
	public Color getGridBkColors()  { return BackGrndColor; }
	public void setGridBkColors( Color C )  {
		if ( BackGrndColor != C ) {
			BackGrndColor = C;
			createGrid();
		}
	}

	public Color getGridLoColors() { return MainGridColor; }
	public void   setGridLoColors( Color C ) {
		if ( MainGridColor != C ) {
			MainGridColor = C;
			createGrid();
		}
	}

	public Color getGridHiColors()  { return SmalGridColor; }
	public void   setGridHiColors( Color C ) {
		if ( SmalGridColor != C ) {
			SmalGridColor = C;
			createGrid();
		}
	}

	public Color getPenColor()  { return ForeGrndColor; }
	public void   setPenColor( Color C ) {
		if ( ForeGrndColor != C ) {
			ForeGrndColor = C;
			SignGraphics.setColor( ForeGrndColor );
		} }

	/**
	 * Both the getter and the setter truncate the pen width to hundredths; the setter also applies
	 * the new stroke to the current context.
	 */
	public double getPenSize()  { return Math.floor(PenSize*100.0)/100.0; }
	public void   setPenSize(double S)  { PenSize = (float)(Math.floor(S*100.0)/100.0); SignGraphics.setStroke(new BasicStroke( PenSize )); }

	/**
	 * Pixels for one second of trace: 5 × 25 = 125 with the defaults.
	 */
	public int getCalibrationLine() { return (int)(pix_mm *mm_sec); }

	public Image   getBitmap() { return SignBitmap; }
	public void   setBitmap(Image Bmp) {
		if (Bmp == null)
			return;
		try {
			// A graphics context made for an earlier bitmap is released before the new one is made.
			if (SignBitmap != null && SignGraphics != null) SignGraphics.dispose();
			// The new bitmap's size becomes the drawing size, and the context is reset and cleared
			// through setGraphics.
			SignBitmap = Bmp;
			setGraphics((Graphics2D)SignBitmap.getGraphics(), SignBitmap.getWidth(null), SignBitmap.getHeight(null));
		} catch (Exception e) {
				log.error("Blad rysowania", e);
		}
	}

	public BufferedImage getGrid()   { return GridBitmap; }
	public int     getsRate()     { return CP_sec; }
	/**
	 * Changing the sample rate changes XsStep and CPpixl but does not rebuild the grid.
	 */
	public void      setsRate(int cs){ CP_sec = cs; updateLocals(); }

	public String  getName(  int iCan) { if ( iCan<nOfVisibleCh && iCan>=0 ) return CP_Nam[ToShow[iCan]]; else return null; }
	/**
	 * Returns the band centre without the offset term, that is, the y at which a value of zero is
	 * drawn.
	 */
	public int     getOffs(  int iCan) { if ( iCan<nOfVisibleCh && iCan>=0 ) return (int)(yOfs[iCan]-CP_Ofs[iCan]*YsStep); else return -1; }
	public int  getOffset(int iCan) { if ( iCan<nOfVisibleCh && iCan>=0 ) return (int)CP_Ofs[iCan]; else return -1; }
	public int   getMin( int iCan)  { if ( iCan<nOfVisibleCh && iCan>=0 ) return (int)yMin[iCan]; else return -1; }
	public int   getMax( int iCan)  { if ( iCan<nOfVisibleCh && iCan>=0 ) return (int)yMax[iCan]; else return -1; }
	/**
	 * Vertical pixel size of a value, with no baseline added.
	 */
	public int   toPixel(double sampleVal) { return (int)(this.YsStep* sampleVal); }
	public int    getUc_ADU()     { return uc_ADU; }
	public void      setUc_ADU(int ub){ uc_ADU = ub; updateLocals(); }

	public void setSeparateColors(boolean separate) { this.separateColors = separate; }
	public void setTopMargin(int t) { this.topMargin = t; }
	public void setBottomMargin(int b) { this.bottomMargin = b; }

	public double getXScale()
	{
		// Pixels per millisecond: 0.5 × 250 / 1000 = 0.125 with the defaults.
		return XsStep * CP_sec/1000.0;
	}

	public double getYScale()
	{
		// Product of the zoom and mm_ADU; unlike toPixel, it does not divide by the resolution.
		return pix_mm*mm_ADU;
	}

	/**
	 * Drops both bitmaps and releases the drawing context; drawing calls that need SignGraphics
	 * fail until a new bitmap or graphics is attached.
	 */
	public void dispose() {
		GridBitmap = null;
		SignBitmap = null;
		if(SignGraphics!=null)SignGraphics.dispose();
		SignGraphics = null;
	}

	public Graphics2D getGraphics() {
		return SignGraphics;
	}
}
