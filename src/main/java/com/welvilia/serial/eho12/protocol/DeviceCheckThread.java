/*
 * Keeps the serial device located and verified from a background thread. Each pass either finds a
 * port through PortBrowser or reads the device parameters over the open one, and any failure
 * schedules a port release so a later pass searches again. Passes run every 10000 ms while
 * connected and every 1000 ms otherwise. A hold counter raised by AquisitionThread suspends them
 * while acquisition owns the port. Wake-ups asked for during a hold or an acquisition wait in
 * pendingNotify until the hold reaches zero or the STOPPED event arrives.
 */
package com.welvilia.serial.eho12.protocol;

import com.welvilia.gui.eho12.data.EcgDataHandler;
import com.welvilia.serial.SerialException;
import com.welvilia.serial.SerialInterface;
import com.welvilia.serial.eho12.data.EhoControlPacket;
import com.welvilia.serial.eho12.data.EhoReceivedPacket;
import com.welvilia.serial.eho12.data.ReadParamsRequest;
import com.welvilia.serial.eho12.data.ReadPressureRequest;
import com.welvilia.serial.eho12.data.ReadWeightRequest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

public class DeviceCheckThread extends Thread implements ActionListener {

	public enum AuxilaryValues {WEIGHT, PRESSURE };
	private static final long DEVICE_CHECK_INTERVAL  = 10000;
	private static final long INITIAL_DEVICE_CHECK_INTERVAL  = 1000;
	protected Logger log = Logger.getLogger(DeviceCheckThread.class);
    boolean isRcv;
    boolean checking;

	private SerialInterface serial;
	private DeviceContextSwicher deviceListner;
	private boolean terminate;
	/**
	 * Set by release(); the next pass of run waits the short interval and then drops the port
	 * instead of checking.
	 */
	private boolean release;
	private AquisitionThread readerThread;
	private ActionListener externalListner;
	/**
	 * A wake-up that could not be delivered yet; doNotify clears it only when it actually
	 * notifies.
	 */
	private boolean pendingNotify;
	private String deveviceId;
	/**
	 * Nesting count of holdChecking calls; while above zero, run waits without timeout and skips
	 * checkDevice.
	 */
	byte hold;

	public DeviceCheckThread(DeviceContextSwicher aListner) {
		super("DeviceCheck");
		deviceListner = aListner;
		hold = 0;
	}
	
	public SerialInterface getSerial() {
		return serial;
	}
	
	private void releaseSerial() {
    	checking = false;
    	release = false;
    	serial = null;
    	PortBrowser.releaseSerial();
		if(deviceListner!=null) {
			deviceListner.releaseData();
		}
    	if(log.isDebugEnabled()) {
    		log.debug("Release serial port");
    	}
	}
	
