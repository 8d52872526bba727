/*
 * Runs one ECG acquisition session on its own thread. It pauses device checking through the owning
 * DeviceCheckThread and sends a start request sized to the record's channel count. It then feeds
 * each multi-sample reply into the EcgDataHandler until the device echoes a stop or stays silent.
 * STARTED and STOPPED action events go back to the DeviceCheckThread, and stopAquisition, called
 * from another thread, ends the loop through the waitForStop flag.
 */
package com.welvilia.serial.eho12.protocol;

import com.welvilia.gui.eho12.data.EcgDataHandler;
import com.welvilia.serial.SerialException;
import com.welvilia.serial.SerialInterface;
import com.welvilia.serial.eho12.data.EhoControlPacket;
import com.welvilia.serial.eho12.data.EhoReceivedPacket;
import com.welvilia.serial.eho12.data.MultiSamplePacket;
import com.welvilia.serial.eho12.data.StartAquisitionRcvRequest;
import com.welvilia.serial.eho12.data.StartAquisitionRequest;
import com.welvilia.serial.eho12.data.StopAquisitionRequest;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class AquisitionThread extends Thread{

	public static final String AQUISITION_STOPPED_CMD = "AquisistionStopped";
	public static final String AQUISITION_STARTED_CMD = "AquisistionStarted";
	private static final long DELAY = 500;
	private static final long DELAY_TERMINATE = 2000;
	/**
	 * Number of empty replies in a row that are tolerated before the loop starts waiting for a
	 * stop.
	 */
	private static final int DROP_LEVEL = 3;
	private Logger log = Logger.getLogger(AquisitionThread.class);
	private SerialInterface serial;
	private EcgDataHandler record;
	private DeviceCheckThread listner;
	private boolean isRcv;
	/**
	 * Written by stopAquisition on the caller's thread and read by the loop in run; once set, the
	 * next empty reply ends acquisition.
	 */
	private boolean waitForStop;
	
	public AquisitionThread(SerialInterface aSerial, EcgDataHandler aRecord, DeviceCheckThread aListner, boolean anRcv) {
		super("Aquisition");
		serial = aSerial;
		record = aRecord;
		listner = aListner;
		isRcv = anRcv;
	}

	public void run() {
		int chanels = record.getTotalChanels();
		if(log.isDebugEnabled()) {
			log.debug("Channels:"+chanels);
		}
		// The RCV device takes a different start request class; both carry the channel count.
		EhoControlPacket startReq = isRcv ? new StartAquisitionRcvRequest(chanels) : new StartAquisitionRequest(chanels);
		// The hold taken here is released in the finally block, so every way out of run, the early
		// return included, balances it.
		try {
			//holding device checking
		    listner.holdChecking(true);
		    //allow to stop device checking
		    serial.delay(DELAY);
		    serial.sendCommand(startReq);
		    serial.waitForReply();
		    // Success is judged by the start request's own response flag, not by the packet
		    // returned.
		    if(!startReq.isResponseReady()) {
		    	log.error("Device has not respond to start command");
		    	serial.setError();
		    	return;
		    }
		    if(log.isDebugEnabled()) {
		    	log.debug("Aquisition started.");
		    }
		    serial.setTransfering(true);
		    if(listner!=null) {
		    	listner.actionPerformed(new ActionEvent(this, 0, AQUISITION_STARTED_CMD));
		    }
		    boolean stopping = false;
		    // Counts empty replies since the last packet. With no stop requested, empty replies 1
		    // to 3 only count, the 4th sets waitForStop and the 5th ends the loop.
		    int drop = 0;
		    while(!serial.isError() && !stopping) {
		    	EhoReceivedPacket res = serial.waitForReply();
		    	if(res!=null) {
		    		drop = 0;
		    		if(res instanceof MultiSamplePacket) {
		    			record.putSample(((MultiSamplePacket)res).getChanel());
		    		}
		    		// The device echoes the stop request; the loop condition then ends the loop.
		    		if(res instanceof StopAquisitionRequest) {
		    			stopping = true;
		    		}
			    	if(log.isDebugEnabled()) {
			    		log.debug("Received packet:"+res);
			    	}
		    	} else {
		    		if(stopping) {
		    			break;
		    		}
		    		if(waitForStop) {
		    			log.warn("No reply from device - stop aquisition");
		    			stopping = true;
		    		}
		    		drop++;
		    		if(drop>DROP_LEVEL) {
		    			waitForStop = true;
		    		}
		    	}
		    }
		    if(log.isDebugEnabled()) {
		    	log.debug("Aquisition STOPPING");
		    }
		    serial.delay(DELAY_TERMINATE);
		} catch (SerialException e) {
			log.error("Error while aquisition", e);
			serial.setError();
		} catch (InterruptedException e) {
			log.error("Error while aquisition", e);
			serial.setError();
		} catch (Throwable ue) {
			log.error("Unhandled exception", ue);
		} finally {
			if(listner!=null) {
				// The STOPPED event is sent on every end of the run: a normal end, the early return
				// or an exception.
				listner.actionPerformed(new ActionEvent(this, 0, AQUISITION_STOPPED_CMD));
			}
			serial.setTransfering(false);
			listner.holdChecking(false);
		}
	}

	public void stopAquisition() {
		StopAquisitionRequest req = new StopAquisitionRequest();
		try {
			serial.sendCommand(req);
		} catch (SerialException e) {
			log.error("Error while stopping aquisition");
			serial.setError();
		}
		// Set even when sending failed, so run ends at the next empty reply instead of waiting for
		// an echo.
		waitForStop = true;
	}
}
