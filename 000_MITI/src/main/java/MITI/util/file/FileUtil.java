package MITI.util.file;

import java.nio.charset.Charset;
import java.io.UncheckedIOException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import MITI.MIRException;

/** File helpers. */
public class FileUtil {
	/** Copies a file into a folder, or a folder's files and sub-folders into the target folder. */
	public static void copy(File source, File target) throws MIRException {
		try {
			if (source.isDirectory()) {
				Files.createDirectories(target.toPath());
				for (File child : source.listFiles()) {
					copy(child, child.isDirectory() ? new File(target, child.getName()) : target);
				}
			} else {
				File to = target.isDirectory() ? new File(target, source.getName()) : target;
				Files.copy(source.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/** Writes the text into the file, making its folder when missing. */
	public static void writeContent(File file, String content, Charset charset) {
		try {
			if (file.getAbsoluteFile().getParentFile() != null) {
				Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
			}
			Files.write(file.toPath(), content.getBytes(charset));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
