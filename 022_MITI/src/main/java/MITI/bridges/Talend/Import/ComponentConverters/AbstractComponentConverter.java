package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.MIRTalendStatistic;
import MITI.bridges.Talend.Common.Wrappers.IColumn;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.Processor.DataSetOriginInfo;
import MITI.bridges.Talend.Import.Processor.FlowProcessor.JobComponent;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.bridges.Talend.Import.lineagelog.LineageLogHelper;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;
import MITI.sdk.MIRWriterTransformation;

import java.util.List;

/**
 * Base for converters that turn one Talend node into a MIR transformation. Subclasses create the
 * transformation and fill in its details.
 */
public abstract class AbstractComponentConverter implements IComponentConverter {

	protected INodeType _node = null;
	private ProjectStructure _projStructure = null;
	public ProjectStructure.ProjectItem parentJobItem = null;

	protected ContextProcessor contextProcessor = null;
	protected String nativeTypeOverride = null;
	protected MIRDiModel model = null;

	public AbstractComponentConverter(String nativeType) {
		this.nativeTypeOverride = nativeType;
	}

	public AbstractComponentConverter() {

	}

	/***
	 * 
	 * @return the context processor.
	 */
	public ContextProcessor getContextProcessor() {
		return contextProcessor;
	}

	/***
	 * 
	 * @return the node being converted
	 */
	public INodeType getNode() {
		return _node;
	}

	/***
	 * 
	 * @return the Project structure and all its dependencies
	 */
	public ProjectStructure getProjectStructure() {
		return _projStructure;
	}

	/***
	 * 
	 * @param node
	 * @return the MIR transformation created for the given node
	 */
	protected abstract MIRTransformation createMirTransformation(INodeType node);

	/***
	 * Kind of MIR transformation a component is converted to
	 */
	public enum eTransformationType {
		Writer, Reader, Transformation, Generic

	}

	/***
	 * 
	 * @param _node
	 * @return the kind of MIR transformation the node is converted to
	 * @see eTransformationType
	 * @see MIRTransformation
	 */
	public eTransformationType getTransformationType(INodeType _node) {
		// Builds a throwaway transformation just to classify it. A null result or any other class
		// counts as Transformation.
		MIRTransformation t = createMirTransformation(_node);

		if (t instanceof MIRReaderTransformation) {
			return eTransformationType.Reader;
		} else if (t instanceof MIRWriterTransformation) {
			return eTransformationType.Writer;
		} else if (t instanceof MIRGenericTransformation) {
			return eTransformationType.Generic;

		}

		return eTransformationType.Transformation;
	}

	/***
	 * 
	 * @param t      transformation
	 * @param _node  Node of a type
	 * @param _model the model
	 * 
	 * @see MIRTransformation
	 * @see INodeType
	 * @see MIRDiModel
	 * 
	 */

	protected abstract void internalConvert(MIRTransformation t, INodeType _node, MIRDiModel _model);

	/***
	 * 
	 * @param parentJobItem
	 * @param jobComponent
	 * @param _model
	 * @param contextProcessor
	 * @param projectStructure
	 * @see MIRTransformation
	 * @see INodeType
	 * @see MIRDiModel
	 * @see ContextProcessor
	 * @see ProjectStructure
	 * @return Transformation of a converter
	 */

	@Override
	public MIRTransformation Convert(ProjectStructure.ProjectItem parentJobItem, JobComponent jobComponent,
			MIRDiModel _model, ContextProcessor contextProcessor, ProjectStructure projectStructure) {

		// The fields are set before createMirTransformation and internalConvert run, so subclasses
		// can read them.
		this.contextProcessor = contextProcessor;
		this.parentJobItem = parentJobItem;
		_node = jobComponent.getNode();
		_projStructure = projectStructure;
		model = _model;

		// Created for disabled nodes too, but returned without name, mapping or conversion.
		MIRTransformation t = createMirTransformation(_node);

		if (_node.isEnabled()) {
			MBI_TALEND.DBG_IMPORTING_COMPONENT.log(_node.getComponentName(), _node.getId());

			if (t != null)
				mapToMirTransformation(jobComponent, t, _model);

			// Called even when t is null, so implementations must accept a null transformation.
			internalConvert(t, _node, _model);

			if (t != null)
				LineageLogHelper.setRuntimeLineageId(_node, t, _model);
		}

		return t;
	}

