// Stand-in for ksoap2's SoapEnvelope (not served by any reachable registry): written for this
// project from its callers (importacao/WebService). Holds the SOAP version and the namespaces of
// a SOAP 1.1 envelope; SoapSerializationEnvelope writes and reads the XML.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
