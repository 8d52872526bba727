/*
 * Turns a text file of lowercase hex digits into a byte stream, pairing digits into one byte and
 * ignoring every other character, uppercase included. Multi-byte reads and skip are built on the
 * single-byte read. The available count is not the file size but a count granted through
 * incAvailable, reduced by one per byte delivered, and reported only while unread characters
 * remain.
 */
package com.welvilia.serial;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class HexInputStream extends FileInputStream {

    protected long lastTime;
    protected int lastChar;
    protected int charCnt;
    protected int available;

    
    public HexInputStream(String name) throws FileNotFoundException {
        super(name);
        lastTime = System.currentTimeMillis();
    }

    /**
     * Get int value from lowercase hex ASCII digit, e.g. 'a' -> 10.
     *
     * @param hex
     * @return
     */
    private int hexDigit(int hex) {
        if ((hex >= '0') && (hex <= '9')) {
            return hex - '0';
        }
        return hex - 'a' + 10;
    }

    @Override
    public int read() throws IOException {
        int curChar = 0, prevChar = 0, n;
        // combine two hex digits into one byte, skipping all other characters
        charCnt = 0;
        do {
            prevChar = lastChar;
            do {
                curChar = super.read();
            } while (curChar >= 0 && !(((curChar >= '0') && (curChar <= '9')) || ((curChar >= 'a') && (curChar <= 'f'))));
            if (curChar < 0) {
                return -1;
            }
            lastChar = curChar;
            charCnt++;
        } while (charCnt < 2);
        // The first digit forms the high nibble: "3" then "f" gives (3<<4)+15 = 63.
        n = (hexDigit(prevChar) << 4) + hexDigit(curChar);
        available--;
        return n;
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        for (int n = 0; n < len; n++, off++) {
            int c = read();
            if (c < 0) {
                // Returns -1 only when end of file comes before any byte was stored.
                return n == 0 ? -1 : n;
            }
            b[off] = (byte) c;
        }
        return len;
    }

    @Override
    public long skip(long n) throws IOException {
        for (int i = 0; i < n; i++) {
            if (read() < 0) {
                return i;
            }
        }
        return n;

    }

    @Override
    public int available() throws IOException {
        if (super.available() > 0) {
            return available;
        } else {
            return 0;
        }
    }

    public void incAvailable(int len) {
        available += len;
    }
}
