/*
 * Opens a PowerQuery OPC package from a stream and reads two things from it at construction: the
 * Config/Package.xml settings and the numbered M formula sections. The getters then return these
 * cached results without going back to the package. close releases the underlying OPC package, so
 * it should be called once the caller is done with the parts.
 */
package MITI.qdeff;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.opc.IOUtil;
import MITI.opc.OPCPackage;
import MITI.opc.PackagePart;
import MITI.opc.PackagePartCollection;
import MITI.opc.PackagePartName;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/*
 * PowerQuery OPC package.
 * 
 */
public class PackageParts {

	public static final String PACKAGE_CONFIG = "Config/Package.xml";
	public static final String PACKAGE_CONTENT_TYPES = "[Content_Types].xml";
	/**
	 * The section number fills the %d placeholder, starting at 1, so the first name tried is
	 * Formulas/Section1.m.
	 */
	public static final String PACKAGE_FORMULAS_SECTION = "Formulas/Section%d.m";

	private OPCPackage opcPackage;
	private PackageConfig packageConfig;
	private List<String> packageFormulaSections;
	

	
	/**
	 * Open the package parts from the specified stream.
	 */
	public static PackageParts open(InputStream partsStream, File file, MIRLogger logger) throws MIRException {
		OPCPackage opcPackage = OPCPackage.open(partsStream, file, logger);
		return new PackageParts(opcPackage, logger);
	}

	/**
	 * Create a new package parts from the specified OPC package.
	 */
	private PackageParts(OPCPackage opcPackage, MIRLogger logger) {
		this.opcPackage = opcPackage;
		// Both parse calls read from opcPackage, so the field has to be assigned before them.
		this.packageConfig = parsePackageConfig(logger);
		this.packageFormulaSections = parsePackageFormulaSections();
	}

	/**
	 * Get the specified PackagePart from the PowerQuery package.
	 */
	private PackagePart getPackagePart(PackagePartName partName) {
		// This returns null when there is no package, or when the package has no part with that
		// name.
		return this.opcPackage != null ? this.opcPackage.getPart(partName) : null;
	}
	
	/**
	 * Parse the PackageConfig.
	 */
	private PackageConfig parsePackageConfig(MIRLogger logger) {
		// The method returns null when the part is missing, the stream cannot be read, or the XML
		// is not a Package document. Closing happens in finally, so the stream is closed in every
		// case.
		PackagePart packagePart = getPackagePart(PackagePartName.createPackagePartName(PACKAGE_CONFIG));
		if (packagePart != null) {
			InputStream stream = null;
			try {
				stream = packagePart.getInputStream();
				return PackageConfig.parse(stream, logger);
			}
			catch (IOException ex) {
				// Ignore read errors.
			}
			finally {
				IOUtil.closeSilently(stream);
			}
		}
		return null;
	}

	/**
	 * Parse the PackageFormulaSections, reading numbered sections until one is missing.
	 */
	private List<String> parsePackageFormulaSections() {
		List<String> packageFormulaSections = new ArrayList<>();
		if (this.opcPackage != null) {
			PackagePartCollection partCol = this.opcPackage.getParts();
			PackagePart formulaSectionPart = null;
			// Numbering is sequential from 1 and stops at the first missing number. For example,
			// if Section1 and Section2 exist, the loop looks up 1, 2 and 3, then stops, and a
			// Section4 would never be read.
			int sectionNumber = 1;
			PackagePartName formulaSectionPartName = null;
			do {
				formulaSectionPartName = PackagePartName.createPackagePartName(String.format(PACKAGE_FORMULAS_SECTION, sectionNumber++));
		        formulaSectionPart = partCol.get(formulaSectionPartName);
		        if (formulaSectionPart != null) {
					try {
						packageFormulaSections.add(IOUtil.read(formulaSectionPart.getInputStream(), StandardCharsets.UTF_8));
					}
					catch (IOException ex) {
						// When a section fails to read, the failure is logged and the loop keeps
						// going. The list can therefore hold fewer entries than there are
						// consecutive sections.
						BLIB.DBG_DEBUG.log(ex, ex.getMessage());
					}
		        }
			}
			while (formulaSectionPart != null);
		}
		return packageFormulaSections;
	}

	/**
	 * Get the package config;
	 */
	public PackageConfig getPackageConfig() {
		return this.packageConfig;
	}
	
	/**
	 * Get the package M formula sections.
	 */
	public List<String> getPackageFormulaSections() {
		return this.packageFormulaSections;
	}

	/**
	 * Close the package parts.
	 */
	public void close() {
		this.opcPackage.close();
	}

	
}
