package com.welvilia.serial.eho12.data;

/**
 * Base for command packets framed as 0x55, 0xAA, len, status, code, payload, checksum. One
 * instance parses at most one response.
 */
abstract public class EhoControlPacket implements EhoReceivedPacket {
    private static final byte header1 = (byte) 0x55;
    private static final byte header2 = (byte) 0xAA;

    private byte status = -1;
    private boolean responseReady = false;

    abstract public int getSize();

    abstract public byte getCode();

    /**
     * 1. Receive and process data payload accroding to command
     *
     * @param buff
     * @param len
     * @return size of processed data. If == len then complete. If ==0 then error
     */
    abstract public int acceptPayload(byte[] buff, int start, int len);

    /**
     * 2. Parse command buffer
     *
     * @param buff
     * @param pos
     * @return size of processed data. If == 0 then error
     */
    @Override
    public int acceptResponse(byte[] buff, int pos) {
        // A packet accepts only one response. Every later call returns 0.
        if (responseReady) {
            return 0;
        }
        int len = buff.length;

        // Minimum size: 2 header bytes, len, status, code and checksum
        if (len - pos < 6) {
            return 0;
        }

        int i = pos;
        byte c = 0;

        // struct CmdPktHeader {
        // byte header1; // 0x55
        // byte header2; // 0xAA
        // byte len; // size of code, payload and checksum
        // byte status; // status code. 0xFF - unknown
        // byte code; // code of command
        // };

        c ^= buff[i];
        if (buff[i++] != header1) {
            return 0;
        }

        c ^= buff[i];
        if (buff[i++] != header2) {
            return 0;
        }

        c ^= buff[i];
        // clen counts code, payload and checksum. For example, a pulse reply is code + 1 byte +
        // checksum = 3.
        int clen = buff[i++];

        // Variable size packet
        if (getSize() != 0 && clen != getSize()) {
            return 0;
        }

        c ^= buff[i];
        status = buff[i++];

        // Enough bytes to process
        if (clen + i > len) {
            return 0;
        }
        // Command not identical
        c ^= buff[i];
        if (buff[i++] != getCode()) {
            return 0;
        }

        int start = i;
        // code added to checksum
        for (int j = 1; j < clen; j++) {
            c ^= buff[i++];
        }
        if (c != 0) {
            return 0;
        }

        // size of data excluding code + chsum
        int csize = clen - 2;
        if (acceptPayload(buff, start, csize) != csize) {
            return 0;
        }
        responseReady = true;
        // The frame length is 4 + clen.
        return i - pos;
    }

    /**
     * Requests carry no payload, so clen is 2 and status is 0. The last byte is the XOR of the
     * first five, so the whole frame XORs to zero.
     */
    public byte[] createRequest() {
        int commandSize = 6;
        byte request[] = new byte[commandSize];
        request[0] = header1;
        request[1] = header2;
        request[2] = 2; // length of code and checksum
        request[3] = 0; // status
        request[4] = getCode();
        request[5] = 0;// chsum

        byte c = 0;
        for (int i = 0; i < request.length - 1; i++) {
            c = (byte) (c ^ request[i]);
        }
        request[request.length - 1] = c;
        return request;
    }

    @Override
    public boolean isResponseReady() {
        return responseReady;
    }

    public byte getStatus() {
        return status;
    }

    @Override
    public EhoReceivedPacket getFollowUp() {
        return null;
    }

    /**
     * Unsigned 16-bit little-endian value. For example, 0x34 0x12 gives 0x1234.
     */
    protected int intVal(byte[] buff, int a) {
        return (buff[a] & 0xFF) | ((buff[a + 1] & 0xFF) << 8);
    }

    /**
     * 32-bit little-endian value. A top byte of 0x80 or more gives a negative int.
     */
    protected int longVal(byte[] buff, int a) {
        return (buff[a] & 0xFF) | ((buff[a + 1] & 0xFF) << 8) | ((buff[a + 2] & 0xFF) << 16)
                | ((buff[a + 3] & 0xFF) << 24);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Command:").append(this.getClass().getName()).append('=').append(Integer.toHexString(getCode()));

        return sb.toString();
    }

}
