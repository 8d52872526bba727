/*
 * Command 0x08 carries no payload. A reply with length byte 2 is accepted because acceptPayload's
 * 0 equals the expected payload size.
 */
package com.welvilia.serial.eho12.data;

public class StopTransmissionRequest extends EhoControlPacket {
    public static final byte STOP_TRANSMISSION_COMMAND = 0x08;

    public StopTransmissionRequest() {
    }

    @Override
    public int getSize() {
        return 2;
    }

    @Override
    public byte getCode() {
        return STOP_TRANSMISSION_COMMAND;
    }

    @Override
    public int acceptPayload(byte[] buff, int start, int len) {
        return 0;
    }
}
