/*
 * Pairs a period with an integer score and reads or writes it as text in the form score:period.
 */
package MITI.data.quality;

import MITI.util.time.DatePeriod;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataQualityScore {

	private DatePeriod period;
	private int score;

	public DataQualityScore(DatePeriod period, int score) {
		this.period = period;
		this.score = score;
	}

	public DatePeriod getPeriod() {
		return period;
	}

	public int getScore() {
		return score;
	}

	public float getPercentage() {
		// A score of 85 gives 0.85.
		return score/100f;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append(score).append(":").append(period.toString());
		return str.toString();
	}
	
	// Older format: <number>:<score>,<period>
	private static final Pattern OLD_SCORE = Pattern.compile("([0-9]+):([0-9]+),([0-9QW\\-]+)");
	
	private static final Pattern SCORE = Pattern.compile("([0-9]+):([0-9QW\\-]+)");

	public static DataQualityScore fromString(String str) {
		// A comma selects the older layout, where the score is group 2 and the period is group 3.
		// In 7:85,... the score is 85, not 7. find accepts a match anywhere in the text. The
		// method returns null when nothing matches or when the period does not parse.
		boolean old = str.contains(",");
		Matcher matcher = (old? OLD_SCORE : SCORE).matcher(str);
		if (matcher.find()) {
			int score = Integer.parseInt(matcher.group((old)? 2 : 1));
			DatePeriod month = DatePeriod.fromString(matcher.group((old)? 3 : 2));
			if (month!=null) {
				return new DataQualityScore(month, score);
			}
		}
		return null;
	}
}
