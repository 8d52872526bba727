/*
 * Checked exception carrying either a message or a wrapped cause.
 */
package com.welvilia.serial;

public class SerialException extends Exception
{
    public SerialException(String msg) {
        super(msg);
    }

    public SerialException(Throwable e) {
        super(e);
    }
}
