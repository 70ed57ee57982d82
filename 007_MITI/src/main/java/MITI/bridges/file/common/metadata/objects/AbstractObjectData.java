package MITI.bridges.file.common.metadata.objects;

import java.util.List;

/** A named object of a file's metadata that holds items: a folder its files, a file its columns. */
public abstract class AbstractObjectData<T extends AbstractObjectData<?>> {
	private String name;

	public AbstractObjectData(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract List<T> getItems();

	/** The name, or NAME_1, NAME_2... when an item already has it. */
	protected String testUniqueName(String aName, int index) {
		String candidate = index == 0 ? aName : aName + "_" + index;
		for (T item : getItems()) {
			if (candidate.equals(item.getName())) {
				return testUniqueName(aName, index + 1);
			}
		}
		return candidate;
	}
}
