/*
 * Device-id query with command 0x41. A reply length byte of 11 leaves nine payload bytes, which
 * become the id string.
 */
package com.welvilia.serial.eho12.data;

public class ReadDeviceIdRequest extends EhoControlPacket {
    public static final byte READ_DEVICE_ID_COMMAND = 0x41;

    private String deviceId;

    public ReadDeviceIdRequest() {
    }

    @Override
    public int getSize() {
        return 11;
    }

    @Override
    public byte getCode() {
        return READ_DEVICE_ID_COMMAND;
    }

    @Override
    public int acceptPayload(byte[] buff, int start, int len) {
        if (buff.length < start + len | len < 9) {
            return 0;
        }
        // Decoded with the platform default charset, so non-ASCII bytes depend on the host.
        deviceId = new String(buff, start, 9);
        return 9;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
