package MITI.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import MITI.MIRException;
import java.io.UncheckedIOException;

/** File helpers of the bridges. */
public class FileUtil {
	/** Copies a file, or a folder with all it holds, into the target (a folder copies into the target folder); true when done, false (logged) when it failed. */
	public static boolean copy(File source, File target) {
		try {
			if (source.isDirectory()) {
				Files.createDirectories(target.toPath());
				File[] children = source.listFiles();
				for (File child : children == null ? new File[0] : children) {
					copy(child, new File(target, child.getName()));
				}
			} else {
				Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG.log(e, "Failed to copy " + source);
			return false;
		}
		return true;
	}

	/** Deletes a file, or a folder with all it holds; returns whether it is gone. */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		for (File child : children == null ? new File[0] : children) {
			delete(child);
		}
		return file.delete() || !file.exists();
	}

	/** The text of the file; null when it cannot be read (such as a file that does not exist). */
	public static String readContent(File file, Charset charset) {
		try {
			return new String(Files.readAllBytes(file.toPath()), charset);
		} catch (IOException e) {
			return null;
		}
	}

	public static final java.nio.charset.Charset UTF8 = java.nio.charset.StandardCharsets.UTF_8;

	/** The file's bytes, or null when it cannot be read. */
	public static byte[] readContent(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes the text into the file, replacing what it held. */
	public static void writeContent(File file, String content, Charset charset) {
		try {
			Files.write(file.toPath(), content.getBytes(charset));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}


	/** The name with each character that a file name cannot hold (\ / : * ? " < > | and controls) replaced by '_'. */
	public static String getValidFileName(String name) {
		StringBuilder valid = new StringBuilder();
		for (char c : name.toCharArray()) {
			valid.append(c < ' ' || "\\/:*?\"<>|".indexOf(c) >= 0 ? '_' : c);
		}
		return valid.toString();
	}
}
