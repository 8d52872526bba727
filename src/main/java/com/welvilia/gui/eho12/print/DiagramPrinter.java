/*
 * Prints an ECG record as a Printable, one call of print per page. Each page draws the patient
 * header, then a strip of the diagram. The strip is built by ImageBuilder in pixel units and drawn
 * scaled down by SCALE. prepareImage renders the record in chunks: startSample advances past each
 * rendered chunk, and samplesTilPage records how many samples each page consumed. When a page's
 * first sample reaches startSample, the next chunk is built. Page 0 also gets the wrapped
 * description text, and every page gets footer data in the bottom corners.
 */
package com.welvilia.gui.eho12.print;

import com.welvilia.gui.eho12.MainStation;
import com.welvilia.gui.eho12.data.Examination;
import com.welvilia.gui.eho12.print.data.PrintEcgData;
import com.welvilia.gui.image.ImagePool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.AttributedString;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Drukowanie przebiegu elektroedagiogramu
 */
public class DiagramPrinter implements Printable {

    protected Logger log = Logger.getLogger(DiagramPrinter.class);
    public static final Color DARK_GREEN = new Color(0x008000);
    /**
     * Created once on the first prepareImage call and reset on later calls, so the same builder
     * serves every chunk of the print job.
     */
    protected ImageBuilder imgBld;
    /**
     * Composed diagram for the current chunk, in image pixels; null means prepareImage must build
     * a new one.
     */
    protected BufferedImage image;
    /**
     * Lead label column for the current chunk, drawn to the left of the diagram on every page.
     */
    protected BufferedImage labels;
    protected Image cardio;
    /**
     * Rekord elektrokardigram
     */
    protected PrintEcgData record;
    /**
     * Badanie pacjenta
     */
    protected Examination examination;
    /**
     * Opis badania
     */
    protected String descriptions;
    /**
     * Badajacy lekarz
     */
    protected String operator;
    
    /**
     * Width of one label column, plus one more when two diagram images are composed side by side
     * with a label between them.
     */
    protected int allLabelsW;
    /**
     * Pixels per time unit as reported by the builder; drawPeriodMarker uses it to turn a time
     * offset into an x coordinate.
     */
    protected double scaleX;
    /**
     * Factor from image pixels to page units; scale divides by it to go the other way.
     */
    protected static final double SCALE = 600.0 / 2540.0;
    
    /**
     * X at which patient values are drawn; their labels start at 0.
     */
    protected static final int PATIENT_X = 64;
    /**
     * Description x used until drawPatientData computes the real one.
     */
    protected static final int MARKER_X = 164;
    /**
     * Baseline reference for the description header; the header is placed one row height above it.
     */
    protected static final int MARKER_Y = 16;
    protected static final int MARKER_DX = 26;
    private static final SimpleDateFormat DATE_FORMAT = 
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final String FONT_NAME = "Helvetica";
    private static final Font INDEX_FONT = new Font(FONT_NAME, Font.BOLD, 6);
    private static final Font PAGEINFO_FONT = new Font(FONT_NAME, Font.PLAIN, 8);
    private static final Font DESCR_FONT = new Font(FONT_NAME, Font.PLAIN, 8);
    private static final Font MEASURE_FONT = new Font(FONT_NAME, Font.PLAIN, 5);
    private static final Font DESCR_HEAD_FONT = new Font(FONT_NAME, Font.BOLD, 8);
    private static final Font COPYRIGHT_FONT = new Font(FONT_NAME, Font.PLAIN, 4);
    private static final Font VERSION_FONT = new Font(FONT_NAME, Font.PLAIN, 5);
    private static final Font PATIENT_FONT = new Font(FONT_NAME, Font.BOLD, 12);
    private static final Font PATIENT_ID_FONT = new Font(FONT_NAME, Font.PLAIN, 12);
    private static final Font BIRTHDAY_FONT = new Font(FONT_NAME, Font.PLAIN, 10);

    /**
     * Both getters return the family-specific names of the 12-point plain and bold fonts used in
     * the header.
     */
    public static String getFontName() {
        return PATIENT_ID_FONT.getFontName();
    }

