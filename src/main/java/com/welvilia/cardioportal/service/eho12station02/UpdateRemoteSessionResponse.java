package com.welvilia.cardioportal.service.eho12station02;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateRemoteSessionResponse", propOrder = {
    "_return"
})
public class UpdateRemoteSessionResponse {

    // Renamed from the reserved word "return" as in the open response. This reuses
    // RemoteSessionResult, so both operations share one result shape.
    @XmlElement(name = "return")
    protected RemoteSessionResult _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link RemoteSessionResult }
     *     
     */
    public RemoteSessionResult getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link RemoteSessionResult }
     *     
     */
    public void setReturn(RemoteSessionResult value) {
        this._return = value;
    }

}
