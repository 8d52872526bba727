package com.welvilia.serial;

import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Collects bytes from port events into one buffer. On its own thread it offers that buffer to the
 * parent and drops whatever the parent accepted.
 */
public class SerialReceiver extends SerialThread  implements SerialPortEventListener
{
    /**Idle time between consecutive reads for complete packet receving*/
    public static final int TIME_OUT = 5000; 
    /**Number of times the reading of the single packet could be rejected until start rewind*/
    public static final int REJECT_LIMIT = 10; 
    /**Logger*/
    protected Logger log = Logger.getLogger(SerialReceiver.class);
    /**Serial port input stream*/
    protected InputStream is;
    /**Buffer for lines*/
    protected byte[] line;
    /**Transmission state*/
    private boolean transfering;

    /**
     * Create new Receiver
     *
     * @param serial Parent serial interface
     * @param input Serial port input stream
     */
    public SerialReceiver(SerialInterface serial, InputStream input) {
        super("EhoReceiver"+(count++), serial);
        this.is = input;
        this.line = null;
    }

    /**
     * Append available data to line and notify all waiting objects
     *
     * @param len Number of data received
     */
    private synchronized void append(byte[] part, int len) {
        //append to line and notify
        if ( line==null ) {
            // The first chunk becomes the buffer itself, without copying.
            line = part;
        } else {
            // len is capped at the chunk size.
            if (len>part.length) {
                len=part.length;
            }
            byte[] newLine = new byte[line.length+len];
            System.arraycopy(line,0,newLine,0,line.length);
            System.arraycopy(part,0,newLine,line.length,len);
            line = newLine;
        }
        //notify all listeners
        notify();
    }
    
    /**
     * Remmove some bytes from buffer
     * @param len
     */
    private void truncate(int len) {
        // Dropping the whole buffer or more leaves it null, which is the empty state used
        // everywhere.
        if (line!=null && line.length-len>0) {
            byte[] newLine = new byte[line.length-len];
            System.arraycopy(line,len,newLine,0,line.length-len);
            line = newLine;
        } else {
            //empty line
            line = null;
        }
    }
    
    /**
     * Synchronize with command
     */
    private void synchronize() {
        if (line==null) {
            return;
        }
        int i=0;
        // Drops leading bytes up to a 0x55 byte, or, while transfering, up to any byte with the
        // top bit set. For example, 01 02 55 aa becomes 55 aa.
        while (i<line.length && line[i]!=(byte)0x55 &&
          ((line[i]&0x80)==0 || !transfering) ) {
            i++;
        }
        if(i>0) {
            truncate(i);
        }
    }  

    /**
     * Read data from port
     * @throws IOException 
     */
    private void readInput() throws IOException {
        //read available chars
        int numChars = is.available();
        if (numChars>0) {
            byte[] bb = new byte[numChars];
            // Reads at most the number of bytes available() reported. With HexInputStream, this is
            // the granted count, or less at the end of the file.
            int red = is.read(bb, 0, numChars);
            if (red>0) {
                append(bb,red);
            }
        }
    }

    /**
     * React on serial event
     */
    public void serialEvent() {
        try {
            if(log.isDebugEnabled()) { log.debug("data available="+is.available()); }
            //read data
            readInput();
        } catch (IOException e) {
            //setError flag
            if (parent!=null) { parent.setError(); }
            log.error("IOExceptio during read income data",e);
        }
    }
    
    /**
     * React on serial event
     */
    public void serialEvent(SerialPortEvent event) {
        if(log.isDebugEnabled()) { log.debug("Event="+event.getEventType()); }
        if (event.getEventType() == SerialPortEvent.DATA_AVAILABLE) {
            serialEvent();
        }
    }

    /**
     * Clear reciever (mainly buffer)
     *
     */
    public synchronized void clear() {
        line = null;
    }
    
    /**
     * Implement running for thread. Wait for new data and notify parent.
     * 
     */
    public void run() {
        boolean wait = true;
        while(!quit) {
            try {
                if (!quit) {
                    //wait for conditions
                    if (wait || line==null) {
                        synchronized(this) {
                            //wait
                            long period = line==null? 0: 10;
                            if(log.isDebugEnabled()) { log.debug("Waiting for data:"+period); }
                            // quit holds this monitor too: checked here, its notify cannot come between
                            if (!quit) this.wait(period);
                        }
                    }
                    //notify parent
                    int accepted = line==null? 0: line.length,
                          len;
                    if (parent!=null && line!=null) {
                        // The parent is called without this monitor held, so port events can keep
                        // appending while the parent parses.
                        accepted = parent.notifyOnPacket(line);
                    }
                    synchronized (this) {
                        // After bytes are consumed, the loop goes round again without waiting,
                        // because the rest may hold another packet.
                        if (accepted>0) {
                            wait = false;
                            truncate(accepted);
                        } else {
                            len = line==null? 0: line.length;
                            // If nothing was accepted, junk up to the next start byte is dropped.
                            // The thread waits for more data only when nothing was dropped or
                            // nothing is left; otherwise it retries at once.
                            synchronize();
                            int lenAfter = line==null? 0: line.length;
                            //nothing left or nothing skipped, wait for more data
                            if (lenAfter==0 || len==lenAfter) {
                                wait = true;
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                log.error("Error waiting for data",e);
            } catch(Throwable ue) {
                // After an unexpected error, the buffer is realigned to a start byte and the loop
                // continues.
                synchronized (this) {
                    synchronize();
                }
                log.error("Unhandled exception",ue);
            }
        }
    }

    /**
     * Set data transmission state
     * @param trans true if transmission is in progress, false otherwise
     */
    public void setTransfering(boolean trans) {
        transfering = trans;
    }
}
