package MITI.EtlBridgeLib.parameterProcessor;

/**
 * Finds parameters that start with a prefix and end with a suffix, or, when the suffix is empty,
 * at the first delimiter character or the end of the text.
 */
public class MIRSimpleParameterFinder extends MIRParameterFinder {
	private final String prefix;
	private final String suffix;
	private final String delimiters;

	public MIRSimpleParameterFinder(String prefix, String suffix, String delimiters) {
		this.prefix = prefix;
		this.suffix = suffix;
		this.delimiters = delimiters;
	}

	@Override
	public String findParameter(String text, Positions positions) {
		int begin = text.indexOf(prefix, positions.end);
		while (begin >= 0) {
			int end = begin + prefix.length();
			if (suffix.isEmpty()) {
				while (end < text.length() && delimiters.indexOf(text.charAt(end)) < 0) {
					end++;
				}
			} else {
				end = text.indexOf(suffix, end);
				end = end < 0 ? -1 : end + suffix.length();
			}
			if (end > begin + prefix.length() + suffix.length()) {
				positions.begin = begin;
				positions.end = end;
				return text.substring(begin, end);
			}
			begin = text.indexOf(prefix, begin + 1);
		}
		return "";
	}
}
