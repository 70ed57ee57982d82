package MITI.dataquality;

/** Writes the elements of the serialized profiling and sampling values. */
class DataProfilerUtil {
	/** Writes a start tag; closed writes an empty element instead. */
	static void writeElement(StringBuilder sb, String name, boolean closed) {
		sb.append('<').append(name).append(closed ? "/>" : ">");
	}

	/** Writes an element holding the text, which the caller has escaped. */
	static void writeElement(StringBuilder sb, String name, String text) {
		sb.append('<').append(name).append('>').append(text == null ? "" : text).append("</").append(name).append('>');
	}

	static void writeEndElement(StringBuilder sb, String name) {
		sb.append("</").append(name).append('>');
	}
}
