/*
 * Loads BW query views from the QUERY_VIEWS request. Each well-formed row becomes a BWQueryView
 * registered in this container and linked to the query element it reads from. Only base data is
 * loaded; queryDetails does nothing.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryView;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.Collection;

public class BWQueryViews extends BWContainerBase<BWQueryView> {
	
	public BWQueryViews(SapBWClient sapBwClient) {
		super(sapBwClient);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		importQueryViews();
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}
	
	@Override
	protected void queryDetails(Collection<BWQueryView> objects, boolean asRef2a) throws MIRException {
	}
	
	private void importQueryViews() throws MIRException {
		
		ResponseProcessor processor = new ResponseProcessor() {
			public void launch(String[] columns) throws MIRException {		
				// Rows with any column count other than five, more or fewer, are logged at debug
				// level and skipped. The remaining rows are then read by position and trimmed.
				if (columns.length != 5 ) {
					BLIB.DBG_DEBUG.log("Metadata line contains less columns that expected.");
					return;
				}
				
				String queryViewName = columns[0].trim();
				String trDate = columns[1].trim();
				String timestamp = columns[2].trim();
				String queryElem = columns[3].trim();
				String lngDescr = columns[4].trim();
				
				BWQueryView queryView = new BWQueryView(queryViewName);
				queryView.setLastSystemModification(trDate);
				queryView.setLastModification(timestamp);
				queryView.setLongDescription(lngDescr);
				
				// An empty query element adds no dependency, so the view is still registered, only
				// without a source.
				if (queryElem != null && queryElem.length() > 0)
					queryView.getReceiveDataFrom().add(new BWObjectDependency(queryElem, BWObjectType2.QUERYELEMENT.getStrValue()));

				addItem(queryView);
			}
		};
		sapBwClient.getOptionalDataFromSapBW("QUERY_VIEWS", processor);
	}
}
