/*
 * Creates empty DOM documents and turns a DOM document into a string through a JAXP identity
 * Transformer. Both methods turn checked parser or transformer failures into
 * IllegalStateException, so callers need no try block.
 */
package br.com.garvelor.util;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Base of the XML builders (XMLCliente, XMLPedido): an empty DOM document and its text.
 */
public class XMLUtil {

	public static Document criarDocumento() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String documentToString(Document doc) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// With a Writer as output this only sets the encoding named in the XML header, because
			// the text stays a Java String in the StringWriter.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}
}