	/**
	 * Synchronized so that a queryValue from another thread and a check pass never interleave
	 * command and reply on the port.
	 */
	private synchronized boolean execRequest(EhoControlPacket req) throws InterruptedException, SerialException {
		if(log.isDebugEnabled()) {
			log.debug("Command send:"+req);
		}
		serial.sendCommand(req);
		EhoReceivedPacket rec = serial.waitForReply();
		if(log.isDebugEnabled() && rec!=null) {
			log.debug("Received: "+rec);
		}
		if(!req.isResponseReady()) {
			if(log.isDebugEnabled()) {
				log.debug("No reply from device");
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The device id found here sets isRcv, which picks the start request for the next acquisition.
	 * Failures only call release(); run drops the port on its next pass.
	 */
	protected void checkDevice() {
		if(serial==null) {
			serial = PortBrowser.findDevicePort();
			deveviceId = PortBrowser.getDeviceId();
			isRcv = PortBrowser.RCV.equals(deveviceId);
			if(deviceListner!=null) {
				deviceListner.setDeviceInfo((serial==null) ? null :  deveviceId);
			}
		}
		if(serial==null) {
			return;
		}
		if(serial.isError()) {
			release();
			return;
		}
		try {
		    //User data read from device
		    ReadParamsRequest req = new ReadParamsRequest();
		    if(!execRequest(req)) {
		        release();
		        return;
		    }
			checking = true;
			if(deviceListner!=null) {
				if(!deviceListner.hasData()) {
					deviceListner.createData(req);
					if(log.isDebugEnabled()) {
						log.debug("Device data has been created");
					}
				} else {
					if(log.isDebugEnabled()) {
						log.debug("Device is still connected");
					}
				}
			}
			return;
		} catch(SerialException e) {
			log.warn("Error reading device id", e);
		} catch (InterruptedException e) {
			log.warn("Error reading device id", e);
		}
		release();
		return;
	}
	
	public void run() {
	  if(log.isDebugEnabled()) {
	    log.debug("Check device thread starrted");
	  }
		while(!terminate) {
		  long checkPeriod;
		  if(release) {
		    checkPeriod = INITIAL_DEVICE_CHECK_INTERVAL;
		  } else {
            synchronized(this) {
    		      if(hold>0) {
    		        // wait(0) blocks until notified, so a held thread sleeps until holdChecking or
    		        // doNotify wakes it.
    		        checkPeriod = 0;
    		        pendingNotify = true;
    		      } else {
    		        checkPeriod = isConnected() ? DEVICE_CHECK_INTERVAL : INITIAL_DEVICE_CHECK_INTERVAL;
    		      }
            }
		  }
	        if(log.isDebugEnabled()) {
	          log.debug("waiting:"+checkPeriod);
	        }
		    if(!terminate)
			    try {
	                synchronized(this) {
	                    wait(checkPeriod);
	                }
			    } catch (InterruptedException e) {
			      log.error("Error waiting for device check");
			  }
		    // The terminate path releases the port too, so shutdown closes it.
		    if(release||terminate) {
		        releaseSerial();
		    } else {
    			if(!terminate&&hold<=0) {
    				checkDevice();
    			}
		    }
		}
		if(log.isDebugEnabled()) {
		    log.debug("Check device thread terminated");
		}
	}
	
	private synchronized void release() {
		 release = true;
		 notify();
	}

    /**
     * Thread.join waits on this same thread object, which gives up the lock taken here so run can
     * leave its synchronized wait.
     */
    public synchronized void terminate() {
		terminate = true;
		notify();
		try {
			join();
		} catch(InterruptedException e) {
			log.error("Error while terminate DeviceCheckThread", e);
		}
	}

	public boolean isConnected() {
		return serial!=null;
	}

	public synchronized void startAquisition(EcgDataHandler aRecord, ActionListener aListner) {
		externalListner = aListner;
		// Passing this as listener routes STOPPED back to actionPerformed; the new thread holds
		// checking for its whole run.
		readerThread = new AquisitionThread(getSerial(), aRecord, this, isRcv);
		readerThread.start();
	}
	
	public void stopAquisition() {
		AquisitionThread reader;
		synchronized(this) {
			if(readerThread==null) return;
			reader = readerThread;
			reader.stopAquisition();
		}
		if(log.isDebugEnabled()) {
			log.debug("Waiting for aquisition thread to terminate");
		}
		try {
			// Joined outside the lock because the reader's finally block calls the synchronized
			// holdChecking, which would block on it.
			reader.join();
		} catch (InterruptedException e) {
			log.error("Error while waiting for reader thread to terminate", e);
		}
		readerThread = null;
	}

	public boolean isRunning() {
		return readerThread!=null;
	}
	
	public boolean isChecking() {
		return checking;
	}

	/**
	 * Starts the thread on the first call; later calls ask for an immediate check, deferred while
	 * acquisition runs or checking is held.
	 */
	public void startCheck() {
		if(hold>0) {
			pendingNotify = true;
		}
		if(Thread.State.NEW.equals(getState())) {
			start();
		} else {
			if(isRunning()) {
				pendingNotify = true;
			} else {
				doNotify();
			}
		}
	}
	
	private synchronized void doNotify() {
		checking = false;
		// Returns with pendingNotify still set, so holdChecking delivers it when the count reaches
		// zero.
		if(hold>0) return;
		notifyAll();
		pendingNotify = false;
    	if(log.isDebugEnabled()) {
    		log.debug("Check thread nofified");
    	}
	}

	/**
	 * Returns the request carrying the device's answer, or null when no port is open, acquisition
	 * runs or the exchange fails; a failed exchange also schedules the port release.
	 */
	public EhoControlPacket queryValue(AuxilaryValues readValue) {
		if(log.isDebugEnabled()) {
			log.debug("Quering for value:"+readValue);
		}
		if(!isConnected()) {
			return null;
		}
		if(isRunning()) {
			return null;
		}
		EhoControlPacket req = null;
		switch(readValue) {
		case WEIGHT: req = new ReadWeightRequest(); break;
		case PRESSURE: req = new ReadPressureRequest(); break;
		}
		if(req==null) {
			log.error("Wrong auxilary value request");
			return null;
		}
		try {
			if(execRequest(req)) {
				return req;
			}
		} catch ( InterruptedException e) {
			log.error("InterruptedException while read auxilary value", e);
		} catch (SerialException e) {
			log.error("Serial exception while read auxilary value", e);
		}
    	if(log.isDebugEnabled()) {
    		log.debug("Release serial due to communication error");
    	}
		release();
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		if(AquisitionThread.AQUISITION_STOPPED_CMD.equals(actionevent.getActionCommand())) {
			readerThread = null;
			if(pendingNotify) {
				doNotify();
		    	if(log.isDebugEnabled()) {
		    		log.debug("Check thread nofified after finish aquisition");
		    	}
			}
		}
		if(externalListner!=null) {
			externalListner.actionPerformed(actionevent);
		}
	}

	public String getDeviceId() {
		return deveviceId;
	}

	public synchronized void holdChecking(boolean onHold) {
		if(onHold) {
			hold++;
		} else {
			hold--;
		}
        if(log.isDebugEnabled()) {
            log.debug("DeviceChecking holdReq="+onHold+", hold= " + hold);
        }
		// Clamped so an extra release cannot push the count below zero; for example, hold 1 with
		// false gives 0 and delivers any pending wake-up.
		if(hold<=0) {
			hold =0;
			if(pendingNotify) {
				doNotify();
			}
		}
	}
}
