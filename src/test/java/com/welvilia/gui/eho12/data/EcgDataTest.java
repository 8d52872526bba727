/*
 * Exercises the two-channel EcgData ring buffer: wrapping, the clearing 10000 slots ahead of the
 * write position, null samples, and the bounds used for an examination.
 */
package com.welvilia.gui.eho12.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvilia.serial.eho12.data.ReadParamsRequest;

import org.junit.Test;

public class EcgDataTest {

	private static EcgData data() {
		return new EcgData(new ReadParamsRequest(4000, 5000, new byte[] { 1, 2 }));
	}

	@Test
	public void ringBufferWrapsAndClearsAhead() {
		EcgData data = data();
		int slots = data.getSampleNum();
		data.putSample(new int[] { 7, 8 });
		assertArrayEquals(new int[] { 7, 8 }, data.getSample(0));
		// Fills up to slot slots - 10001, so slot 0 is not yet in the cleared zone.
		for (int i = 1; i < slots - 10000; i++) {
			data.putSample(new int[] { 1, 1 });
		}
		assertArrayEquals(new int[] { 7, 8 }, data.getSample(0));
		// writing slot n blanks slot n + 10000, so the first sample is gone before it is overwritten
		data.putSample(new int[] { 1, 1 });
		assertArrayEquals(new int[] { 0, 0 }, data.getSample(0));
		// A null sample leaves its slot, slots - 9999, marked unavailable.
		data.putSample(null);
		assertFalse(data.isAvailable(slots - 9999));
		for (int i = slots - 9998; i <= slots; i++) {
			data.putSample(new int[] { 3, 4 });
		}
		// Positions keep counting past the size: position slots is written into slot 0, so
		// samplePosition is slots + 1 and slot 0 holds {3, 4}.
		assertEquals(slots + 1, data.samplePosition());
		assertArrayEquals(new int[] { 3, 4 }, data.getSample(0));
		assertTrue(data.isAvailable(0));
	}

	@Test
	public void examinationBoundsFitTheBuffer() {
		EcgData data = data();
		int kept = data.getSampleNum() - 10000;
		// A range spanning exactly kept samples keeps its start; from 0 to 1000 + kept the start
		// moves up to 1000 so the range fits.
		assertEquals(100, data.truncateStart(100, 100 + kept));
		assertEquals(1000, data.truncateStart(0, 1000 + kept));
		// At position 0 neither -1 nor 1 counts as finished; one sample later 1 does.
		assertFalse(data.isExaminationFinished(-1));
		assertFalse(data.isExaminationFinished(1));
		data.putSample(new int[] { 0, 0 });
		assertTrue(data.isExaminationFinished(1));
	}
}
