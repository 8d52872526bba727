/*
 * Callbacks device checking uses to report, create and release per-device data.
 */
package com.welvilia.serial.eho12.protocol;

import com.welvilia.serial.eho12.data.ReadParamsRequest;

public interface DeviceContext {

    void releaseData();

    boolean hasData();

    void createData(ReadParamsRequest req);

    void setDeviceInfo(String deviceId);
}