    public static String getBoldFontName() {
        return PATIENT_FONT.getFontName();
    }

    /**
     * Tworzy file drukujacy dla danego rekordu elektrokardigramu.
     *
     * @param exam Badanie pacjenta
     * @param ecg Record elektrokardiogramu
     * @param descr Opis badania
     * @param oper Osoba przeprowadzajaca badanie
     * @param par Parametr druku
     */
    public DiagramPrinter(Examination    exam,
                          PrintEcgData   ecg,
                          String         descr,
                          String         oper,
                          PrintParams    par) {
        examination   = exam;
        record        = ecg;
        descriptions  = descr;
        operator      = oper;
        // Only a default; drawPatientData overwrites it on every page before drawDescription reads
        // it.
        markerStart   = MARKER_X;
        samplePerPage = new HashMap<>();
        params        = par;
    }
    /**
     * Set once, when the builder is first created, so every page shows the same print time.
     */
    protected String printDate;
    /**
     * Maps page index to the number of samples shown on that page, fixed by the first
     * samplesTilPage call for that page.
     */
    protected Map<Integer,Integer> samplePerPage;
    /**
     * First sample of the whole print range, i.e. the start of page 0.
     */
    protected int firstSample;
    /**
     * Next sample not yet rendered; it advances by the visible sample count after each chunk is
     * built.
     */
    protected int startSample;
    /**
     * Exclusive end of the print range; once startSample reaches it, there are no more pages.
     */
    protected int endSample;
    protected int markerStart;
    protected PrintParams params;

