package MITI.qdeff;

import MITI.MIRException;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.InputStream;

/*
 * Package configuration XML: a "Package" root element with
 * "Version", "MinVersion" and "Culture" child elements.
 */
public class PackageConfig {

	private String version;
	private String minVersion;
	private String culture;

	
	
	/**
	 * Parse the specified package config file.
	 */
	public static PackageConfig parse(File file, MIRLogger logger) {
		// Returns null when the file cannot be parsed or its root is not "Package"; parse errors
		// are swallowed, so callers must check for null.
		PackageConfig packageConfig = null;
		try {
			packageConfig = parse(new MIRDOM(logger).parseFile(file));
		}
		catch (MIRException ex) {
			// Ignore parsing errors.
		}
		return packageConfig;
	}
	
	/**
	 * Parse the specified package config stream.
	 */
	public static PackageConfig parse(InputStream stream, MIRLogger logger) {
		// The stream is not closed here; the caller still owns it.
		PackageConfig packageConfig = null;
		try {
			packageConfig = parse(new MIRDOM(logger).parseStream(stream));
		}
		catch (MIRException ex) {
			// Ignore parsing errors.
		}
		return packageConfig;
	}

	/**
	 * Parse the package config from the specified element.
	 */
	private static PackageConfig parse(MIRDOMElement topElement) {
		PackageConfig packageConfig = null;
		// Any other root tag yields null, not an empty config.
		if (topElement != null && topElement.getTagName().equals("Package")) {
			packageConfig = new PackageConfig();
			// Each value is taken from the first child element with that name.
			packageConfig.setVersion(topElement.getFirstElementValue("Version"));
			packageConfig.setMinVersion(topElement.getFirstElementValue("MinVersion"));
			packageConfig.setCulture(topElement.getFirstElementValue("Culture"));
		}
		return packageConfig;
	}

	/**
	 * Get the version.
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * Set the version.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Get the minimum version.
	 */
	public String getMinVersion() {
		return this.minVersion;
	}

	/**
	 * Set the minimum version.
	 */
	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	/**
	 * Get the culture.
	 */
	public String getCulture() {
		return this.culture;
	}

	/**
	 * Set the culture.
	 */
	public void setCulture(String culture) {
		this.culture = culture;
	}

	
}
