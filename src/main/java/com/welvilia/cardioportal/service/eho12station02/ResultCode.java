/*
 * Outcome codes carried by the result objects, written to XML as each constant's own name.
 */
package com.welvilia.cardioportal.service.eho12station02;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "resultCode")
@XmlEnum
public enum ResultCode {

    OK,
    WRONG_DOMAIN,
    WRONG_CREDENTIALS,
    DOMAIN_NOT_EXIST,
    INTERNAL_ERROR,
    SESSION_NOT_EXIST,
    SESSION_TERMINATED,
    PATIENT_NOT_EXIST,
    WRONG_DEVICE,
    STORAGE_ERROR,
    WRONG_EXECUTOR_CREDENTIALS;

    public String value() {
        return name();
    }

    /**
     * Unknown or differently cased text throws IllegalArgumentException, as Enum.valueOf does.
     */
    public static ResultCode fromValue(String v) {
        return valueOf(v);
    }

}
