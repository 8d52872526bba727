/*
 * Decodes one frame of signed 10-bit samples, one per channel, packed into bytes that each carry
 * seven data bits, where a frame begins at a byte whose high bit is set. acceptResponse returns
 * the bytes consumed and stops early when another high-bit byte appears. getFollowUp supplies a
 * fresh packet with the same channel count for the next frame.
 */
package com.welvilia.serial.eho12.data;

public class MultiSamplePacket implements EhoReceivedPacket {

	/**
	 * Per-channel mask for the bits taken from the following byte. It is replaced when a channel
	 * first uses bits left over in the previous byte.
	 */
	private static byte[] maskL = { 0x70, 0x7e, 0x7f, 0x7c, 0x7f, 0x78, 0x7f, 0x70, 0x7e };
	private int chanelNo;
	private int chanel[];

	private boolean responseReady = false;
	private int realLen;

	private int len;

	public MultiSamplePacket(int aChanels) {
		chanelNo = aChanels;
	}

	@Override
	public int acceptResponse(byte[] buff, int pos) {

		int i = pos;
		if (i >= buff.length || (buff[i] & 0x80) == 0) {
			return 0;
		}

		int val = 0;
		int shift = 3;
		byte mask2;

		if (chanelNo == 1) {
			i++;
			if (buff.length - i < 3) {
				return 0;
			}
		}

		// Needs at least the integer quotient chanelNo*10/7 bytes, e.g. 12 for nine channels.
		if (buff.length - i < Math.ceil(chanelNo * 10 / 7)) {
			return 0;
		}

		chanel = new int[chanelNo];

		byte mask1 = 0x7f;
		for (int j = 0; j < chanelNo; j++, val = 0) {
			// if this if true then data wrong
			if (i >= buff.length) {
				return 0;
			}
			mask2 = maskL[j];
			if (shift > 7) {
				val |= (buff[i] & mask1) << shift;
				shift -= 7;
				i++;
				mask1 = 0x7f;
				mask2 = (byte) (shift == 2 ? 0x60 : 0x40);
			}

			// wrong packet as unsufficient data
			if (i >= buff.length - 1) {
				return 0;
			}

			// if its MSB then shouldn't happen aain, this means that buffer
			// start from random position in bytearray
			if (j > 0 && (buff[i] & 0x80) != 0) {
				if (shift == 3) {
					break;
				}

				// buffer cotrupted, but we still can recognize signal
				shift = 3;
				break;
			}

			if ((buff[i + 1] & 0x80) != 0) {
				shift = 0;
				break;
			}

			val |= (buff[i] & mask1) << shift;
			val |= (buff[i + 1] & mask2) >> (7 - shift);
			// Bit 9 is the sign, so a raw 0x3FF becomes 1023 - 1024 = -1.
			if ((val & 0x200) != 0) {
				val -= 1024;
			}

			chanel[j] = val;
			i++;
			shift += 3;
			mask1 = (byte) (mask2 ^ 0x7F);
			if (shift >= 10) {
				i++;
				shift -= 7;
				mask1 = 0x7f;
				mask2 = 0x70;
			}
		}
		// Unless the loop ended on a frame boundary (shift 3), i still points at a byte of this
		// frame, so that byte is counted too.
		if (shift != 3) {
			i++;
		}
		responseReady = true;
		realLen = i - pos;
		if (len == 0) {
			len = buff.length;
		}
		return i - pos;
	}

	@Override
	public boolean isResponseReady() {
		return responseReady;
	}

	@Override
	public EhoReceivedPacket getFollowUp() {
		return new MultiSamplePacket(chanelNo);
	}

	public int[] getChanel() {
		return chanel;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Command:").append(this.getClass().getName()).append("; { channels:").append(Integer.toString(chanelNo)).append(", len:").append(Integer.toString(len)).append(", realLen:")
				.append(Integer.toString(realLen)).append("}");

		return sb.toString();
	}
}
