package MITI.bridges.javabridgeinterface;

import java.io.File;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXExport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;
import MITI.bridges.javabridge.Browse;

/** Runs a bridge class in this JVM: every bridge is on the program's own class path. */
public class JavaBridgeExec {
	private final MIRLogger log;
	private final String bridgeClass;

	public JavaBridgeExec(MIRLogger log, String bridgeClass, ClassPath classPath, BridgeEnvironment env) {
		this.log = log;
		this.bridgeClass = bridgeClass;
	}

	private Object newBridge() throws MIRException {
		if (log != null) {
			MIRLogger.setLogger(log);
		}
		try {
			return Class.forName(bridgeClass).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new MIRException(e.getCause() != null ? e.getCause() : e);
		}
	}

	private static BridgeOptions toBridgeOptions(MimbOptions options) {
		return new BridgeOptions(options.getValues());
	}

	/** Runs the import and saves the model, or the directory of models, that it returns into the model file. */
	public void javaImport(File modelFile, MimbOptions options, BridgeSpecification specification) throws MIRException {
		Object bridge = newBridge();
		BridgeOptions bridgeOptions = toBridgeOptions(options);
		// A bridge that imports either one model or a directory of models says which, from its options.
		boolean multiModel = bridge instanceof MITI.bridges.javabridge.DualModelImport
				? ((MITI.bridges.javabridge.DualModelImport) bridge).isMultiModel(bridgeOptions) : bridge instanceof MultiModelImport;
		if (multiModel) {
			MIRMixManager mixManager = new MIRMixManager(modelFile);
			MIRDirectoryStructureModel model = ((MultiModelImport) bridge).run(bridgeOptions, mixManager);
			mixManager.saveDirectoryStructure(model);
		} else if (bridge instanceof ModelImport) {
			MIRStoreModel model = ((ModelImport) bridge).run(bridgeOptions);
			new MIRMIXExport().run(modelFile, model);
		} else {
			throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(specification.getId(), "import"));
		}
	}

	public void javaTest(MimbOptions options) throws MIRException {
		Object bridge = newBridge();
		if (!(bridge instanceof ModelTest)) {
			throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(bridgeClass, "test"));
		}
		((ModelTest) bridge).test(toBridgeOptions(options));
	}

	/**
	 * Loads the model file and hands the model to the export: a directory of models (a main file
	 * that MIRMixManager wrote) to a multi-model export, one model to a model export.
	 */
	public void javaExport(File modelFile, MimbOptions options) throws MIRException {
		Object bridge = newBridge();
		if (!modelFile.isFile()) {
			throw new MIRException("The model file does not exist: " + modelFile.getPath());
		}
		MIRMixManager mixManager = new MIRMixManager(modelFile);
		MITI.sdk.MIRObject model = MITI.sdk.mix.MIRMIXImport.load(modelFile);
		if (model instanceof MIRDirectoryStructureModel && bridge instanceof MITI.bridges.javabridge.MultiModelExport) {
			((MITI.bridges.javabridge.MultiModelExport) bridge).run((MIRDirectoryStructureModel) model, toBridgeOptions(options), mixManager);
		} else if (model instanceof MIRStoreModel && bridge instanceof MITI.bridges.javabridge.ModelExport) {
			((MITI.bridges.javabridge.ModelExport) bridge).run((MIRStoreModel) model, toBridgeOptions(options), mixManager);
		} else {
			throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(bridgeClass, "export"));
		}
	}

	/** Runs the bridge's browse of the argument (such as the id of the parameter whose values are listed) and saves the directory of models that it returns into the model file. */
	public void javaBrowse(File modelFile, MimbOptions options, BridgeSpecification specification, String argument) throws MIRException {
		Object bridge = newBridge();
		if (!(bridge instanceof MITI.bridges.javabridge.Browse)) {
			throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(specification.getId(), "browse"));
		}
		MIRDirectoryStructureModel model = ((MITI.bridges.javabridge.Browse) bridge).browse(argument, toBridgeOptions(options));
		new MIRMIXExport().run(MIRMixManager.getMultiModelFile(modelFile), model);
	}

	public void javaGenericOperation(MimbOptions options, MimbGenericOperationOptions operationOptions) throws MIRException {
		Object bridge = newBridge();
		if (!(bridge instanceof MITI.bridges.javabridge.GenericOperation)) {
			throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(bridgeClass, "generic operation"));
		}
		((MITI.bridges.javabridge.GenericOperation) bridge).runGenericOperation(toBridgeOptions(options), operationOptions);
	}

	/** A Java system property for the bridge's JVM; the bridge runs in this JVM, so it is set here. */
	public void addJavaProperty(String name, String value) {
		System.setProperty(name, value);
	}}
