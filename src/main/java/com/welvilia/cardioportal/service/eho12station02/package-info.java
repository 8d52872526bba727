/**
 * Sets the default XML namespace for all JAXB types here.
 */
@XmlSchema(namespace = "http://eho12station02.service.cardioPortal.welvilia.com/")
package com.welvilia.cardioportal.service.eho12station02;

import javax.xml.bind.annotation.XmlSchema;