	/***
	 * 
	 * @param jobComponent
	 * @param t            transformation
	 * @param _model
	 * 
	 * @see MIRTransformation
	 * @see INodeType
	 * @see MIRDiModel
	 */
	private void mapToMirTransformation(JobComponent jobComponent, MIRTransformation t, MIRDiModel _model) {

		String label = jobComponent.getLabel();
		if (label == null)
			t.setName(_node.getLabel());
		else
			t.setName(label);

		String nativeType = jobComponent.getNativeType();
		// A type given to the constructor wins over the component's own native type.
		if (nativeTypeOverride != null)
			nativeType = nativeTypeOverride;

		// JDBC components come without the "t" prefix, e.g. JDBCRow -> tJDBCRow
		switch (nativeType) {
		case "JDBCRow":
		case "JDBCInput":
		case "JDBCOutput":
			nativeType = "t" + nativeType;
			break;
		}
		t.setNativeType(nativeType);
		t.setNativeId(jobComponent.getNativeId());

		MIRTalendStatistic.getInstance().incCounter(_model.getPath(false), _model.getName(), _model.getNativeType(),
				_model.getElementType(), _node.getComponentName(), t.getElementType(), _node.getComponentName(), "", 1);

		_model.addTransformationUniqueName(t);
	}

	/***
	 * 
	 * @param _model
	 * @param usePhysicalName
	 * @param elementType
	 * @param metadata        ,and node of any type to be converted to dataset
	 * @return the classifier of the type and class that was converted to a common
	 *         wrapper
	 */

	public MIRClassifier convertToDataSet(MIRDiModel _model, boolean usePhysicalName, MIRClassifier elementType,
			IMetadata metadata, INodeType _node) {

		return convertToDataSetStatic(_model, usePhysicalName, elementType, metadata, _node);
	}

	/***
	 * 
	 * @param component
	 * @param metadata
	 * @return String ID of the DataSet
	 */

	public static String getDataSetId(INodeType component, IMetadata metadata) {
		return new DataSetOriginInfo(component, metadata).toString();
	}

	/***
	 * 
	 * @param _model
	 * @param usePhysicalName
	 * @param elementType
	 * @param metadata        , and node of any type to be converted to dataset
	 *        static
	 * @return the classifier of the type and class that was converted to a common
	 *         wrapper
	 */
	public static MIRClassifier convertToDataSetStatic(MIRDiModel _model, boolean usePhysicalName,
			MIRClassifier elementType, IMetadata metadata, INodeType node) {

		// A null classifier is returned as is. Null metadata gives a classifier named "No name"
		// with no features.
		if (elementType != null) {
			if (metadata != null) {
				elementType.setName(metadata.getName());
				elementType.setNativeType(metadata.getConnector());
				elementType.setComment(getDataSetId(node, metadata));

				int position = 0;
				for (IColumn column : (List<IColumn>) metadata.getColumns()) {
					// Feature positions start at 1.
					mapColumn(column, elementType, _model, usePhysicalName, position + 1);
					position++;
				}
			} else {
				elementType.setName("No name");
			}
		}
		return elementType;
	}

	/***
	 * 
	 * @param _model
	 * @param usePhysicalName
	 * @param columns         , and elementType of any type to be converted to
	 *                        dataset static
	 * @return the classifier of the type and class that was converted to a common
	 *         wrapper
	 */
	public static MIRClassifier convertToDataSetStatic(MIRDiModel _model, boolean usePhysicalName,
			List<IColumn> columns, MIRClassifier elementType) {

		if (elementType != null) {
			int i = 1;
			for (IColumn column : columns) {
				mapColumn(column, elementType, _model, usePhysicalName, i);
				i++;
			}
		}
		return elementType;
	}

