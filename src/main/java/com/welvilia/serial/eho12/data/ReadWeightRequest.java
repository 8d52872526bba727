/*
 * Weight query with command 0x22. A reply length byte of 8 leaves six payload bytes: a four-byte
 * little-endian start time and a two-byte little-endian weight.
 */
package com.welvilia.serial.eho12.data;

public class ReadWeightRequest extends EhoControlPacket {
	public static final byte READ_WEIGHT_COMMAND = 0x22;
	private int startTime;
	private int weight;

	public ReadWeightRequest() {
	}

	@Override
	public int getSize() {
		return 8;
	}

	@Override
	public byte getCode() {
		return READ_WEIGHT_COMMAND;
	}

	@Override
	public int acceptPayload(byte[] buff, int start, int len) {
		if (buff.length < start + len | len < 6) {
			return 0;
		}

		int i = start;
		startTime = longVal(buff, i);
		i += 4;
		weight = intVal(buff, i);

		return 6;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getWeight() {
		return weight;
	}
}
