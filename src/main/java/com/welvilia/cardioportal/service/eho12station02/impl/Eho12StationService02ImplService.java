/*
 * Builds a JAX-WS client for the station web service. A static block locates the WSDL on the
 * classpath once. The constructors hand a WSDL URL and a service QName to the Service base class,
 * and the port getters return a proxy typed as Eho12StationServices02 that callers use for the
 * remote operations. If the WSDL resource is missing, the failure is only logged and the defaults
 * carry a null location.
 */
package com.welvilia.cardioportal.service.eho12station02.impl;

import com.welvilia.cardioportal.service.eho12station02.Eho12StationServices02;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "Eho12StationService02ImplService", 
                  wsdlLocation = "classpath:wsdl/Eho12Station.wsdl",
                  targetNamespace = "http://impl.eho12station02.service.cardioPortal.welvilia.com/") 
public class Eho12StationService02ImplService extends Service {

    /**
     * Null when the WSDL resource is absent; the constructors without a URL then pass null to
     * Service.
     */
    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://impl.eho12station02.service.cardioPortal.welvilia.com/", "Eho12StationService02ImplService");
    /**
     * Port name used by both getters to pick the endpoint from the WSDL.
     */
    public final static QName Eho12StationService02ImplPort = new QName("http://impl.eho12station02.service.cardioPortal.welvilia.com/", "Eho12StationService02ImplPort");
    static {
        // Resolved through the class loader, so the path is relative to the classpath root,
        // without the "classpath:" prefix used in the annotation.
        URL url = Eho12StationService02ImplService.class.getClassLoader().
            getResource("wsdl/Eho12Station.wsdl");
        if (url == null) {
            Logger.getLogger(Eho12StationService02ImplService.class.getName()).
                log(Level.INFO, 
                    "Can not initialize the default wsdl from {0}", "classpath:wsdl/Eho12Station.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public Eho12StationService02ImplService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public Eho12StationService02ImplService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Eho12StationService02ImplService() {
        super(WSDL_LOCATION, SERVICE);
    }
    

    public Eho12StationService02ImplService(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public Eho12StationService02ImplService(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public Eho12StationService02ImplService(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }    




    /**
     *
     * @return
     *     returns Eho12StationServices02
     */
    @WebEndpoint(name = "Eho12StationService02ImplPort")
    public Eho12StationServices02 getEho12StationService02ImplPort() {
        // Each call asks the Service base for a port proxy bound to this QName; the proxy's
        // interface must match the port type in the WSDL.
        return super.getPort(Eho12StationService02ImplPort, Eho12StationServices02.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns Eho12StationServices02
     */
    @WebEndpoint(name = "Eho12StationService02ImplPort")
    public Eho12StationServices02 getEho12StationService02ImplPort(WebServiceFeature... features) {
        return super.getPort(Eho12StationService02ImplPort, Eho12StationServices02.class, features);
    }

}
