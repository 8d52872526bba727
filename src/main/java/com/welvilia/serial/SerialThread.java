package com.welvilia.serial;

import org.apache.log4j.Logger;

/**
 * Base thread holding the parent link and a quit flag that subclass loops check.
 */
public class SerialThread extends Thread
{
    /**Error time waiting*/
    protected static final long ERROR_POOLING = 1000;
    /**Thread counter*/
    protected static int count = 0; 
    /**Logger*/
    protected Logger log = Logger.getLogger(SerialThread.class);
    /**Reference to parent serial interface*/
    protected SerialInterface parent;
    /**Quit flag*/
    protected boolean quit;
    
    /**
     * Create new serial thread
     *
     * @param serial
     */
    public SerialThread(SerialInterface serial) {
        // Names are numbered from the shared static count.
        super("SerialThread"+count++);
        this.parent = serial;
        quit = false;
    }
    
    /**
     * Create new serial thread
     *
     * @param serial
     */
    public SerialThread(String name, SerialInterface serial) {
        super(name);
        this.parent = serial;
        quit = false;
    }
    
    /**
     * Quit the thread.
     *
     */
    public synchronized void quit() {
        quit = true;
        // quit holds this monitor, which notify in wakeUp requires, so a thread waiting on this
        // object wakes and sees the flag.
        wakeUp(false);
    }
    
    /**
     * Wake up thread.
     * @param start true if you want start a thread if it is not running
     */
    protected void wakeUp(boolean start) {
        // A thread that was never started is started only on request. Otherwise one waiter on this
        // object is woken, which needs the caller to hold the monitor.
        if (Thread.State.NEW.equals(getState())) {
            if (start) {
                start();
            }
        } else {
            notify();
        }
    }    
}
