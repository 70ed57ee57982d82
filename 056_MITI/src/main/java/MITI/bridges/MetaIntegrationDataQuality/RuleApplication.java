package MITI.bridges.MetaIntegrationDataQuality;

import MITI.util.StringUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Data class representing the application of a data quality rule on columns.
 */
public class RuleApplication extends DQObject
{
	private final Rule rule;
	/**
	 * The columns and thresholds arrays are stored and returned as given, without copying.
	 */
	private final Column[] columns;
	private String description;
	private float[] thresholds;
	/**
	 * Ordered by RuleMeasure.compareTo, that is by date. A measure with the same date as one
	 * already held is not added.
	 */
	private final TreeSet<RuleMeasure> ruleMeasures= new TreeSet<>();

	/**
	 * Initializes object by setting required parameters.
	 *
	 * @param id
	 * 		the id.
	 * @param rule
	 * 		cannot be null.
	 * @param columns
	 * 		cannot be null or empty.
	 * @param description
	 * 		can be null or empty.
	 * @param thresholds
	 * 		can be null or empty.
	 */
	public RuleApplication(String id, Rule rule, Column[] columns, String description, float[] thresholds) {
		super(id);
		if (rule == null) {
			throw new IllegalArgumentException("parameter 'rule' must not be null.");
		}
		// At least one column is required, since the id joins the rule id with each column id.
		if (columns == null || columns.length == 0) {
			throw new IllegalArgumentException("parameter 'columns' must not be null or empty.");
		}
		this.rule= rule;
		this.columns= columns;
		this.description= description;
		this.thresholds= thresholds;
	}

	/**
	 * @return the rule.
	 */
	public Rule getRule() {
		return rule;
	}

	/**
	 * @return the columns.
	 */
	public Column[] getColumns() {
		return columns;
	}

	/**
	 * @return the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the description.
	 *
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the thresholds.
	 */
	public float[] getThresholds() {
		return thresholds;
	}

	/**
	 * Set the thresholds.
	 *
	 * @param thresholds
	 */
	public void setThresholds(float[] thresholds) {
		this.thresholds = thresholds;
	}

	/**
	 * @return all measures of this data quality rule application.
	 */
	public SortedSet<RuleMeasure> getRuleMeasures() {
		// Read-only view. Measures enter only through addRuleMeasure, which the RuleMeasure
		// constructors call.
		return Collections.unmodifiableSortedSet(ruleMeasures);
	}

	/**
	 * Add a measure to this data quality rule application.
	 *
	 * @param  ruleMeasure
	 */
	void addRuleMeasure(RuleMeasure ruleMeasure) {
		this.ruleMeasures.add(ruleMeasure);
	}

	/**
	 * Column order counts: rule id, then c1, then c2, joined by U+2028, differs from the same
	 * columns in reverse order.
	 */
	@Override
	String computeId() {
		// Join id of data quality rule and of each column by separating them with a line separator.
		List<String> list = new LinkedList<>();
		list.add(this.getRule().getId());
		Column[] columns= this.getColumns();
		for (Column column : columns) {
			list.add(column.getId());
		}
		return StringUtil.join(list, "\u2028");
	}
}
