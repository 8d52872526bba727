package com.welvilia.serial;

import com.welvilia.serial.eho12.data.EhoControlPacket;
import com.welvilia.serial.eho12.data.EhoReceivedPacket;
import com.welvilia.serial.eho12.data.ReadDeviceIdRequest;
import com.welvilia.serial.eho12.data.ReadParamsRequest;
import com.welvilia.serial.eho12.data.StartAquisitionRequest;
import com.welvilia.serial.eho12.data.StopAquisitionRequest;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Link that reads hex text from a file instead of a port. Known commands get fixed replies at
 * once, and acquisition data is fed from the file at a steady rate.
 */
public class SerialTest implements SerialInterface
{
    /**Time to wait for reply*/
    protected static final int REPLY_WAIT = 500;//ms
    /**Time for herdware initialization*/
    protected static final long BUSY_TIME = 2900;//ms
    /**Serial port Speed*/
    protected static final int SPEED = 115200; 
    /**Log */
    protected Logger  log = Logger.getLogger(SerialTest.class);
    /**Input stream*/
    protected InputStream is;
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
    /**Last receiving activity*/
    private long lastActivity;
    /**Notify receiver*/
    private NotifyReceiveThread notifyThread;
    
    /**
     * Open hex data file etc.
     *
     * @param portName Name of the file with hex data
     * @param iddlePacket Packet expected while port is idle
     * @throws FileNotFoundException
     */
    public SerialTest(String portName, EhoReceivedPacket iddlePacket) throws FileNotFoundException {
        //connect
        is = new HexInputStream(portName);
        //receiver 
        this.receiver = new SerialReceiver(this, is);
        //some debug info
        if(log.isDebugEnabled()) { log.debug("Serial initialized from thread:"+Thread.currentThread().getName()); }
        //reseth queues
        waiting = new LinkedList<EhoReceivedPacket>();
        ready = new LinkedList<EhoReceivedPacket>();
        if (iddlePacket!=null) {
            //add iddle packet
            waiting.add(iddlePacket);
        }
        //start receiver
        this.receiver.start();
    }
    

    /**
     * Close all ports, etc.
     */
    public void quit() {
        if(log.isDebugEnabled()) { log.debug("Serial quiting from thread:"+Thread.currentThread().getName()); }
        try {
            if(notifyThread!=null) {
                notifyThread.terminate();
                try {
                    notifyThread.join();
                } catch (InterruptedException e1) {
                    log.error("Error joining thread",e1);
                }
            }
            this.receiver.quit();
            try { 
                this.receiver.join(); 
            } catch (InterruptedException e1) {
                log.error("Error joining thread",e1);
            }
            try { this.is.close(); } catch (IOException e) { log.error("IOException during input serial port close",e); }
        } catch(Throwable e) {
            log.error("Unhandled exception while close serial port",e);
        }
    }
    
    /**
     * No delay is needed for simulated port
     * @param period required sending period
     * @throws InterruptedException 
     */
    public void delay(long period) throws InterruptedException {
    }
    
    /**
     * Simulate sending command by feeding a prepared reply
     *
     * @param command Command to send
     * @throws SerialException
     */
    public synchronized void sendCommand(EhoControlPacket command) throws SerialException {
        // Each known request is queued and then answered immediately, so waitForReply finds it
        // ready. The reentrant call keeps this monitor.
        if(command instanceof ReadParamsRequest) {
            waiting.add(command);
            byte[] packet = {0x55, (byte)0xaa, 0x11, 0x00, 0x01, (byte)0xa0, 0x0f, 0x0a, 0x44, 0x1c, 0x09, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x6e, 0x7d};
            notifyOnPacket(packet);
        } else
        if(command instanceof ReadDeviceIdRequest) {
            waiting.add(command);
            byte[] packet = {0x55, (byte)0xaa, 0x0b, 0x00, 0x41, 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, (byte)0x8d};
            notifyOnPacket(packet);
        } else
        if(command instanceof StartAquisitionRequest) {
            waiting.add(command);
            byte[] packet = {0x55, (byte)0xaa, 0x04, 0x00, 0x02, 0x00, 0x00, (byte)0xf9};
            notifyOnPacket(packet);
            // start feeding data from file, in place of any earlier feeding
            if(notifyThread!=null) {
                notifyThread.terminate();
            }
            notifyThread = new NotifyReceiveThread();
            notifyThread.start();
        } else
        if(command instanceof StopAquisitionRequest) {
            // The stop request only halts feeding. Nothing is queued, so no reply will arrive.
            if(notifyThread!=null) {
                notifyThread.terminate();
            }
        }
    }
    
    /**
     * Notify request object about receiving some data
     * @param aPacket Received buffer
     * @return number of accepted bytes
     */
    public synchronized int notifyOnPacket(byte[] aPacket) {
        if(log.isDebugEnabled()) { log.debug("Received:"+Serial.hexBuf(aPacket)); }
        // Marks the last reception, which isBusy reads.
        lastActivity = System.currentTimeMillis();
        int accepted = 0;
        Iterator<EhoReceivedPacket> iter = waiting.iterator();
        while(accepted==0 && iter.hasNext()) {
            EhoReceivedPacket packet = iter.next();
            // Only one packet is matched per call, always at offset 0. The returned count covers
            // that packet alone.
            accepted = packet.acceptResponse(aPacket, 0);
            //received packet
            if (accepted>0) {
                waiting.remove(packet);
                ready.add(packet);
                EhoReceivedPacket follow = packet.getFollowUp();
                // add follow-up packet if needed
                if(follow!=null) {
                    waiting.add(follow);
                }
                notify();
            }            
        }
        return accepted;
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
        // Waits at most waitTime periods of REPLY_WAIT ms. A notify can end a period early. The
        // oldest ready packet is returned, or null.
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
     * Busy if ready packets are pending or activity was recent
     * @return
     */
    public synchronized boolean isBusy() { 
        // For example, with the last reception 1000 ms ago, this stays busy for another 1900 ms,
        // or longer while ready packets remain.
        long dely = System.currentTimeMillis() - lastActivity;
        return !ready.isEmpty() || dely<BUSY_TIME; 
    }
    
    /**
     * Clear all buffers
     */
    public synchronized void clear() {
        receiver.clear();
        ready.clear();
        waiting.clear();
        error = false;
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

    /**
     * Every 4 ms, grants 13 more bytes to the stream and fires a receive event, the way a port
     * would.
     */
    public class NotifyReceiveThread extends Thread {
        private volatile boolean terminate;

        public void run() {
            // skip over packet
            try {
                // Skips 8 decoded bytes, the same length as the fixed start-acquisition reply.
                is.skip(8);
            } catch (IOException e1) {
                log.error("Error while skipping initial data from file", e1);
            }
            while(!terminate) {
                // wait for 4 ms before we will get next period
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    log.error("Error while waiting for next mulpisample period", e);
                }
                ((HexInputStream)is).incAvailable(13);
                // Reads the granted bytes and appends them to the receiver buffer on this thread.
                receiver.serialEvent();
            }
        }

        /**
         * The loop exits after its current period.
         */
        public void terminate() {
            terminate = true;
        }
    }
}
