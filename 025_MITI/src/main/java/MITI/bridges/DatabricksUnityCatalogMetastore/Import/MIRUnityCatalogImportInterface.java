/*
 * Launcher side of the Unity Catalog metastore import. It declares the bridge parameters, and each
 * of run, test, browse and runGenericOperation builds a class path from the bridge jar and the
 * Maven artifacts. It then hands the named bridge class to JavaBridgeExec for the matching
 * operation. run imports into the multi-model file of the Java directory and browse is given that
 * directory; both also receive the specification built for the profile. The class path has to be
 * filled by configureClassPath before JavaBridgeExec is made, since it is passed in at
 * construction.
 */
package MITI.bridges.DatabricksUnityCatalogMetastore.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbGenericOperationBridgeInterface;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Launcher side of the Unity Catalog metastore import: each operation runs the bridge class through
 * JavaBridgeExec, a multi-model import for run.
 */
public class MIRUnityCatalogImportInterface implements BridgeInterface, MimbGenericOperationBridgeInterface {
	/**
	 * Given by name rather than linked here, since JavaBridgeExec runs it on the class path built
	 * below.
	 */
	private static final String BRIDGE_CLASS = "MITI.bridges.DatabricksUnityCatalogMetastore.Import.MIRUnityCatalogImport";

	/** The JDBC driver that data quality profiling loads, and the JSON parser of the REST responses. */
	private final static ArtifactId[] MAVEN_ARTIFACTS = {
			new ArtifactId("com.googlecode.json-simple", "json-simple", "1.1.1"),
			new ArtifactId("com.databricks", "databricks-jdbc", "2.6.38"),
	};

	@Override
	public Parameters getParameters() {
		final Parameters p = new Parameters();
		// Seven parameters: the server URL, two kinds of access token, the catalog, schema and
		// table, and miscellaneous options; only the server URL is added with the second argument
		// true.
		p.addParameter(MBI_UCMETA.BP_SERVER_URL, true, null, Parameter.OpenMode.DEFAULT, true);
		p.addParameter(MBI_UCMETA.BP_PERSONAL_ACCESS_TOKEN, false, null, Parameter.OpenMode.DEFAULT, true);
		p.addParameter(MBI_UCMETA.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS, false, null, Parameter.OpenMode.DEFAULT, true);
		p.addParameter(MBI_UCMETA.BP_CATALOG, false, null, Parameter.OpenMode.DEFAULT, true);
		p.addParameter(MBI_UCMETA.BP_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, true);
		p.addParameter(MBI_UCMETA.BP_TABLE, false, null, Parameter.OpenMode.DEFAULT, true);
		p.addParameter(MBI_UCMETA.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		return p;
	}

	@Override
	public boolean run(final String profileId, final File javaDirectory, final MimbOptions options, final BridgeEnvironment environment, final MIRLogger logger) throws MIRException {
		// A new class path is made for each call, and configureClassPath fills it before the exec
		// is built.
		final ClassPath classPath = new ClassPath(environment, logger, options);
		configureClassPath(classPath, options, environment, logger);
		final JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);
		// The model is written to the multi-model file of the Java directory; true is returned
		// once javaImport comes back without an exception.
		exec.javaImport(MIRMixManager.getMultiModelFile(javaDirectory), options, getSpecification(profileId));
		return true;
	}

	@Override
	public void configureClassPath(final ClassPath classPath, final MimbOptions options, final BridgeEnvironment environment, final MIRLogger logger) throws MIRException {
		classPath.addRelativePaths(environment.getJavaDirectory(), new String[] { "DatabricksUnityCatalogMetastore.jar" });
		classPath.addArtifacts(MAVEN_ARTIFACTS);
		// Missing jars are only logged; the operation still goes on with whatever was found.
		if (!classPath.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log();
		}
	}

	@Override
	public boolean test(final String profileId, final MimbOptions options, final BridgeEnvironment environment, final MIRLogger logger) throws MIRException {
		final ClassPath classPath = new ClassPath(environment, logger, options);
		configureClassPath(classPath, options, environment, logger);
		// A test needs only the options, not the specification or a directory.
		new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment).javaTest(options);
		return true;
	}

	@Override
	public boolean browse(final String profileId, final File javaDirectory, final String nodeType, final MimbOptions options, final BridgeEnvironment environment, final MIRLogger logger) throws MIRException {
		final ClassPath classPath = new ClassPath(environment, logger, options);
		configureClassPath(classPath, options, environment, logger);
		// The node type is passed through as given, together with the profile's specification.
		new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment).javaBrowse(javaDirectory, options, getSpecification(profileId), nodeType);
		return true;
	}

	@Override
	public BridgeSpecification getSpecification(final String profileId) throws MIRException {
		// The specification is built from the profile id, this bridge's spec constant, the
		// MBI_UCMETA message prefix and this class.
		return MIRModelBridges.buildSpecification(profileId, false, MBLST.BRIDGE_SPEC_DATABRICKSUNITYCATALOGMETASTOREBI_IMPORT, MBI_UCMETA.prefix(), getClass());
	}

	@Override
	public void runGenericOperation(String profileId, MimbOptions options, BridgeEnvironment environment, MimbGenericOperationOptions operationOptions, MIRLogger logger) throws MIRException {
		final ClassPath classPath = new ClassPath(environment, logger, options);
		configureClassPath(classPath, options, environment, logger);
		// Unlike the other operations nothing is returned, so failures surface only as a
		// MIRException.
		new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment).javaGenericOperation(options, operationOptions);
	}
}
