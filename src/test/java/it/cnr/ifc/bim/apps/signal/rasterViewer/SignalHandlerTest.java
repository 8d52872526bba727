/*
 * Checks SignalHandler's amplitude scale after Normalize, the offset taken by a hidden channel,
 * and drawing on a Graphics with auto zero.
 */
package it.cnr.ifc.bim.apps.signal.rasterViewer;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class SignalHandlerTest {

	/** Eight channels of a sine wave between -50 and 50. */
	private static void draw(SignalHandler handler, int samples) {
		// Every channel gets the same value 50 * sin(0.1 * s); 200 samples cover more than three
		// periods of about 63 samples, so the full range from -50 to 50 is drawn.
		for (int s = 0; s < samples; s++) {
			double[] sample = new double[8];
			java.util.Arrays.fill(sample, 50 * Math.sin(s * 0.1));
			handler.update(sample);
		}
	}

	@Test
	public void amplitudeScaleFollowsTheRangeDrawnSinceTheLastNormalize() {
		SignalHandler handler = new SignalHandler(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB));
		draw(handler, 200);
		handler.Normalize();
		draw(handler, 200);
		handler.Normalize();
		// range 100: ceil(400 * 200 / (5 * 8 * 121)) = 17, which snaps to 10
		assertEquals(10.0, handler.getMm_ADU(), 0.0);
	}

	@Test
	public void hiddenChannelTakesItsOffsetAlong() {
		SignalHandler handler = new SignalHandler(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB));
		handler.setOfs(new double[] { 0, 10, 20, 30, 40, 50, 60, 70 });
		handler.ChHide(1);
		assertEquals(2, handler.visibleChannels()[1]);
		assertEquals(20, handler.getOffset(1));
	}

	@Test
	public void autoZeroDrawsOnAGraphicsContext() {
		BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		SignalHandler handler = new SignalHandler(image.createGraphics(), 600, 400);
		handler.setAutoZero(true);
		draw(handler, 100);
		// 100 samples are expected to span 400 ms, 4 ms each.
		assertEquals(100 * 4.0, handler.getMilliSec(), 0.0);
	}
}
