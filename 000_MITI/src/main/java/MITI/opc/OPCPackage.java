package MITI.opc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import MITI.MIRException;
import MITI.util.log.MIRLogger;

/** An OPC package (a zip of parts) read whole from a stream. */
public class OPCPackage {
	private final PackagePartCollection parts = new PackagePartCollection();

	private OPCPackage() {
	}

	/** Reads the package from the stream; the file, when given, is only where the stream came from. */
	public static OPCPackage open(InputStream stream, File file, MIRLogger logger) throws MIRException {
		return open(stream, logger);
	}

	public static OPCPackage open(InputStream stream, MIRLogger logger) throws MIRException {
		OPCPackage opcPackage = new OPCPackage();
		try (ZipInputStream zip = new ZipInputStream(stream)) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				if (!entry.isDirectory()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					zip.transferTo(out);
					String name = entry.getName();
					opcPackage.parts.add(new PackagePart(name.startsWith("/") ? name.substring(1) : name, out.toByteArray()));
				}
			}
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
		return opcPackage;
	}

	public PackagePart getPart(PackagePartName name) {
		return parts.get(name);
	}

	public PackagePartCollection getParts() {
		return parts;
	}

	public void close() {
	}
}