    /**
     * Does nothing unless image is null, so callers force a rebuild by releasing and nulling image
     * first. width and height are in image pixels.
     */
    private void prepareImage(int width, int height, Graphics2D g2d) {

        if (image == null) {
            GraphicsConfiguration gc = 
                g2d.getDeviceConfiguration();
            // The first call fixes the sample range. Later calls only reset the builder and
            // continue from startSample.
            if (imgBld == null) {
                cardio = Toolkit.getDefaultToolkit().getImage(
                    getClass().getResource(
                    "/com/welvilia/gui/eho12/image/cardio.png"));

                imgBld = new ImageBuilder(record,params);
                printDate = DATE_FORMAT.format(new Date());
                startSample = 0;
                endSample = record.getSamples();
                int printX1 = params.getStartPrint();
                int printX2 = params.getStopPrint();
                // Equal start and stop values mean the whole record. Otherwise the bounds are
                // swapped into ascending order and converted to sample indexes. Example: sample
                // interval 2000 and start 1000 give 1000*1000/2000 = sample 500.
                if (printX1 != printX2) {
                    if (printX1 > printX2) {
                        int tmp = printX1;
                        printX1 = printX2;
                        printX2 = tmp;
                    }
                    printX1 = (int)((printX1 * 1000L) / record.getSampleInterval());
                    printX2 = (int)((printX2 * 1000L) / record.getSampleInterval());
                    startSample = printX1;
                    endSample = printX2;
                }
                firstSample = startSample;
            } else {
                imgBld.reset();
            }

            imgBld.setFontSize(25);
            ImageBuilder.SpittedDiagram pageImages = imgBld.getDiagramImage(
                gc, width, height,80, startSample, endSample);
            scaleX = imgBld.getXScale();

            // Zamien na wspolna kartke
            int totalWidth = 0;
            for (int i = 0; i < pageImages.imageLength(); i++) {
                BufferedImage img = pageImages.getImage(i);

                // Narysuj markery jesli sa na wydruku
                if (record.getHolterStart() != null) {
                    // The marker is drawn before startSample advances, so its offset is relative
                    // to the start of this chunk.
                    drawPeriodMarker(img, record.getHolterStart(), Color.GRAY,
                                     new BasicStroke(4.0F, BasicStroke.CAP_SQUARE,
                                     BasicStroke.JOIN_MITER, 10.0F, 
                                     new float[] { 20.0F, 20.0F }, 0.0F));
                }
                totalWidth += img.getWidth();
            }
            // Moves past the samples just rendered; print compares page start samples against this
            // value to decide when to build the next chunk.
            startSample += imgBld.getVisibleSmples();
            ImagePool.releaseImage(labels);
            labels = pageImages.getLabel(0);
            int labelW = labels.getWidth();
            allLabelsW = labelW;
            // A single image is used as is. Several images are interleaved into half-width
            // columns, with a label column before every image except the first.
            if (pageImages.imageLength() == 1) {
                image = pageImages.getImage(0);
            } else {
                // Each column is width2 wide, and width is trimmed to two columns plus one label.
                // Example: width 1000 and labelW 100 give width2 400 and width 900.
                int width2 = width / 2 - labelW;
                width = 2*width2 + labelW;
                // Continuing the example with two images 1000 wide: totalWidth 2000 gives 3 pages
                // and a common width of 2700.
                int pages = totalWidth / width + 1;
                int commonWidth = width * pages;
                image = ImagePool.getImage(commonWidth, height);
                if (image == null) {
                    if (log.isDebugEnabled())
                        log.debug("Create image: " + commonWidth + "x" + height);
                    image = gc.createCompatibleImage(commonWidth, height);
                }
                // The canvas is cleared to white whether it came from the pool or was newly
                // created.
                Graphics2D imgG2d = image.createGraphics();
                imgG2d.setBackground(Color.white);
                imgG2d.clearRect(0, 0, commonWidth, height);
                int x = 0, xSrc = 0;
                // Each pass copies a width2 slice at xSrc from every image. With two equal images
                // this stops once xSrc reaches one image's width: in the example xSrc takes 0, 400
                // and 800, and the last slice is 200 wide.
                while (xSrc * 2 < totalWidth) {
                    boolean putLabel = false;
                    for (int i = 0; i < pageImages.imageLength(); i++) {
                        BufferedImage img = pageImages.getImage(i);
                        int w = width2;
                        int iw = img.getWidth();
                        if (xSrc + w > iw) {
                            w = iw - xSrc;
                        }
                        BufferedImage fragment = img.getSubimage(xSrc, 0, w, height);
                        // Only the first image of each pass is placed without a label, so the
                        // second image gets label 1 in front of it.
                        if (putLabel) {
                            imgG2d.drawImage(pageImages.getLabel(1), x, 0, null);
                            imgG2d.drawImage(fragment, x + labelW, 0, null);
                            x += width2 + labelW;
                        } else {
                            imgG2d.drawImage(fragment, x, 0, null);
                            putLabel = true;
                            x += width2;
                        }
                    }
                    xSrc += width2;
                }
                imgG2d.dispose();
                allLabelsW += labelW;
            }
        }
    }

    /**
     * x0 is in the same time units as the print start and stop values. Example: sample interval
     * 2000 and startSample 500 give an offset of 1000, so x0 1500 lands at 500*scaleX pixels.
     */
    protected void drawPeriodMarker(BufferedImage img, int x0, Color c, Stroke s) {
        double xOffset = ((double)record.getSampleInterval()) * startSample / 1000.0;
        int x = (int)Math.floor((x0-xOffset) * scaleX);
        Graphics2D g = (Graphics2D)img.getGraphics();
        int y = img.getHeight(null);
        g.setStroke(s);
        g.setColor(c);
        g.drawLine(x, 0, x, y);
        g.dispose();
    }

    /**
     * Converts page units to image pixels by dividing by SCALE.
     */
    public int scale(double x) {       
        return (int)(x / SCALE);
    }

    /**
     * Returns the first sample of page, i.e. firstSample plus the counts of all earlier pages.
     * Earlier pages must already have been recorded, since their entries are read without a check.
     */
    protected int samplesTilPage(int page) {
        Integer key = new Integer(page);
        // A page is recorded only the first time, so repeated calls for the same page give the
        // same start.
        if (!samplePerPage.containsKey(key)) {
            samplePerPage.put(key, new Integer(imgBld.getVisibleSmples()));
        }
        int sum = firstSample;
        for (int i = 0; i < page; i++) {
            key = new Integer(i);
            sum += samplePerPage.get(key).intValue();
        }
        return sum;
    }
    
