/*
 * Skips an unrecognised run of bytes that starts at a byte with its high bit set and ends before
 * the next such byte or a 0x55 0xAA pair. getFollowUp returns this same object.
 */
package com.welvilia.serial.eho12.data;

import com.welvilia.serial.Serial;

import org.apache.log4j.Logger;

public class IddleSamplePacket implements EhoReceivedPacket {
	private Logger log = Logger.getLogger(IddleSamplePacket.class);
	private boolean responseReady = false;

	@Override
	public int acceptResponse(byte[] buff, int pos) {

		int i = pos;
		if (i >= buff.length || (buff[i] & 0x80) == 0) {
			return 0;
		}

		// A 0x55 in the last position also ends the run.
		for (++i; i <= buff.length - 1 && ((buff[i] & 0x80) == 0 && (buff[i] != 0x55 || i < buff.length - 1 && buff[i + 1] != (byte) 0xAA)); i++)
			;
		if (log.isDebugEnabled()) {
			byte skipped[] = new byte[i - pos];
			System.arraycopy(buff, pos, skipped, 0, i - pos);
			log.debug("Skipped packet:" + Serial.hexBuf(skipped));
		}
		responseReady = true;
		return i - pos;
	}

	@Override
	public boolean isResponseReady() {
		return responseReady;
	}

	@Override
	public EhoReceivedPacket getFollowUp() {
		return this;
	}

}
