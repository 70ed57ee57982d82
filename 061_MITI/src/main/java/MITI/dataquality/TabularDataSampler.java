/*
 * Collects at most limit rows of string values from a stream of records by reservoir sampling, and
 * keeps optional column headers. Rows and headers are written to and read from XML child elements:
 * h for headers, r for records and v for single values. addRecord fills the list until limit is
 * reached and then replaces random slots. close() stops any further collection. getSample masks
 * chosen columns by holding the column set in a field only while serialize() runs.
 */
package MITI.dataquality;

import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.w3c.dom.Element;

public class TabularDataSampler extends DataSampler {
    private static final String NULL = "null";
    private static final String VALUE = "v";
    private static final String RECORD = "r";
    private static final String HEADERS = "h";

    Random random;
    /**
     * Number of records offered so far, including those that were not kept.
     */
    int counter;

    private String [] headers;
    /**
     * This live list is handed out as is by getRecords. Its size never exceeds limit.
     */
    private List<String[]> records = new ArrayList<String[]>();
    private boolean closed;
    Collection<String> columns2Hide;

    public TabularDataSampler(int limit) {
        this(limit, new Date(), null);
    }

    public TabularDataSampler(int limit, Date creationTime, String[] headers) {
        super(limit, creationTime);

        this.headers = headers;
        random = new Random();
    }

    public List<String[]> getRecords() {
        return this.records;
    }

    public void addRecord(String[] data) {
        if (closed)
            return;

        // Truncation writes into the caller's array before the copy is made, so the caller also
        // sees the shortened values.
        for (int i=0; i<data.length; i++) {
            if (data[i] != null && data[i].length() > 1024) {
                //truncate values at 1K
                data[i] = data[i].substring(0, 1024);
            }
        }

        String[] copy = Arrays.copyOf(data, data.length);

        // counter is compared before it increments. With limit 3, the first three records fill
        // slots 0 to 2. The fourth raises counter to 4, nextInt(4) gives 0 to 3, and the record
        // replaces that slot only for 0 to 2, so it is kept with probability 3/4 and the n-th
        // record with 3/n.
        if (counter++ < this.limit) {
            //add until we've hit the limit
            records.add(copy);
        } else {
            //use "reservoir sampling" to fill the current sample collection
            int index = random.nextInt(counter);
            if (index < this.limit) {
                records.set(index, copy);
            }
        }
    }

    public String[] getHeaders() {
        return this.headers;
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    public List<String[]> getSamples() {
        if (this.headers == null) {
            return records;
        }

        // The header row goes first when headers are set, so in that case callers must skip
        // element 0 to reach the data.
        ArrayList<String[]> samples = new ArrayList<String[]>(records.size()+1);
        samples.add(headers);
        samples.addAll(records);
        return samples;
    }

    public String getSample(Collection<String> columns2Hide) {
        this.columns2Hide = columns2Hide;
        String sampled = serialize();
        // Cleared afterwards so that a later plain serialize writes every value unmasked.
        this.columns2Hide = null;

        return sampled;
    }

    //signal that we're done collecting metadata
    public void close() {
        closed = true;
    }

    SamplerType getType() {
         return SamplerType.Tabular;
    }


    void serializeInternal(StringBuilder sb) {
        Set<String> columnsToHide = new HashSet<String>();
        // Copied into a HashSet for constant-time lookups per cell. A null collection means
        // nothing is hidden.
        if (columns2Hide != null) {
            columnsToHide = new HashSet<String>(columns2Hide);
        }

        //write headers
        if (this.headers != null) {
            DataProfilerUtil.writeElement(sb, HEADERS, false);
            for (int i=0; i< this.headers.length; i++) {
                DataProfilerUtil.writeElement(sb, VALUE, XmlUtil.escapeXml(this.headers[i]));
            }
            DataProfilerUtil.writeEndElement(sb, HEADERS);
        }

        //write sample
        for (String[] record : this.records) {
            DataProfilerUtil.writeElement(sb, RECORD, false);
            for (int i=0; i< record.length; i++) {
                String value = record[i];
                // Columns are matched by header name. Positions past the last header, or every
                // position when there are no headers, get the name "", so they are masked only if
                // the set contains an empty name.
                String colName = (headers != null && i<headers.length) ? headers[i] : "";

                if (!columnsToHide.contains(colName)) {
                    writeValue(sb, XmlUtil.escapeXml(value));
                } else {
                    DataProfilerUtil.writeElement(sb, VALUE, "########");
                }
            }
            DataProfilerUtil.writeEndElement(sb, RECORD);
        }
    }

    private void writeValue(StringBuilder sb, String val) {
        // Null entries are written as the text null, and readValue turns that text back into null.
        if (val == null) {
            DataProfilerUtil.writeElement(sb, VALUE, NULL);
        } else {
            DataProfilerUtil.writeElement(sb, VALUE, val);
        }
    }

    private String readValue(Element element) {
        String value = XmlUtil.getElementValue(element);
        // An element without text becomes an empty string. The text null reads back as null
        // whether it came from a null or from a real value.
        if (value == null) {
            value = "";
        }

        if (NULL.equals(value)) {
            value = null;
        }

        return value;
    }

    void deserializeInternal(Element root) {
        //read data
        ArrayList<Element> children = (ArrayList<Element>) (ArrayList) XmlUtil.getChildElements(root);
        for (Element child : children) {
            // Reassigning children here does not disturb the outer loop, which already holds its
            // own iterator over the root's children.
            children = (ArrayList<Element>) (ArrayList) XmlUtil.getChildElements(child);

            String [] values = new String[children.size()];
            int index=0;
            for (Element dataNode : children) {
                String data = readValue(dataNode);
                values[index++] = data;
            }

            // A child named h sets the headers, and every other child is read as a record.
            if (HEADERS.equals(child.getNodeName())) {
                setHeaders(values);
            } else {
                // Records pass through addRecord, so they are truncated at 1024 characters again
                // and sampled again. They are dropped if the sampler is already closed.
                addRecord(values);
            }
        }
    }
}
