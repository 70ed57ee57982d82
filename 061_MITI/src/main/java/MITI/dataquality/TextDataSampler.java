/*
 * Keeps one free-text sample, writes it as a single v element and reads back the text of the first
 * child element.
 */
package MITI.dataquality;

import MITI.util.XmlUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

public class TextDataSampler extends DataSampler {
    private static final String VALUE = "v";

    String sample;

    public TextDataSampler(long sampleSize, Date creationTime) {
        super(sampleSize, creationTime);
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getSample(Collection<String> columns2Hide) {
        // Any non-empty column set yields an empty string instead of the text. columns2Hide must
        // not be null.
        return (columns2Hide.size() > 0) ? "" : sample;
        //TODO: hide occurrences of columns from text
    }

    SamplerType getType() {
        return SamplerType.Text;
    }

    public List<String[]> getSamples() {
        // Returns one row whose only value is the whole text, which is null if no sample has been
        // set.
        List<String[]> samples = new LinkedList<String[]>();
        samples.add(new String [] { sample });
        return samples;
    }

    void deserializeInternal(Element root) {
        // Only the first child is read, and a root with no children leaves sample unchanged.
        Iterator values = XmlUtil.getChildElements(root).iterator();
        if (values.hasNext()) {
            Element e = (Element) values.next();
            sample = XmlUtil.getElementValue(e);
        }
    }

    void serializeInternal(StringBuilder sb) {
        DataProfilerUtil.writeElement(sb, VALUE, XmlUtil.escapeXml(sample));
    }
}
