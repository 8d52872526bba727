/*
 * Pressure query with command 0x24. A reply length of 9 leaves seven payload bytes: a four-byte
 * little-endian start time followed by systolic, diastolic and pulse.
 */
package com.welvilia.serial.eho12.data;

public class ReadPressureRequest extends EhoControlPacket {
	public static final byte READ_PRESSURE_COMMAND = 0x24;

	private int startTime;
	private int systolic;
	private int diastolic;
	private int pulse;

	public ReadPressureRequest() {
	}

	@Override
	public int getSize() {
		return 9;
	}

	@Override
	public byte getCode() {
		return READ_PRESSURE_COMMAND;
	}

	@Override
	public int acceptPayload(byte[] buff, int start, int len) {
		if (buff.length < start + len | len < 7) {
			return 0;
		}

		int i = start;
		startTime = longVal(buff, i);
		i += 4;
		// Masking with 0xFF keeps readings above 127 positive, e.g. byte 0x96 gives 150.
		systolic = buff[i++] & 0xFF;
		diastolic = buff[i++] & 0xFF;
		pulse = buff[i] & 0xFF;
		return 7;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getSystolic() {
		return systolic;
	}

	public int getDiastolic() {
		return diastolic;
	}

	public int getPulse() {
		return pulse;
	}
}
