/*
 * Static generic helpers for lists, arrays and maps: picking a random element, finding the n-th
 * occurrence of a substring, copying a list with one more item, turning lists into typed arrays,
 * looking up a key by value, and joining arrays.
 */
package MITI.bridges.file.common.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CommonUtils {

	/**
	 * Returns null for an empty list and creates a new Random on each call.
	 */
	public static <T> T getRandomItemFromArrayList(ArrayList<T> array) {
		if (array.isEmpty()) {
			return null;
		}

		Random random = new Random();

		return array.get(random.nextInt(array.size()));
	}

	/**
	 * n is zero-based and the result is -1 when there are too few matches; for example, ("a.b.c",
	 * ".", 1) finds index 1, then index 3, and returns 3.
	 */
	public static int ordinalIndexOf(String str, String substr, int n) {
	    int pos = -1;
	    do {
	        pos = str.indexOf(substr, pos + 1);
	    } while (n-- > 0 && pos != -1);
	    return pos;
	}
	
	public static List<String> appendToNewList(List<String> list, String string) {
		List<String> newList = new ArrayList<>();
		newList.addAll(list);
		newList.add(string);
		
		return newList;
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(List<T> list) {
		// The array's element type comes from the first element's runtime class, so the list must
		// not be empty and every element must be an instance of that class.
		Class<?> clazz = list.get(0).getClass();
		return (T[]) list.toArray((T[]) Array.newInstance(clazz, list.size()));
	}
	
	public static <T, E> T getMapKeyByValue(E value, Map<T, E> map) {
		for (Map.Entry<T, E> entry : map.entrySet()) {
			// The == test lets a null search value match a null entry. The first match in the
			// map's iteration order wins, and null means no match.
			if (entry.getValue() == value || entry.getValue().equals(value)) {
				return entry.getKey();
			}
		}

		return null;
	}

	public static <T> T[] concatArrays(T[] first, T[] second) {
		List<T> resultList = new ArrayList<>(first.length + second.length);
		Collections.addAll(resultList, first);
		Collections.addAll(resultList, second);
		@SuppressWarnings("unchecked")
		T[] resultArr = resultList.toArray((T[]) Array.newInstance(first.getClass().getComponentType(), 0));
		return resultArr;
	}

	// the third array is placed in front of the first two
	public static <T> T[] concatArrays(T[] first, T[] second, T[] third) {
		return concatArrays(third, concatArrays(first, second));
	}

}
