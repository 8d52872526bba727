package com.welvilia.serial;

import com.welvilia.serial.eho12.data.EhoControlPacket;
import com.welvilia.serial.eho12.data.EhoReceivedPacket;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TooManyListenersException;

import org.apache.log4j.Logger;

/**
 * Serial port link. Commands are queued as waiting, received bytes are matched against that queue,
 * and matched packets move to the ready queue for callers. Both queues are guarded by this
 * object's monitor.
 */
public class Serial implements SerialInterface
{
    /**Time to wait for reply*/
    protected static final int REPLY_WAIT = 500;//ms
    /**Time for herdware initialization*/
    protected static final long BUSY_TIME = 2900;//ms
    /**Serial port Speed*/
    protected static final int SPEED = 115200; 
    /**Hex chars*/
    final static char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' }; 
    /**Log */
    protected Logger  log = Logger.getLogger(Serial.class);
    /**Received data log */
    protected Logger  logRcv = Logger.getLogger(log.getName()+".received");
    /**Input stream*/
    protected InputStream is;
    /**Output stream*/
    protected OutputStream os;
    /**Serial port objtct*/
    protected SerialPort sp;
    /**Flag to send data fast*/
    protected boolean speedSend;
    /**Serial port event receiver*/
    protected SerialReceiver receiver;
    /**Error flag*/
    protected boolean error;
    /**Queue of requests waiting for reply*/
    private LinkedList<EhoReceivedPacket> waiting;
    /**Queue of ready packets*/
    private LinkedList<EhoReceivedPacket> ready;
    /**Last sending activity*/
    private long lastActivity;
    
    /**
     * Open port etc.
     *
     * @param portName Name of port e.g. "COM1"
     * @param iddlePacket Packet expected while port is idle
     * @throws NoSuchPortException
     * @throws PortInUseException
     * @throws UnsupportedCommOperationException
     * @throws IOException
     * @throws TooManyListenersException
     * @throws InterruptedException
     */
    public Serial(String portName, EhoReceivedPacket iddlePacket) throws NoSuchPortException, PortInUseException, UnsupportedCommOperationException, 
            IOException, TooManyListenersException, InterruptedException
    {
        //connect
        CommPortIdentifier portId = CommPortIdentifier.getPortIdentifier(portName);
        // The port is opened under the owner name "EHO-12", waiting up to 2000 ms if it is busy.
        sp =  (SerialPort) portId.open("EHO-12", 2000);
        // DTR and RTS stay low while the line parameters are set and are raised only afterwards.
        sp.setDTR(false);
        sp.setRTS(false);
        sp.setSerialPortParams(SPEED, SerialPort.DATABITS_8,SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
        sp.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
        sp.setDTR(true);
        sp.setRTS(true);
        is = sp.getInputStream();
        os = sp.getOutputStream();
        //receiver 
        this.receiver = new SerialReceiver(this, is);
        // Data events reach the receiver on the port's event thread, which only appends bytes.
        // Matching is done on the receiver's own thread.
        sp.addEventListener(this.receiver);
        sp.notifyOnDataAvailable(true);
        //some debug info
        if(log.isDebugEnabled()) { log.debug("Serial initialized from thread:"+Thread.currentThread().getName()); }
        //reseth queues
        waiting = new LinkedList<EhoReceivedPacket>();
        ready = new LinkedList<EhoReceivedPacket>();
        // The idle packet is queued first, so bytes the device sends before any command can still
        // be matched.
        if (iddlePacket!=null) {
            //add iddle packet
            waiting.add(iddlePacket);
        }
        //start receiver
        this.receiver.start();
    }
    
    /**
     * Print message to hex string
     *
     * @param aPacket
     * @return
     */
    public static String hexBuf(byte[] aPacket) {
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<aPacket.length; i++) {
            byte b = aPacket[i];
            // b >> 4 sign-extends a negative byte, and & 0xf keeps only the high nibble, so
            // (byte)0xa5 prints "a5 ".
            sb.append(hexChar[b >> 4 & 0xf]).append(hexChar[b & 0xf]).append(' ');
        }
        return sb.toString();
    }

    /**
     * Close all ports, etc.
     */
    public void quit() {
        if(log.isDebugEnabled()) { log.debug("Serial quiting from thread:"+Thread.currentThread().getName()); }
        // The receiver is stopped and joined before the streams, listener and port are released.
        // Each close failure is only logged, so the remaining steps still run.
        try {
            this.receiver.quit();
            try { 
                this.receiver.join(); 
            } catch (InterruptedException e1) {
                log.error("Error joining thread",e1);
            }
            try { this.os.close(); } catch (IOException e) { log.error("IOException during output serial port close",e); }
            try { this.is.close(); } catch (IOException e) { log.error("IOException during input serial port close",e); }
            sp.removeEventListener();
            sp.close();
        } catch(Throwable e) {
            log.error("Unhandled exception while close serial port",e);
        }
    }
    
