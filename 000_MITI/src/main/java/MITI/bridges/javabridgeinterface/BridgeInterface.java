package MITI.bridges.javabridgeinterface;

import java.io.File;

import MITI.MIRException;
import MITI.util.log.MIRLogger;

/** What the program calls on a bridge: its parameters, specification, class path, and its operations. */
public interface BridgeInterface {
	Parameters getParameters() throws MIRException;

	BridgeSpecification getSpecification(String name) throws MIRException;

	void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException;

	/** Imports into, or exports from, the model file (or folder) given. */
	boolean run(String name, File model, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException;

	boolean test(String name, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException;

	boolean browse(String name, File model, String directory, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException;
}