    /**
     * Draws the page in page units after translating to the imageable area. The diagram is drawn
     * through a transform that scales image pixels by SCALE below the header.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) 
                                                throws PrinterException {

        // Short print yields exactly one page.
        if (pageIndex > 0) {
            if (params.isShortPrint()) {
                dispose();
                return NO_SUCH_PAGE;
            }
        }

        double ix = pf.getImageableX();
        double iy = pf.getImageableY();
        double pW = pf.getImageableWidth();
        double pH = pf.getImageableHeight();
        Graphics2D g2d = (Graphics2D) g;
        g2d.translate(ix, iy);
        // The returned value is the header height, and the diagram fills the space below it.
        int imagePos = drawPatientData(g2d);

        try {    
            // Any failure while building the image ends the job: resources are released and the
            // page is reported as missing.
            prepareImage(scale(pW), scale(pH - imagePos), g2d);
        } catch (Throwable x) {
            log.error("Blad podczas drukowania",x);
            dispose();
            return NO_SUCH_PAGE;
        } finally {
            imgBld.dispose();
        }

        double iw = scale(pW);
        double ih = scale(pH);
        Rectangle2D clip = new Rectangle2D.Double(0, 0, iw, ih);
        g2d.setClip(clip);

        int labelW = labels.getWidth();
        int imgH = image.getHeight(null);
        // If this page starts at or after the next unrendered sample, the current image is used
        // up. The job then ends, or the next chunk is built.
        int startPageSample = samplesTilPage(pageIndex);
        if (startPageSample >= startSample) {
            if (startSample >= endSample)  {
                dispose();
                return NO_SUCH_PAGE;
            }
            ImagePool.releaseImage(image);
            image = null;
            try {    
                prepareImage(scale(pW), scale(pH - imagePos), g2d);
            } catch (Throwable x) {
                log.error("Blad podczas drukowania",x);
                dispose();
                return NO_SUCH_PAGE;
            } finally {
                imgBld.dispose();
            }
            imgH = image.getHeight(null);
        }

        // The description sits to the right of the patient header, so only page 0 has room for it.
        if (pageIndex == 0) {
            // Opis
            int descrPos = markerStart;
            drawDescription(g2d, descrPos, (int)pW - descrPos);
        }

        // Height left for the diagram in image pixels: the scaled page height minus the scaled
        // header height.
        int pageY = (int)ih - scale(imagePos);
                
        AffineTransform at = new AffineTransform();
        at.translate(0, imagePos);
        // Translating before scaling keeps the header offset in page units while the images are
        // drawn in pixels.
        at.scale(SCALE, SCALE);

        int w = (int)(iw-labelW);
        // The label column is clipped to the shorter of the space left and the diagram height.
        int h = pageY < imgH ? pageY : imgH;
        RenderedImage subLab = labels.getSubimage(0, 0, labelW, h);
        g2d.drawRenderedImage(subLab, at);

        // This translation is applied after the scale, so labelW is in image pixels.
        at.translate(labelW, 0);

        g2d.drawRenderedImage(image, at);
       
        // Informacje w dolnym prawym rogu - wykonawca, data wydruku i numer strony
        drawPageData(g2d, (int)pW, (int)pH, pageIndex + 1);

        String printLabel = MainStation.getMessage("print.cardioScpLabel");
        g2d.setFont(COPYRIGHT_FONT);
        g2d.setColor(ImageBuilder.PRINT_GRID_COLOR);
        // Repeats the label every 400 image pixels across the diagram width, converting each
        // position back to page units.
        for (int v = labelW; v < w; v += 400) {
            g2d.drawString(printLabel, (int)(v*SCALE), imagePos);
        }

        g2d.setFont(VERSION_FONT);
        // drawText right-aligns at x, so the version text ends at the right edge of the diagram,
        // just above it.
        drawText(g2d, (labelW + w) * SCALE, imagePos - 6, 
                 "EHO12 " + MainStation.getVersion());

        return PAGE_EXISTS;
    }
    
    /**
     * posY is the top of the text, not its baseline. The method returns the y just below the text,
     * so calls can be chained line by line.
     */
    protected int drawText(Graphics2D g2d, double posX, 
                           double posY, String text) {
        FontMetrics fm = g2d.getFontMetrics();
        int labelWidth = (int)fm.getStringBounds(text, g2d).getWidth();
        int labelHeight = (int)fm.getStringBounds(text, g2d).getHeight();
        int as = fm.getAscent();
        // A positive posX is the right edge the text ends at; zero or less places the text at x 0.
        int x = (posX > 0) ? (int)posX - labelWidth : 0;
        int y = (int)posY;
        g2d.setBackground(Color.white);
        g2d.clearRect(x, y, labelWidth, labelHeight);
        g2d.setColor(Color.BLACK);
        g2d.drawString(text, x, y + as);
        return y + labelHeight; 
    }
    
