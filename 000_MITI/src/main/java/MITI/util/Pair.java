package MITI.util;

/** Two values, read as fields or as a key and its value. */
public class Pair<A, B> {
	public A obj1;
	public B obj2;

	public A getKey() {
		return obj1;
	}

	public B getValue() {
		return obj2;
	}

	/** The values are taken as the pair's types; callers may pass a more general static type. */
	@SuppressWarnings("unchecked")
	public Pair(Object obj1, Object obj2) {
		this.obj1 = (A) obj1;
		this.obj2 = (B) obj2;
	}

	@Override
	public String toString() {
		return "(" + obj1 + ", " + obj2 + ")";
	}
}
