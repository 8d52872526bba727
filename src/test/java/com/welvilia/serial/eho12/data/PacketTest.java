/*
 * Checks the device's packet classes byte by byte: a control frame is 55 AA, a length byte,
 * status, code, payload and a closing byte that makes the whole frame XOR to zero. acceptResponse
 * is given a buffer and an offset, and returns the number of bytes it took, or 0 if it refuses the
 * frame.
 */
package com.welvilia.serial.eho12.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PacketTest {

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	/** Weight reply: time 1, weight 7250 (0x1c52) hundredths of a kg. */
	private static final byte[] WEIGHT = bytes(0x55, 0xaa, 0x08, 0x00, 0x22, 0x01, 0x00, 0x00, 0x00, 0x52, 0x1c, 0x9a);

	@Test
	public void controlFrameIsCheckedByLengthAndChecksum() {
		ReadWeightRequest weight = new ReadWeightRequest();
		// The length byte 8 counts status, code, four time bytes and two weight bytes; adding the
		// two marker bytes, the length byte and the check byte gives the 12 taken. The weight
		// 0x1c52 is little-endian.
		assertEquals(12, weight.acceptResponse(WEIGHT, 0));
		assertEquals(7250, weight.getWeight());
		assertTrue(weight.isResponseReady());
		// one request takes one reply
		assertEquals(0, weight.acceptResponse(WEIGHT, 0));

		byte[] wrongSum = WEIGHT.clone();
		wrongSum[11] ^= 1;
		assertEquals(0, new ReadWeightRequest().acceptResponse(wrongSum, 0));
		// a pressure reply is not a weight reply, nor is a frame cut short
		assertEquals(0, new ReadPressureRequest().acceptResponse(WEIGHT, 0));
		// Ten bytes stop before the weight's high byte and the check byte.
		assertEquals(0, new ReadWeightRequest().acceptResponse(java.util.Arrays.copyOf(WEIGHT, 10), 0));
		byte[] shifted = new byte[WEIGHT.length + 2];
		System.arraycopy(WEIGHT, 0, shifted, 2, WEIGHT.length);
		// The result is the frame's length, not the index where it ends.
		assertEquals(12, new ReadWeightRequest().acceptResponse(shifted, 2));
	}

	@Test
	public void requestsXorToZero() {
		assertArrayEquals(bytes(0x55, 0xaa, 0x02, 0x00, 0x03, 0xfe), new StopAquisitionRequest().createRequest());
	}

	@Test
	public void paramsNeedOneToNineChannels() {
		ReadParamsRequest params = new ReadParamsRequest();
		// Length 0x11 is 17, so the frame is 21 bytes; 0x0fa0 is the 4000 interval, then come the
		// count 9 and nine channel numbers, of which eight are expected to count as ECG.
		byte[] nine = bytes(0x55, 0xaa, 0x11, 0x00, 0x01, 0xa0, 0x0f, 0x0a, 0x44, 0x1c, 0x09, 0x01, 0x02, 0x03, 0x04, 0x05,
				0x06, 0x07, 0x08, 0x6e, 0x7d);
		assertEquals(nine.length, params.acceptResponse(nine, 0));
		assertEquals(4000, params.getSampleInterval());
		assertEquals(9, params.getChanels());
		assertEquals(8, params.getEcgChanels());

		// A frame with a correct check byte that names zero channels is still refused.
		byte[] none = bytes(0x55, 0xaa, 0x08, 0x00, 0x01, 0xa0, 0x0f, 0x0a, 0x44, 0x1c, 0x00, 0x0b);
		assertEquals(0, new ReadParamsRequest().acceptResponse(none, 0));
	}

	@Test
	public void sampleFrameCarriesTenBitValuesInSevenBitGroups() {
		// 0, 1, -1, 511, -512, 100, -100, 37, 0 written most significant bit first
		byte[] frame = bytes(0x80, 0x00, 0x03, 0x7f, 0x6f, 0x7e, 0x00, 0x06, 0x27, 0x1c, 0x04, 0x50, 0x00);
		byte[] stream = new byte[frame.length + 1];
		System.arraycopy(frame, 0, stream, 0, frame.length);
		stream[frame.length] = (byte) 0x80;
		MultiSamplePacket packet = new MultiSamplePacket(9);
		assertEquals(13, packet.acceptResponse(stream, 0));
		assertArrayEquals(new int[] { 0, 1, -1, 511, -512, 100, -100, 37, 0 }, packet.getChanel());

		// a frame must start at a marked byte, and a frame cut short is not taken
		assertEquals(0, new MultiSamplePacket(9).acceptResponse(stream, 1));
		assertEquals(0, new MultiSamplePacket(9).acceptResponse(java.util.Arrays.copyOf(frame, 8), 0));
		assertFalse(new MultiSamplePacket(9).isResponseReady());

		// one channel: a marker, then the value in two groups
		MultiSamplePacket rcv = new MultiSamplePacket(1);
		// The bits 1011010 1000000 give the 10 bits 1011010100, which is 724, and as a signed
		// 10-bit value 724 - 1024 = -300; the marker and two groups make the 3 bytes taken.
		assertEquals(3, rcv.acceptResponse(bytes(0x80, 0x5a, 0x40, 0x80), 0));
		assertArrayEquals(new int[] { -300 }, rcv.getChanel());
	}
}
