package MITI.bridges.bridgelib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** Helpers that many bridges share. */
public class MIRBridgeLib {
	/** Sets the model's modification time to the latest of the files'. */
	public static void setModelModificationTime(MIRModel model, File[] files) {
		long latest = 0;
		for (File file : files) {
			latest = Math.max(latest, file.lastModified());
		}
		if (latest > 0) {
			model.setModificationTime(new MIRDate(latest));
		}
	}

	/**
	 * Whether the file's content, past a byte order mark, white space, the XML declaration and
	 * comments, starts with the header.
	 */
	public static boolean checkFileHeader(File file, String header) throws MIRException {
		byte[] head = new byte[8192];
		int length;
		try (InputStream in = Files.newInputStream(file.toPath())) {
			length = in.readNBytes(head, 0, head.length);
		} catch (IOException e) {
			throw new MIRException(e);
		}
		String text = new String(head, 0, length, StandardCharsets.UTF_8).replace("\uFEFF", "");
		while (true) {
			text = text.stripLeading();
			if (text.startsWith("<?") && text.indexOf("?>") > 0) {
				text = text.substring(text.indexOf("?>") + 2);
			} else if (text.startsWith("<!--") && text.indexOf("-->") > 0) {
				text = text.substring(text.indexOf("-->") + 3);
			} else {
				return text.startsWith(header);
			}
		}
	}

	/** A new empty file in the system's temporary folder, deleted when the program ends. */
	public static File makeTempFile(String prefix, String suffix) throws MIRException {
		try {
			File file = File.createTempFile(prefix, suffix);
			file.deleteOnExit();
			return file;
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/** A new empty folder in the system's temporary folder. */
	public static File makeTempDir(String prefix) throws MIRException {
		try {
			return Files.createTempDirectory(prefix).toFile();
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/** The physical name of the object, or its name when it has none. */
	public static String getPhysicalName(MIRModelObject object) {
		String physicalName = object.getPhysicalName();
		return physicalName.isEmpty() ? object.getName() : physicalName;
	}

	/** The feature map whose destination is the feature; one is made, with no classifier map, when asked. */
	public static MIRFeatureMap getDestinationOfFeatureMap(MIRFeature feature, boolean create) {
		MIRFeatureMap featureMap = feature.getDestinationOfFeatureMap();
		if (featureMap == null && create) {
			featureMap = new MIRFeatureMap();
			featureMap.addDestinationFeature(feature);
		}
		return featureMap;
	}

	/** Adds the feature to the map's sources once. */
	public static boolean addSourceFeature(MIRFeatureMap featureMap, MIRFeature feature) {
		return featureMap.getSourceFeatures().contains(feature) || featureMap.addSourceFeature(feature);
	}

	/**
	 * The store content of the flat file store of that name at the top of the directory, made with
	 * a file store model when the directory has none.
	 */
	public static MIRStoreContent getFlatFileStoreContent(MIRDirectoryStructureModel directory, String name) {
		MIRFolderContent content = directory.getFolderContent(name);
		if (content instanceof MIRStoreContent && ((MIRStoreContent) content).getModel() != null) {
			return (MIRStoreContent) content;
		}
		MIRStoreContent storeContent = new MIRStoreContent();
		storeContent.setName(name);
		MIRStoreModel model = new MIRStoreModel();
		model.setName(name);
		model.setStoreType((byte) 2);
		storeContent.addModel(model);
		directory.addFolderContentUniqueName(storeContent);
		return storeContent;
	}

	/** Parses the XML text; text that is not XML is logged and gives null. */
	public static Document parseXmlString(String text, MIRLogger logger) {
		try {
			return XmlUtil.getDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
		} catch (Exception e) {
			BLIB.DBG_DEBUG.log(e.getMessage());
			return null;
		}
	}

	/**
	 * Copies the XML file, dropping the characters that XML 1.0 does not allow, written out or as
	 * character references; each line that changed is reported, as it was and as it is.
	 */
	/** As removeInvalidXmlChars(input, output, UTF-8, ...), reporting no line. */
	public static void removeInvalidXmlChars(File input, File output) throws MIRException {
		removeInvalidXmlChars(input, output, StandardCharsets.UTF_8, (original, changed) -> {
		});
	}

	public static void removeInvalidXmlChars(File input, File output, Charset charset, BiConsumer<String, String> onChange)
		throws MIRException {
		Pattern reference = Pattern.compile("&#(x0*([0-8bBcCeEfF]|1[0-9a-fA-F])|0*([0-8]|1[1-2]|1[4-9]|2[0-9]|3[01]));");
		try (BufferedReader reader = Files.newBufferedReader(input.toPath(), charset);
			BufferedWriter writer = Files.newBufferedWriter(output.toPath(), charset)) {
			String line;
			while ((line = reader.readLine()) != null) {
				StringBuilder clean = new StringBuilder();
				for (char c : line.toCharArray()) {
					if (c == 0x9 || c == 0xA || c == 0xD || c >= 0x20 && c <= 0xD7FF || c >= 0xE000 && c <= 0xFFFD
						|| Character.isSurrogate(c)) {
						clean.append(c);
					}
				}
				String fixed = reference.matcher(clean).replaceAll("");
				if (!fixed.equals(line)) {
					onChange.accept(line, fixed);
				}
				writer.write(fixed);
				writer.newLine();
			}
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/** How a file location is read: its connection is the part before the path. */
	public static class FileConnectionOptions {
	}

	/**
	 * The connection of a file location: for a URL its scheme and host (written to connection),
	 * the rest being the path; the location itself is returned, without a trailing '/'.
	 */
	public static String getFileConnectionName(String location, StringBuilder connection, StringBuilder path, FileConnectionOptions options) {
		String name = location.replaceAll("/+$", "");
		int start = name.indexOf("://");
		int slash = start < 0 ? -1 : name.indexOf('/', start + 3);
		connection.append(slash < 0 ? name : name.substring(0, slash));
		path.append(slash < 0 ? "" : name.substring(slash));
		return name;
	}

	/**
	 * A new empty file directly in the folder, named by the prefix (its path separators written as
	 * '#') and a number that makes it unique, then the suffix.
	 */
	public static File makeTempFile(File directory, String prefix, String suffix) throws MIRException {
		try {
			return File.createTempFile(prefix.replace(File.separatorChar, '#').replace('/', '#') + "_", suffix, directory);
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}
}
