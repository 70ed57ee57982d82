package MITI.util;

/** Two values. */
public class Pair<K, V> {
	public final K obj1;
	public final V obj2;

	public Pair(K key, V value) {
		this.obj1 = key;
		this.obj2 = value;
	}

	public K getKey() {
		return obj1;
	}

	public V getValue() {
		return obj2;
	}
}
