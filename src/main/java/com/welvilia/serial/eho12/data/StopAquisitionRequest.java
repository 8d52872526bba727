/*
 * Stop command 0x03. Replies need a length byte of 2, so there is no payload, and acceptPayload's
 * 0 equals the expected size.
 */
package com.welvilia.serial.eho12.data;

public class StopAquisitionRequest extends EhoControlPacket {
    public static final byte STOP_AQUISITION_COMMAND = 0x03;

    public StopAquisitionRequest() {
    }

    @Override
    public int getSize() {
        return 2;
    }

    @Override
    public byte getCode() {
        return STOP_AQUISITION_COMMAND;
    }

    @Override
    public int acceptPayload(byte[] buff, int start, int len) {
        return 0;
    }

}
