/*
 * Battery query with command 0x40. The reply's length byte must be 6, which leaves four payload
 * bytes, read as load status, percentage and a two-byte little-endian voltage.
 */
package com.welvilia.serial.eho12.data;

public class ReadBatteryRequest extends EhoControlPacket {
    public static final byte READ_BATTERY_COMMAND = 0x40;

    private byte loadStatus;
    private byte percentage;
    private int voltage;

    public ReadBatteryRequest() {
    }

    @Override
    public int getSize() {
        return 6;
    }

    @Override
    public byte getCode() {
        return READ_BATTERY_COMMAND;
    }

    @Override
    public int acceptPayload(byte[] buff, int start, int len) {
        if (buff.length < start + len | len < 4) {
            return 0;
        }

        int i = start;
        loadStatus = buff[i++];
        percentage = buff[i++];
        // intVal puts the low byte first, so bytes 0x10 0x0E give 0x0E10 = 3600.
        voltage = intVal(buff, i);

        return 4;
    }

    public byte getLoadStatus() {
        return loadStatus;
    }

    public byte getPercentage() {
        return percentage;
    }

    public int getVoltage() {
        return voltage;
    }

}
