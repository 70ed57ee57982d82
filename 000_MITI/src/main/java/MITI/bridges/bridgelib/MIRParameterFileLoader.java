package MITI.bridges.bridgelib;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import MITI.MIRException;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.util.log.MIRLogger;

/**
 * Loads a parameter file into a parameter model: section lines name the context of the
 * NAME=VALUE lines that follow them; lines before any section, and lines of a section whose
 * context is null, are skipped, as are empty lines and comments (# or ;).
 */
public abstract class MIRParameterFileLoader {
	private final MIRDiModel parameterModel;
	private final MIRFolderContent connections;

	protected MIRParameterFileLoader(MIRDiModel parameterModel, MIRFolderContent connections) {
		this.parameterModel = parameterModel;
		this.connections = connections;
	}

	protected MIRDiModel getParameterModel() {
		return parameterModel;
	}

	protected MIRFolderContent getFolderConnections() {
		return connections;
	}

	protected abstract boolean isContextLine(String line);

	protected abstract MIRElement getContext(String line);

	/** Defines the parameter in the context, or sets the value of the one it has. */
	protected void setParameterValue(MIRElement context, String name, String value) throws MIRException {
		if (!(context instanceof MIRParameterContext)) {
			return;
		}
		MIRParameterContext parameterContext = (MIRParameterContext) context;
		MIRParameterDefinition definition = parameterContext.getParameterDefinition(name);
		if (definition == null) {
			definition = new MIRParameterDefinition();
			definition.setName(name);
			parameterContext.addParameterDefinition(definition);
		}
		definition.setValue(value);
	}

	public void loadFile(MIRLogger logger, File file) throws MIRException {
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.ISO_8859_1)) {
			MIRElement context = null;
			boolean inSection = false;
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith(";")) {
					continue;
				}
				if (isContextLine(line)) {
					context = getContext(line);
					inSection = true;
					continue;
				}
				int equals = line.indexOf('=');
				if (inSection && context != null && equals > 0) {
					setParameterValue(context, line.substring(0, equals).trim(), line.substring(equals + 1));
				}
			}
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}
}
