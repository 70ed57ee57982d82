/*
 * Holds a process's dataset lineages and serves as a get-or-create lookup. The lookup scans in
 * list order for an entry with equal source and sink qualified names; if none matches, it creates
 * a new DatasetLineage and appends it. As a result, each source/sink pair added through this
 * method has one entry.
 */
package MITI.bridges.atlas.export.entities.lineage;

import java.util.ArrayList;

/***********************************************************************************
* List of dataset lineages of a process
***********************************************************************************/
public class ProcessLineage extends ArrayList<DatasetLineage>
{
	private static final long serialVersionUID = 1L;

	public DatasetLineage getDatasetLineageByEndsClassQNs(String srcEntityQN, String dstEntityQN)
	{
		DatasetLineage result = null;
		for(DatasetLineage datasetLineage : this)
		{
			// This is a linear scan in which the first match wins, so lookup cost grows with the
			// number of lineages.
			if(datasetLineage.getSourceEntityQN().equals(srcEntityQN) && datasetLineage.getDestinationEntityQN().equals(dstEntityQN))
			{
				result = datasetLineage;
				break;
			}
		}
		if(result == null)
		{
			result = new DatasetLineage(srcEntityQN, dstEntityQN);
			this.add(result);
		}
		return result;
	}
}
