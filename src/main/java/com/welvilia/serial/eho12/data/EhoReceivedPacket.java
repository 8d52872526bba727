package com.welvilia.serial.eho12.data;

/**
 * Interface for received data packets
 */
public interface EhoReceivedPacket {

    /**
     * Accept response
     *
     * @param buff - data buffer
     * @param pos  - starting pos
     * @return Lenght of parsed data in buffer, zero if not complete response or
     * error in data returned
     */
    public int acceptResponse(byte[] buff, int pos);

    public boolean isResponseReady();

    /**
     * The parser to use after this packet completes. Control packets return null.
     */
    public EhoReceivedPacket getFollowUp();

}
