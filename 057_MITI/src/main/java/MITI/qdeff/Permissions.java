package MITI.qdeff;

import MITI.MIRException;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.InputStream;

/*
 * Permissions.
 * 
 * A "PermissionList" root element with "CanEvaluateFuturePackages",
 * "FirewallEnabled" and "WorkbookGroupType" child elements.
 */
public class Permissions {

	/**
	 * Values are kept as the raw element text and are not converted to booleans.
	 */
	private String canEvaluateFuturePackages;
	private String firewallEnabled;
	private String workbookGroupType;
	


	/**
	 * Parse the specified permissions file.
	 */
	public static Permissions parse(File file, MIRLogger logger) {
		// Returns null when the file cannot be parsed or its root is not "PermissionList"; errors
		// are swallowed.
		Permissions permissions = null;
		try {
			permissions = parse(new MIRDOM(logger).parseFile(file));
		}
		catch (MIRException ex) {
			// Ignore parsing errors.
		}
		return permissions;
	}
	
	/**
	 * Parse the specified permissions stream.
	 */
	public static Permissions parse(InputStream stream, MIRLogger logger) {
		// The stream is not closed here; returns null on parse errors or a different root tag.
		Permissions permissions = null;
		try {
			permissions = parse(new MIRDOM(logger).parseStream(stream));
		}
		catch (MIRException ex) {
			// Ignore parsing errors.
		}
		return permissions;
	}

	/**
	 * Parse the permissions from the specified element.
	 */
	private static Permissions parse(MIRDOMElement topElement) {
		Permissions permissions = null;
		// Any other root tag yields null rather than empty permissions.
		if (topElement != null && topElement.getTagName().equals("PermissionList")) {
			permissions = new Permissions();
			// Each value is taken from the first child element with that name.
			permissions.setCanEvaluateFuturePackages(topElement.getFirstElementValue("CanEvaluateFuturePackages"));
			permissions.setFirewallEnabled(topElement.getFirstElementValue("FirewallEnabled"));
			permissions.setWorkbookGroupType(topElement.getFirstElementValue("WorkbookGroupType"));
		}
		return permissions;
	}
	
	/**
	 * Get can evaluate future packages.
	 */
	public String getCanEvaluateFuturePackages() {
		return this.canEvaluateFuturePackages;
	}

	/**
	 * Set can evaluate future packages.
	 */
	public void setCanEvaluateFuturePackages(String canEvaluateFuturePackages) {
		this.canEvaluateFuturePackages = canEvaluateFuturePackages;
	}

	/**
	 * Get the firewall enabled.
	 */
	public String getFirewallEnabled() {
		return this.firewallEnabled;
	}

	/**
	 * Set the firewall enabled.
	 */
	public void setFirewallEnabled(String firewallEnabled) {
		this.firewallEnabled = firewallEnabled;
	}

	/**
	 * Get the work book group type.
	 */
	public String getWorkbookGroupType() {
		return this.workbookGroupType;
	}

	/**
	 * Set the workbook group type.
	 */
	public void setWorkbookGroupType(String workbookGroupType) {
		this.workbookGroupType = workbookGroupType;
	}

}
