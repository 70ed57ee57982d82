package MITI.sdk;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;

/** A stored procedure: its parameters and its result, each a data set. */
public class MIRStoredProcedure extends MIROperation {
	@Override
	public short getElementType() {
		return MIRElementType.STORED_PROCEDURE;
	}

	public boolean addParametersDataSet(MIRDataSet dataSet) {
		return addOwned("ParametersDataSet", "ParametersOfStoredProcedure", dataSet);
	}

	public boolean addResultDataSet(MIRDataSet dataSet) {
		return addOwned("ResultDataSet", "ResultOfStoredProcedure", dataSet);
	}

	/** Adds the argument, first renaming it NAME_2, NAME_3... while an argument of its name is there. */
	public boolean addArgumentUniqueName(MIRArgument argument) {
		String name = argument.getName();
		for (int i = 2; getNamed("Argument", argument.getName()) != null; i++) {
			argument.setName(name + "_" + i);
		}
		return addOwned("Argument", "Operation", argument);
	}

	public SortedSet<MIRArgument> getArguments() {
		return sortedSet("Argument");
	}

	public int getArgumentCount() {
		return getLinks("Argument").size();
	}

	/** The arguments in the order of their positions. */
	public List<MIRArgument> getArgumentByPosition() {
		List<MIRArgument> arguments = new ArrayList<MIRArgument>(getArguments());
		arguments.sort(Comparator.comparingInt(MIRArgument::getPosition));
		return arguments;
	}

	public boolean addReturnType(MIRType type) {
		return setReference("ReturnType", "ReturnTypeOfOperation", type);
	}

	public MIRType getReturnType() {
		return (MIRType) getLink("ReturnType");
	}

	public MIRDataSet getParametersDataSet() {
		return (MIRDataSet) getLink("ParametersDataSet");
	}

	public MIRDataSet getResultDataSet() {
		return (MIRDataSet) getLink("ResultDataSet");
	}


	/** The procedure's text. */
	public boolean setSemantics(String semantics) {
		return set("Semantics", semantics);
	}
}
