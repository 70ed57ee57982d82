package MITI.dataquality;

import MITI.util.XmlUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A sample of at most limit records (or a text) of a data set, made at a time. It serializes as a
 * sample element that names its kind, holding the kind's own elements.
 */
public abstract class DataSampler implements MITI.bridges.dataquality.DataSampler {
	/** The kinds of sample, each a subclass. */
	public enum SamplerType {
		Tabular, Text, Json
	}

	private static final String SAMPLE = "sample";
	private static final String TYPE = "t";
	private static final String LIMIT = "limit";
	private static final String CREATION_TIME = "cTime";

	final long limit;
	private final Date creationTime;

	DataSampler(long limit, Date creationTime) {
		this.limit = limit;
		this.creationTime = creationTime;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public long getLimit() {
		return limit;
	}

	abstract SamplerType getType();

	abstract void serializeInternal(StringBuilder sb);

	abstract void deserializeInternal(Element root);

	/** The sample as text, with the values of the columns named hidden. */
	public abstract String getSample(Collection<String> columns2Hide);

	/** The records of the sample, the headers first when there are some. */
	public abstract List<String[]> getSamples();

	@Override
	public String serialize() {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(SAMPLE).append(' ').append(TYPE).append("=\"").append(getType().name()).append("\" ").append(LIMIT)
				.append("=\"").append(limit).append('"');
		if (creationTime != null) {
			sb.append(' ').append(CREATION_TIME).append("=\"").append(creationTime.getTime()).append('"');
		}
		sb.append('>');
		serializeInternal(sb);
		DataProfilerUtil.writeEndElement(sb, SAMPLE);
		return sb.toString();
	}

	/** Reads a sample as serialize writes it; null for null or empty text. */
	public static DataSampler deserialize(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		Element root = XmlUtil.parseString(text);
		long limit = Long.parseLong(root.getAttribute(LIMIT));
		String time = root.getAttribute(CREATION_TIME);
		Date creationTime = time.isEmpty() ? null : new Date(Long.parseLong(time));
		DataSampler sampler;
		switch (SamplerType.valueOf(root.getAttribute(TYPE))) {
		case Json:
			sampler = new JsonDataSampler(limit, creationTime);
			break;
		case Text:
			sampler = new TextDataSampler(limit, creationTime);
			break;
		default:
			sampler = new TabularDataSampler((int) limit, creationTime, null);
		}
		sampler.deserializeInternal(root);
		return sampler;
	}
}
