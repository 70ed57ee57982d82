package MITI.bridges.glue.Import.converter;

import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.bridges.glue.Import.function.parameter.ArgumentValue;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRObject;

import java.util.List;

/** The arguments of an analyzed script call, each named as its parameter, as a transform's argument provider. */
public class ArgumentAdapter implements IArgumentProvider {
	private final List<? extends ExecutionAtom> arguments;

	public ArgumentAdapter(List<? extends ExecutionAtom> arguments) {
		this.arguments = arguments;
	}

	@Override
	public ArgumentValue getArgumentValue(String name) {
		ExecutionAtom argument = SparkUtil.getArgument(arguments, name);
		return argument != null ? new ArgumentValue(argument) : null;
	}

	/** The data set that the argument carries (a frame); null when it carries none. */
	public MIRObject getArgumentAttachment(String name) {
		return SparkUtil.getClassifier(SparkUtil.getArgument(arguments, name));
	}

	/** The data set that the object a method is called on carries. */
	static MIRClassifier getSelfAttachment(ExecutionAtom self) {
		return SparkUtil.getClassifier(self);
	}
}
