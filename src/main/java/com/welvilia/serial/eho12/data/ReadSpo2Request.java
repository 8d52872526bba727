/*
 * SpO2 query with command 0x43. A reply length byte of 3 leaves a single payload byte holding the
 * reading.
 */
package com.welvilia.serial.eho12.data;

public class ReadSpo2Request extends EhoControlPacket {
    public static final byte READ_SPO2_COMMAND = 0x43;

    private byte spo2;

    public ReadSpo2Request() {
    }

    @Override
    public int getSize() {
        return 3;
    }

    @Override
    public byte getCode() {
        return READ_SPO2_COMMAND;
    }

    @Override
    public int acceptPayload(byte[] buff, int start, int len) {
        if (buff.length < start + len | len < 1) {
            return 0;
        }
        // Stored signed without masking, so a byte of 0x80 or higher reads back negative.
        spo2 = buff[start];
        return 1;
    }

    public byte getSpo2() {
        return spo2;
    }
}
