/*
 * XML enumeration of patient sex; value and fromValue convert by exact constant name, so any other
 * text makes fromValue throw.
 */
package com.welvilia.cardioportal.service.eho12station02;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sex")
@XmlEnum
public enum Sex {

    MALE,
    FEMALE,
    UNKNOWN;

    public String value() {
        return name();
    }

    public static Sex fromValue(String v) {
        return valueOf(v);
    }

}