    /**
     * Delay proper amount of time since last serial port activity
     * @param period required sending period
     * @throws InterruptedException 
     */
    public void delay(long period) throws InterruptedException {
        // For example, with period 100 and the last send 30 ms ago, this sleeps 70 ms. There is no
        // sleep once the period has passed.
        long sleep = period + lastActivity  - System.currentTimeMillis();
        if(log.isDebugEnabled()) { log.debug("Delay: " + sleep); }
        if( sleep>0 ) {
            Thread.sleep( sleep );
        }        
    }
    
    /**
     * Send command and register it (and its follow-up) as waiting for reply
     *
     * @param command Command to send
     * @throws SerialException
     */
    public synchronized void sendCommand(EhoControlPacket command) throws SerialException {
        lastActivity = System.currentTimeMillis();                      
        try {
            byte[] buff = command.createRequest();
            if(log.isDebugEnabled()) { log.debug("Command send:"+command+"; buf="+hexBuf(buff)); }
            // The command and its follow-up are queued before the first byte goes out, so an
            // immediate reply finds them waiting.
            waiting.add(command);
            // add follow-up packet if needed
            EhoReceivedPacket follow = command.getFollowUp();
            if(follow!=null) {
                waiting.add(follow);
            }
            if (speedSend) {
                os.write(buff);
            } else {
                for(int i=0; i<buff.length; i++) {
                    os.write( buff[i]);
                    // wait(3) releases this monitor for about 3 ms between bytes, so
                    // notifyOnPacket can match replies during a slow send.
                    wait(3);
                }
            }
        } catch (IOException e) {
            // Any send failure sets the error flag, which stays set until clear().
            setError();
            log.error("Erorr while sending command", e);              
            throw new SerialException(e);
        } catch (InterruptedException e) {
            setError();
            log.error("Erorr while sending command", e);              
            throw new SerialException(e);
        }
    }
    
    /**
     * Notify request object about receiving some data
     * @param aPacket Received buffer
     * @return number of accepted bytes
     */
    public synchronized int notifyOnPacket(byte[] aPacket) {
        if(logRcv.isDebugEnabled()) { logRcv.debug("Received:"+hexBuf(aPacket)); }
        int total = 0, pos = 0;
        int accepted;
        // Repeats until no waiting packet accepts data at pos, so one buffer can complete several
        // packets in sequence.
        do {
            accepted = 0;
            Iterator<EhoReceivedPacket> iter = waiting.iterator();
            while(accepted==0 && iter.hasNext()) {
                EhoReceivedPacket packet = iter.next();
                // Waiting packets are tried in queue order at the current offset. The first one
                // returning a positive count wins.
                accepted = packet.acceptResponse(aPacket, pos);
                //received packet
                if (accepted>0) {
                    pos += accepted; total += accepted;
                    // The list is changed only when accepted > 0, which also ends the iterator
                    // loop. The iterator is never used after a modification.
                    waiting.remove(packet);
                    ready.add(packet);
                    EhoReceivedPacket follow = packet.getFollowUp();
                    // add follow-up packet if needed
                    if(follow!=null) {
                        waiting.add(follow);
                    }
                    // Wakes a caller blocked in waitForReply.
                    notify();
                }            
            }
        } while(accepted>0);
        // The receiver drops exactly this many leading bytes from its buffer.
        return total;
    }

    /**
     * Wait for reply/replies for specified number of times
     * @return
     * @throws InterruptedException
     */
    public EhoReceivedPacket waitForReply() throws InterruptedException {
        return waitForReply(3);
    }

    /**
     * Wait for reply/replies for specified number of times
     * @param waitTime Number of <code>REPLY_WAIT</code> periods to wait
     * @return Packet received; null if none received
     * @throws InterruptedException
     */
    public synchronized EhoReceivedPacket waitForReply(int waitTime) throws InterruptedException {
        // Waits at most waitTime periods of REPLY_WAIT ms, so 3 gives up to 1500 ms. A notify can
        // end a period early. The oldest ready packet is returned, or null.
        int time=0;
        while(ready.isEmpty()){
            if (time<waitTime) {
                wait(REPLY_WAIT);
            } else {
                break;
            }
            time++;
        }
        EhoReceivedPacket packet = null;
        if (!ready.isEmpty() ) {
            packet =  ready.getFirst();
            ready.removeFirst();
        }
        return packet;
    }
    
    /**
     * Set error flag
     */
    public void setError() {
        if(log.isDebugEnabled()) { log.debug("SERIAL ERROR"); }
        error = true;
    }
    
    /**
     * Error?
     * @return true if error has occured
     */
    public boolean isError() { return error;}
    
    /**
     * Acess to ready queue
     * @return
     */
    public List<EhoReceivedPacket> getReadyPackets() { return ready; }
    
    /**
     * Clear all buffers
     */
    public synchronized void clear() {
        // Resets the receiver buffer, both queues and the error flag together under this monitor.
        receiver.clear();
        ready.clear();
        waiting.clear();
        error=false;
    }
    
    /**
     * Set flag for sending data speed
     * @param speed
     */
    public void setSpeedSend(boolean speed)
    {
        this.speedSend = speed;
    }
    
    /**
     * Set data transmission state
     * @param trans true if transmission is in progress, false otherwise
     */
    public void setTransfering(boolean trans) {
        if (receiver!=null) {
            receiver.setTransfering(trans);
        }
    }
}
