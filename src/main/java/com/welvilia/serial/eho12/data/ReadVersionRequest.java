/*
 * Version query with command 0x83. A reply length byte of 6 leaves four payload bytes: a type
 * byte, a two-byte little-endian firmware number and a revision byte.
 */
package com.welvilia.serial.eho12.data;

public class ReadVersionRequest extends EhoControlPacket {
    /**
     * The cast is needed because 0x83 exceeds 127. As a byte it still compares directly with the
     * raw reply byte.
     */
    public static final byte READ_VERSION_COMMAND = (byte) 0x83;

    private byte type;
    private int firmware;
    private byte revision;

    public ReadVersionRequest() {
    }

    @Override
    public int getSize() {
        return 6;
    }

    @Override
    public byte getCode() {
        return READ_VERSION_COMMAND;
    }

    @Override
    public int acceptPayload(byte[] buff, int start, int len) {
        if (buff.length < start + len | len < 4) {
            return 0;
        }
        int i = start;
        type = buff[i++];
        firmware = intVal(buff, i);
        i += 2;
        revision = buff[i++];
        return 4;
    }

    public byte getType() {
        return type;
    }

    public int getFirmware() {
        return firmware;
    }

    public byte getRevision() {
        return revision;
    }

}
