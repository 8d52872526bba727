/*
 * Checked exception whose catch in SendToTim.run ends the current sending pass.
 */
package com.welvilia.platform;

public class TerminateSendException extends Exception
{
    public TerminateSendException(String message)
    {
        super(message);
    }
}
