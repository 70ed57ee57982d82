package MITI.EtlBridgeLib.parameterProcessor;

/**
 * Finds parameters that start with a prefix and end with a suffix, or, when the suffix is empty,
 * at the first delimiter character or the end of the text.
 */
public class MIRSimpleParameterFinder extends MIRParameterFinder {
	protected final String imvPrefix;
	protected final String imvSuffix;
	private final String delimiters;

	public MIRSimpleParameterFinder(String prefix, String suffix, String delimiters) {
		this.imvPrefix = prefix;
		this.imvSuffix = suffix;
		this.delimiters = delimiters;
	}

	@Override
	public String findParameter(String text, Positions positions) {
		int begin = text.indexOf(imvPrefix, positions.end);
		while (begin >= 0) {
			int end = begin + imvPrefix.length();
			if (imvSuffix.isEmpty()) {
				while (end < text.length() && delimiters.indexOf(text.charAt(end)) < 0) {
					end++;
				}
			} else {
				end = text.indexOf(imvSuffix, end);
				end = end < 0 ? -1 : end + imvSuffix.length();
			}
			if (end > begin + imvPrefix.length() + imvSuffix.length()) {
				positions.begin = begin;
				positions.end = end;
				return text.substring(begin, end);
			}
			begin = text.indexOf(imvPrefix, begin + 1);
		}
		return "";
	}
}
