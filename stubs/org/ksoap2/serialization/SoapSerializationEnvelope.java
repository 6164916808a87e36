// Stand-in for ksoap2's SoapSerializationEnvelope (not served by any reachable registry): written
// for this project from its callers (importacao/WebService). Writes the outgoing SoapObject as a
// SOAP 1.1 envelope with xsi:type on each parameter, and reads the reply: the first child of the
// operation's response element becomes getResponse(), typed by its xsi:type (xsd:int -> Integer,
// xsd:boolean -> Boolean, anything else -> String). A soap:Fault makes getResponse() throw.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private SoapObject bodyOut;
    private Object resposta;
    private String falha;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        this.bodyOut = soapObject;
    }

    /**
     * In ksoap2 a fault is thrown as a SoapFault, a subclass of IOException, and several result
     * elements come back together as a Vector. Here a fault is a plain IOException carrying the
     * faultstring, and only the first result element is kept.
     */
    public Object getResponse() throws IOException {
        if (falha != null) {
            throw new IOException(falha);
        }
        return resposta;
    }

    /** The request document, as HttpTransportSE posts it. */
    public String escrever() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
                .append("\" xmlns:d=\"").append(XSD).append("\"><v:Body>");
        sb.append("<n0:").append(bodyOut.name).append(" xmlns:n0=\"")
                .append(escapar(bodyOut.namespace)).append("\">");
        for (int i = 0; i < bodyOut.nomes.size(); i++) {
            Object valor = bodyOut.valores.get(i);
            String tipo = valor instanceof Integer || valor instanceof Long ? "d:int"
                    : valor instanceof Boolean ? "d:boolean" : "d:string";
            String nome = bodyOut.nomes.get(i);
            sb.append('<').append(nome).append(" i:type=\"").append(tipo).append("\">")
                    .append(valor == null ? "" : escapar(String.valueOf(valor)))
                    .append("</").append(nome).append('>');
        }
        sb.append("</n0:").append(bodyOut.name).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    /** Reads the server's reply into getResponse(). */
    public void ler(InputStream in) throws IOException {
        resposta = null;
        falha = null;
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Resposta SOAP invalida: " + e.getMessage());
        }
        Element body = (Element) doc.getElementsByTagNameNS(ENV, "Body").item(0);
        if (body == null) {
            throw new IOException("Resposta SOAP sem Body");
        }
        Element op = primeiroFilho(body);
        if (op == null) {
            return;
        }
        if ("Fault".equals(op.getLocalName())) {
            Element texto = (Element) op.getElementsByTagName("faultstring").item(0);
            falha = texto == null ? "SOAP Fault" : texto.getTextContent();
            return;
        }
        Element ret = primeiroFilho(op);
        if (ret == null) {
            return;
        }
        String tipo = ret.getAttributeNS(XSI, "type");
        String valor = ret.getTextContent();
        // ksoap2 reads xsd:long as a Long. This stub makes it an Integer, so a value past the int
        // range throws NumberFormatException.
        if (tipo.endsWith(":int") || tipo.endsWith(":long")) {
            resposta = Integer.valueOf(valor.trim());
        } else if (tipo.endsWith(":boolean")) {
            resposta = Boolean.valueOf(valor.trim());
        } else {
            resposta = valor;
        }
    }

    private static Element primeiroFilho(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escapar(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
