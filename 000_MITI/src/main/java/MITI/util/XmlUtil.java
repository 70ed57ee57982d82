package MITI.util;

import javax.xml.parsers.DocumentBuilderFactory;

/** XML helpers of the bridges. */
public class XmlUtil {
	/** A new factory that resolves no external entities. */
	public static DocumentBuilderFactory getDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		factory.setXIncludeAware(false);
		return factory;
	}
}
