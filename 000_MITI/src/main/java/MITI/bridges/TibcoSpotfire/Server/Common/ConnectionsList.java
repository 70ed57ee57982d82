package MITI.bridges.TibcoSpotfire.Server.Common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import MITI.MIRException;
import MITI.util.XmlUtil;

/** The connections, data sources, information links and columns found in the library, saved for the document imports. */
public class ConnectionsList {
	private List<Item> items = new ArrayList<Item>();

	public void add(Item item) {
		items.add(item);
	}

	/** Writes the list as XML: an element per item, with its id, type, name and connector type. */
	public void saveToFile(File file) throws MIRException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Connections>\n");
		for (Item item : items) {
			String connector = item instanceof DataConnection ? ((DataConnection) item).getConnectorType()
					: item instanceof ConnectionDataSource ? ((ConnectionDataSource) item).getConnectorType() : null;
			xml.append("  <").append(item.getClass().getSimpleName()).append(" id=\"").append(XmlUtil.escapeXml(item.getId()))
					.append("\" type=\"").append(XmlUtil.escapeXml(item.getType())).append("\" name=\"").append(XmlUtil.escapeXml(item.getName()))
					.append(connector != null ? "\" connectorType=\"" + XmlUtil.escapeXml(connector) : "").append("\"/>\n");
		}
		xml.append("</Connections>\n");
		try {
			Files.writeString(file.toPath(), xml, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}
}
