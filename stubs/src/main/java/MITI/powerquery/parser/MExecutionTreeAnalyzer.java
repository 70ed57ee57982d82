// Stand-in for the M (Power Query) evaluator: the code analyzer set up for the M language, with the
// functions whose argument is a condition.
package MITI.powerquery.parser;

import java.util.HashMap;
import java.util.Map;

import MITI.code.analyzer.ExecutionTreeAnalyzer;
import MITI.sdk.MIRModel;

public class MExecutionTreeAnalyzer extends ExecutionTreeAnalyzer {
	private final Map<String, Integer> conditionalFunctions = new HashMap<String, Integer>();

	public MExecutionTreeAnalyzer(MIRModel model) {
		super("M", model);
	}

	/** The function's argument at the index is a condition (a row filter), not a value. */
	public void addConditionalFunction(String name, int argument) {
		conditionalFunctions.put(name, argument);
	}
}
