/*
 * Draws the live view into an 800-pixel image and checks that, once a sample is marked, the
 * examination grid colour shows only from that sample's pixel onward.
 */
package com.welvilia.gui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvilia.gui.eho12.data.EcgCalculatedData;
import com.welvilia.gui.eho12.data.EcgData;
import com.welvilia.serial.eho12.data.ReadParamsRequest;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The live ECG view as the ECG page draws it: a 250 Hz record at 25 mm/s, 2 samples a pixel.
 */
public class ImageBuilderTest {

	/**
	 * RGB of the grid drawn under the examination part of the trace.
	 */
	private static final int EXAMINATION_GRID = 0xfa9696;

	/**
	 * Shared buffer with the nine EHO-12 channels; put adds samples that the next paint picks up.
	 */
	private final EcgData data = new EcgData(new ReadParamsRequest(4000, 5000, new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 0x6e }));

	private ImageBuilder builder() {
		ImageBuilder img = new ImageBuilder();
		img.setRecord(new EcgCalculatedData(data));
		img.updateHandler();
		return img;
	}

	private void put(int samples) {
		for (int s = 0; s < samples; s++) {
			data.putSample(new int[9]);
		}
	}

	/**
	 * Scans columns fromX to toX - 1, masking off the alpha byte before comparing.
	 */
	private static boolean examinationGridIn(BufferedImage image, int fromX, int toX) {
		for (int x = fromX; x < toX; x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if ((image.getRGB(x, y) & 0xffffff) == EXAMINATION_GRID) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void horizontalScaleIsPixelsPerMillisecond() {
		// Two 4 ms samples a pixel make 8 ms a pixel, so 1 / 8 = 0.125 pixels per millisecond.
		assertEquals(0.125, builder().getXScale(), 1e-9);
	}

	@Test
	public void examinationMarkedFromAnEarlierSampleIsRedrawnFromThere() {
		ImageBuilder img = builder();
		put(1000);
		BufferedImage image = new BufferedImage(800, img.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// A full first paint with no marker shows no examination grid.
		img.paint(g, 0, 800, image.getHeight(), true);
		assertFalse(examinationGridIn(image, 0, 800));

		// the examination began at sample 200, pixel 100
		img.setMarked(200, ScreenPloter.MarkerType.AQUISITION);
		put(50);
		// Repainted after marking; with two samples a pixel, sample 200 falls on pixel 100, so
		// columns before 90 stay plain and 150 to 400 show the grid.
		img.paint(g, 0, 800, image.getHeight(), false);
		assertFalse(examinationGridIn(image, 0, 90));
		assertTrue(examinationGridIn(image, 150, 400));
	}
}
