// Stand-in for the Tableau Prep flow import (MITI.bridges.TableauPrep, shipped as TableauPrep.jar),
// which no part holds: it reads nothing of the flow; the flow's content gets an empty data
// integration model named after it, so that a server import with flows runs to its end.
package MITI.bridges.TableauPrep;

import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;

public class TableauPrepImport {
	public void importFlow(MIRDataTypeConverter converter, String server, String token, BackupStorage backupStorage, String graphId,
			MIRDiDesignContent content) {
		MIRDiModel model = new MIRDiModel();
		model.setName(content.getName());
		model.setNativeId(graphId);
		content.addModel(model);
	}
}
