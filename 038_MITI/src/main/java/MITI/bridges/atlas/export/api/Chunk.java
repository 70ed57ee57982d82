package MITI.bridges.atlas.export.api;

import java.util.ArrayList;
import java.util.List;

/** Splits a list into lists of a size at most, in order; a size below 1 keeps the list whole. */
public class Chunk {
	public static <T> List<List<T>> ofSize(List<T> list, int size) {
		List<List<T>> chunks = new ArrayList<List<T>>();
		if (size < 1) {
			size = Math.max(1, list.size());
		}
		for (int start = 0; start < list.size(); start += size) {
			chunks.add(new ArrayList<T>(list.subList(start, Math.min(list.size(), start + size))));
		}
		return chunks;
	}
}
