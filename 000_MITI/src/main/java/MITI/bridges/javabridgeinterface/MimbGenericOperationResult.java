package MITI.bridges.javabridgeinterface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import MITI.MIRException;
import MITI.util.Pair;
import MITI.util.StringUtil;
import MITI.util.XmlUtil;

/**
 * The result of a generic operation on one object: the object's path and repository id, the
 * operation's name, a status, and options, each a list of name and value pairs. send writes it as
 * an XML file of its own into a folder.
 */
public class MimbGenericOperationResult {
	public enum Status {
		SUCCESSFUL, UP_TO_DATE
	}

	private static final AtomicInteger COUNT = new AtomicInteger();

	private final String[] mimbObjectId;
	private final String mmObjectId;
	private final String name;
	private final Status status;
	private final List<Pair<String, List<Pair<String, String>>>> options = new ArrayList<Pair<String, List<Pair<String, String>>>>();

	public MimbGenericOperationResult(String[] mimbObjectId, String mmObjectId, String name, Status status) {
		this.mimbObjectId = mimbObjectId;
		this.mmObjectId = mmObjectId;
		this.name = name;
		this.status = status;
	}

	/** Options of the same name are kept in the order added. */
	public void addOption(String optionName, List<Pair<String, String>> values) {
		options.add(new Pair<String, List<Pair<String, String>>>(optionName, values));
	}

	/** Writes the result into the folder as NAME-N.xml, N counting the results of this run. */
	public void send(File folder) throws MIRException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result");
		attribute(sb, "name", name);
		attribute(sb, "status", status.name());
		attribute(sb, "objectId", mimbObjectId == null ? null : StringUtil.join(mimbObjectId, "/"));
		attribute(sb, "mmObjectId", mmObjectId);
		sb.append(">\n");
		for (Pair<String, List<Pair<String, String>>> option : options) {
			sb.append("  <option");
			attribute(sb, "name", option.getKey());
			sb.append(">\n");
			for (Pair<String, String> value : option.getValue()) {
				sb.append("    <value");
				attribute(sb, "name", value.getKey());
				sb.append('>').append(value.getValue() == null ? "" : XmlUtil.escapeXml(value.getValue())).append("</value>\n");
			}
			sb.append("  </option>\n");
		}
		sb.append("</result>\n");
		try {
			Files.write(new File(folder, name + "-" + COUNT.incrementAndGet() + ".xml").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	private static void attribute(StringBuilder sb, String attribute, String value) {
		if (value != null) {
			sb.append(' ').append(attribute).append("=\"").append(XmlUtil.escapeXml(value)).append('"');
		}
	}
}
