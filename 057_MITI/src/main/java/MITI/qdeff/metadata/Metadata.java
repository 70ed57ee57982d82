/*
 * Reads the metadata block of a QDEFF stream. It reads a four-byte little-endian version first,
 * then a length-prefixed XML part parsed as LocalPackageMetadata, then a length-prefixed zip
 * opened as an OPC package. The parts are read strictly in that order from one reader.
 */
package MITI.qdeff.metadata;

import MITI.MIRException;
import MITI.opc.IOUtil;
import MITI.opc.OPCPackage;
import MITI.qdeff.BinaryStreamReader;
import MITI.util.log.MIRLogger;

import java.io.IOException;
import java.io.InputStream;

public class Metadata {

	public static final String METADATA_XML = "MetadataXml.xml";
	public static final String METADATA_CONTENT = "MetadataContent.zip";

	private int version;
	private LocalPackageMetadata metadataXml;
	private OPCPackage metadataContent;
	
	
	
	public static Metadata open(InputStream qdeffStream, MIRLogger logger) throws MIRException {
		BinaryStreamReader reader = null;
		try {
			reader = new BinaryStreamReader(qdeffStream);
			int version = reader.readUnsignedInt();
			// This is null if the XML part cannot be parsed or has the wrong root element.
			LocalPackageMetadata metadataXml = LocalPackageMetadata.parse(reader.readBinaryPart(METADATA_XML).getInputStream(), logger);
			OPCPackage metadataContent = OPCPackage.open(reader.readBinaryPart(METADATA_CONTENT).getInputStream(), logger);
			return new Metadata(version, metadataXml, metadataContent);
		}
		catch (IOException ex) {
			throw new MIRException(ex.getMessage(), ex);
		}
		finally {
			// Closing the reader also closes the stream that was passed in, because
			// DataInputStream closes its wrapped stream.
			IOUtil.closeSilently(reader);
		}
	}
	
	private Metadata(int version, LocalPackageMetadata metadataXml, OPCPackage metadataContent) {
		this.version = version;
		this.metadataXml = metadataXml;
		this.metadataContent = metadataContent;
	}
	
	/**
	 * Only the OPC content holds resources, so it is the only thing closed here.
	 */
	public void close() {
		if (this.metadataContent != null) {
			this.metadataContent.close();
		}
	}
	
	public int getVersion() {
		return this.version;
	}
	
	public LocalPackageMetadata getMetadataXml() {
		return metadataXml;
	}
	
	public OPCPackage getMetadataContent() {
		return metadataContent;
	}
	
}
