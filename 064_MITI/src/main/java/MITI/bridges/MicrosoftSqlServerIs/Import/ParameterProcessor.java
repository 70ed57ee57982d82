package MITI.bridges.MicrosoftSqlServerIs.Import;

import MITI.MIRException;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a variable values file into a model: NAME=VALUE lines at its root become the model's
 * parameters, and those after a [CONTEXT] line the parameters of that context; text after "//"
 * is a comment. A later definition of a name replaces an earlier one.
 */
class ParameterProcessor {
	private final MIRDiModel model;

	ParameterProcessor(MIRDiModel model, Object options) {
		this.model = model;
	}

	void loadFile(MIRLogger logger, File file) throws MIRException {
		MIRParameterContext context = null;
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				int comment = line.indexOf("//");
				line = (comment >= 0 ? line.substring(0, comment) : line).trim();
				if (line.startsWith("[") && line.endsWith("]")) {
					String name = line.substring(1, line.length() - 1).trim();
					context = model.getParameterContext(name);
					if (context == null) {
						context = Util.createParameterContext(model, name);
					}
					continue;
				}
				int equals = line.indexOf('=');
				if (equals <= 0) {
					continue;
				}
				String name = line.substring(0, equals).trim();
				MIRParameterDefinition definition = context == null ? model.getParameterDefinition(name) : context.getParameterDefinition(name);
				if (definition == null) {
					definition = new MIRParameterDefinition();
					definition.setName(name);
					if (context == null) {
						model.addParameterDefinition(definition);
					} else {
						context.addParameterDefinition(definition);
					}
				}
				definition.setValue(line.substring(equals + 1).trim());
			}
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}
}
