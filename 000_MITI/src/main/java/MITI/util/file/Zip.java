/*
 * Unpacks a zip archive into a folder entry by entry, rejecting paths that escape it and
 * overwriting files already there.
 */
package MITI.util.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Zip archives. */
public class Zip {
	/** Unpacks the archive into the folder; an entry that would land outside the folder is an IOException. */
	public static void unzip(File archive, File folder) throws IOException {
		try (InputStream in = Files.newInputStream(archive.toPath()); ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				File target = new File(folder, entry.getName());
				// The separator keeps a sibling from passing: for folder /tmp/out, entry ../out2/x
				// gives /tmp/out2/x, which starts with /tmp/out but not /tmp/out/.
				if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
					throw new IOException("Zip entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					// Reads the zip stream only to the end of the current entry.
					Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
