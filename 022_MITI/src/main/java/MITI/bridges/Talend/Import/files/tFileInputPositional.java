/*
 * Converts a positional (fixed-width) file input component. After the generic reader conversion
 * builds the reader transformation, field widths are taken either from the advanced FORMATS table
 * or from the comma-separated PATTERN string. The widths are turned into 1-based start positions
 * and set, in order, on the features of the reader's first connection dataset. A fixed-width file
 * descriptor also records the decimal separator and the number of header rows to skip.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;

import java.util.ArrayList;
import java.util.List;

public class tFileInputPositional extends GenericFileReader {

	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter componentConverter, INodeType node) {
		return new FileConnection(componentConverter);
	}

	@Override
	protected void internalConvert(MIRTransformation mtran, INodeType node, MIRDiModel model) {
	    super.internalConvert(mtran, node, model);
		// Relies on super.internalConvert having already created the reader and its connection
		// datasets, so that call must come first.
		MIRConnectionDataSet dataSet = (MIRConnectionDataSet)((MIRReaderTransformation)mtran).getConnectionDataSets().first();
		
		String strPattern = "";
		List<Integer> lFieldsLength = new ArrayList<> ();
		if (_node.isParameterExists("ADVANCED_OPTION") && _node.getParameter("ADVANCED_OPTION").asBool()) {
			List<INodeParameter> les = _node.getParameter("FORMATS").getValues();
			// FORMATS is a flat list with four entries per row; the second entry of each row is
			// that field's length.
			for (int i = 0; i < les.size(); i += 4) {
				lFieldsLength.add(les.get(i + 1).asInteger());
			}
		} else {
			lFieldsLength = getPattern(_node.getParameter("PATTERN").getValue());
		}

		setFeaturePositions(dataSet, lFieldsLength);
	}

	/**
	 * create fields position from fields length
	 */
	public static void setFeaturePositions(MIRConnectionDataSet dataSet, List<Integer> lLength) {
		// The running sum starts at 1, so lengths 3, 5, 2 give positions 1, 4, 9, 11. The list
		// holds one more entry than there are lengths.
		List<Integer> lb = new ArrayList<> ();
		lb.add(1);
		for (int i = 0; i < lLength.size(); i++) {
			lb.add(lb.get(i) + lLength.get(i));
		}
		List<MIRFeature> queue = new ArrayList<> (dataSet.getFeatureByPosition());
		// When there are more features than positions, a warning is logged and the extra features
		// keep their existing positions.
		if (queue.size() > lb.size())
		    MBI_TALEND.WARNING_POSITIONAL_PATTERN_INVALID.log();
		for (int i = 0; i < queue.size() && i < lb.size(); i++) {
			MIRFeature feature = queue.get(i);
			feature.setPosition(lb.get(i).shortValue());
		}
	}

	/**
	 * Parses a pattern such as "3,5,*,2" into [3, 5, 2]. "*" entries are dropped, and an entry
	 * that is not a plain integer (for example " 5" with a space) is logged and skipped.
	 */
	public static List<Integer> getPattern(String pattern) {
		List<Integer> lengthFields = new ArrayList<> ();
		String ls[] = pattern.split(",");
		for (int i = 0; i < ls.length; i++) {
			if (ls[i].equals("*"))
				continue;
			try {
				lengthFields.add(Integer.parseInt(ls[i]));
			} catch (NumberFormatException e) {
				MBI_TALEND.WARN_PATTERN_CONTAINS_NON_INT_VALUE.log(ls[i], "");
			}
		}
		return lengthFields;
	}
	
	@Override
	protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
        MIRFixedWidthFileDescriptor descriptor = new MIRFixedWidthFileDescriptor();
        if (node.getParameter("ADVANCED_SEPARATOR").asBool())
            descriptor.setDecimalSeparator(node.getParameter("DECIMAL_SEPARATOR").getValue());
        // HEADER gives the row count to skip. Without it, the mere presence of INCLUDEHEADER means
        // one row is skipped, whatever its value.
        if (node.isParameterExists("HEADER"))
            descriptor.setFirstRowsToSkip(node.getParameter("HEADER").asInteger());
        else if (node.isParameterExists("INCLUDEHEADER"))
            descriptor.setFirstRowsToSkip(1);
        return descriptor;
    }
	
}
