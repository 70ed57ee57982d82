package MITI.bridges.javabridgeinterface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import MITI.MIRException;
import MITI.util.Pair;

/** The result of a generic operation on one object, written into the operation's output folder. */
public class MimbGenericOperationResult {
	public enum Status {
		SUCCESSFUL, UP_TO_DATE, FAILED
	}

	private final String[] mimbObjectId;
	private final String mmObjectId;
	private final String operation;
	private final Status status;
	private final List<Pair<String, List<Pair<String, String>>>> options = new ArrayList<Pair<String, List<Pair<String, String>>>>();

	public MimbGenericOperationResult(String[] mimbObjectId, String mmObjectId, String operation, Status status) {
		this.mimbObjectId = mimbObjectId;
		this.mmObjectId = mmObjectId;
		this.operation = operation;
		this.status = status;
	}

	/** Adds a group of values under the name. */
	public void addOption(String name, List<Pair<String, String>> values) {
		options.add(new Pair<String, List<Pair<String, String>>>(name, values));
	}

	/** Writes the result as a text file of lines "group.name=value", named after the object and the operation. */
	public void send(File outputDir) throws MIRException {
		StringBuilder text = new StringBuilder();
		text.append("operation=").append(operation).append('\n').append("status=").append(status).append('\n');
		if (mimbObjectId != null) {
			text.append("object=").append(String.join("/", mimbObjectId)).append('\n');
		}
		for (Pair<String, List<Pair<String, String>>> option : options) {
			for (Pair<String, String> value : option.getValue()) {
				text.append(option.getKey()).append('.').append(value.getKey()).append('=')
						.append(String.valueOf(value.getValue()).replace("\n", "\\n")).append('\n');
			}
		}
		String name = (mmObjectId != null ? mmObjectId : mimbObjectId != null ? String.join("_", mimbObjectId) : "result") + "." + operation + ".txt";
		try {
			outputDir.mkdirs();
			Files.write(new File(outputDir, MITI.util.file.FileUtil.getValidFileName(name)).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}
}