    /**
     * Three lines are right-aligned in the bottom-right corner: operator, print date and page
     * number. The examination line goes on the left, level with the page number.
     */
    protected void drawPageData(Graphics2D g2d, int x, int y, int pageNo) {

        String operStr = MainStation.getMessage("print.exacutorLabel") + ": " + 
            (operator == null ? MainStation.getMessage("print.unknownLabel") : operator);
        g2d.setFont(PAGEINFO_FONT);
        FontMetrics fm = g2d.getFontMetrics();
        int h = (int)fm.getStringBounds(
            operStr, g2d).getHeight();
        // Starts three line heights above the bottom so the three lines end at y.
        double textY = y - 3 * h;
        textY = drawText(g2d, x, textY, operStr);
        textY = drawText(g2d, x, textY, printDate);
        String str = MainStation.getMessage("print.pageLabel") + 
                     " " + pageNo;
        // Its returned y is ignored, so the left-hand line below reuses the same textY.
        drawText(g2d, x, textY, str);

        String text = DATE_FORMAT.format(
            examination.examinationDate);
        text = text + ", " + params.getMmPerSec() + "mm/s";
        text = text + ", " + params.getMmPerMiliV() + "mm/mV";
        if (params.isShortPrint()) {
            text = text + ", " + MainStation.getMessage("print.shortPrintLabel");
        }
        if (params.isFiltr35()) {
            text = text + ", " + MainStation.getMessage("print.filter35Label");
        }
        if (params.isFiltr50()) {
            text = text + ", " + MainStation.getMessage("print.filter50Label");
        }
        drawText(g2d, 0, textY, text);
    }

    /**
     * Rows advance by the height of the current font, and the sex row has no caption. Returns the
     * y below the last row, where the diagram area begins.
     */
    protected int drawPatientData(Graphics2D g2d) {
        g2d.setColor(Color.BLACK);
        g2d.setFont(PATIENT_FONT);

        int y = 10;
        int x = PATIENT_X;
        FontMetrics fm = g2d.getFontMetrics();

        String field = examination.patient.lastName;
        g2d.drawString(MainStation.getMessage("print.lastNameLabel") + ":", 0, y);
        int lenLast = 0;
        if (field != null) {
            g2d.drawString(field, x, y);
            lenLast = (int)fm.getStringBounds(field, g2d).getWidth();
        }

        y += rowHeight(g2d);
        field = examination.patient.firstName;
        g2d.drawString(MainStation.getMessage("print.firstNameLabel") + ":", 0, y);
        int lenFirst = 0;
        if (field != null) {
            g2d.drawString(field, x, y);
            lenFirst = (int)fm.getStringBounds(field, g2d).getWidth();
        }

        y += rowHeight(g2d);
        field = examination.patient.patientId;
        g2d.setFont(PATIENT_ID_FONT);
        fm = g2d.getFontMetrics();
        g2d.drawString(MainStation.getMessage("print.identityNoLabel") + ":", 0, y);
        int lenId = 0;
        if (field != null) {
            g2d.drawString(field, x, y);
            lenId = (int)fm.getStringBounds(field, g2d).getWidth();
        }

        y += rowHeight(g2d);
        g2d.setFont(BIRTHDAY_FONT);
        fm = g2d.getFontMetrics();
        char sex = examination.patient.sex;
        field = MainStation.getMessage("print.unknownSexLabel");
        if (sex == 'M') {
            field = MainStation.getMessage("print.maleLabel");
        }
        if (sex == 'F') {
            field = MainStation.getMessage("print.femaleLabel");
        }
        g2d.drawString(field, x, y);
        int lenSex = (int)fm.getStringBounds(field, g2d).getWidth();

        y += rowHeight(g2d);

        g2d.drawString(MainStation.getMessage("print.birthDateLabel") + ":", 0, y);
        if (examination.patient.birthDate != null) {
            field = examination.patient.birthDate;
            g2d.drawString(field, x, y);
        }

        // The description x is the widest of the last name, first name, ID and sex values, plus 4
        // and the value column. Example: widest 90 gives 90+4+64 = 158. The birth date width is
        // not counted.
        markerStart = lenId;
        if (lenLast > markerStart) {
            markerStart = lenLast;
        }
        if (lenFirst > markerStart) {
            markerStart = lenFirst;
        }
        if (lenSex > markerStart) {
            markerStart = lenSex;
        }
        markerStart += 4 + x;

        return y + rowHeight(g2d);
    }
        
