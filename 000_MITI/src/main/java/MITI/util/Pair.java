package MITI.util;

/** Two values, read as fields or as a key and its value. */
public class Pair<A, B> {
	public A obj1;
	public B obj2;

	public Pair(A obj1, B obj2) {
		this.obj1 = obj1;
		this.obj2 = obj2;
	}

	public A getKey() {
		return obj1;
	}

	public B getValue() {
		return obj2;
	}
}
