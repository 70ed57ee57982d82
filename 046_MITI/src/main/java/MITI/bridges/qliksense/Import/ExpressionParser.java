package MITI.bridges.qliksense.Import;

import MITI.expression.analyzer.MIRExpressionAnalyzer;

/** Finds the lineage of the app's dimension, measure and chart expressions. */
public class ExpressionParser extends MIRExpressionAnalyzer {
	/** Set while the expressions of the app's dimensions and measures are parsed. */
	public boolean dimMeasureParser;
	protected final MIRQlikSenseAppImport bridge;

	public ExpressionParser(MIRQlikSenseAppImport bridge) {
		super(bridge.log, 0, 0);
		this.bridge = bridge;
	}
}
