package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.executionScript.ExecutionScript;
import MITI.MIRException;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Finishes a PowerCenter import: saves the directory of the folders, stores and designs that the
 * import made. An execution script lists the designs to run, one name a line; a name that no
 * design of the directory has is a parse error, logged by logParseErrorEntriesInformatica.
 */
public class InformaticaDesignProcessor extends DesignTreeProcessor implements ExecutionScript {
	private final MIRDiDesignContent defaultGlobalParamContent;
	private final List<String> parseErrors = new ArrayList<String>();

	public InformaticaDesignProcessor(MIRInformaticaPowerCenterImport bridge, MIRLogger logger, MIRMixManager mixManager,
			MIRDirectoryStructureModel directoryStructure, String miscellaneous, MIRDiDesignContent defaultGlobalParamContent) {
		super(bridge, logger, mixManager, null, 0, directoryStructure, miscellaneous);
		this.defaultGlobalParamContent = defaultGlobalParamContent;
	}

	@Override
	public void loadExecutionScriptFile(File file, MIRMixManager mixManager) throws MIRException {
		try {
			for (String line : Files.readAllLines(file.toPath())) {
				String name = line.trim();
				if (!name.isEmpty() && !name.startsWith("#") && !hasContent(name)) {
					parseErrors.add(file.getName() + ": " + name);
				}
			}
		} catch (java.io.IOException e) {
			throw new MIRException(e);
		}
	}

	/** Whether a content of the directory has that path, such as FOLDER/Mappings/m_load. */
	private boolean hasContent(String path) throws MIRException {
		ObjectCollector collector = new ObjectCollector(new short[] { 159 });
		model.depthTraversal(collector);
		for (Object content : collector.getObjects()) {
			if (((MIRContent) content).getPath().equals(path)) {
				return true;
			}
		}
		return false;
	}

	/** Logs each line of the execution script that names no design. */
	public void logParseErrorEntriesInformatica() {
		for (String entry : parseErrors) {
			MBI_IPC.ERR_CANT_FIND_REFERENCED_OBJECT.log(entry);
		}
	}
}
