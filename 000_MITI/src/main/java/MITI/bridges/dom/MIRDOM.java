/*
 * Parses XML from a stream or a file into a DOM document and wraps its document element in a
 * MIRDOMElement, which each parse method both returns and stores for getRoot. Each parse creates a
 * new builder. Any failure, including a document that declares a DOCTYPE, is rethrown as
 * MIRException with the original exception as its cause.
 */
package MITI.bridges.dom;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import MITI.MIRException;
import MITI.util.log.MIRLogger;

/** Reads an XML document; its root element is kept for getRoot(). Names keep their prefixes (such as r:id). */
public class MIRDOM {
	private final MIRLogger logger;
	/**
	 * Null until a parse succeeds; a failed parse keeps the previous root, since setRoot runs only
	 * after the parse returns.
	 */
	private MIRDOMElement root;

	public MIRDOM(MIRLogger logger) {
		this.logger = logger;
	}

	public MIRDOMElement parseStream(InputStream stream) throws MIRException {
		try {
			return setRoot(builder().parse(stream));
		} catch (Exception e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	public MIRDOMElement parseFile(File file) throws MIRException {
		try {
			return setRoot(builder().parse(file));
		} catch (Exception e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	public MIRDOMElement getRoot() {
		return root;
	}

	private MIRDOMElement setRoot(Document document) {
		root = new MIRDOMElement(document.getDocumentElement());
		return root;
	}

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Makes the parser reject any document that contains a DOCTYPE declaration, so such input
		// fails in parseStream and parseFile.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder();
	}
}
