/*
 * Start command 0x02 whose reply length byte must be 4, leaving a two-byte little-endian start
 * time as payload. getFollowUp then hands the stream to a MultiSamplePacket for the constructor's
 * channel count.
 */
package com.welvilia.serial.eho12.data;

public class StartAquisitionRequest extends EhoControlPacket {
    public static final byte START_AQUISITION_COMMAND = 0x02;

    /**
     * Protected so the subclass can build its own follow-up.
     */
    protected int chanelNo;

    private int startTime;

    public StartAquisitionRequest(int aChanels) {
        chanelNo = aChanels;
    }

    @Override
    public int getSize() {
        return 4;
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
        int i = start;
        startTime = intVal(buff, i);
        return 2;
    }

    public int getStartTime() {
        return startTime;
    }

    @Override
    public EhoReceivedPacket getFollowUp() {
        return new MultiSamplePacket(chanelNo);
    }

}
