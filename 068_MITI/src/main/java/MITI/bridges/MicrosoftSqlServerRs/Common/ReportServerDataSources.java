/*
 * Holds the report server's shared data sources, data sets and reports in three lists. They are
 * filled one by one through addDataSource, or all at once by loadFromFile, which parses a
 * connection definitions XML file. Every lookup walks its list in insertion order and returns the
 * first match, or null. Reports link a model file to the shared objects it uses:
 * getDataSourceByModelFileAndInternalName finds the report by file, then its "DataSource"
 * reference by name, then the data source by id, falling back to path.
 */
package MITI.bridges.MicrosoftSqlServerRs.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import MITI.MIRException;

/**
 * The report server's shared objects known to an import: the data sources found beside the model file, or
 * those of a connection definitions file (DataSource, DataSet and Report elements with Name, Id, Path and File
 * attributes, a Report holding Reference elements that also have a Type).
 */
public class ReportServerDataSources
{
	private final List<ReportServerDataSource> dataSources = new ArrayList<ReportServerDataSource>();
	private final List<ReportServerObject> dataSets = new ArrayList<ReportServerObject>();
	private final List<ReportServerReport> reports = new ArrayList<ReportServerReport>();

	public void addDataSource(ReportServerDataSource dataSource)
	{
		dataSources.add(dataSource);
	}

	public void loadFromFile(File file) throws MIRException
	{
		try
		{
			// getElementsByTagName searches all descendants in document order, not only the root's
			// children, so the elements may sit at any depth.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			NodeList nodes = root.getElementsByTagName("DataSource");
			for (int i = 0; i < nodes.getLength(); i++)
			{
				dataSources.add(read((Element)nodes.item(i), new ReportServerDataSource()));
			}
			nodes = root.getElementsByTagName("DataSet");
			for (int i = 0; i < nodes.getLength(); i++)
			{
				dataSets.add(read((Element)nodes.item(i), new ReportServerObject()));
			}
			nodes = root.getElementsByTagName("Report");
			for (int i = 0; i < nodes.getLength(); i++)
			{
				ReportServerReport report = read((Element)nodes.item(i), new ReportServerReport());
				// Only Reference elements inside this Report element are collected, so each report
				// keeps its own references.
				NodeList references = ((Element)nodes.item(i)).getElementsByTagName("Reference");
				for (int j = 0; j < references.getLength(); j++)
				{
					ReportServerReference reference = read((Element)references.item(j), new ReportServerReference());
					// Type is the one attribute a reference has beyond the four that read copies;
					// a missing attribute reads as "".
					reference.setType(((Element)references.item(j)).getAttribute("Type"));
					report.getReferences().add(reference);
				}
				reports.add(report);
			}
		}
		catch (Exception e)
		{
			// Any failure is wrapped as an MIRException: an unreadable file, malformed XML or a
			// parser set-up error. Elements added before the failure stay in the lists.
			throw new MIRException(e);
		}
	}

	/**
	 * DOM getAttribute returns "" for a missing attribute, so objects filled here never hold null.
	 * The same object is returned so that the result can be added to a list directly.
	 */
	private static <T extends ReportServerObject> T read(Element element, T object)
	{
		object.setName(element.getAttribute("Name"));
		object.setId(element.getAttribute("Id"));
		object.setPath(element.getAttribute("Path"));
		object.setFile(element.getAttribute("File"));
		return object;
	}

	public ReportServerReport getReportByFile(String file)
	{
		for (ReportServerReport report : reports)
		{
			// Paths are compared as java.io.File objects, which follows the platform's rules:
			// case-insensitive on Windows. A relative path and an absolute path to the same file
			// do not match.
			if (new File(report.getFile()).equals(new File(file)))
			{
				return report;
			}
		}
		return null;
	}

	public ReportServerObject getDataSetByFile(String file)
	{
		for (ReportServerObject dataSet : dataSets)
		{
			if (new File(dataSet.getFile()).equals(new File(file)))
			{
				return dataSet;
			}
		}
		return null;
	}

	public ReportServerReference getReferenceByModelFileAndInternalName(String file, String name, String type)
	{
		ReportServerReport report = getReportByFile(file);
		if (report != null)
		{
			for (ReportServerReference reference : report.getReferences())
			{
				// Both the name and the type must match, so a data source and a data set with the
				// same name in one report stay apart.
				if (reference.getName().equals(name) && reference.getType().equals(type))
				{
					return reference;
				}
			}
		}
		return null;
	}

	public ReportServerDataSource getDataSourceByModelFileAndInternalName(String file, String name)
	{
		ReportServerReference reference = getReferenceByModelFileAndInternalName(file, name, "DataSource");
		return reference == null ? null : getDataSourceByIdOrPath(reference.getId(), reference.getPath());
	}

	public ReportServerDataSource getDataSourceByIdOrPath(String id, String path)
	{
		for (ReportServerDataSource dataSource : dataSources)
		{
			// An empty id never matches. A reference without an id, such as id "" with path "/Data
			// Sources/Sales", skips this loop and is looked up by path alone.
			if (!id.isEmpty() && dataSource.getId().equals(id))
			{
				return dataSource;
			}
		}
		return getDataSourceByPath(path);
	}

	public ReportServerDataSource getDataSourceByPath(String path)
	{
		for (ReportServerDataSource dataSource : dataSources)
		{
			// Exact string match: "/Data Sources/Sales" does not match "/data sources/Sales".
			if (dataSource.getPath().equals(path))
			{
				return dataSource;
			}
		}
		return null;
	}

	public ReportServerDataSource getDataSourceByName(String name)
	{
		for (ReportServerDataSource dataSource : dataSources)
		{
			if (dataSource.getName().equals(name))
			{
				return dataSource;
			}
		}
		return null;
	}

	/** The first data source whose path ends with the given one. */
	public ReportServerDataSource getDataSourceByPartialPath(String path)
	{
		// A null path matches nothing. Otherwise any suffix matches: "Sales" finds "/Data
		// Sources/Sales", and equally "/Other/MySales" if that comes first.
		if (path == null)
		{
			return null;
		}
		for (ReportServerDataSource dataSource : dataSources)
		{
			if (dataSource.getPath().endsWith(path))
			{
				return dataSource;
			}
		}
		return null;
	}
}