    /**
     * The value 999 is printed as "brak"; any other value gets a degree sign.
     */
    private String angle(int an) {
        if (an != 999) {
            return Integer.toString(an) + "\u00B0";
        } else {
            return "brak";
        }
    }
    
    /**
     * Zero is printed as "brak"; any other value gets the ms suffix.
     */
    private String time(int ti) {
        if (ti != 0) {
            return Integer.toString(ti) + "ms";
        } else {
            return "brak";
        }
    }

    private int rowHeight(Graphics2D g2d) {
        FontMetrics fm = g2d.getFontMetrics();
        return fm.getHeight();
    }

    /**
     * Draws the heading, then the description wrapped to width with LineBreakMeasurer, one
     * TextLayout per line.
     */
    private void drawDescription(Graphics2D g2d, int descrPos, int width) {

        if (!params.isPrintDescr())
            return;
      
        g2d.setColor(Color.BLACK);
        g2d.setFont(DESCR_HEAD_FONT);

        // MARKER_Y is measured in the heading font, so the heading sits one row above it.
        int y = MARKER_Y - rowHeight(g2d);
        g2d.drawString(MainStation.getMessage("print.descriptionLabel"), descrPos, y);

        FontMetrics fm = g2d.getFontMetrics();
        y += fm.getDescent() + fm.getLeading();

        // An empty or null description is replaced in the field itself, so later pages also see
        // the placeholder text.
        if (descriptions == null || descriptions.length() == 0) {
            descriptions = 
            MainStation.getMessage("print.descriptionAbsentLabel");
        }

        AttributedString paragraphText = new AttributedString(descriptions);
        paragraphText.addAttribute(TextAttribute.FONT, DESCR_FONT);

        // Dziel linie
        LineBreakMeasurer lineBreaker = new LineBreakMeasurer(
            paragraphText.getIterator(), 
            new FontRenderContext(null, true, true));
        Vector<TextLayout> lines = new Vector<TextLayout>();
        TextLayout layout;
        while ((layout = lineBreaker.nextLayout(width)) != null) {
            lines.add(layout);
        }
        for (int i = 0; i < lines.size(); i++) {
            layout = lines.get(i);
            // Each line's baseline is its top plus its ascent. Adding descent and leading then
            // gives the top of the next line.
            y = (int)(y + layout.getAscent());
            layout.draw(g2d, descrPos, y);
            y = (int)(y + (layout.getDescent() + layout.getLeading()));
        }
    }

    /**
     * Returns the builder's resources and both images to the pool. image and labels are nulled, so
     * a later prepareImage call builds new ones.
     */
    public void dispose() {
        if (log.isDebugEnabled())
            log.debug("dispose images");

        imgBld.dispose();
        ImagePool.releaseImage(image);
        image = null;
        ImagePool.releaseImage(labels);
        labels = null;
        cardio = null;
    }
}
