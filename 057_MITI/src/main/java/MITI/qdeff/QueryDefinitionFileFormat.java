package MITI.qdeff;

import MITI.MIRException;
import MITI.opc.IOUtil;
import MITI.qdeff.metadata.Metadata;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Query definition file format (QDEFF) reader.
 * 
 * 	The stream holds a version followed by these length-prefixed parts, in order:

	PackageParts.zip
	Permissions.xml
	Metadata.bin
	PermissionBindings.bin
 */
public class QueryDefinitionFileFormat {
	
	public static final String PACKAGE_PARTS = "PackageParts.zip";
	public static final String PERMISSIONS = "Permissions.xml";
	public static final String METADATA = "Metadata.bin";
	public static final String PERMISSION_BINDINGS = "PermissionBindings.bin";

	private int version;
	private PackageParts packageParts;
	private Permissions permissions;
	private Metadata metadata;

	
	
	/**
	 * Open the specified QDEFF stream.
	 */
	public static QueryDefinitionFileFormat open(InputStream qdeffStream, File file, MIRLogger logger) throws MIRException {
		BinaryStreamReader reader = null;
		try {
			reader = new BinaryStreamReader(qdeffStream);
			// Parts must be read in exactly this order, because each is located only by the length
			// prefixes before it.
			int version = reader.readUnsignedInt();
			// Each part is fully buffered in memory before it is handed to its parser.
			PackageParts packageParts = PackageParts.open(reader.readBinaryPart(PACKAGE_PARTS).getInputStream(), file, logger);
			Permissions permissions = Permissions.parse(reader.readBinaryPart(PERMISSIONS).getInputStream(), logger);
			Metadata metadata = Metadata.open(reader.readBinaryPart(METADATA).getInputStream(), logger);
			// Permission bindings are read only to consume their bytes, which are then discarded.
			reader.readBinaryPart(PERMISSION_BINDINGS);
			return new QueryDefinitionFileFormat(version, packageParts, permissions, metadata, logger);
		}
		catch (IOException ex) {
			// Read failures, including a negative part length, surface as MIRException.
			throw new MIRException(ex.getMessage(), ex);
		}
		finally {
			// Closing the reader also closes the caller's qdeffStream, on success and on failure.
			IOUtil.closeSilently(reader);
		}
	}
	
	/**
	 * Close the package parts and metadata.
	 */
	public void close() {
		// The null checks let close run when either part is absent.
		if (this.packageParts != null) {
			this.packageParts.close();
		}
		if (this.metadata != null) {
			this.metadata.close();
		}
	}

	
	/**
	 * Private constructor.
	 */
	private QueryDefinitionFileFormat(int version, PackageParts packageParts, Permissions permissions, Metadata metadata, MIRLogger logger) {
		this.version = version;
		this.packageParts = packageParts;
		this.permissions = permissions;
		this.metadata = metadata;
	}


	/**
	 * Get the format version.
	 */
	public int getVersion() {
		return this.version;
	}
	
	/**
	 * Get the package parts.
	 */
	public PackageParts getPackageParts() {
		return this.packageParts;
	}
	
	/**
	 * Get the permissions.
	 */
	public Permissions getPermissions() {
		return this.permissions;
	}
	
	/**
	 * Get the metadata.
	 */
	public Metadata getMetadata() {
		return this.metadata;
	}
	
	
}
