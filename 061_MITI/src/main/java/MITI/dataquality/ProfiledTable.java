/*
 * Holds one table's profiling summary: creation time, data update time, the processed record count
 * and the total record count. It turns the summary into and out of a single XML element. serialize
 * writes a <profile/> element with a version attribute, and it encrypts the result unless the
 * mimb.debug.test system property is true. deserialize accepts plain XML (any text starting with
 * '<') or encrypted text, and rebuilds an instance through the same constructor. Times are written
 * as UTC text to the whole second, so a round trip drops any fraction of a second.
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
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ProfiledTable {
    /**
     * Written as the ver attribute. deserialize reads recProcessed only when ver equals this value
     * and falls back to cntAll otherwise, so summaries with no ver or another number still load
     * their processed count.
     */
    private static final short CURR_XML_VERSION = 2;

    private static final String VERSION = "ver";
    private static final String CREATION_TIME = "cTime";
    private static final String DATA_UPDATE_TIME = "duTime";
    private static final String RECORDS_PROCESSED_OLD = "cntAll";
    private static final String RECORDS_PROCESSED = "recProcessed";
    private static final String RECORDS_ALL = "recAll";

    /**
     * The zone is fixed to UTC so that format can render an Instant, and so parsed local times can
     * be put back on the same zone.
     */
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.from(ZoneOffset.UTC));

    private final Instant creationTime;
    private final Instant dataUpdateTime;
    private final long recordsProcessed;
    private final long recordsAll;

    public ProfiledTable(final Instant creationTime, final Instant dataUpdateTime,
                         final long recordsProcessed, final long recordsAll) {
        this.creationTime = creationTime;
        this.recordsProcessed = recordsProcessed;
        this.recordsAll = recordsAll;

        // An update time equal to the epoch (new Date(0)) counts as not set and is stored as null,
        // so serialize leaves out duTime. A null argument also ends up null, because equals(null)
        // is false.
        if (!new Date(0).toInstant().equals(dataUpdateTime)) {
            this.dataUpdateTime = dataUpdateTime;
        } else {
            this.dataUpdateTime = null;
        }

    }

    public Instant getDataUpdateTime() { return dataUpdateTime; }

    public Instant getCreationTime() { return creationTime; }

    public long getRecordsProcessed() { return recordsProcessed; }

    public long getRecordsAll() { return recordsAll; }

    public String serialize() {
        // Boolean.valueOf gives false when the property is unset, so by default times are written
        // and the output is encrypted.
        boolean testing = Boolean.valueOf(System.getProperty("mimb.debug.test"));

        Element rootNode = XmlUtil.parseString("<profile/>");

        rootNode.setAttribute(VERSION, String.valueOf(CURR_XML_VERSION));
        if (!testing && getCreationTime() != null) {
            //dont persist creation/update times in test cases
            rootNode.setAttribute(CREATION_TIME, this.formatter.format(this.getCreationTime()));
        }
        if (!testing && getDataUpdateTime() != null) {
            rootNode.setAttribute(DATA_UPDATE_TIME, this.formatter.format(this.getDataUpdateTime()));
        }

        rootNode.setAttribute(RECORDS_PROCESSED, String.valueOf(recordsProcessed));
        rootNode.setAttribute(RECORDS_ALL, String.valueOf(recordsAll));
        // In test mode the XML stays plain, which deserialize recognises by its leading '<'.
        return testing ? XmlUtil.getString(rootNode) : Encryption.encrypt(XmlUtil.getString(rootNode));
    }

    public static ProfiledTable deserialize(String summary) throws ParserConfigurationException, SAXException, IOException {
        // Null or empty input yields null instead of an instance.
        if (summary == null || summary.isEmpty()) {
            return null;
        }

        Element rootNode = XmlUtil.parseString(summary.startsWith("<") ? summary : Encryption.decrypt(summary));
        String version = rootNode.getAttribute(VERSION);

        String creationTimeStr = rootNode.getAttribute(CREATION_TIME);
        // getAttribute returns an empty string for an absent attribute, so a missing time becomes
        // null here.
        Instant creationTime = !isEmpty(creationTimeStr) ? LocalDateTime.parse(creationTimeStr, formatter).atZone(formatter.getZone()).toInstant() : null;

        String dataUpdateTimeStr = rootNode.getAttribute(DATA_UPDATE_TIME);
        Instant dataUpdateTime = !isEmpty(dataUpdateTimeStr) ? LocalDateTime.parse(dataUpdateTimeStr, formatter).atZone(formatter.getZone()).toInstant() : null;

        String processedAttr = rootNode.getAttribute(String.valueOf(CURR_XML_VERSION).equals(version) ?RECORDS_PROCESSED :RECORDS_PROCESSED_OLD);
        // A missing processed count reads as 0.
        long processed = !isEmpty(processedAttr) ? Long.valueOf(processedAttr) : 0;

        String allAttr = rootNode.getAttribute(RECORDS_ALL);
        // A missing total reads as -1, which sets an unknown total apart from a real zero.
        long all = !isEmpty(allAttr) ? Long.valueOf(allAttr) : -1;

        return new ProfiledTable(creationTime, dataUpdateTime, processed, all);
    }

    private static boolean isEmpty(String val) {
        return val == null || val.isEmpty();
    }
}
