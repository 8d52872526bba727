/*
 * Pulse query with command 0x44. A reply length byte of 3 leaves one payload byte, which is stored
 * as the pulse.
 */
package com.welvilia.serial.eho12.data;

public class ReadPulseRequest extends EhoControlPacket {
    public static final byte READ_PULSE_COMMAND = 0x44;

    private byte pulse;

    public ReadPulseRequest() {
    }

    @Override
    public int getSize() {
        return 3;
    }

    @Override
    public byte getCode() {
        return READ_PULSE_COMMAND;
    }

    @Override
    public int acceptPayload(byte[] buff, int start, int len) {
        if (buff.length < start + len | len < 1) {
            return 0;
        }
        // Kept as a signed byte, so values above 127 read back negative.
        pulse = buff[start];
        return 1;
    }

    public byte getPulse() {
        return pulse;
    }
}
