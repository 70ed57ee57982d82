package MITI.dataquality;

/** A value and how often it occurs: its count, and its share of all values (0 to 1, or a percentage as the source gives it). */
public class FrequencyListItem<T> {
	private final T key;
	private long value;
	private float ratio;

	public FrequencyListItem(T key, long value, float ratio) {
		this.key = key;
		this.value = value;
		this.ratio = ratio;
	}

	public T getKey() {
		return key;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	/** A value and its count, with no share given. */
	public FrequencyListItem(T key, long value) {
		this(key, value, 0);
	}
}
