/*
 * Checks the lead names EcgCalculatedData reports per channel: the nine channel codes of the
 * EHO-12 turn into the twelve standard leads, limb leads first, while a lone channel II stays as
 * it is.
 */
package com.welvilia.gui.eho12.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.welvilia.serial.eho12.data.ReadParamsRequest;

import org.junit.Test;

public class EcgCalculatedDataTest {

	private static String[] names(EcgCalculatedData data) {
		String[] names = new String[data.getChanNumber()];
		for (int i = 0; i < names.length; i++) {
			names[i] = data.lName(i);
		}
		return names;
	}

	@Test
	public void twelveLeadsFromTheEho12Channels() {
		EcgCalculatedData data = new EcgCalculatedData(
				new EcgData(new ReadParamsRequest(4000, 200, new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 0x6e })));
		assertArrayEquals(new String[] { "I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6" },
				names(data));
		// All twelve derived leads are drawn.
		assertEquals(12, data.chanToDraw());
	}

	@Test
	public void singleChannelIsNotExtended() {
		EcgCalculatedData data = new EcgCalculatedData(new EcgData(new ReadParamsRequest(4000, 200, new byte[] { 2 })));
		assertArrayEquals(new String[] { "II" }, names(data));
	}
}
