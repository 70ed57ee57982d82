/*
 * Holds two values; each getter and its public final field give the same object.
 */
package MITI.util;

/** Two values. */
public class Tuple<A, B> {
	private final A first;
	private final B second;

	public final A obj1;
	public final B obj2;

	public Tuple(A first, B second) {
		this.first = first;
		this.second = second;
		this.obj1 = first;
		this.obj2 = second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}
}
