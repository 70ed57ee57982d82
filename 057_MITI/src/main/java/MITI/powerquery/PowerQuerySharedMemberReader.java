package MITI.powerquery;

import java.util.ArrayList;
import java.util.List;

import MITI.code.analyzer.NamespaceReader;
import MITI.code.astree.Node;

/** Gathers the names of the shared members (the queries) of a Power Query section document. */
public class PowerQuerySharedMemberReader implements NamespaceReader {
	private final List<String> sharedMembers = new ArrayList<String>();

	@Override
	public void addMember(String name, Node value) {
		if (!sharedMembers.contains(name)) {
			sharedMembers.add(name);
		}
	}

	public List<String> getSharedMembers() {
		return sharedMembers;
	}
}
