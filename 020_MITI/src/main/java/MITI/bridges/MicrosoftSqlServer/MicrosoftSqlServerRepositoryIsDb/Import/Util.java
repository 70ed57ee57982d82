package MITI.bridges.MicrosoftSqlServer.MicrosoftSqlServerRepositoryIsDb.Import;

import MITI.messages.MIRMicrosoftSqlServerRepositoryIsDb.MBC_SSRISDB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.file.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers that read ZIP archives held in memory; I/O errors are logged at debug level and
 * never thrown to the caller.
 */
public class Util {

	/**
	 * Unzip/extract file indicated by <code>entryName</code> from a ZIP file
	 * contained in <code>zipData</code>
	 * 
	 * @param zipData
	 *            entry data
	 * @param entryName
	 *            entry name of the file to be extracted
	 * @param ou
	 *            output stream to receive the extracted file
	 * 
	 * @return <code>true</code> if entry in the zip data found & extracted
	 */
	public static boolean unZip(byte[] zipData, String entryName, OutputStream ou) {
		boolean foundExtractFile = false;
		try (ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(zipData));) {
			for (ZipEntry zipEntry; (zipEntry = zipIn.getNextEntry()) != null;) {
				// Also compare the UTF-8 URL-decoded name, so an entry stored as "a%20b.xml"
				// matches "a b.xml".
				if (entryName.equals(zipEntry.getName()) || (entryName.equals(
						URLDecoder.decode(zipEntry.getName(), StandardCharsets.UTF_8.name())))) {
					unzip(zipIn, ou);
					foundExtractFile = true;
					// Only the first matching entry is extracted.
					break;
				}
				zipIn.closeEntry();
			}
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e);
		}
		return foundExtractFile;
	}

	/**
	 * Unzip contents of a ZIP file contained in <code>zipData</code> into a list
	 * of <code>ByteArrayOutputStream</code>s
	 * 
	 * @param name
	 *            resource name (for logging only)
	 * @param zipData
	 *            entry file data
	 * @param extension
	 *            the file extension to extract
	 * 
	 * @return list of <code>ByteArrayOutputStream</code>s
	 */
	public static List<ByteArrayOutputStream> unZip(String name, byte[] zipData, String extension) {
		final List<ByteArrayOutputStream> entries = new ArrayList<>();
		try (ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(zipData));) {
			for (ZipEntry zipEntry; (zipEntry = zipIn.getNextEntry()) != null;) {
				// Case-insensitive match, so ".XML" and ".xml" select the same entries.
				if (zipEntry.getName().toLowerCase().endsWith(extension.toLowerCase())) {
					MBC_SSRISDB.MSG_EXPORTING_OBJECT.log(name, zipEntry.getName());
					// entry size is -1 when unknown
					try (final ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.max(0, (int) zipEntry.getSize()));) {
						unzip(zipIn, baos);
						// Closing a ByteArrayOutputStream has no effect, so its bytes stay
						// readable after the try block.
						entries.add(baos);
					}
				}
				zipIn.closeEntry();
			}
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e);
		}
		return entries;
	}

	/**
	 * Unzip all <code>extension</code> from a ZIP file contained in
	 * <code>zipData</code> into <code>unzipPath</code>.
	 * 
	 * @param zipData
	 *            entry data
	 * @param unzipPath
	 *            path to which to unzip the entries
	 * @param extension
	 *            the file extension to extract
	 */
	public static void unZip(byte[] zipData, String unzipPath, String extension) {
		final File unzipTo = new File(unzipPath);
		// create the unzip to path parent if needed
		final File unzipToParent = unzipTo.getParentFile();
		if (!unzipToParent.exists()) {
			unzipToParent.mkdir();
		}
		try (ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(zipData));) {
			for (ZipEntry zipEntry; (zipEntry = zipIn.getNextEntry()) != null;) {
				if (zipEntry.getName().toLowerCase().endsWith(extension.toLowerCase())) {
					final File out = new File(unzipPath, zipEntry.getName());
					// skip entries that would resolve outside of the target directory
					if (!out.getCanonicalPath().startsWith(unzipTo.getCanonicalPath() + File.separator)) {
						continue;
					}
					// extract only if not already done
					if (!out.exists()) {
						// create needed directories if missing
						out.getParentFile().mkdirs();
						FileUtil.copy(zipIn, out);
					}
					zipIn.closeEntry();
				}
			}
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e);
		}
	}

	/**
	 * Unzip ZIP input stream to an output stream
	 * 
	 * @param zipIn
	 *            zip input
	 * @param ou
	 *            output stream
	 * @throws IOException
	 *             if reading or writing fails
	 */
	private static void unzip(ZipInputStream zipIn, OutputStream ou) throws IOException {
		// buffer size
		int bufSize = 32 * 1024;

		byte[] buffer = new byte[bufSize]; // 32k max
		int lengthRead;
		// ZipInputStream.read returns -1 at the end of the current entry, so only that entry is
		// copied, not the rest of the archive.
		for (int ii = 0; (lengthRead = zipIn.read(buffer)) > ii;) {
			ou.write(buffer, 0, lengthRead);
		}
	}
}
