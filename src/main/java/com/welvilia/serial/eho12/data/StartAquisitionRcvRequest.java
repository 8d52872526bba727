/*
 * Variant of start command 0x02 that expects a reply length byte of 2, so the reply has no
 * payload. acceptPayload's 0 then equals the expected size and the reply is accepted. getFollowUp
 * starts sample decoding for the stored channel count.
 */
package com.welvilia.serial.eho12.data;

public class StartAquisitionRcvRequest extends StartAquisitionRequest {
    public static final byte START_AQUISITION_COMMAND = 0x02;

    public StartAquisitionRcvRequest(int aChanels) {
        super(aChanels);
    }

    @Override
    public int getSize() {
        return 2;
    }

    @Override
    public byte getCode() {
        return START_AQUISITION_COMMAND;
    }

    @Override
    public int acceptPayload(byte[] buff, int start, int len) {
        if (buff.length < start + len) {
            return 0;
        }
        return 0;
    }

    @Override
    public EhoReceivedPacket getFollowUp() {
        return new MultiSamplePacket(chanelNo);
    }
}
