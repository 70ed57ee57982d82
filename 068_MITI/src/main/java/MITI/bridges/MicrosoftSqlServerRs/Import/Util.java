package MITI.bridges.MicrosoftSqlServerRs.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** Helpers of the report import: XML reading, names of files and paths, packages and types of the model. */
public class Util
{
	/**
	 * Links each feature whose map has an operation to the features its expression names, such as
	 * Fields!Amount.Value or Parameters!Region.Value, by the physical names of the source classifiers' features.
	 */
	public static class FeatureMapParser extends MIR_Object.MIRTraversalOperation
	{
		private static final Pattern REFERENCE = Pattern.compile("\\b(Fields|Parameters|Variables|Globals|User)!(\\w+)\\.?");
		private final Collection<? extends MIRClassifier> sources;

		public FeatureMapParser(Collection<? extends MIRClassifier> sources)
		{
			this.sources = sources;
		}

		@Override
		public void pre_process(MIRObject object, boolean traverseAttributes)
		{
			if (!(object instanceof MIRFeature))
			{
				return;
			}
			MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap((MIRFeature)object, false);
			if (map == null || map.getOperation() == null || map.getOperation().isEmpty())
			{
				return;
			}
			Matcher matcher = REFERENCE.matcher(map.getOperation());
			while (matcher.find())
			{
				for (MIRClassifier source : sources)
				{
					for (MIRFeature feature : source.getFeatures())
					{
						String physicalName = feature.getPhysicalName();
						if (feature != object && physicalName != null && (physicalName.equals(matcher.group(1) + "!" + matcher.group(2) + ".")
								|| physicalName.equals(matcher.group(1) + "!" + matcher.group(2))) && !map.getSourceFeatures().contains(feature))
						{
							MIRBridgeLib.addSourceFeature(map, feature);
						}
					}
				}
			}
		}
	}

	/** The XML file's root element, its invalid characters left out when skipInvalidChars is set. */
	public static Element parseXmlFileAsDom(File file, MIRLogger logger, boolean skipInvalidChars) throws MIRException
	{
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
		{
			StringBuilder text = new StringBuilder();
			char[] buffer = new char[8192];
			for (int n; (n = reader.read(buffer)) > 0;)
			{
				text.append(buffer, 0, n);
			}
			String xml = text.toString();
			if (skipInvalidChars)
			{
				xml = xml.replaceAll("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", "");
			}
			if (xml.startsWith("\uFEFF"))
			{
				xml = xml.substring(1);
			}
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new java.io.StringReader(xml))).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new MIRException(e);
		}
	}

	/** The child elements of the given name (any prefix). */
	public static List<Element> getElements(Element parent, String tag)
	{
		List<Element> elements = new ArrayList<Element>();
		if (parent != null)
		{
			for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
			{
				if (node instanceof Element && (tag.equals("*") || tag.equals(((Element)node).getTagName().replaceFirst("^[^:]*:", ""))))
				{
					elements.add((Element)node);
				}
			}
		}
		return elements;
	}

	public static Element getElementsFirst(Element parent, String tag)
	{
		List<Element> elements = getElements(parent, tag);
		return elements.isEmpty() ? null : elements.get(0);
	}

	/** The text of the first child element of the given name, or "". */
	public static String getElementsValue(Element parent, String tag)
	{
		Element element = getElementsFirst(parent, tag);
		return element == null ? "" : element.getTextContent();
	}

	/** The elements named child in the parent's first element named container. */
	public static List<Element> getChildElements(Element parent, String container, String child)
	{
		return getElements(getElementsFirst(parent, container), child);
	}

	public static Element getChildElementsFirst(Element parent, String container, String child)
	{
		return getElementsFirst(getElementsFirst(parent, container), child);
	}

	/** A property of the report: the element of the first name, or of the second. */
	public static String getSSRSPropertyValue(Element root, String name, String otherName)
	{
		String value = getElementsValue(root, name);
		return value.isEmpty() ? getElementsValue(root, otherName) : value;
	}

	/** Name (from the Name attribute) and description of an element. */
	public static void setNamesAndDescriptions(Element element, MIRElement object)
	{
		if (element.hasAttribute("Name"))
		{
			object.setName(element.getAttribute("Name"));
		}
		String description = getElementsValue(element, "Description");
		if (!description.isEmpty())
		{
			object.setDescription(description);
		}
	}

	/** The extension with its dot, or "". */
	public static String getExtension(String fileName)
	{
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot);
	}

	public static String getFileBaseName(String fileName)
	{
		int dot = fileName.lastIndexOf('.');
		return dot <= 0 ? fileName : fileName.substring(0, dot);
	}

	/** The last part of a path or reference. */
	public static String getFileName(String path)
	{
		String normalized = normilizePaths(path);
		return normalized.substring(normalized.lastIndexOf('/') + 1);
	}

	/** A path with / as separator. */
	public static String normilizePaths(String path)
	{
		return path == null ? "" : path.replace('\\', '/');
	}

	/** The file's path under root with / as separator, starting with / when leadingSlash is set. */
	public static String getRelativePath(File root, File file, boolean leadingSlash)
	{
		String relative = normilizePaths(root.toPath().relativize(file.toPath()).toString());
		return leadingSlash ? "/" + relative : relative;
	}

	/** The last part of a unique name such as [Date].[Year].[Year], without brackets. */
	public static String getFeatureName(String uniqueName)
	{
		String[] parts = uniqueName.split("\\]\\.\\[");
		return parts[parts.length - 1].replace("[", "").replace("]", "");
	}

	/** The design package of that name under the model or a package, created with the native type. */
	public static MIRDesignPackage getDesignPackage(MIRObject parent, String name, String nativeType)
	{
		MIRDesignPackage designPackage;
		if (parent instanceof MIRStoreModel)
		{
			designPackage = ((MIRStoreModel)parent).getDesignPackage(name);
		}
		else
		{
			designPackage = (MIRDesignPackage)((MIRPackage)parent).getNamespaceElement(name);
		}
		if (designPackage == null)
		{
			designPackage = new MIRDesignPackage();
			designPackage.setName(name);
			designPackage.setNativeType(nativeType);
			if (parent instanceof MIRStoreModel)
			{
				((MIRStoreModel)parent).addDesignPackage(designPackage);
			}
			else
			{
				((MIRPackage)parent).addNamespaceElement(designPackage);
			}
		}
		return designPackage;
	}

	/** The connection's package of that name, created when missing. */
	public static MIRConnectionPackage getConnectionPackage(MIRStoreConnection connection, String name)
	{
		MIRConnectionPackage connectionPackage = connection.getConnectionPackage(name);
		if (connectionPackage == null)
		{
			connectionPackage = new MIRConnectionPackage();
			connectionPackage.setName(name);
			connectionPackage.setNativeType("Schema");
			connection.addConnectionPackage(connectionPackage);
		}
		return connectionPackage;
	}

	/** The model's base type of the given .NET type name, such as System.String; undefined when empty. */
	public static MIRBaseType getType(MIRModel model, String typeName)
	{
		return typeName == null || typeName.isEmpty() ? getUndefinedBaseType(model) : MIRTypeLib.getBaseType(model, typeName);
	}

	public static MIRBaseType getUndefinedBaseType(MIRModel model)
	{
		return MIRTypeLib.getUndefinedBaseType(model);
	}
}
