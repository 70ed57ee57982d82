package MITI.bridges.qlikviewfiles.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.Task;
import MITI.messages.MIRQlikView.MBI_QVF;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXExport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Makes the model of one QlikView file into its cache resource. A QVD file starts with an XML
 * header (QvdTableHeader) that names its table and fields, before the binary data: the model is
 * read from that header. A QVW document is a closed binary format that no reader here serves, so
 * its task fails.
 */
public class QlikViewTask extends Task {
	private static final String HEADER_END = "</QvdTableHeader>";

	private final MIMBCacheResourceFile resource;
	private final File file;
	private String miscellaneous;
	private String rootDir;
	private String userId;
	private String password;

	public QlikViewTask(MIMBCacheResourceFile resource, File file) {
		this.resource = resource;
		this.file = file;
	}

	public void setMiscellaneous(String miscellaneous) {
		this.miscellaneous = miscellaneous;
	}

	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public Boolean internalCall() {
		try {
			if (!file.getName().toLowerCase().endsWith(".qvd")) {
				throw new MIRException("QlikView documents (.qvw) are not read: only the tables of QVD files are imported");
			}
			new MIRMIXExport().run(resource.getFile(), readQvd());
			resource.setWritten();
			success = true;
		} catch (Exception e) {
			exception = e;
			success = false;
			displayErrorMessage();
		}
		return success;
	}

	@Override
	public void displayStartMessage() {
		MBI_QVF.IMPORTING_FILE.log(file.getPath());
	}

	@Override
	public void displayErrorMessage() {
		MBI_QVF.EXCEPTION.log(exception.getMessage());
	}

	/** The model of the QVD file: a class for its table, with an attribute for each field. */
	private MIRStoreModel readQvd() throws Exception {
		Element header = readHeader().getDocumentElement();
		MIRStoreModel model = new MIRStoreModel();
		model.setName(file.getName());
		model.setNativeType("QVD");
		MIRDesignPackage designPackage = new MIRDesignPackage();
		designPackage.setName(file.getName());
		model.addDesignPackage(designPackage);
		MIRClass table = new MIRClass();
		table.setName(childText(header, "TableName"));
		if (!childText(header, "Comment").isEmpty()) {
			table.setDescription(childText(header, "Comment"));
		}
		table.setNativeType("QVD Table");
		designPackage.addNamespaceElement(table);
		Element fields = child(header, "Fields");
		int position = 0;
		for (Node node = fields == null ? null : fields.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals("QvdFieldHeader")) {
				Element field = (Element) node;
				MIRAttribute attribute = new MIRAttribute();
				attribute.setName(childText(field, "FieldName"));
				attribute.setPosition(++position);
				if (!childText(field, "Comment").isEmpty()) {
					attribute.setDescription(childText(field, "Comment"));
				}
				Element format = child(field, "NumberFormat");
				attribute.setNativeType(format == null ? "" : childText(format, "Type"));
				table.addFeature(attribute);
			}
		}
		return model;
	}

	/** The XML header of the QVD file: its bytes up to the end of QvdTableHeader. */
	private Document readHeader() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] end = HEADER_END.getBytes(StandardCharsets.US_ASCII);
		try (InputStream in = new FileInputStream(file)) {
			int matched = 0;
			for (int b = in.read(); b >= 0 && matched < end.length; b = in.read()) {
				bytes.write(b);
				matched = b == end[matched] ? matched + 1 : b == end[0] ? 1 : 0;
			}
			if (matched < end.length) {
				throw new MIRException("'" + file.getPath() + "' is not a QVD file: it has no QvdTableHeader");
			}
		} catch (IOException e) {
			throw new MIRException(e);
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		try {
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes.toByteArray()));
		} catch (org.xml.sax.SAXException e) {
			throw new MIRException("'" + file.getPath() + "' is not a QVD file: " + e.getMessage());
		}
	}

	/** The first child element of that tag, or null. */
	private static Element child(Element parent, String tag) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(tag)) {
				return (Element) node;
			}
		}
		return null;
	}

	/** The trimmed text of the first child element of that tag; "" when there is none. */
	private static String childText(Element parent, String tag) {
		Element child = child(parent, tag);
		return child == null ? "" : child.getTextContent().trim();
	}
}
