package MITI.bridges.atlas.export.api;

import java.util.ArrayList;
import java.util.List;

/** Splits a list into lists of a size at most, in order; a size below 1 keeps the list whole. */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Chunk {
	public static List<List> ofSize(List list, int size) {
		List<List> chunks = new ArrayList<List>();
		if (size < 1) {
			size = Math.max(1, list.size());
		}
		for (int start = 0; start < list.size(); start += size) {
			chunks.add(new ArrayList(list.subList(start, Math.min(list.size(), start + size))));
		}
		return chunks;
	}
}
