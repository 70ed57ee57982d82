/*
 * Static helpers for the importer: flattening multi-line expressions, resolving a type name to a
 * type registered in a MIRModel, writing and reading UTF-8 files for backup and restore, ordering
 * table subsets and file paths, and deleting a temporary directory tree. getType registers each
 * successfully converted type in the model, and getUndefinedBaseType registers one type named
 * undefined on first need. Backup and deletion log failures and return, while restore throws
 * MIRException.
 */
package MITI.bridges.QlikReplicate.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikReplicate.MBC_QR;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRType;
import MITI.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Pattern;

public class Util {

	/**
	 * \r\n is listed first, so a Windows line break becomes one space: "a\r\nb\nc" gives "a b c".
	 * A lone \r stays; null throws NullPointerException.
	 */
	public static String getExpressionAsString (String expression) {
		return expression.replaceAll("(\\r\\n|\\n)", " ");
	}


	public static MIRType getType (MIRModel model, String typeName) throws MIRException {
		MIRType type = null;
		if (typeName == null || typeName.isEmpty()) {
			type = getUndefinedBaseType(model);
		} else {
			// search serialized type
			type = model.getType(typeName);
			// A name not in the model, or a type passing the same isInstanceOf check that
			// getUndefinedBaseType asserts, is converted with a fixed data store version 1.0.0 and
			// two zero arguments.
			if (type == null || type.isInstanceOf((short) 4)) {
				// convert the type name into a new derived type
				MIRDataStoreVersion dsVersion = new MIRDataStoreVersion("MICROSOFT SSRS", 1, 0, 0);
				type = new MIRDataTypeConverter(dsVersion, "MICROSOFT SSRS")
					.getImportType(typeName, 0, 0, typeName);
				// Unknown names collapse onto the single undefined type instead of adding one
				// undefined type per name.
				if(type.getDataType().equals("undefined")) {
					BLIB.DBG_DEBUG.log(new Object[]{"Unknown datatype: "+typeName});
					type = getUndefinedBaseType(model);
				} else {
					// Registered first so later calls find it by name; the cast requires the
					// converter to return a MIRDerivedType, linked to the base type for its data
					// type's logical name.
					model.addType(type);
					((MIRDerivedType)type).addDerivedFromConcreteType(
							MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(type.getDataType())));
				}
			}
		}

		return type;
	}


	public static MIRBaseType getUndefinedBaseType (MIRModel model) {
		MIRType type = model.getType("undefined");
		if (type != null) {
			// Checked only with assertions enabled; otherwise a non-MIRBaseType named undefined
			// fails at the cast.
			assert type.isInstanceOf((short) 4);
			return (MIRBaseType)type;
		}

		MIRBaseType undefinedBaseType = new MIRBaseType();
		undefinedBaseType.setName("undefined");
		undefinedBaseType.setPhysicalName("undefined");
		undefinedBaseType.setDataType("undefined");
		model.addType(undefinedBaseType);
		return undefinedBaseType;
	}


	public static void tryBackup (String content, String path) {
		if (content == null) {
			content = "";
		}
		try {
			Path filePath = Paths.get(path);

			// Created first because writeContent rejects a file that does not exist; every
			// exception is only logged, so a failed backup never interrupts the caller.
			if(!Files.exists(filePath)) {
				Files.createDirectories(filePath.getParent());
				Files.createFile(filePath);
			}

			writeContent(content, filePath.toFile());
		} catch (Exception e) {
			MBC_QR.DEBUG_MSG.log(e, new Object[]{"Backuping '" + path + "' failed."});
		}
	}


	public static String tryRestore (String path) throws MIRException {
		try {
			File file = new File(path);
			if (!file.exists()) {
				throw new MIRException("Restoring failed because expected file '" + path + "' is missed.");
			}
			String content = readContent(file);
			if (content == null) {
				throw new MIRException("Restoring failed because unable to read file  '" + path + "'.");
			}
			return content;
		} catch (MIRException e) {
			throw e;
		} catch (Exception e) {
			throw new MIRException("Restoring '" + path + "' failed.", e);
		}
	}


	/**
	 * Helper method to just write a content to file using converting to UTF-8.
	 */
	public static void writeContent (String content, File file) throws MIRException {
		if (file == null || !file.exists()) {
			throw new MIRException("File is null or is not exist");
		}
		FileUtil.writeContent(file, content, StandardCharsets.UTF_8);
	}


	/**
	 * Helper method to read content of the specified file as string converting
	 * it using UTF-8.
	 */
	public static String readContent (File file) {
		byte[] content = FileUtil.readContent(file);
		return new String(content, StandardCharsets.UTF_8);
	}


	/**
	 * "*" ranks after any concrete value: {"dbo","*"} vs {"dbo","orders"} gives 1, and two arrays
	 * with "*" at [0] give 0 without reading [1]. Otherwise both need two elements.
	 */
	public static int compareSubsets (String[] subset1, String[] subset2) {
		if (subset1[0].equals("*") && subset2[0].equals("*")) {
			return 0;
		}
		if (subset1[0].equals("*") == true) {
			return 1;
		}
		if (subset2[0].equals("*") == true) {
			return -1;
		}
		if (subset1[1].equals("*") && subset2[1].equals("*")) {
			return subset1[0].compareTo(subset2[0]);
		}
		if (subset1[1].equals("*") == true) {
			return 1;
		}
		if (subset2[1].equals("*") == true) {
			return -1;
		}
		if (subset1[0].compareTo(subset2[0]) != 0) {
			return subset1[0].compareTo(subset2[0]);
		}
		return subset1[1].compareTo(subset2[1]);
	}


	/**
	 * "a/b/c" vs "a/b" gives 3 - 2 = 1, so deeper paths sort later; equal depth uses
	 * String.compareTo.
	 */
	public static int comparePaths (String s1, String s2) {
		String ss1 = s1.replaceAll(Pattern.quote(File.separator), "/");
		String ss2 = s2.replaceAll(Pattern.quote(File.separator), "/");
		String[] v1 = ss1.split("/");
		String[] v2 = ss2.split("/");

		if(v1.length - v2.length != 0) {
			return v1.length - v2.length;
		} else {
			return ss1.compareTo(ss2);
		}
	}


	public static void deleteTempFiles (File tempDir) {
		try {
			// delete all temp files inside and the dir itself
			Files.walk(tempDir.toPath())
				.sorted((p1, p2) -> { return comparePaths(p2.toString(), p1.toString()); })
				.forEach(Util::deleteTempFile);
		} catch (IOException ex) {
			MBC_QR.DEBUG_MSG.log(ex, new Object[]{"Deleting temp directory '" + tempDir + "' failed."});
		}
	}


	public static void deleteTempFile (Path path) {
		if (path == null) {
			return;
		}
		// Logged per entry so one failure does not stop the walk.
		try {
			Files.deleteIfExists(path);
		} catch (Exception e) {
			MBC_QR.DEBUG_MSG.log(e, new Object[]{"Deleting temp file '" + path + "' failed."});
		}
	}

}
