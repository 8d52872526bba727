/*
 * Finds the serial port with the device attached and keeps it open in one static SerialInterface
 * that DeviceCheckThread takes over. findDevicePort tries a test file first, then probes each
 * serial-type port with isDeviceConnected. Each probe runs a small request and reply state
 * machine. It stops an acquisition left running and reads the parameters. For multi-channel
 * devices it also switches the send speed and reads the device id before it counts the device as
 * available.
 */
package com.welvilia.serial.eho12.protocol;

import com.welvilia.serial.Serial;
import com.welvilia.serial.SerialException;
import com.welvilia.serial.SerialInterface;
import com.welvilia.serial.SerialTest;
import com.welvilia.serial.eho12.data.EhoControlPacket;
import com.welvilia.serial.eho12.data.EhoReceivedPacket;
import com.welvilia.serial.eho12.data.IddleSamplePacket;
import com.welvilia.serial.eho12.data.ReadDeviceIdRequest;
import com.welvilia.serial.eho12.data.ReadParamsRequest;
import com.welvilia.serial.eho12.data.StopAquisitionRequest;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.TooManyListenersException;

import org.apache.log4j.Logger;

public class PortBrowser {

	public static final String RCV = "RCV";

	private static Logger log = Logger.getLogger( PortBrowser.class );

	/**
	 * One port is open at a time: each probe closes the previous one first, and a successful probe
	 * leaves its port open here.
	 */
	private static SerialInterface serial;
	private static String deviceId;
	private static String testDeviceId;
	/**
	 * When set, probes read from this file through SerialTest instead of opening a real port.
	 */
	private static String testFile = null;
	
	private enum DeviceState {
		UNKNOWN,
		IDDLE, AQUISITION, DISCONNECTED, AVAILABLE };

	public static void releaseSerial() {
		if ( serial != null ) {
			serial.quit();
			serial = null;
		}
	}

	public static void setTestFile( String fileName ) {
		testFile = fileName;
	}

	public static void setTestDevNo( String testDevNo ) {
		testDeviceId = testDevNo;
	}

