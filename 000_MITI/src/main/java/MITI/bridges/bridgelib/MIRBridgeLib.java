package MITI.bridges.bridgelib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import MITI.MIRException;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRModel;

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
}
