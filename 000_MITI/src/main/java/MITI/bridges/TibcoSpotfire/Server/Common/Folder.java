package MITI.bridges.TibcoSpotfire.Server.Common;

import java.util.ArrayList;
import java.util.List;

/** A folder of the Spotfire library and the items in it. */
public class Folder extends Item {
	private List<Item> children = new ArrayList<Item>();

	public List<Item> getChildren() {
		return children;
	}

	public void addChildItem(Item item) {
		children.add(item);
	}
}
