package MITI.bridges.glue.Import.graph.adapter;

import MITI.sdk.MIRClassifier;

import com.amazonaws.services.glue.model.CodeGenEdge;
import com.amazonaws.services.glue.model.CodeGenNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A job's graph: its nodes, the edges between them, and the output data set of each node converted so far. */
public class JobGraph {
	private final Map<String, CodeGenNodeAdapter> nodes = new LinkedHashMap<String, CodeGenNodeAdapter>();
	private final List<CodeGenEdge> edges;
	private final Map<String, MIRClassifier> schemas = new HashMap<String, MIRClassifier>();

	public JobGraph(List<CodeGenNode> nodes, List<CodeGenEdge> edges) {
		for (CodeGenNode node : nodes) {
			this.nodes.put(node.getId(), new CodeGenNodeAdapter(node));
		}
		this.edges = edges;
	}

	public List<CodeGenNodeAdapter> getDataSourceNodes() {
		List<CodeGenNodeAdapter> sources = new ArrayList<CodeGenNodeAdapter>();
		for (CodeGenNodeAdapter node : nodes.values()) {
			if (node.getType() == CodeGenNodeAdapter.NodeType.DataSource) {
				sources.add(node);
			}
		}
		return sources;
	}

	public List<CodeGenNodeAdapter> getSourceNodes(String id) {
		List<CodeGenNodeAdapter> sources = new ArrayList<CodeGenNodeAdapter>();
		for (CodeGenEdge edge : edges) {
			if (id.equals(edge.getTarget()) && nodes.containsKey(edge.getSource())) {
				sources.add(nodes.get(edge.getSource()));
			}
		}
		return sources;
	}

	public List<CodeGenNodeAdapter> getTargetNodes(String id) {
		List<CodeGenNodeAdapter> targets = new ArrayList<CodeGenNodeAdapter>();
		for (CodeGenEdge edge : edges) {
			if (id.equals(edge.getSource()) && nodes.containsKey(edge.getTarget())) {
				targets.add(nodes.get(edge.getTarget()));
			}
		}
		return targets;
	}

	/** The output data sets of the node's sources converted so far, by source node id, in edge order. */
	public Map<String, MIRClassifier> getInputSchema(String id) {
		Map<String, MIRClassifier> inputs = new LinkedHashMap<String, MIRClassifier>();
		for (CodeGenNodeAdapter source : getSourceNodes(id)) {
			if (schemas.get(source.getId()) != null) {
				inputs.put(source.getId(), schemas.get(source.getId()));
			}
		}
		return inputs;
	}

	public boolean isSchemaRegistered(String id) {
		return schemas.containsKey(id);
	}

	/** Records the node as converted, with its output data set (null for a sink). */
	public void registerSchema(String id, MIRClassifier schema) {
		schemas.put(id, schema);
	}
}
