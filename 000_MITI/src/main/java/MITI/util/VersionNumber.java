package MITI.util;

/** A version number such as 4.0 or 14.0.1: its numbers, compared one by one. */
public class VersionNumber implements Comparable<VersionNumber> {
	private final int[] numbers;

	private VersionNumber(int[] numbers) {
		this.numbers = numbers;
	}

	/** The numbers of the text, read up to the first part that is not a number (1.8.0_292 gives 1.8.0). */
	public static VersionNumber parse(String text) {
		String[] parts = text.trim().split("[.]");
		int[] numbers = new int[parts.length];
		int count = 0;
		for (String part : parts) {
			String digits = part.replaceAll("^(\\d+).*", "$1");
			if (digits.isEmpty() || !Character.isDigit(digits.charAt(0))) {
				break;
			}
			numbers[count++] = Integer.parseInt(digits);
			if (digits.length() != part.length()) {
				break;
			}
		}
		return new VersionNumber(java.util.Arrays.copyOf(numbers, count));
	}

	public int getMajor() {
		return get(0);
	}

	public int getMinor() {
		return get(1);
	}

	private int get(int index) {
		return index < numbers.length ? numbers[index] : 0;
	}

	@Override
	public int compareTo(VersionNumber other) {
		for (int i = 0; i < Math.max(numbers.length, other.numbers.length); i++) {
			int c = Integer.compare(get(i), other.get(i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (int number : numbers) {
			text.append(text.length() > 0 ? "." : "").append(number);
		}
		return text.toString();
	}
}
