package MITI.code.analyzer;

import MITI.code.astree.Node;

/** Told of each member that a module (a namespace) declares, before the module runs. */
public interface NamespaceReader {
	void addMember(String name, Node value);
}
