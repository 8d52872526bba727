/*
 * Prints one page of a ten-second, nine-channel recording with a patient onto an in-memory image
 * and checks that the printer reports the page and marks more than 1000 non-white pixels.
 */
package com.welvilia.gui.eho12.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvilia.gui.eho12.Station;
import com.welvilia.gui.eho12.data.Examination;
import com.welvilia.gui.eho12.data.Patient;
import com.welvilia.gui.eho12.print.data.PrintEcgData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Date;

import org.junit.Test;

public class DiagramPrinterTest {

	@Test
	public void printsThePatientAndTheLeadsOnAPage() throws Exception {
		// The printout uses message texts, so they are loaded without starting a station.
		Station.loadMessages();
		Patient patient = new Patient("Jan", "Kowalski", "1985-01-01", "85010112345", 'M');
		Examination exam = new Examination("EHO120001", 101, new Date(), 5000, null, patient, "", null, null, 72.5f,
				"nurse");
		// Nine channels of 2500 samples; the first eight carry a 200-unit pulse for 10 of every
		// 250 samples, and the ninth stays zero.
		short[][] leads = new short[9][2500];
		for (int s = 0; s < 2500; s++) {
			for (int l = 0; l < 8; l++) {
				leads[l][s] = (short) (s % 250 < 10 ? 200 : 0);
			}
		}
		// as MainStation.printExam puts them together
		PrintEcgData ecgData = new PrintEcgData();
		ecgData.setChanData(leads);
		ecgData.setGain(exam.gain);
		ecgData.setChanId(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 0x6e });
		PrintParams params = new PrintParams();
		params.setFiltr35(true);
		params.setFiltr50(true);
		DiagramPrinter printer = new DiagramPrinter(exam, ecgData, null, "Anna Nurse", params);
		// 2500 samples of 4 ms
		assertEquals(10, new ImageBuilder(ecgData, params).maxTime());

		// The default PageFormat sizes the image; the white fill means every drawn pixel counts as
		// marked.
		PageFormat page = new PageFormat();
		BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		assertEquals(Printable.PAGE_EXISTS, printer.print(g, page, 0));
		int marked = 0;
		// Counts every pixel that is not white.
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				marked += image.getRGB(x, y) == Color.WHITE.getRGB() ? 0 : 1;
			}
		}
		assertTrue("nothing printed", marked > 1000);
	}
}
