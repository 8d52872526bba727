/*
 * Command 0x00, whose reply with length byte 2 carries no payload. acceptPayload returns 0, which
 * matches the expected size, so the base parser accepts it.
 */
package com.welvilia.serial.eho12.data;

public class WrongParamsRequest extends EhoControlPacket {
    public static final byte WRONG_PARAM_COMMAND = 0x00;

    public WrongParamsRequest() {
    }

    @Override
    public int getSize() {
        return 2;
    }

    @Override
    public byte getCode() {
        return WRONG_PARAM_COMMAND;
    }

    @Override
    public int acceptPayload(byte[] buff, int start, int len) {
        return 0;
    }

}
