package MITI.bridges.MicrosoftSqlServerRs.Common;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The definition of a data source: its data provider (extension) and connect string, as an .rds file holds them. */
public class DataSourceDefinition
{
	protected String extension = "";
	protected String connectString = "";

	public String getExtension()
	{
		return extension;
	}

	public String getConnectString()
	{
		return connectString;
	}

	/** Reads an .rds file; null when it can't be read. */
	public static DataSourceDefinition loadFile(File file)
	{
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			DataSourceDefinition definition = new DataSourceDefinition();
			definition.extension = text(root, "Extension");
			definition.connectString = text(root, "ConnectString");
			return definition;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static String text(Element root, String tag)
	{
		NodeList nodes = root.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}
}
