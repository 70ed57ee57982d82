/*
 * Holds a data object's creation, data update and data access times, its document size and its
 * record count, and converts them to and from a single XML element string. serialize writes these
 * as short-named attributes and passes the text through Encryption.encrypt. When the
 * mimb.debug.test system property is true, it leaves out the times and returns plain XML instead.
 * deserialize accepts either form.
 */
package MITI.dataquality;

import MITI.util.Encryption;
import MITI.util.XmlUtil;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class OperationalMetadata {
	private static final short CURR_XML_VERSION = 1;

	private static final String VERSION = "ver";

	private static final String CREATION_TIME = "cTime";
	private static final String DATA_UPDATE_TIME = "duTime";
	private static final String DATA_ACCESS_TIME = "daTime";
	private static final String DOCUMENT_SIZE = "docSize";
	private static final String RECORD_COUNT = "recCount";
	
	/**
	 * Times are written to whole seconds in UTC, so a round trip drops sub-second parts:
	 * 12:00:00.750Z comes back as 12:00:00Z.
	 */
	public static final  DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone( ZoneId.from( ZoneOffset.UTC ) );
	private final Instant creationTime;
	private final Instant lastDataModificationTime;
	private final Instant lastDataAccessTime;
	
	/**
	 * deserialize sets this to -1 when the attribute is absent.
	 */
	private final long documentSize;

	/**
	 * deserialize sets this to -1 when the attribute is absent.
	 */
	private final long recordCount;
	
	public OperationalMetadata(Instant creationTime, Instant lastDataModificationTime, Instant lastDataAccessTime, long documentSize, long recordCount) {
		super();
		
		this.creationTime = creationTime;
		this.lastDataModificationTime = lastDataModificationTime;
		this.lastDataAccessTime = lastDataAccessTime;
		this.documentSize = documentSize;
		this.recordCount = recordCount;
	}


	public Instant getCreationTime() {
		return creationTime;
	}

	public Instant getLastDataModificationTime() {
		return lastDataModificationTime;
	}

	public Instant getLastDataAccessTime() {
		return lastDataAccessTime;
	}

	public long getDocumentSize() {
		return documentSize;
	}

	public long getRecordCount() {
		return recordCount;
	}


	public String serialize() {
		// A missing or non-"true" property value gives false.
		final boolean debug = Boolean.valueOf(System.getProperty("mimb.debug.test"));
		
		Element element = XmlUtil.parseString("<operationalMetadata/>");
		
		element.setAttribute(VERSION, String.valueOf(CURR_XML_VERSION));

		// A null time writes no attribute, and deserialize then reads it back as null.
		if(!debug && getCreationTime()!=null) element.setAttribute(CREATION_TIME, formatter.format(getCreationTime()));
		if(!debug && getLastDataModificationTime()!=null) element.setAttribute(DATA_UPDATE_TIME, formatter.format(getLastDataModificationTime()));
		if(!debug && getLastDataAccessTime()!=null) element.setAttribute(DATA_ACCESS_TIME, formatter.format(getLastDataAccessTime()));
		
		element.setAttribute(DOCUMENT_SIZE, String.valueOf(getDocumentSize()));

		element.setAttribute(RECORD_COUNT, String.valueOf(getRecordCount()));
		
		if(debug) return XmlUtil.getString(element);
		return Encryption.encrypt(XmlUtil.getString(element));
	}

	/**
	 * Null or empty input returns null. DOM getAttribute returns an empty string for a missing
	 * attribute, which is why the isEmpty checks follow.
	 */
	public static OperationalMetadata deserialize(String operationalMetadata) throws ParserConfigurationException, SAXException, IOException {if(operationalMetadata==null || operationalMetadata.isEmpty()) return null;

		// Text that does not start with '<' is treated as encrypted and decrypted before parsing.
		Element element = XmlUtil.parseString(operationalMetadata.startsWith("<") ? operationalMetadata : Encryption.decrypt(operationalMetadata));

		String time = element.getAttribute(CREATION_TIME);
		// Stored times have no zone, so they are parsed as local times and placed in the
		// formatter's UTC zone.
		Instant creationTime = !isEmpty(time) ? LocalDateTime.parse(time, formatter).atZone(formatter.getZone()).toInstant() : null;

		time = element.getAttribute(DATA_UPDATE_TIME);
		Instant lastDataModificationTime = !isEmpty(time) ? LocalDateTime.parse(time, formatter).atZone(formatter.getZone()).toInstant() : null;

		time = element.getAttribute(DATA_ACCESS_TIME);
		Instant lastDataAccessTime = !isEmpty(time) ? LocalDateTime.parse(time, formatter).atZone(formatter.getZone()).toInstant() : null;

		String size = element.getAttribute(DOCUMENT_SIZE);
		// A non-numeric value makes Long.valueOf throw NumberFormatException.
		long documentSize = !isEmpty(size) ? Long.valueOf(size).longValue() : -1;

		size = element.getAttribute(RECORD_COUNT);
		long recordCount = !isEmpty(size) ? Long.valueOf(size).longValue() : -1;

		return new OperationalMetadata(creationTime, lastDataModificationTime, lastDataAccessTime, documentSize, recordCount);
	}
	private static boolean isEmpty(String s) {
		return s==null || s.isEmpty();
	}

}
