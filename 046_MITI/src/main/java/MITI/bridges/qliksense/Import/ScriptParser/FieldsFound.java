package MITI.bridges.qliksense.Import.ScriptParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The "N fields found: a, b, ..." summary that a log gives after a load: the count and the names
 * of the fields.
 */
public class FieldsFound {
	public int fieldsCount;
	public List<String> fields = new ArrayList<String>();

	/** Reads the summary, or gives null when the text holds none. */
	static FieldsFound parse(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		int colon = text.indexOf(':');
		if (colon == -1) {
			return null;
		}
		FieldsFound found = new FieldsFound();
		String head = text.substring(0, colon).trim();
		int space = head.indexOf(' ');
		try {
			found.fieldsCount = Integer.parseInt((space == -1 ? head : head.substring(0, space)).trim());
		} catch (NumberFormatException e) {
			return null;
		}
		String names = text.substring(colon + 1);
		int end = names.indexOf('\n');
		if (end != -1) {
			names = names.substring(0, end);
		}
		for (String name : names.split(",")) {
			if (!name.trim().isEmpty()) {
				found.fields.add(name.trim());
			}
		}
		return found;
	}
}
