package MITI.bridges.glue.Import.function;

import MITI.bridges.glue.Import.function.parameter.ArgumentValue;

/** Gives the values of a transform's arguments by name: from a script's call or from a job graph's node. */
public interface IArgumentProvider {
	/** The argument's value; null when the argument is not given. */
	ArgumentValue getArgumentValue(String name);
}
