package com.welvilia.serial;

import com.welvilia.serial.eho12.data.EhoControlPacket;
import com.welvilia.serial.eho12.data.EhoReceivedPacket;

/**
 * Contract shared by the port link and the file-driven link. The receiver thread passes its
 * buffered bytes to notifyOnPacket and drops as many leading bytes as it returns. Callers send a
 * command, then collect replies with waitForReply.
 */
public interface SerialInterface {
    /**
     * Set error flag
     */
    public void setError();
    
    /**
     * Notify request object about receiving some data
     * @param aPacket Received buffer
     * @return number of accepted bytes
     */
    public int notifyOnPacket(byte[] aPacket);
    
    /**
     * Wait for reply/replies for specified number of times
     * @return
     * @throws InterruptedException
     */
    EhoReceivedPacket waitForReply() throws InterruptedException;
    
    /**
     * Send request object, define queue operations
     */
    public void sendCommand(EhoControlPacket command) throws SerialException;

    /**
     * Set data transmission state
     * @param trans true if transmission is in progress, false otherwise
     */
    public void setTransfering(boolean trans);

    /**
     * Error?
     * @return true if error has occured
     */
    public boolean isError();

    /**
     * Delay proper amount of time since last serial port activity
     * @param period required sending period
     * @throws InterruptedException 
     */
    public void delay(long period) throws InterruptedException;

    /**
     * Close all ports, etc.
     */
    public void quit();
    
    /**
     * Set speed of data transmission
     * @param speed
     */
    public void setSpeedSend(boolean speed);
    
    /**
     * Clear all buffers and status
     */
    public void clear();

}