	/**
	 * Returns true with serial left open and deviceId set. Returns false on silence, on too many
	 * passes without success, or after logging a port or protocol exception.
	 */
	public static boolean isDeviceConnected( String portName ) {
		try {
			releaseSerial();
			// Handed to the serial object as the idle sample packet; a ready one received below
			// means an acquisition is still running.
			EhoReceivedPacket idleSample = new IddleSamplePacket();
			if ( testFile != null ) {
				serial = new SerialTest( testFile, idleSample );
			} else {
				serial = new Serial( portName, idleSample );
			}
			DeviceState state = DeviceState.UNKNOWN;
			EhoControlPacket req = new ReadParamsRequest();
			int loops = 0;
			do {
				// A null request means the previous command stands and this pass only listens for
				// the next reply.
				if ( req != null ) {
					serial.sendCommand( req );
				}
				EhoReceivedPacket rec = serial.waitForReply();

				if ( rec == null ) {
					if ( log.isDebugEnabled() ) {
						log.debug( "No response" );
					}
					return false;
				}
				// valid responses
				boolean ongoing = ( rec instanceof IddleSamplePacket
						&& rec.isResponseReady() );
				boolean stopped = rec instanceof StopAquisitionRequest;
				boolean deviceOk = rec instanceof ReadDeviceIdRequest;
				boolean paramsOk = rec instanceof ReadParamsRequest;
				// response analysis
				if ( ongoing ) { // aquisition on
					// The first idle sample triggers one stop request; later ones only wait for
					// the stop echo.
					if ( !DeviceState.AQUISITION.equals( state ) ) {
						if ( log.isDebugEnabled() ) {
							log.debug( "Aquisition is on state=" + state );
						}
						req = new StopAquisitionRequest();
						state = DeviceState.AQUISITION;
						loops = 0;
					} else {
						// double aquisition detection - do nothing
						req = null;
						if ( log.isDebugEnabled() ) {
							log.debug( "Waiting for aquisition stop" );
						}
					}
				} else if ( stopped ) { // terminated
					if ( log.isDebugEnabled() ) {
						log.debug( "Aqusition has been terminated" );
					}
					Thread.sleep( 2000 );
					req = new ReadParamsRequest();
					state = DeviceState.IDDLE;
					loops = 0;
				} else {
					if ( paramsOk ) {
						if ( log.isDebugEnabled() ) {
							log.debug( "Params retrived" );
						}
						ReadParamsRequest parRec = ( ReadParamsRequest ) rec;
						// A single-channel device is taken as RCV and needs no id request; others
						// get the faster send speed and are asked for their id.
						if ( parRec.getChanels() != 1 ) {
							serial.setSpeedSend( true );
							req = new ReadDeviceIdRequest();
							state = DeviceState.IDDLE;
							loops = 0;
							// In a do-while, continue jumps to the condition, so this reply is not
							// counted in loops.
							continue;
						} else {
							state = DeviceState.AVAILABLE;
							deviceId = RCV;
						}
					}
					if ( deviceOk ) {
						if ( log.isDebugEnabled() ) {
							log.debug( "Device available on " + portName );
						}
						state = DeviceState.AVAILABLE;
						// A test id set through setTestDevNo replaces the id the device reports.
						deviceId = ( testDeviceId == null )
								? ( ( ReadDeviceIdRequest ) rec ).getDeviceId()
								: testDeviceId;
					}
					// Unrecognised replies leave req unchanged, so it is resent; after four such
					// passes loops is 4 and the fifth returns false.
					if ( loops > 3 ) {
						if ( log.isDebugEnabled() ) {
							log.debug( "No device detected" );
						}
						return false;
					} else {
						loops++;
					}
				}
			} while ( !DeviceState.AVAILABLE.equals( state ) );
			serial.clear();
			return true;
		} catch ( NoSuchPortException e ) {
			log.error( "No such port:" + portName, e );
		} catch ( PortInUseException e ) {
			log.error( "Port in use:" + portName, e );
		} catch ( UnsupportedCommOperationException e ) {
			log.error( "Unsupported port:" + portName, e );
		} catch ( IOException e ) {
			log.error( "IOException on port:" + portName, e );
		} catch ( TooManyListenersException e ) {
			log.error( "Too many listners on port:" + portName, e );
		} catch ( InterruptedException e ) {
			log.error( "Interrupt exception on port:" + portName, e );
		} catch ( SerialException e ) {
			log.error( "Serial exception on port:" + portName, e );
		}
		return false;
	}

	public static SerialInterface findDevicePort() {
		if ( testFile != null ) {
			if ( isDeviceConnected( testFile ) ) {
				return serial;
			}
		}
		// Cleared before scanning so a scan that finds nothing leaves no id behind.
		deviceId = null;
		log.info( "Known ports:" );
		for ( Enumeration e = CommPortIdentifier.getPortIdentifiers(); e
				.hasMoreElements(); ) {
			CommPortIdentifier portIdentifier = ( CommPortIdentifier ) e
					.nextElement();
			if ( portIdentifier.getPortType() == CommPortIdentifier.PORT_SERIAL ) {
				String portName = portIdentifier.getName();
				log.info( "Query port:" + portName + " - " + getPortTypeName( portIdentifier.getPortType() ));
				boolean found = isDeviceConnected( portName );
				if ( found ) {
					return serial;
				}
			} else {
				log.debug( "Skip port: " + portIdentifier.getName() +
						" - " + getPortTypeName( portIdentifier.getPortType() ) 
						);
			}
		}
		// No device on any port: the last probed port is closed and null returned.
		releaseSerial();
		return null;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	/**
	 * Labels port types for the log messages in findDevicePort.
	 */
	public static String getPortTypeName( int portType ) {
		switch ( portType ) {
		case CommPortIdentifier.PORT_I2C:
			return "I2C";
		case CommPortIdentifier.PORT_PARALLEL:
			return "Parallel";
		case CommPortIdentifier.PORT_RAW:
			return "Raw";
		case CommPortIdentifier.PORT_RS485:
			return "RS485";
		case CommPortIdentifier.PORT_SERIAL:
			return "Serial";
		default:
			return "unknown type";
		}
	}
}
