/*
 * A DeviceContext that also accepts another DeviceContext as listener.
 */
package com.welvilia.serial.eho12.protocol;

public interface DeviceContextSwicher extends
DeviceContext {

	void setContextListner(DeviceContext aListner);

}