	/***
	 * 
	 * @param column
	 * @param elementType
	 * @param _model
	 * @param usePhysicalName
	 * @param position
	 * @return the feature added to the classifier, or null if the classifier kind
	 *         is not supported
	 */
	protected static MIRFeature mapColumn(IColumn column, MIRClassifier elementType, MIRDiModel _model,
			boolean usePhysicalName, int position) {
		MIRFeature dac = null;
		MIRType type = TypeImporter.importType(MIRTalendImport.mirTypeConverter, _model, column.getType(),
				column.getLength(), column.getPrecision(), column.getPattern());

		// These checks do not stop at the first match: the last matching kind decides the feature
		// class. The cast to Object lets the MIRDataSet check compile whatever its relation to
		// MIRClassifier.
		if (elementType instanceof MIRClass)
			dac = new MIRAttribute();

		if (elementType instanceof MIRTransformationDataSet)
			dac = new MIRTransformationDataAttribute();

		if (elementType instanceof MIRConnectionDataSet)
			dac = new MIRConnectionDataAttribute();

		if ((Object) elementType instanceof MIRDataSet)
			dac = new MIRDataAttribute();

		if (elementType instanceof MIRQueryTable)
			dac = new MIRQueryColumn();

		if (dac != null) {
			dac.setName(column.getName());
			dac.addType(type);
			dac.setComment(column.getComment());

			// Stored as a short, so positions above 32767 wrap.
			dac.setPosition((short) (position));
			if (usePhysicalName) {
				String name = column.getOriginalDbColumnName();
				// An empty database column name falls back to the column's own name.
				if (name.isEmpty()) {
					name = column.getName();
				}
				dac.setPhysicalName(name);
			}
			elementType.addFeatureUniqueName(dac);
		}

		return dac;
	}

	/**
	 * Removes method calls made on context parameters. Example:
	 * "context.name.toString()" is converted to "context.name"
	 * 
	 * @param query
	 * @return query
	 */
	public static String processQueryParameterCall(String query) {

		// Null or empty input is returned unchanged.
		String result = query;
		if (result == null || result.isEmpty())
			return result;

		String callString = "context.";
		int timesCalled = -1;
		int start;
		int end;

		// The search resumes where the previous reference ended, so only the first call after each
		// name is removed: "context.a.trim().toUpperCase()" becomes "context.a.toUpperCase()".
		for (int from = 0; (start = result.indexOf(callString, from)) >= 0; from = end) {
			int nameStart = start + callString.length();

			// skip the context parameter name
			for (end = nameStart; end < result.length(); end++) {
				char c = result.charAt(end);
				if (end == nameStart) {
					// The name must start with a letter or '_', or the match is ignored.
					if (!Character.isLetter(c) && c != '_')
						break;
				} else if (!Character.isLetter(c) && !Character.isDigit(c) && c != '_') {
					if (c == '.') {
						end++;
						int callStart = end;
						int depth = 0;

						// find the closing parenthesis of the call and cut the call out
						for (int i = callStart; i < result.length(); i++) {
							char ch = result.charAt(i);
							if (i == callStart) {
								if (!Character.isLetter(ch) && ch != '_')
									break;
							} else if (depth != 0 || !Character.isLetter(ch) && !Character.isDigit(ch) && ch != '_') {
								if (ch == '(' && result.charAt(i - 1) != ')') {
									depth++;
								} else if (ch == ')' && --depth == 0) {
									// This cuts from the dot before the method name through its
									// closing parenthesis. A call with no closing parenthesis, or
									// a field access with none, is left as it is.
									result = result.substring(0, callStart - 1) + result.substring(i + 1);
									break;
								}
							}
						}
					}
					break;
				}
			}
		}

		return result;
	}

	public MIRDiModel getModel() {
		return model;
	}

	public String getNativeTypeOverride() {
		return nativeTypeOverride;
	}
}
