package MITI.bridges.MetaIntegrationDataQuality;

import MITI.bridges.MetaIntegrationDataQuality.Import.DqRulesUtil;

import java.util.Date;

/**
 * Data class composed of the measure of a data quality rule application.
 */
public class RuleMeasure extends DQObject implements Comparable<RuleMeasure>
{
	/**
	 * The first constructor sets both counts and leaves score at 0. The second sets score and
	 * leaves both counts at 0.
	 */
	private final RuleApplication ruleApplication;
	private final Date date;
	private long rowsTotal;
	private long rowsFailed;
	private float score;

	/**
	 * Initializes object by setting required parameters.
	 *
	 * @param id
	 * 		the id.
	 * @param ruleApplication
	 * 		cannot be null.
	 * @param date
	 * 		cannot be null.
	 * @param rowsTotal
	 * 		total rows.
	 * @param rowsFailed
	 * 		failed rows.
	 */
	public RuleMeasure(String id, RuleApplication ruleApplication, Date date, long rowsTotal, long rowsFailed) {
		super(id);
		if (ruleApplication == null) {
			throw new IllegalArgumentException("parameter 'ruleApplication' must not be null.");
		}
		if (date == null) {
			throw new IllegalArgumentException("parameter 'date' must not be null.");
		}
		// Fields are assigned before registering with the application, because its sorted set
		// calls compareTo on the date during add. A measure whose date equals one already there is
		// not added.
		this.ruleApplication= ruleApplication;
		this.date= date;
		this.rowsTotal= rowsTotal;
		this.rowsFailed= rowsFailed;

		// Add this data quality rule measure in the collection of the rule application it belongs to.
		ruleApplication.addRuleMeasure(this);
	}

	/**
	 * Initializes object by setting required parameters.
	 *
	 * @param id
	 * 		the id.
	 * @param ruleApplication
	 * 		cannot be null.
	 * @param date
	 * 		cannot be null.
	 * @param score
	 * 		score of the measure.
	 */
	public RuleMeasure(String id, RuleApplication ruleApplication, Date date, float score) {
		super(id);
		if (ruleApplication == null) {
			throw new IllegalArgumentException("parameter 'ruleApplication' must not be null.");
		}
		if (date == null) {
			throw new IllegalArgumentException("parameter 'date' must not be null.");
		}
		// As above, the date must be assigned before registering with the application.
		this.ruleApplication= ruleApplication;
		this.date= date;
		this.score= score;

		// Add this data quality rule measure in the collection of the rule application it belongs to.
		ruleApplication.addRuleMeasure(this);
	}

	/**
	 * @return the ruleApplication.
	 */
	public RuleApplication getRuleApplication() {
		return ruleApplication;
	}

	/**
	 * @return the date.
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @return the rowsTotal.
	 */
	public long getRowsTotal() {
		return rowsTotal;
	}

	/**
	 * Set the total rows.
	 *
	 * @param rowsTotal
	 */
	public void setRowsTotal(long rowsTotal) {
		this.rowsTotal = rowsTotal;
	}

	/**
	 * @return the rowsFailed.
	 */
	public long getRowsFailed() {
		return rowsFailed;
	}

	/**
	 * Set the failed rows.
	 *
	 * @param rowsFailed
	 */
	public void setRowsFailed(long rowsFailed) {
		this.rowsFailed = rowsFailed;
	}

	/**
	 * @return the score.
	 */
	public float getScore() {
		return score;
	}

	/**
	 * Set the score.
	 *
	 * @param score
	 */
	public void setScore(float score) {
		this.score = score;
	}

	/**
	 * Two measures of the same application whose dates DqRulesUtil.writeDate renders alike get the
	 * same id.
	 */
	@Override
	String computeId() {
		return this.getRuleApplication().getId() + "\u2028" + DqRulesUtil.writeDate(this.getDate());
	}

	/**
	 * Ordering uses the date only, so the date must stay unchanged while the measure is in a
	 * sorted set.
	 */
	@Override
	public int compareTo(RuleMeasure ruleMeasure) {
		return this.date.compareTo(ruleMeasure.date);
	}
}
