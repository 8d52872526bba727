/*
 * Holds acquisition settings, either filled from constructor arguments or parsed from a command
 * 0x01 reply. Because getSize returns 0, the reply's length byte is not checked against a fixed
 * size.
 */
package com.welvilia.serial.eho12.data;

public class ReadParamsRequest extends EhoControlPacket {
	public static final byte READ_PARAM_COMMAND = 0x01;
	private int sampleRate;
	private byte bits;
	private int resolution;
	private byte chanels;
	private byte[] chanelCodes;

	public ReadParamsRequest() {
	}

	/**
	 * Default parameters for 9 chanels
	 */
	public ReadParamsRequest(int gain) {
		sampleRate = 4000;
		bits = 10;
		resolution = gain;
		chanels = 9;
		// Eight channel codes plus a final 0x6e, which getEcgChanels leaves out of its count.
		chanelCodes = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 0x6e };
	}

	public ReadParamsRequest(int sample, int gain, byte[] codes) {
		sampleRate = sample;
		bits = 10;
		resolution = gain;
		chanels = (byte) codes.length;
		chanelCodes = new byte[chanels];
		for (int i = 0; i < chanels; i++) {
			chanelCodes[i] = codes[i];
		}
	}

	@Override
	public int getSize() {
		return 0;// variable
	}

	@Override
	public byte getCode() {
		return READ_PARAM_COMMAND;
	}

	@Override
	public int acceptPayload(byte[] buff, int start, int len) {
		// Payload layout: a two-byte little-endian sample value, one bits byte, a two-byte
		// resolution, one channel count, then one code per channel.
		if (buff.length < start + len || len < 6) {
			return 0;
		}
		int i = start;
		sampleRate = intVal(buff, start);
		i += 2;
		bits = buff[i++];
		resolution = intVal(buff, i);
		i += 2;
		chanels = buff[i++];

		// A count outside 1 to 9, or codes running past the buffer end, rejects the reply.
		if (chanels < 1 || chanels > 9 || buff.length < i + chanels) {
			return 0;
		}
		chanelCodes = new byte[chanels];
		for (int j = 0; j < chanels; j++) {
			chanelCodes[j] = buff[i++];
		}
		// Returns len rather than the bytes read, so the base parser's equality check passes even
		// when extra bytes follow the codes.
		return len;
	}

	/**
	 * Get the sample rate value as received from the device
	 */
	public int getSampleInterval() {
		return sampleRate;
	}

	public byte getBits() {
		return bits;
	}

	public int getResolution() {
		return resolution;
	}

	public int getChanels() {
		return chanels;
	}

	public byte[] getChanelCodes() {
		return chanelCodes;
	}

	public int getEcgChanels() {
		if (chanelCodes == null) {
			return 0;
		}
		int chn = chanelCodes.length;
		// For the default nine codes ending in 0x6e this yields 8.
		return (chanelCodes[chn - 1] == 0x6e) ? (chn - 1) : chn;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Command:").append(this.getClass().getName()).append('=').append(Integer.toHexString(getCode()));
		sb.append("; { channels:").append(Integer.toString(chanels)).append(", chanelCodes:[");
		for (int i = 0; i < chanels; i++) {
			sb.append(Integer.toString(chanelCodes[i])).append(',');
		}
		sb.append("]}");

		return sb.toString();
	}
}
