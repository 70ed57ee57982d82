/*
 * Turns PowerCenter TRANSFORMATION elements, source qualifiers and target definitions into MIR
 * transformation objects in a DI model. createTransformation picks the builder from the instance's
 * TRANSFORMATION_TYPE, or the element's TYPE when that is empty. Most builders first call
 * processTransformation, which registers the object in the model and copies its names,
 * annotations, native type and technical name. They then add input, output, control or connection
 * data sets and the classifier and feature maps that carry column-level lineage. linkColumnAsFunc,
 * createFeatures and createCustom are shared by several builders, and the XML builders share
 * XMLHierarchy with setXpath and generateXpath to rebuild element paths.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRCustomTransformation;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRSequenceGeneratorTransformation;
import MITI.sdk.MIRSortingTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRUnionTransformation;
import MITI.sdk.MIRWriterTransformation;
import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class used to process the Transformation object of the Informatica PowerCenter model
 *
 * Builds MIR transformation objects from PowerCenter TRANSFORMATION elements. Each factory calls
 * processTransformation first, then adds its data sets, classifier maps and attributes.
 *
 * Static builders that turn PowerCenter lookup transformation elements into MIR transformations.
 * Each has CONTROL (or INPUT), DATA and OUTPUT data sets, a "data" map feeding DATA and an
 * "output" map feeding OUTPUT. source supplies REUSABLE and the folder; when modelElement and
 * source are the same element, the definition itself is being processed.
 */
public class TransformationProcessor
{
	/**
	 * Holds each unsupported type already warned about, quoted, e.g. "Foo""Bar". The quotes keep a
	 * type that is a substring of another from suppressing its own warning. Nothing shown clears
	 * it, so each type is warned about at most once while this class is loaded.
	 */
	// Informatica transformation types that the import does not support.
	private static String listOfUnsuportedTransformations = "";

	/**
	 * Adds the transformation to the model before anything else. The display name, description and
	 * annotations come from elemWorkspace, while the native type and technical name come from the
	 * TYPE and NAME attributes of elemTransformation. Builders that call setNativeType afterwards
	 * overwrite the TYPE copied here. These include the SQL, stored procedure, external procedure
	 * and IDoc builders, and createTransformation for templated custom transformations.
	 */
	static void processTransformation( MIRDiModel model,
		MIRTransformation transformation, Element elemTransformation, Element elemWorkspace,
		BiConsumer<MIRElement, Object> processAnnotations )
	{
		model.addTransformation( transformation );

		// Set the names and description of the transform.
		Util.setNamesAndDescriptions( model, elemWorkspace, transformation );
		// Get annotations of transformation from source Informatica document.
		processAnnotations.accept( transformation, elemWorkspace );
		// Set the type of the transform using the TYPE attribute of the TRANSFORMATION
		// element of the source .xml file.
		transformation.setNativeType( elemTransformation.getAttribute( "TYPE" ) );
		// Set the technical name of the transform using the NAME attribute of the
		// TRANSFORMATION element of the source .xml file.
		transformation.setTechnicalName( elemTransformation.getAttribute( "NAME" ) );
		// Process the transform's table meta data extensions.
		Util.processTableMetadataExtensions( model, transformation, elemTransformation );
	}

	// Summary:
	// Link the column to a function
	static MIRFeatureMap linkColumnAsFunc( final String functionName,
		final MIRClassifier sourceClassifier, final MIRFeature destinationColumn )
	{
		// Overload whose predicate accepts every feature, so the function call lists the physical
		// name of every feature in the source classifier.
		return linkColumnAsFunc( functionName, sourceClassifier, destinationColumn, s -> true );
	}
	// Link the column to a function. The predicate will determine if the feature from the source
	// classifier will be included in the function call or not
	static MIRFeatureMap linkColumnAsFunc( final String functionName, final MIRClassifier sourceClassifier,
		final MIRFeature destinationColumn, final Predicate<String> predicate )
	{
		// Stays empty when the predicate rejects every feature or the classifier has none. In that
		// case the existing operation of the feature map is written back unchanged below.
		String operation = "";
		// Builds a comma list of bracketed physical names in the classifier's feature order, after
		// filtering. For example, features A and B give "[A],[B]", and with functionName F the
		// operation becomes "F([A],[B])".
		final String ports = (String)sourceClassifier.getFeatures().stream()
			.map( MIRBridgeLib::getPhysicalName )
			.filter( predicate )
			.map( c -> "[" + c + "]" )
			.collect( Collectors.joining( "," ) );

		if( !ports.isEmpty() )
			operation = functionName + "(" + ports + ")";

		// find the destination Feature Map on the given destination Feature
		MIRFeatureMap featureMap = destinationColumn.getDestinationOfFeatureMap();
		// Reuses the feature map that already feeds the destination column. Repeated calls for
		// several source classifiers therefore accumulate in one map instead of creating parallel
		// maps for the same column.
		if( featureMap == null )
		{
			featureMap = new MIRFeatureMap();
			featureMap.addDestinationFeature( destinationColumn );
		}

		// combine with the current operation of the feature map
		String op = featureMap.getOperation();

		// Merges with the earlier operation. An existing "F([A])" plus a new "F([B])" gives
		// "F([A]) + F([B])". When this call contributes no ports, the old text, possibly empty, is
		// kept.
		if( operation.isEmpty() )
		{
			operation = op;
		}
		else
		{
			if( !op.isEmpty() )
				operation = op + " + " + operation;
		}

		featureMap.setOperation( operation );

		MIRClassifier destClass = destinationColumn.getClassifier(); // get the destination classifier
		// All feature maps that end in one destination classifier share that classifier's incoming
		// classifier map. The containsSourceClassifier check adds each source classifier to it
		// only once, however many columns are linked.
		MIRClassifierMap classifierMap = destinationColumn.getClassifier().getDestinationOfClassifierMap();
		if( classifierMap != null )
		{
			if( !classifierMap.containsSourceClassifier( sourceClassifier ) )
				classifierMap.addSourceClassifier( sourceClassifier );
		}
		else
		{
			// no classifier map on the destination classifier yet
			classifierMap = new MIRClassifierMap();
			classifierMap.addSourceClassifier( sourceClassifier );
			classifierMap.addDestinationClassifier( destClass );

			// the map belongs to the transformation or the model owning the classifiers
			// (type 79: transformation, type 258: DI model)
			MIRObject sourceParent = sourceClassifier.getParent();
			MIRObject destParent = destClass.getParent();
			// Ownership of a new map depends on where the two classifiers live. If both parents
			// are the same transformation, that transformation owns the map. If they are two
			// different transformations, the first one's DI model owns it. Otherwise, whichever
			// side sits directly under a DI model gives that model ownership, with the source side
			// checked first.
			if( sourceParent.isInstanceOf( (short)79 )
				&& destParent.isInstanceOf( (short)79 ) )
			{
				if( sourceParent == destParent )
				{
					( (MIRTransformation)sourceParent ).addClassifierMap( classifierMap );
				}
				else
				{
					( (MIRTransformation)sourceParent ).getDiModel().addClassifierMap( classifierMap );
				}
			}
			else if( sourceParent.isInstanceOf( (short)258 ) )
			{
				( (MIRDiModel)sourceParent ).addClassifierMap( classifierMap );
			}
			else if( destParent.isInstanceOf( (short)258 ) )
			{
				( (MIRDiModel)destParent ).addClassifierMap( classifierMap );
			}
			else
			{
				// this should not happen
				assert( false );
			}
		}

		// be sure to add the destination Feature Map to the classifier map
		if( featureMap.getClassifierMap() == null )
		{
			// A reused feature map already belongs to a classifier map, so only a newly created
			// one is attached here. The returned map lets callers add control features or further
			// sources.
			classifierMap.addFeatureMap( featureMap );
		}
		return featureMap;
	}

	/**
	 * Sorts the list returned by getFeatureByPosition in place. Features with no feature map in
	 * either direction come first, and features within each group are ordered by position.
	 * createSQL uses it on the INPUT set after pass-through ports have been linked.
	 */
	static void sortByFeatureMap( final MIRTransformationDataSet dataSet )
	{
		// unlinked features first, then by position
		Collections.sort( dataSet.getFeatureByPosition(), new Comparator<MIRFeature>()
		{
			@Override
			public int compare( MIRFeature f1, MIRFeature f2 )
			{
				short pos1 = f1.getPosition();
				short pos2 = f2.getPosition();

				// A feature counts as linked when it is the destination of a feature map or the
				// source of at least one. For example, an input port feeding an output scores 1
				// and an unused input scores 0, so the unused one sorts first.
				int linked1 = f1.getDestinationOfFeatureMap() != null || f1.getSourceOfFeatureMapCount() > 0 ? 1 : 0;
				int linked2 = f2.getDestinationOfFeatureMap() != null || f2.getSourceOfFeatureMapCount() > 0 ? 1 : 0;

				int linkedDiff = linked1 - linked2;
				if( linkedDiff != 0 ) return linkedDiff;

				int posDiff = pos1 - pos2;
				if( posDiff != 0 ) return posDiff;

				return 1;
			}
		} );
	}

	/**
	 * Builds a custom transformation whose ports come from createFeatures through the non-reusable
	 * path. Each input port gets an HTTP Name UDP and each output a Default value UDP. Input port
	 * X is linked to output port "out_X". The masking option and string masking settings of the
	 * first non-empty Masking Rules extension are then copied onto those output ports as UDPs.
	 */
	static MIRCustomTransformation createDataMasking( MIRDiModel model, Element elemTransformation,
		Element elemWorkspace, BiConsumer<MIRElement, Object> processAnnotations )
	{
		MIRCustomTransformation transformation = new MIRCustomTransformation();

		processTransformation(
			model, transformation, elemTransformation, elemWorkspace, processAnnotations );

		createFeatures( transformation, model, elemTransformation, false );

		// We need to link the input/output features together
		if( transformation.getOutputTransformationDataSetCount() > 0 )
		{
			// Requires an input data set whenever an output data set exists, because first() on an
			// empty sorted set throws NoSuchElementException. Only the first input and first
			// output sets are paired, and an input port without an "out_" partner stays unlinked.
			for( MIRFeature feature : (SortedSet<MIRFeature>)(SortedSet)( (MIRTransformationDataSet)transformation
				.getInputTransformationDataSets().first() ).getFeatures() )
			{
				final MIRFeature feature2 = ( (MIRTransformationDataSet)transformation
					.getOutputTransformationDataSets().first() ).getFeature( "out_" + feature.getName() );

				if( feature2 != null )
				{
					DesignTreeProcessor.linkAttributes( feature, feature2, null );
				}
			}

			// Apply the first non-empty "Masking Rules" meta data extension
			for( final Element descendant : Util.getElements( elemTransformation, "METADATAEXTENSION" ) )
			{
				final String name = descendant.getAttribute( "NAME" );
				final String value = descendant.getAttribute( "VALUE" );

				// The extension name is matched ignoring case. Its value is a separate XML
				// document whose PORTINFO element lists one PORT per masked column, and that
				// document is parsed with the environment's logger.
				if( "Masking Rules".compareToIgnoreCase( name ) == 0 && !value.isEmpty() )
				{
					// Any parse or lookup failure is logged at debug level. The break after the
					// catch still runs, so a broken rule set ends masking-rule processing for this
					// transformation.
					try
					{
						final Element portInfo = XmlUtil.getFirstElement( MIRBridgeLib
							.parseXmlString( value, Environment.getInstance().getLogger() ).getDocumentElement(),
							"PORTINFO" );
						if( portInfo != null )
						{
							for( Element port : (ArrayList<Element>)(ArrayList)XmlUtil.getChildElements( portInfo, "PORT" ) )
							{
								final String portName = port.getAttribute( "NAME" );
								final String maskingOption = port.getAttribute( "MASKING_OPTION" );

								final MIRFeature output = ( (MIRTransformationDataSet)transformation.getOutputTransformationDataSets().first() )
									.getFeature( "out_" + portName );
								// A port with no matching "out_" column, or with an empty
								// MASKING_OPTION, gets no UDPs. The STRING child adds up to three
								// more UDPs, each only when its attribute is non-empty.
								if( output != null && !maskingOption.isEmpty() )
								{
									Util.createTxUdp( output, "Masking", maskingOption );

									final Element stringElement = Util.getElementsFirst( port, "STRING" );
									if( stringElement != null )
									{
										String temp = stringElement.getAttribute( "TARGET_CHARACTERS" );
										if( !temp.isEmpty() )
											Util.createTxUdp( output, "Result String Replacement Characters", temp );
										temp = stringElement.getAttribute( "SOURCE_CHARACTERS" );
										if( !temp.isEmpty() )
											Util.createTxUdp( output, "Source String Characters", temp );
										temp = stringElement.getAttribute( "MASK_FORMAT" );
										if( !temp.isEmpty() )
											Util.createTxUdp( output, "Mask Format", temp );
									}
								}
							}
						}
					}
					catch( Exception e )
					{
						MBI_IPC.DEBUG_ERROR.log( e.getMessage(), e.toString() );
					}
					// Only one Masking Rules extension is applied. The loop stops after the first
					// non-empty one, whether or not its parsing succeeded.
					break;
				}
			}
		}
		return transformation;
	}

	/**
	 * Builds the SQL template transformation. It reads SQL_Query and SQL_Mode from metadata
	 * extensions, reports the connection to processConnection, and splits ports into INPUT and
	 * OUTPUT. In mode 0, plain output columns come from a QUERY OUTPUT connection data set, which
	 * a classifier map of native type Sql fills from INPUT using the query text. In any other
	 * mode, each unlinked output port becomes a function named after the transformation over all
	 * input ports.
	 */
	static MIRGenericConnectedTransformation createSQL( MIRDiModel model, Element elemTransformation,
		Element elemWorkspace, BiConsumer<MIRElement, Object> processAnnotations,
		Consumer<InformaticaTaskPlanner.TaskConnection> processConnection )
		throws MIRException
	{
		MIRGenericConnectedTransformation transformation = new MIRGenericConnectedTransformation();

		// Set name, description, native type, etc. for the transform
		processTransformation( model, transformation, elemTransformation, elemWorkspace, processAnnotations );

		// Overrides the TYPE attribute copied by processTransformation, so every SQL
		// transformation carries the same native type regardless of the element's TYPE.
		transformation.setNativeType( "SQL Transform" );

		transformation.setUserDefinedQuery( true );

		String sqlQuery = "";
		int sqlMode = 0;

		// Both values must be read before the field loop, because sqlMode decides how each output
		// port is built. Names match ignoring case and the last matching extension wins. A
		// SQL_Mode value that is not an integer makes Integer.parseInt throw NumberFormatException
		// out of this method.
		for( final Element descendant : Util.getElements( elemTransformation, "METADATAEXTENSION" ) )
		{
			final String name = descendant.getAttribute( "NAME" );
			final String value = descendant.getAttribute( "VALUE" );

			if( 0 == name.compareToIgnoreCase( "SQL_Query" ) )
			{
				sqlQuery = value;
			}
			else if( 0 == name.compareToIgnoreCase( "SQL_Mode" ) )
			{
				sqlMode = Integer.parseInt( value );
			}
		}

		final String connectionName = getConnectionName( elemWorkspace, elemTransformation );

		// The connection becomes a model parameter named "$" plus the transformation name plus
		// ".TEMPLATEEXTENSION.Connection", whose value is the resolved connection name. The
		// transformation stores the parameter's name, not the connection value.
		transformation.setConnectionName( Util
			.defineParameter( model, "$" + transformation.getName() + ".TEMPLATEEXTENSION.Connection",
				connectionName )
			.getName() );

		// Hands the connection to the task planner consumer with an empty database type, so
		// connections used by SQL transformations are collected along with reader and writer
		// connections.
		processConnection.accept( new InformaticaTaskPlanner.TaskConnection( connectionName, "", true, true ) );

		MIRTransformationDataSet inDataSet = null;
		MIRTransformationDataSet outDataSet = null;

		MIRConnectionDataSet queueDataSet = null;
		MIRFeature sqlError = null;
		MIRFeature numRowsAffected = null;

		// A port whose PORTTYPE contains both INPUT and OUTPUT, such as "INPUT/OUTPUT", goes
		// through both branches below and gets one attribute in each data set.
		for( final Element transformField : Util.getElements( elemTransformation, "TRANSFORMFIELD" ) )
		{
			final String porttype = transformField.getAttribute( "PORTTYPE" );
			final String fieldName = transformField.getAttribute( "NAME" );

			MIRFeature outputMIROfInput = null;
			MIRFeature output = null;

			if( porttype.indexOf( "INPUT" ) >= 0 )
			{
				if( inDataSet == null )
				{
					inDataSet = new MIRTransformationDataSet();
					inDataSet.setName( "INPUT" );
					transformation.addInputTransformationDataSet( inDataSet );
				}
				final MIRTransformationDataAttribute input = Util.createTransformationDataAtribute( model,
					transformField, "INFORMATICA POWERCENTER" );
				// The position is the feature count plus one, taken before the attribute is added.
				// The first input port therefore gets 1 and the second gets 2.
				input.setPosition( (short)( inDataSet.getFeatureCount() + 1 ) );
				inDataSet.addFeature( input );
			}

			if( porttype.indexOf( "OUTPUT" ) >= 0 || porttype.indexOf( "LOCAL VARIABLE" ) >= 0
				|| porttype.indexOf( "RETURN" ) >= 0 )
			{
				if( outDataSet == null )
				{
					outDataSet = new MIRTransformationDataSet();
					outDataSet.setName( "OUTPUT" );
					transformation.addOutputTransformationDataSet( outDataSet );
				}

				// dataSet starts as OUTPUT and is switched to QUERY OUTPUT only for plain query
				// columns in mode 0. The position assignment below counts within whichever set the
				// port lands in.
				MIRClassifier dataSet = outDataSet;

				// An output port named <input>_output is matched with its input port
				if( inDataSet != null && fieldName.endsWith( "_output" ) )
				{
					// Strips the 7-character "_output" suffix, so "CUST_ID_output" looks for input
					// "CUST_ID". Only inputs already read are searched, so the input port must
					// come before its _output partner in the element order.
					final String inputName = fieldName.substring( 0, fieldName.length() - 7 );
					for( MIRFeature feature : (SortedSet<MIRFeature>)(SortedSet)inDataSet.getFeatures() )
					{
						if( feature.getName().equals( inputName ) )
						{
							outputMIROfInput = feature;
							break;
						}
					}
				}

				// Mode 0 builds three kinds of output port. A plain query column becomes a
				// connection attribute in QUERY OUTPUT, plus an OUTPUT twin linked from it. A port
				// matched to an input becomes an OUTPUT transformation attribute. SQLError and
				// NumRowsAffected are held back so they can be appended after every other port.
				if( sqlMode == 0 )
				{
					// QUERY OUTPUT is created lazily on the first output port. A mode-0
					// transformation with no output ports never creates it.
					if( queueDataSet == null )
					{
						queueDataSet = new MIRConnectionDataSet();
						queueDataSet.setName( "QUERY OUTPUT" );
						transformation.addConnectionDataSet( queueDataSet );
					}

					// Matched ports, SQLError and NumRowsAffected are not added to the query output
					if( outputMIROfInput == null && !fieldName.equals( "SQLError" ) && !fieldName.equals( "NumRowsAffected" ) )
					{
						dataSet = queueDataSet;
						output = Util.createConnectionDataAtribute( model, transformField, "INFORMATICA POWERCENTER" );
					}
					else
					{
						output = Util.createTransformationDataAtribute( model, transformField, "INFORMATICA POWERCENTER" );
					}

					// SQLError and NumRowsAffected are added to the output data set after the other ports
					if( ( (MIRStructuralFeature)output ).getName().equals( "SQLError" ) )
					{
						sqlError = output;
					}
					else if( ( (MIRStructuralFeature)output ).getName().equals( "NumRowsAffected" ) )
					{
						numRowsAffected = output;
					}
					else
					{
						( (MIRStructuralFeature)output ).setPosition( (short)( dataSet.getFeatureCount() + 1 ) );
						// Plain query columns are numbered within QUERY OUTPUT and matched ports
						// within OUTPUT. For example, two query columns get positions 1 and 2 in
						// QUERY OUTPUT, while their twins are numbered separately in OUTPUT.
						dataSet.addFeature( output );

						if( outputMIROfInput == null )
						{
							// The twin is built from the same TRANSFORMFIELD, so it has the same
							// name and type as the query column it is linked from. This makes the
							// query result visible as an ordinary output port.
							final MIRStructuralFeature mirOutputPort = Util.createTransformationDataAtribute(
								model, transformField, "INFORMATICA POWERCENTER" );

							mirOutputPort.setPosition( (short)( outDataSet.getFeatureCount() + 1 ) );
							outDataSet.addFeature( mirOutputPort );

							// mark the query output column as an output port
							( (MIRStructuralFeature)output ).setNativeType( "output port" );
							// link the query output column to the output port
							DesignTreeProcessor.linkAttributes( output, mirOutputPort, null );
						}
					}
				}
				else
				{
					// Outside mode 0, every output, local variable or return port, including
					// SQLError and NumRowsAffected, is an ordinary OUTPUT attribute in element
					// order.
					output = Util.createTransformationDataAtribute( model, transformField, "INFORMATICA POWERCENTER" );

					( (MIRStructuralFeature)output ).setPosition( (short)( dataSet.getFeatureCount() + 1 ) );
					dataSet.addFeature( output );
				}

				// link the matching input port to the output
				if( outputMIROfInput != null )
				{
					// Links the pass-through port directly. Because linkColumnAsFunc later skips
					// ports that already have a feature map, this direct link is not replaced by a
					// function mapping.
					DesignTreeProcessor.linkAttributes( outputMIROfInput, output, null );
				}
			}
		}

		if( sqlMode == 0 )
		{
			// position the SQLError/NumRowsAffected ports at the end of the output data set
			if( sqlError != null && outDataSet != null )
			{
				( (MIRStructuralFeature)sqlError ).setPosition( (short)( outDataSet.getFeatureCount() + 1 ) );
				// Appended after all other ports so the status ports take the last positions. For
				// example, with three output ports present, SQLError gets 4 and NumRowsAffected
				// gets 5.
				outDataSet.addFeature( sqlError );
			}

			if( numRowsAffected != null && outDataSet != null )
			{
				( (MIRStructuralFeature)numRowsAffected ).setPosition( (short)( outDataSet.getFeatureCount() + 1 ) );
				outDataSet.addFeature( numRowsAffected );
			}

			if( inDataSet != null )
			{
				// Places input ports that feed nothing ahead of the linked pass-through inputs,
				// ordered by position within each group.
				sortByFeatureMap( inDataSet );
			}

			// Map the input data set to the query output with a classifier map of type 'Sql'
			// whose operation is the SQL Query String
			transformation.setPositionBasedQuery( true );

			// The map's operation is the raw query text, its source is INPUT and its destination
			// is QUERY OUTPUT. With no input ports, the map has a destination but no source
			// classifier.
			MIRClassifierMap classifierMap = new MIRClassifierMap();

			classifierMap.setNativeType( "Sql" );

			transformation.addClassifierMap( classifierMap );

			classifierMap.addDestinationClassifier( queueDataSet );

			classifierMap.setOperation( sqlQuery );
			if( inDataSet != null )
			{
				classifierMap.addSourceClassifier( inDataSet );
			}
		}
		else
		{
			// Otherwise, create a function for each output port not linked yet
			if( inDataSet != null && outDataSet != null )
			{
				// Only ports with no feature map in either direction get the function mapping.
				// Pass-through ports linked earlier keep their direct link.
				for( MIRFeature outputPort : (SortedSet<MIRFeature>)(SortedSet)outDataSet.getFeatures() )
				{
					if( null == outputPort.getDestinationOfFeatureMap() && outputPort.getSourceOfFeatureMapCount() == 0 )
						linkColumnAsFunc( transformation.getName(), inDataSet, outputPort );
				}
			}
		}

		return transformation;
	}

	/**
	 * Builds a connected transformation for a stored procedure. Input ports go to INPUT; output,
	 * local variable and return ports go to OUTPUT. Each output port is also fed by a parameter
	 * attribute in a connection data set, which is renamed to the procedure name at the end. The
	 * procedure name and type are read from table attributes and kept as UDPs, and the connection
	 * becomes a "$<name>.SP.Connection" parameter.
	 */
	static MIRGenericConnectedTransformation createStoredProcedure( MIRDiModel model, Element elemTransformation,
		Element elemWorkspace, BiConsumer<MIRElement, Object> processAnnotations )
	{
		MIRGenericConnectedTransformation transformation = new MIRGenericConnectedTransformation();

		// Set name, description, native type, etc. for the transform
		processTransformation( model, transformation, elemTransformation, elemWorkspace, processAnnotations );

		transformation.setNativeType( "Stored Procedure" );

		final String procedureName = Util.getTableAttributeValue( elemTransformation, "Stored procedure name" );

		Util.createTxUdp( transformation, "Stored Procedure Name", procedureName );

		final String procedureType = Util.getTableAttributeValue( elemTransformation, "Stored Procedure Type" );
		Util.createTxUdp( transformation, "Stored Procedure Type", procedureType );

		final String connectionName = getConnectionName( elemWorkspace, elemTransformation );

		transformation.setConnectionName( Util.defineParameter( model,
			"$" + transformation.getName() + ".SP.Connection", connectionName ).getName() );

		MIRTransformationDataSet inDataSet = null;
		MIRTransformationDataSet outDataSet = null;

		// Created before the field loop, so it exists even when the procedure has no output ports.
		// Its temporary name is replaced by procedureName after all links are made.
		MIRConnectionDataSet queueDataSet = new MIRConnectionDataSet();
		queueDataSet.setName( "STORE PROCEDURE PARAMS" );
		transformation.addConnectionDataSet( queueDataSet );

		for( final Element transformField : Util.getElements( elemTransformation, "TRANSFORMFIELD" ) )
		{
			final String porttype = transformField.getAttribute( "PORTTYPE" );

			MIRTransformationDataAttribute input = null;
			MIRTransformationDataAttribute output = null;

			if( porttype.indexOf( "INPUT" ) >= 0 )
			{
				if( inDataSet == null )
				{
					inDataSet = new MIRTransformationDataSet();
					inDataSet.setName( "INPUT" );
					transformation.addInputTransformationDataSet( inDataSet );
				}
				input = Util.createTransformationDataAtribute( model, transformField, "INFORMATICA POWERCENTER" );

				Util.addDataAttribute( input, inDataSet );

				input.setPosition( (short)( inDataSet.getFeatureCount() + 1 ) );
			}

			if( porttype.indexOf( "OUTPUT" ) >= 0 || porttype.indexOf( "LOCAL VARIABLE" ) >= 0
				|| porttype.indexOf( "RETURN" ) >= 0 )
			{
				if( outDataSet == null )
				{
					outDataSet = new MIRTransformationDataSet();
					outDataSet.setName( "OUTPUT" );
					transformation.addOutputTransformationDataSet( outDataSet );
				}

				output = Util.createTransformationDataAtribute( model, transformField, "INFORMATICA POWERCENTER" );

				Util.addDataAttribute( output, outDataSet );

				output.setPosition( (short)( outDataSet.getFeatureCount() + 1 ) );

				final MIRConnectionDataAttribute queueField = Util.createConnectionDataAtribute( model, transformField, "INFORMATICA POWERCENTER" );
				queueField.setPosition( (short)( queueDataSet.getFeatureCount() + 1 ) );
				queueDataSet.addFeature( queueField );
				// Every output port is fed by the parameter of the same name. Lineage of each
				// procedure output therefore starts at the connection data set that represents the
				// procedure.
				DesignTreeProcessor.linkAttributes( queueField, output, null );
			}

			// An INPUT/OUTPUT port gets both attributes, so its output is linked from both the
			// procedure parameter and the input port.
			if( input != null && output != null )
			{
				// link the input port to its output port
				DesignTreeProcessor.linkAttributes( input, output, null );
			}
		}

		// if there is only one classifier map then set its operation to the stored procedure name
		if( queueDataSet.getSourceOfClassifierMapCount() == 1 )
		{
			// When exactly one classifier map starts at the parameter set, its operation becomes
			// the procedure name. With zero or several such maps, no operation is set here.
			final MIRClassifierMap classifierMap = (MIRClassifierMap)queueDataSet.getSourceOfClassifierMaps().first();
			classifierMap.setOperation( procedureName );
		}

		// An empty "Stored procedure name" table attribute leaves both this data set's name and
		// the map operation empty.
		queueDataSet.setName( procedureName );
		queueDataSet.setNativeType( "Stored Procedure" );

		return transformation;
	}

	/**
	 * Builds a generic transformation in which every output port is a call to the procedure over
	 * all input ports. For example, procedure P with inputs A and B gives each output the
	 * operation "P([A],[B])". Unlike createStoredProcedure, no connection or parameter data set is
	 * created.
	 */
	static MIRGenericTransformation createExternalProcedure( MIRDiModel model, Element elemTransformation,
		Element elemWorkspace, BiConsumer<MIRElement, Object> processAnnotations )
	{
		MIRGenericTransformation transformation = new MIRGenericTransformation();

		// Set name, description, native type, etc. for the transform
		processTransformation( model, transformation, elemTransformation, elemWorkspace, processAnnotations );

		transformation.setNativeType( "External Procedure" );

		String procedureName = Util.getTableAttributeValue( elemTransformation, "Procedure name" );
		// Falls back to the transformation's display name when the "Procedure name" table
		// attribute is missing, so the function mapping below always has a name to use.
		if( procedureName.isEmpty() )
		{
			procedureName = transformation.getName();
		}

		MIRTransformationDataSet inDataSet = null;
		MIRTransformationDataSet outDataSet = null;

		for( final Element transformField : Util.getElements( elemTransformation, "TRANSFORMFIELD" ) )
		{
			final String porttype = transformField.getAttribute( "PORTTYPE" );

			MIRTransformationDataAttribute input = null;
			MIRTransformationDataAttribute output = null;

			if( porttype.indexOf( "INPUT" ) >= 0 )
			{
				if( inDataSet == null )
				{
					inDataSet = new MIRTransformationDataSet();
					inDataSet.setName( "INPUT" );
					transformation.addInputTransformationDataSet( inDataSet );
				}
				input = Util.createTransformationDataAtribute( model, transformField, "INFORMATICA POWERCENTER" );
				inDataSet.addFeature( input );
				input.setPosition( (short)( inDataSet.getFeatureCount() + 1 ) );
			}

			if( porttype.indexOf( "OUTPUT" ) >= 0 || porttype.indexOf( "LOCAL VARIABLE" ) >= 0
				|| porttype.indexOf( "RETURN" ) >= 0 )
			{
				if( outDataSet == null )
				{
					outDataSet = new MIRTransformationDataSet();
					outDataSet.setName( "OUTPUT" );
					transformation.addOutputTransformationDataSet( outDataSet );
				}

				output = Util.createTransformationDataAtribute( model, transformField, "INFORMATICA POWERCENTER" );
				outDataSet.addFeature( output );
				output.setPosition( (short)( outDataSet.getFeatureCount() + 1 ) );
			}
		}

		// Map each output port that is not linked yet to a call of the procedure
		if( inDataSet != null && outDataSet != null )
		{
			// No ports are linked earlier in this method, so each output port receives the
			// procedure call mapping. Nothing is mapped when either data set is missing.
			for( MIRFeature outputPort : (SortedSet<MIRFeature>)(SortedSet)outDataSet.getFeatures() )
			{
				if( null == outputPort.getDestinationOfFeatureMap() && outputPort.getSourceOfFeatureMapCount() == 0 )
					linkColumnAsFunc( procedureName, inDataSet, outputPort );
			}
		}

		return transformation;
	}

    /**
     * Fallback builder that createTransformation uses for types it does not handle. Ports are
     * split into INPUT and OUTPUT by PORTTYPE, and the Transaction Control Condition table
     * attribute is kept as a UDP. An input port is linked straight to its output twin only when
     * the same field has both roles.
     */
    static MIRGenericTransformation createGeneric(final MIRDiModel model, final Element transformation, final Element parent,
                                                  final BiConsumer<MIRElement, Object> logger)
    {
        final MIRGenericTransformation mirOfInterest = new MIRGenericTransformation();
        processTransformation(model, mirOfInterest, transformation, parent, logger);
        MIRTransformationDataSet inputTransformationDataSet = null;
        MIRTransformationDataSet outputTransformationDataSet = null;

        // create UDP on the Generic Transformation for transformation "Transaction Control Condition"
        Util.createTableAttributeUdp(transformation, mirOfInterest, "Transaction Control Condition");

        for (Element field : Util.getElements(transformation, "TRANSFORMFIELD")) {
            String portType = field.getAttribute("PORTTYPE");

            MIRTransformationDataAttribute inputAttribute = null;
            if (portType.indexOf("INPUT") >= 0) {
                if (inputTransformationDataSet == null) {
                    inputTransformationDataSet = new MIRTransformationDataSet();
                    inputTransformationDataSet.setName("INPUT");
                    mirOfInterest.addInputTransformationDataSet(inputTransformationDataSet);
                }

                inputAttribute = Util.createTransformationDataAtribute(model, field, "INFORMATICA POWERCENTER");
                inputTransformationDataSet.addFeature(inputAttribute);
                inputAttribute.setPosition((short)(inputTransformationDataSet.getFeatureCount() + 1));
            }

            MIRTransformationDataAttribute outputAttribute = null;
            if (portType.indexOf("OUTPUT") >= 0 || portType.indexOf("LOCAL VARIABLE") >= 0 || portType.indexOf("RETURN") >= 0) {
                if (outputTransformationDataSet == null) {
                    outputTransformationDataSet = new MIRTransformationDataSet();
                    outputTransformationDataSet.setName("OUTPUT");
                    mirOfInterest.addOutputTransformationDataSet(outputTransformationDataSet);
                }

                outputAttribute = Util.createTransformationDataAtribute(model, field, "INFORMATICA POWERCENTER");
                outputTransformationDataSet.addFeature(outputAttribute);
                outputAttribute.setPosition((short)(outputTransformationDataSet.getFeatureCount() + 1));
            }

            // The contains("OUTPUT") test links only ports that are genuinely input and output. A
            // field whose output role came from LOCAL VARIABLE or RETURN alone is not linked to
            // its input twin, for example.
            if (inputAttribute != null && outputAttribute != null && portType.contains("OUTPUT")) {
                DesignTreeProcessor.linkAttributes(inputAttribute, outputAttribute, null);
            }
        }
        return mirOfInterest;
    }

    /**
     * Adds ports to an existing transformation. Input ports are grouped by their GROUP attribute
     * and output and local variable ports by OUTPUTGROUP, defaulting to "INPUT" and "OUTPUT". A
     * data set is looked up by name first, so ports of one group accumulate in one set. isReusable
     * decides which field UDPs are copied.
     */
    public static void createFeatures(final MIRTransformation mirOfInterest,
                               final MIRDiModel model, final Element transformation, final boolean isReusable) {
        for (Element field : Util.getElements(transformation, "TRANSFORMFIELD")) {
            String portType = field.getAttribute("PORTTYPE");

            MIRTransformationDataAttribute inputAttribute = null;
            if (portType.indexOf("INPUT") >= 0) {
                String inputGroup = field.getAttribute("GROUP");
                if (inputGroup.isEmpty()) {
                    inputGroup = "INPUT";
                }

                // Looking up by name means two fields with GROUP "G1" share one data set, while a
                // field with GROUP "G2" starts another.
                MIRTransformationDataSet inputTransformationDataSet =
                   mirOfInterest.getInputTransformationDataSet(inputGroup);

                // Each type check is followed by a cast to the class whose add method is then
                // called. Only transformations that pass one of the three checks get the new data
                // set attached.
                if (inputTransformationDataSet == null) {
                    inputTransformationDataSet = new MIRTransformationDataSet();
                    inputTransformationDataSet.setName(inputGroup);

                    // the dataset is added through the concrete transformation class
                    if(mirOfInterest.isInstanceOf((short) 259)) {
                        ((MIRUnionTransformation)mirOfInterest).addInputTransformationDataSet(inputTransformationDataSet);
                    }
                    else if(mirOfInterest.isInstanceOf((short) 221)) {
                        ((MIRCustomTransformation)mirOfInterest).addInputTransformationDataSet(inputTransformationDataSet);
                    }
                    else if(mirOfInterest.isInstanceOf((short) 238)) {
                        ((MIRGenericConnectedTransformation)mirOfInterest).addInputTransformationDataSet(inputTransformationDataSet);
                    }
                }
                
                inputAttribute = Util.createTransformationDataAtribute(model, field, "INFORMATICA POWERCENTER");
                inputTransformationDataSet.addFeature(inputAttribute);
                inputAttribute.setPosition((short)(inputTransformationDataSet.getFeatureCount() + 1));

                // create UDP for the field "Default Value"
                Util.createFieldAttributeUdp(field, inputAttribute, "DEFAULTVALUE", "Default value");

                // Every input port gets the Default value UDP. Non-reusable instances then add
                // only the HTTP Name UDP, while reusable ones copy their field attributes through
                // createFieldAttributesUpp.
                if (!isReusable) {
                    // Create the attribute UDP for each specific Transformation Field
                    Util.createTxFieldAttributeUdp(field, inputAttribute, "HTTP_NAME", "HTTP Name");
                } else {
                    // Create the attribute UDP for each specific Transformation Field
                    Util.createFieldAttributesUpp(field, inputAttribute);
                }
            }

            // RETURN ports are not matched here, so this method gives them no output attribute.
            if (portType.indexOf("OUTPUT") >= 0 || portType.indexOf("LOCAL VARIABLE") >= 0) {
                String outputGroup = field.getAttribute("OUTPUTGROUP");
                if (outputGroup.isEmpty()) {
                    outputGroup = "OUTPUT";
                }

                MIRTransformationDataSet outputTransformationDataSet =
                   mirOfInterest.getOutputTransformationDataSet(outputGroup);

                if (outputTransformationDataSet == null) {
                    outputTransformationDataSet = new MIRTransformationDataSet();
                    outputTransformationDataSet.setName(outputGroup);

                    if(mirOfInterest.isInstanceOf((short) 259)) {
                        ((MIRUnionTransformation)mirOfInterest).addOutputTransformationDataSet(outputTransformationDataSet);
                    }
                    else if(mirOfInterest.isInstanceOf((short) 221)) {
                        ((MIRCustomTransformation)mirOfInterest).addOutputTransformationDataSet(outputTransformationDataSet);
                    }
                    else if(mirOfInterest.isInstanceOf((short) 238)) {
                        ((MIRGenericConnectedTransformation)mirOfInterest).addOutputTransformationDataSet(outputTransformationDataSet);
                    }
                }

                MIRTransformationDataAttribute outputAttribute = Util.createTransformationDataAtribute(model, field, "INFORMATICA POWERCENTER");
                outputTransformationDataSet.addFeature(outputAttribute);
                outputAttribute.setPosition((short)(outputTransformationDataSet.getFeatureCount() + 1));

                // For output ports, non-reusable instances get only the Default value UDP, and
                // reusable ones get the field attributes from createFieldAttributesUpp instead.
                if (!isReusable) {
                    // Create the attribute UDP for each specific Transformation Field
                    Util.createFieldAttributeUdp(field, outputAttribute, "DEFAULTVALUE", "Default value");
                } else {
                    // Create the attribute UDP for each specific Transformation Field
                    Util.createFieldAttributesUpp(field, outputAttribute);
                }
            }
        }
    }

    /**
     * Decides whether createCustom skips the all-to-all function links from every input set to
     * every output port. A miscellaneous option derived from the template name turns them off for
     * any template. The name is lowercased, its spaces removed and the word "transformation"
     * dropped, so "Union Transformation" becomes the key in
     * "-pc.transformations.union.disable.cartesianproduct".
     */
    private static boolean isCartesianLineageDisabled(final Element transformation) {
        boolean disabled = false;
        final String templateName = transformation.getAttribute("TEMPLATENAME");
        final String templateKey = templateName.toLowerCase().replace(" ", "").replace("transformation", "");
        if (Environment.getInstance().getMiscellaneousBoolean("-pc.transformations." + templateKey + ".disable.cartesianproduct", false)) {
            return true;
        }
        // Without that option, two templates are always disabled. The third is disabled when
        // either the -cpd option or the general "-pc.transformations.disable.cartesianproduct"
        // option is set. Every other template keeps the links.
        switch (templateName) {
            case "Flexible Target Key Transformation":
                disabled = true;
                break;
            case "WebServices Consumer":
                disabled = true;
                break;
            case "SAP BAPI Transformation":
                disabled = Environment.getInstance().getMiscellaneousBoolean("-cpd", false) ||
                        Environment.getInstance().getMiscellaneousBoolean("-pc.transformations.disable.cartesianproduct", false);
                break;
        }
        return disabled;
    }

    /**
     * Builds the web services consumer on top of createCustom, which adds no all-to-all links for
     * this template. The call is modelled as a response connection data set feeding every output
     * data set and a request data set fed from the first input data set. Every metadata extension
     * is copied as a UDP. Ports with a KeyType property are given position -1 and kept out of both
     * data sets.
     */
    static MIRGenericConnectedTransformation createWebServicesConsumer(final MIRDiModel model, final Element transformation, final Element parent,
                                                                       final BiConsumer<MIRElement, Object> logger) throws MIRException {
        final MIRGenericConnectedTransformation mirOfInterest = createCustom(new MIRGenericConnectedTransformation(),
                model, transformation, parent, true, logger);

        final String endPointURL = Util.getElementFilteredAttribute(transformation, "METADATAEXTENSION", "NAME",
                "End Point URL", "VALUE");
        final String operation = Util.getElementFilteredAttribute(transformation, "METADATAEXTENSION", "NAME",
                "Operation Name", "VALUE");

        // Formatting with an empty second argument gives the End Point URL followed by a slash. An
        // endpoint value E becomes the connection name "E/".
        final String connectionName = String.format("%s/%s", endPointURL, "");

        for (final Element ext : Util.getElements(transformation, "METADATAEXTENSION")) {
            Util.AddMetadataExtensionUDP(model, mirOfInterest, ext);
        }

        mirOfInterest.setConnectionName(connectionName);

        final MIRConnectionDataSet responseDS = new MIRConnectionDataSet();
        responseDS.setName(String.format("%s_response", operation));
        // The same lineage option value is set on both connection data sets and on every
        // connection attribute created below.
        responseDS.setLineageOption(8192);
        mirOfInterest.addConnectionDataSet(responseDS);

        final MIRConnectionDataSet requestDS = new MIRConnectionDataSet();
        requestDS.setName(String.format("%s_request", operation));
        requestDS.setLineageOption(8192);
        mirOfInterest.addConnectionDataSet(requestDS);
        mirOfInterest.addFlatFileDescriptor(new MIRFixedWidthFileDescriptor());

        MIRTransformationDataSet inputDS = null;
        // Requires at least one input data set, because first() on an empty sorted set throws
        // NoSuchElementException. The first input set is the request side and the control source
        // for all responses.
        inputDS = (MIRTransformationDataSet) mirOfInterest.getInputTransformationDataSets().first();
        for(final MIRTransformationDataSet outputDS : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getOutputTransformationDataSets())
        {
            // Each output data set gets its own response map. The map's description is "<output
            // set>_map" and its operation is the response data set's name.
            final MIRClassifierMap responseMap = new MIRClassifierMap();
            responseMap.addSourceClassifier(responseDS);
            responseMap.setDescription(String.format("%s_map", outputDS.getName()));
            responseMap.addDestinationClassifier(outputDS);
            responseMap.setOperation(responseDS.getName());
            mirOfInterest.addClassifierMap(responseMap);

            int propKept = 0;
            for(final MIRFeature attr : (SortedSet<MIRFeature>) (SortedSet) outputDS.getFeatures()) {
                // this is a key property we shall not propagate
                if(attr.getPropertyValue("KeyType") != null) {
                    // Position -1 marks the key port as excluded. It gets no response attribute
                    // and does not count toward propKept.
                    attr.setPosition((short) -1);
                    continue;
                }
                propKept++;
                // Each kept output port gets a response attribute named "<output set>.<port>", for
                // example "OUT.ID" for port ID in set OUT. The attribute is copied from the port
                // and linked into it.
                final MIRConnectionDataAttribute nAttr = new MIRConnectionDataAttribute();
                nAttr.setFrom(attr);
                nAttr.setName(String.format("%s.%s", outputDS.getName(), attr.getName()));
                nAttr.setLineageOption(8192);
                responseDS.addFeature(nAttr);
                final MIRFeatureMap m = DesignTreeProcessor.linkAttributes(nAttr, attr, null);
                // The classifier map of the new link is where the input data set is registered as
                // control classifier, once per map.
                final MIRClassifierMap cm = m.getClassifierMap();

                if(inputDS == null) {
                    continue;
                }

                // links the control feature
                for(final MIRFeature attr2 : (SortedSet<MIRFeature>) (SortedSet) inputDS.getFeatures()) {
                    // Every input port becomes a control feature of each response link, so all
                    // request inputs are recorded as influencing every response value.
                    m.addControlFeature(attr2);
                    if(!cm.containsControlClassifier(inputDS)) {
                        cm.addControlClassifier(inputDS);
                    }

                }
            }
            // An output data set whose ports all carry KeyType contributes no response attributes,
            // so its response map is deleted.
            if(propKept == 0) {
                responseMap.delete();
            }
        }
        if(inputDS != null)
        {
            // Mirrors the response side. Input ports without KeyType get request attributes named
            // "<input set>.<port>", linked through this map into the request data set.
            final MIRClassifierMap requestMap = new MIRClassifierMap();
            requestMap.addDestinationClassifier(requestDS);
            requestMap.setDescription(String.format("%s_map", inputDS.getName()));
            requestMap.addSourceClassifier(inputDS);
            requestMap.setOperation(requestDS.getName());
            mirOfInterest.addClassifierMap(requestMap);

            for(final MIRFeature attr : (SortedSet<MIRFeature>) (SortedSet) inputDS.getFeatures()) {
                if(attr.getPropertyValue("KeyType") != null){
                    attr.setPosition((short) -1);
                    continue;
                }
                final MIRConnectionDataAttribute nAttr = new MIRConnectionDataAttribute();
                nAttr.setFrom(attr);
                nAttr.setName(String.format("%s.%s", inputDS.getName(), attr.getName()));
                nAttr.setLineageOption(8192);
                requestDS.addFeature(nAttr);
                DesignTreeProcessor.linkAttributes(attr, nAttr, requestMap);
            }
            // When every input port is a key port, the empty request data set and its map are both
            // deleted.
            if(requestDS.getFeatureCount() == 0) {
                requestDS.delete();
                requestMap.delete();
            }
        }

        return mirOfInterest;
    }

    /**
     * Overload whose predicate accepts every port name, so the all-to-all function links include
     * all input ports.
     */
    public static <T extends MIRTransformation> T createCustom(final T mirOfInterest,
                                                               final MIRDiModel model, final Element transformation, final Element parent,
                                                               final boolean isReusable, final BiConsumer<MIRElement, Object> logger) {

        return createCustom(mirOfInterest, model, transformation, parent, isReusable, (fName) -> true, logger);
    }

    /**
     * Builds the unstructured data transformation in three passes over the ports. Output ports are
     * grouped by OUTPUTGROUP, falling back to GROUP. Input ports are grouped by GROUP and linked
     * to the output set named by their OUTPUTGROUP. FIELDDEPENDENCY pairs are linked last. Data
     * sets are added through a MIRCustomTransformation cast, so mirOfInterest must be of that
     * class. createFeatures is not used here.
     */
    public static <T extends MIRTransformation> T createUnstructuredTransformation(final T mirOfInterest,

                                                               final MIRDiModel model, final Element transformation, final Element parent,
                                                               final boolean isReusable, final BiConsumer<MIRElement, Object> logger) {
        processTransformation(model, mirOfInterest, transformation, parent, logger);

        Util.createTableAttributeUdp(transformation, mirOfInterest, "Is Partitionable");
        Util.createTableAttributeUdp(transformation, mirOfInterest, "Transformation Scope");
        Util.createTableAttributeUdp(transformation, mirOfInterest, "Output Is Repeatable");

        // -->> add OUTPUT side elements
        for (Element field : Util.getElements(transformation, "TRANSFORMFIELD")){
            // check where field links
            String fromGroupName = field.getAttribute("OUTPUTGROUP");
            if (fromGroupName.isEmpty()) {
                fromGroupName = field.getAttribute("GROUP");
            }

            // A field with neither OUTPUTGROUP nor GROUP has no group to go to and is skipped.
            if (fromGroupName.isEmpty()) {
                continue;
            }

            String groupType = field.getAttribute("PORTTYPE");
            // An empty PORTTYPE is replaced by the TYPE of the GROUP element with that name, so a
            // port can inherit its direction from its group.
            if (groupType.isEmpty()) {
                groupType = Util.getElementFilteredAttribute(transformation, "GROUP", "NAME", fromGroupName, "TYPE");
            }

            MIRTransformationDataAttribute outputAttribute = null;

            // creation of the OUTPUT group + field
            if (groupType.contains("OUTPUT")) {

                MIRTransformationDataSet outputTransformationDataSet =
                        mirOfInterest.getOutputTransformationDataSet(fromGroupName);

                if (outputTransformationDataSet == null) {
                    outputTransformationDataSet = new MIRTransformationDataSet();
                    outputTransformationDataSet.setName(fromGroupName);

                    ((MIRCustomTransformation) mirOfInterest).addOutputTransformationDataSet(outputTransformationDataSet);
                }

                outputAttribute = Util.createTransformationDataAtribute(model, field, "INFORMATICA POWERCENTER");
                outputTransformationDataSet.addFeature(outputAttribute);
                outputAttribute.setPosition((short) (outputTransformationDataSet.getFeatureCount() + 1));
                // The native type records the port type. The second pass compares it with "OUTPUT"
                // when deciding which output ports an INPUT/OUTPUT port feeds.
                outputAttribute.setNativeType(groupType);

                // Field attribute UDPs are copied for non-reusable output ports here, but for
                // reusable input ports in the second pass. createTransformation calls this builder
                // with isReusable true.
                if (!isReusable) {
                    // Create the attribute UDP for each specific Transformation Field
                    Util.createFieldAttributesUpp(field, outputAttribute);
                }
            }
        }

        // -->> on second pass add INPUT side elements and link them to the existing OUTPUT elements
        for (Element field : Util.getElements(transformation, "TRANSFORMFIELD")){
            String groupType = field.getAttribute("PORTTYPE");
            // check where field links
            String fromGroupName = field.getAttribute("OUTPUTGROUP");
            // creation of the INPUT group + field
            String toGroupName = field.getAttribute("GROUP");

            if (toGroupName.isEmpty()) {
                continue;
            }

            // The direction comes from the GROUP element's TYPE, not the field's PORTTYPE. A field
            // in an input group is therefore treated as input even if its own port type says
            // otherwise.
            String transformationDataSetType = Util.getElementFilteredAttribute(transformation, "GROUP", "NAME", toGroupName, "TYPE");

            MIRTransformationDataAttribute inputAttribute = null;

            if (transformationDataSetType.contains("INPUT")) {
                MIRTransformationDataSet inputTransformationDataSet =
                        mirOfInterest.getInputTransformationDataSet(toGroupName);

                if (inputTransformationDataSet == null) {
                    inputTransformationDataSet = new MIRTransformationDataSet();
                    inputTransformationDataSet.setName(toGroupName);

                    ((MIRCustomTransformation) mirOfInterest).addInputTransformationDataSet(inputTransformationDataSet);
                }

                inputAttribute = Util.createTransformationDataAtribute(model, field, "INFORMATICA POWERCENTER");
                inputTransformationDataSet.addFeature(inputAttribute);
                inputAttribute.setPosition((short) (inputTransformationDataSet.getFeatureCount() + 1));

                // create UDP for the field "Default Value"
                Util.createFieldAttributeUdp(field, inputAttribute, "DEFAULTVALUE", "Default value");

                if (isReusable) {
                    // Create the attribute UDP for each specific Transformation Field
                    Util.createFieldAttributesUpp(field, inputAttribute);
                }

                // check if we should link to the output
                if (groupType.contains("OUTPUT") && !fromGroupName.isEmpty()) {
                    // find an output we need to link to
                    MIRTransformationDataSet outputTransformationDataSet = mirOfInterest.getOutputTransformationDataSet(fromGroupName);

                    // An INPUT/OUTPUT port feeds the output ports whose native type is exactly
                    // "OUTPUT" and the one with its own name. Any other port type containing
                    // OUTPUT makes the input a source of every port in that output set.
                    if (outputTransformationDataSet != null) {
                        if(groupType.equals("INPUT/OUTPUT")) {
                            for(MIRFeature of: (SortedSet<MIRFeature>) (SortedSet) outputTransformationDataSet.getFeatures()) {
                                if(of.getNativeType().equals("OUTPUT") || of.getName().equals(inputAttribute.getName())) {
                                    MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(of, true), inputAttribute);
                                }
                            }
                        }
                        else {
                            for(MIRFeature of: (SortedSet<MIRFeature>) (SortedSet) outputTransformationDataSet.getFeatures()) {
                                MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(of, true), inputAttribute);
                            }
                        }
                    }
                }
            }
        }

        // Explicit field dependencies add input-to-output links on top of the group-based ones.
        // The last input set holding the input name supplies it. When a link is made, the first
        // output set holding the output name supplies the other end. Pairs missing either end are
        // skipped.
        for (Element fieldDependency : Util.getElements(transformation, "FIELDDEPENDENCY")) {
            String inputFieldName = fieldDependency.getAttribute("INPUTFIELD");
            String outputFieldName = fieldDependency.getAttribute("OUTPUTFIELD");

            MIRTransformationDataAttribute inputAttr = null;
            MIRTransformationDataAttribute outputAttr = null;
            for (MIRTransformationDataSet ds : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getInputTransformationDataSets()) {
                MIRTransformationDataAttribute fi = (MIRTransformationDataAttribute) ds.getFeature(inputFieldName);
                if (fi != null) {
                    inputAttr = fi;
                }
            }

            for (MIRTransformationDataSet ds : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getOutputTransformationDataSets()) {
                if (inputAttr != null && outputAttr != null) {
                    break;
                }

                MIRTransformationDataAttribute fi = (MIRTransformationDataAttribute) ds.getFeature(outputFieldName);
                if (fi != null) {
                    outputAttr = fi;
                }

            }

            if (inputAttr != null && outputAttr != null) {
                DesignTreeProcessor.linkAttributes(inputAttr, outputAttr, null);
            }
        }

        return mirOfInterest;
    }

    /**
     * Shared builder for template-based custom transformations. It copies three table attributes
     * and selected metadata extensions as UDPs, builds ports with createFeatures, then links them.
     * If there are no FIELDDEPENDENCY elements and isCartesianLineageDisabled allows it, every
     * output port gets a function named after the transformation over each input set, filtered by
     * owlMapper. Explicit dependencies and the Flexible Target Key name match add direct links.
     * Snippet extensions end up in the first output set's description.
     */
    public static <T extends MIRTransformation> T createCustom(final T mirOfInterest,
                                                               final MIRDiModel model, final Element transformation, final Element parent,
                                                               final boolean isReusable, final Predicate<String> owlMapper, final BiConsumer<MIRElement, Object> logger) {
        processTransformation(model, mirOfInterest, transformation, parent, logger);

        Util.createTableAttributeUdp(transformation, mirOfInterest, "Is Partitionable");
        Util.createTableAttributeUdp(transformation, mirOfInterest, "Transformation Scope");
        Util.createTableAttributeUdp(transformation, mirOfInterest, "Output Is Repeatable");

        String sUdIbjDesc = "";
        for (Element ext : Util.getElements(transformation, "METADATAEXTENSION")) {
            final String extname = ext.getAttribute("NAME");
            final String extvalue = ext.getAttribute("VALUE");
            // The six snippet extensions are both concatenated, in element order with no
            // separator, and stored as UDPs. The two HTTP extensions are only stored. Any other
            // extension is ignored here.
            switch (extname) {
                case "Helper_Code_Snippet":
                case "Infa_Functions_Snippet":
                case "OnEndOfData_Method_Snippet":
                case "OnInputRow_Method_Snippet":
                case "OnTransaction_Method_Snippet":
                case "Import_Packages_Snippet":
                    sUdIbjDesc += extvalue;
                    Util.AddMetadataExtensionUDP(model, mirOfInterest, ext);
                    break;
                case "HTTPMetaData":
                case "HTTPMethodType":
                    Util.AddMetadataExtensionUDP(model, mirOfInterest, ext);
                    break;
            }


        }

        // Ports must exist before any linking, so this runs after the UDPs and before every link
        // step below.
        createFeatures(mirOfInterest, model, transformation, isReusable);

        if (!isCartesianLineageDisabled(transformation)) {
            // Field dependencies, when present, replace the all-to-all links entirely. Without
            // them, with input sets I1 (ports a, b) and I2 (port c), each output port of
            // transformation N ends with the operation "N([a],[b]) + N([c])" built from two calls.
            if (Util.getElements(transformation, "FIELDDEPENDENCY").size() == 0) {
                for (final MIRTransformationDataSet input : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getInputTransformationDataSets()) {
                    for (final MIRTransformationDataSet output : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getOutputTransformationDataSets()) {
                        for (final MIRFeature outputAttr : (SortedSet<MIRFeature>) (SortedSet) output.getFeatures()) {
                            // owlMapper decides which input ports appear in each call.
                            // createXMLGenerator uses it to leave out FK_ and XPK_ ports, and
                            // createXMLParser to leave out every port.
                            linkColumnAsFunc(mirOfInterest.getName(), input, outputAttr, owlMapper);
                        }
                    }
                }
            }
        }

        // Flexible Target Key Transformation: link the fields of the first Input group to the
        //      Output fields with the same name.
        if("Flexible Target Key Transformation".equals(transformation.getAttribute("TEMPLATENAME"))) {
            // Only the first input and first output data sets are matched, by exact feature name
            // through getFeature. Outputs with no same-named input stay as they are.
            if (mirOfInterest.getInputTransformationDataSetCount() > 0 && mirOfInterest.getOutputTransformationDataSetCount() > 0) {
                MIRTransformationDataSet input = (MIRTransformationDataSet) mirOfInterest.getInputTransformationDataSets().first();
                for (final MIRFeature outputAttr : (SortedSet<MIRFeature>) (SortedSet) ((MIRTransformationDataSet) mirOfInterest.getOutputTransformationDataSets().first()).getFeatures()) {
                    MIRFeature inputAttr = input.getFeature(outputAttr.getName());
                    if (inputAttr != null) {
                        DesignTreeProcessor.linkAttributes(inputAttr, outputAttr, null);
                    }
                }
            }
        }

        // -->> link input and output elements together
        for (Element fieldDependency : Util.getElements(transformation, "FIELDDEPENDENCY")) {
            String inputFieldName = fieldDependency.getAttribute("INPUTFIELD");
            String outputFieldName = fieldDependency.getAttribute("OUTPUTFIELD");

            // Same lookup rule as in createUnstructuredTransformation. The last input set holding
            // the name supplies the input, and the first output set holding the name supplies the
            // output when a link is made.
            MIRTransformationDataAttribute inputAttr = null;
            MIRTransformationDataAttribute outputAttr = null;
            for (MIRTransformationDataSet ds : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getInputTransformationDataSets()) {
                MIRTransformationDataAttribute fi = (MIRTransformationDataAttribute) ds.getFeature(inputFieldName);
                if (fi != null) {
                    inputAttr = fi;
                }
            }

            for (MIRTransformationDataSet ds : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getOutputTransformationDataSets()) {
                if (inputAttr != null && outputAttr != null) {
                    break;
                }

                MIRTransformationDataAttribute fi = (MIRTransformationDataAttribute) ds.getFeature(outputFieldName);
                if (fi != null) {
                    outputAttr = fi;
                }

            }

            if (inputAttr != null && outputAttr != null) {
                DesignTreeProcessor.linkAttributes(inputAttr, outputAttr, null);
            }
        }


        // The concatenated snippet text becomes the description of the first output data set only.
        // With no output set, the text is dropped.
        if (!sUdIbjDesc.isEmpty()) {
            if (mirOfInterest.getOutputTransformationDataSetCount() > 0) {
                ((MIRTransformationDataSet) mirOfInterest.getOutputTransformationDataSets().first()).setDescription(sUdIbjDesc);
            }
        }

        return mirOfInterest;
    }


    /*
     * Create a Union Stage
     * model         - MIR including the transformation
     * transformation - the transformation
     * parent - parent transformation
     */
    static MIRUnionTransformation createUnion(MIRDiModel model, org.w3c.dom.Element transformation, org.w3c.dom.Element parent, BiConsumer<MIRElement, Object> setNamingUni) throws MIRException {
        // Builds the union through createCustom on the non-reusable UDP path. Unless field
        // dependencies exist, this already gives each output port a function link over every input
        // group.
        MIRUnionTransformation etl = createCustom(new MIRUnionTransformation(), model, transformation, parent, false, setNamingUni);

        Util.createTableAttributeUdp(transformation, etl, "Is Partitionable");
        Util.createTableAttributeUdp(transformation, etl, "Tracing Level");

        // A union with no output data set is reported as corrupted, and the import stops with
        // MIRException.
        MIRTransformationDataSet outputDataSet = etl.getOutputTransformationDataSet();
        if (outputDataSet == null) {
            throw new MIRException(MBI_IPC.ERR_CORRUPTED_UNION_TRANSFORMATION.getMessage(new Object[]{transformation.getAttribute("NAME")}));
        }

        boolean bstrLinkClassCount = false;
        boolean bCorruption = true;
        for (MIRFeature outputDataAttr : (SortedSet<MIRFeature>) (SortedSet) outputDataSet.getFeatures()) {
            if (outputDataAttr.getDestinationOfFeatureMap() == null) {
                bCorruption = false;
            }
        }
        if (bstrLinkClassCount) {
            if (!bCorruption) {
                throw new MIRException(MBI_IPC.ERR_CORRUPTED_UNION_TRANSFORMATION.getMessage(new Object[]{transformation.getAttribute("NAME")}));
            }
        } else {
            // Every input group must have exactly as many ports as the output group, or the
            // corrupted union error is thrown. Ports are then paired by position, so the second
            // port of every input group feeds the second output port.
            List<MIRFeature> outputFeatureList = outputDataSet.getFeatureByPosition();
            for (MIRTransformationDataSet inputDataSet : (SortedSet<MIRTransformationDataSet>) (SortedSet) etl.getInputTransformationDataSets()) {
                if (outputDataSet.getFeatureCount() != inputDataSet.getFeatureCount()) {
                    throw new MIRException(MBI_IPC.ERR_CORRUPTED_UNION_TRANSFORMATION.getMessage(new Object[]{transformation.getAttribute("NAME")}));
                }
                List<MIRFeature> inputFeatureList = inputDataSet.getFeatureByPosition();
                for (int i = 0; i < outputDataSet.getFeatureCount(); ++i) {
                    DesignTreeProcessor.linkAttributes(inputFeatureList.get(i), outputFeatureList.get(i), null);
                }
            }
        }
        return etl;
    }

    /**
     * One XML group. name is the GROUPSAT text and groupName the GROUPNAME. fK_Name maps each
     * hierarchy column to the group it references, or null when unresolved. pK_Name stays empty
     * unless the parser records the group's key.
     *
     * Plan node for one XML group. fK_Name maps each hierarchy column to the parent group it
     * references, or to null while unresolved.
     *
     * fK_Name holds child nodes by key, and pK_Name starts empty.
     */
    static class XMLHierarchy {
        /**
         * Set only by createXMLParser, to the referenced key field name. It is read back when
         * building the text of FK conditions.
         */
        public String pK_Name;
        /**
         * generateXpath follows the non-null values of this map to prepend the referenced groups'
         * names to a path.
         */
        public HashMap<String, XMLHierarchy> fK_Name;
        private String groupName;
        private String name;

        public XMLHierarchy(String name, String groupName) {
            this.name = name;
            this.groupName = groupName;
            pK_Name = "";
            fK_Name = new HashMap<String, XMLHierarchy>();
        }

        public String getName() {
            return name;
        }

        public String getGroupName() {
            return groupName;
        }
    }

    /*
     * Create a XML Generator Transformer
     * model         - MIR including the transformation
     * transformation - the transformation
     * parent - parent transformation
     */
    static MIRCustomTransformation createXMLGenerator(MIRDiModel model, org.w3c.dom.Element transformation, org.w3c.dom.Element parent, BiConsumer<MIRElement, Object> setNamingUni) throws MIRException {
        // Builds the XML generator through createCustom with a predicate that keeps FK_ and XPK_
        // key ports out of the all-to-all function links. It then rebuilds the group hierarchy
        // from the XMLInfo extension and adds a condition to the first output set for each
        // resolved hierarchy key. Finally it sets an XPath comment and a PHYSICALOFFSET position
        // on every port fed by a CONNECTOR.
        MIRCustomTransformation etl = createCustom(new MIRCustomTransformation(), model, transformation, parent, false, (name) -> !(name.startsWith("FK_") || name.startsWith("XPK_")), setNamingUni);

        // Case-insensitive keys let fieldsMap.get find ports from hierarchy column names
        // regardless of case. When two fields share a name, the later one is kept.
        Map<String, org.w3c.dom.Element> fieldsMap = new TreeMap<String, org.w3c.dom.Element>(String.CASE_INSENSITIVE_ORDER);
        for (org.w3c.dom.Element field : Util.getElements(transformation, "TRANSFORMFIELD")) {
            fieldsMap.put(field.getAttribute("NAME"), field);
        }

        HashMap<String, XMLHierarchy> groupToKey = new HashMap<String, XMLHierarchy>();
        // The XMLInfo extension holds an XML document. Its XMLTEXT element of TYPE TABLE carries a
        // second XML document as text, which describes the groups, and both documents are parsed
        // in turn.
        String xmlString = Util.getElementFilteredAttribute(transformation, "METADATAEXTENSION", "NAME", "XMLInfo", "VALUE");
        if (!xmlString.isEmpty()) {
            org.w3c.dom.Element xml = XmlUtil.parseString(xmlString);
            createXmlInfoOptionalUDPs(etl, xml);
            String text = Util.getElementFilteredAttribute(xml, "XMLTEXT", "TYPE", "TABLE", "TEXT");
            if (!text.isEmpty()) {
                org.w3c.dom.Element doc = XmlUtil.parseString(text);
                if (doc != null) {
                    for (org.w3c.dom.Element group : Util.getElements(doc, "GROUP")) {
                        org.w3c.dom.Element key = Util.getElementsFirst(group, "GROUPSAT");
                        if (key == null) {
                            continue;
                        }

                        // Groups are keyed by GROUPNAME, while the node's name is the GROUPSAT
                        // text that generateXpath uses for the path. Groups without GROUPSAT are
                        // skipped.
                        XMLHierarchy groupInfo = new XMLHierarchy(key.getTextContent(), group.getAttribute("GROUPNAME"));
                        for (org.w3c.dom.Element column : Util.getElements(group,"COLUMN")) {
                            if (!column.getAttribute("RELATIONSHIP").equals("hierarchy")) {
                                continue;
                            }
                            // Only columns with RELATIONSHIP "hierarchy" become keys, and each
                            // starts unresolved.
                            groupInfo.fK_Name.put(column.getAttribute("COLUMN_NAME"), null);
                        }
                        groupToKey.put(groupInfo.groupName, groupInfo);
                    }
                }

                // Conditions go to the first output data set, and only when it is already the
                // destination of a classifier map. Such a map exists here only if earlier linking
                // created one.
                MIRTransformationDataSet outputGroup = etl.getOutputTransformationDataSetCount() > 0 ? (MIRTransformationDataSet) etl.getOutputTransformationDataSets().first() : null;
                for (XMLHierarchy groupInfo : groupToKey.values()) {
                    for (Map.Entry<String, XMLHierarchy> foreignKey : groupInfo.fK_Name.entrySet()) {
                        // Resolution runs from the hierarchy column to its Referenced_Key_Field
                        // attribute, then to the GROUP of the port with that name, then to that
                        // group's node. For example, column FK_ORDER referencing ORDER_ID in group
                        // ORDERS makes the entry point to the ORDERS node.
                        String primaryKeyName = Util.getElementFilteredAttribute(fieldsMap.get(foreignKey.getKey()), "TRANSFORMFIELDATTR", "NAME", "Referenced_Key_Field", "VALUE");
                        if (primaryKeyName.isEmpty()) {
                            continue;
                        }

                        String pkGroup = Util.getElementFilteredAttribute(transformation, "TRANSFORMFIELD", "NAME", primaryKeyName, "GROUP");
                        if (pkGroup.isEmpty()) {
                            continue;
                        }

                        XMLHierarchy pkGroupInfo = groupToKey.get(pkGroup);
                        // A key that references its own group is left null, so no node points to
                        // itself in the hierarchy.
                        if (pkGroupInfo == groupInfo) {
                            continue;
                        }

                        // Writing through the entry updates fK_Name during iteration. HashMap
                        // entry views allow this because no keys are added or removed.
                        foreignKey.setValue(pkGroupInfo);

                        if (outputGroup != null && outputGroup.getDestinationOfClassifierMap() != null) {
                            MIRCondition outputAttribute = new MIRCondition();
                            outputAttribute.setName("XML TRANSFORMATION CONDITION");

                            // Added with a unique name, because one condition is created per
                            // resolved key and they all share the same base name.
                            outputGroup.addFeatureUniqueName(outputAttribute, '_');

                            // add feature map between classifier and the extended PK field
                            MIRFeatureMap fm = new MIRFeatureMap();
                            fm.addDestinationFeature(outputAttribute);
                            // The condition text is "<group>.<column>=<key field>", for example
                            // "ITEMS.FK_ORDER=ORDER_ID".
                            fm.setOperation(groupInfo.groupName + "." + foreignKey.getKey() + "=" + primaryKeyName);
                            outputGroup.getDestinationOfClassifierMap().addFeatureMap(fm);
                        }

                    }
                }
            }
        }

        // Collects the TOFIELD names of CONNECTOR elements under the parent's parent element that
        // end at this transformation's name. Ports fed by nothing keep what createCustom gave
        // them. This set is case-sensitive, unlike fieldsMap.
        Set<String> incomingFields = Util.getElements((org.w3c.dom.Element) parent.getParentNode(), "CONNECTOR").stream().filter(x -> x.getAttribute("TOINSTANCE").equals(etl.getName())).map(x -> x.getAttribute("TOFIELD")).collect(Collectors.toSet());
        for (Map.Entry<String, org.w3c.dom.Element> field : fieldsMap.entrySet()) {
            String fieldName = field.getKey();
            if (!incomingFields.contains(fieldName)) {
                continue;
            }

            org.w3c.dom.Element xmlGroup = field.getValue();
            String group = xmlGroup.getAttribute("GROUP");
            // The field's GROUP must name an input data set that holds the port, because both
            // lookup results are used without null checks.
            MIRTransformationDataSet inputGroup = etl.getInputTransformationDataSet(group);
            MIRFeature inputAttribute = inputGroup.getFeature(fieldName);// find input attribute

            // A port whose group has no hierarchy node gets no XPath comment, because setXpath
            // returns at once for a null node.
            setXpath(groupToKey.get(group), xmlGroup, inputAttribute, "TRANSFORMFIELDATTR", "XPath", null);

            // set virtual physical offset
            inputAttribute.setPosition((short) Util.GetInt(xmlGroup.getAttribute("PHYSICALOFFSET")));
        }
        return etl;
    }

    /*
     * Create a XML Parser Transformer
     * model         - MIR including the transformation
     * transformation - the transformation
     * parent - parent transformation
     */
    static MIRCustomTransformation createXMLParser(MIRDiModel model, org.w3c.dom.Element transformation, org.w3c.dom.Element parent, BiConsumer<MIRElement, Object> setNamingUni) throws MIRException {
        // Builds the XML parser through createCustom with a predicate that rejects every port, so
        // no input port names appear in the function links. It rebuilds the group hierarchy as the
        // generator does and also records each referenced key on its group. Every non-DataInput
        // port then gets a source: a new derived input for FK_ and XPK_ keys, the
        // Referenced_Ref_Field input when set, and otherwise the document port with an XPath
        // comment.
        MIRCustomTransformation etl = createCustom(new MIRCustomTransformation(), model, transformation, parent, false, (name) -> false, setNamingUni);

        Map<String, org.w3c.dom.Element> fieldsMap = new TreeMap<String, org.w3c.dom.Element>(String.CASE_INSENSITIVE_ORDER);
        for (org.w3c.dom.Element field : Util.getElements(transformation, "TRANSFORMFIELD")) {
            fieldsMap.put(field.getAttribute("NAME"), field);
        }

        HashMap<String, XMLHierarchy> groupToKey = new HashMap<String, XMLHierarchy>();
        String xmlString = Util.getElementFilteredAttribute(transformation, "METADATAEXTENSION", "NAME", "XMLInfo", "VALUE");
        if (!xmlString.isEmpty()) {
            org.w3c.dom.Element xml = XmlUtil.parseString(xmlString);
            createXmlInfoOptionalUDPs(etl, xml);
            String text = Util.getElementFilteredAttribute(xml, "XMLTEXT", "TYPE", "TABLE", "TEXT");
            if (!text.isEmpty()) {
                org.w3c.dom.Element doc = XmlUtil.parseString(text);
                if (doc != null) {
                    for (org.w3c.dom.Element group : Util.getElements(doc, "GROUP")) {
                        org.w3c.dom.Element key = Util.getElementsFirst(group, "GROUPSAT");
                        if (key == null) {
                            continue;
                        }

                        XMLHierarchy groupInfo = new XMLHierarchy(key.getTextContent(), group.getAttribute("GROUPNAME"));
                        for (org.w3c.dom.Element column : Util.getElements(group, "COLUMN")) {
                            if (!column.getAttribute("RELATIONSHIP").equals("hierarchy")) {
                                continue;
                            }
                            groupInfo.fK_Name.put(column.getAttribute("COLUMN_NAME"), null);
                        }
                        groupToKey.put(groupInfo.groupName, groupInfo);
                    }
                }

                for (XMLHierarchy groupInfo : groupToKey.values()) {
                    for (Map.Entry<String, XMLHierarchy> foreignKey : groupInfo.fK_Name.entrySet()) {
                        String primaryKeyName = Util.getElementFilteredAttribute(fieldsMap.get(foreignKey.getKey()), "TRANSFORMFIELDATTR", "NAME", "Referenced_Key_Field", "VALUE");
                        if (primaryKeyName.isEmpty()) {
                            continue;
                        }

                        String pkGroup = Util.getElementFilteredAttribute(transformation, "TRANSFORMFIELD", "NAME", primaryKeyName, "GROUP");
                        if (pkGroup.isEmpty()) {
                            continue;
                        }

                        XMLHierarchy pkGroupInfo = groupToKey.get(pkGroup);
                        // Unlike the generator, the referenced group remembers its key field name,
                        // even when the key lies in the same group. FK conditions read this name
                        // later.
                        pkGroupInfo.pK_Name = primaryKeyName;

                        if (pkGroupInfo == groupInfo) {
                            continue;
                        }

                        foreignKey.setValue(pkGroupInfo);
                    }
                }
            }
        }

        // find the input data field
        MIRTransformationDataSet inputGroup = (MIRTransformationDataSet) etl.getInputTransformationDataSets().first();
        // The document port is the field whose TRANSFORMFIELDATTR VALUE is $DataField. If no field
        // has it, the lowest-positioned port of the first input set is used instead.
        String oldDataField = "";
        org.w3c.dom.Element field = Util.getElements(transformation, "TRANSFORMFIELD").stream().filter(x -> Util.getElementsFilteredFirst(x, "TRANSFORMFIELDATTR", "VALUE", "$DataField") != null).findFirst().orElse(null);
        if (field != null) {
            oldDataField = field.getAttribute("NAME");
        }

        MIRFeature inputAttribute = oldDataField.isEmpty() ? (MIRFeature) inputGroup.getFeatureByPosition().get(0) : inputGroup.getFeature(oldDataField);

        // link output ports to their input sources
        for (Map.Entry<String, org.w3c.dom.Element> field2 : fieldsMap.entrySet()) {
            String group = field2.getValue().getAttribute("GROUP");
            // Ports of the DataInput group form the input side and get no output mapping.
            if ("DataInput".equals(group)) {
                continue;
            }

            MIRTransformationDataSet outputGroup = etl.getOutputTransformationDataSet(group);
            String fieldName = field2.getKey();
            MIRFeature outputAttribute = outputGroup.getFeature(fieldName);
            String physicalOffset = field2.getValue().getAttribute("PHYSICALOFFSET");
            String refFileField = Util.getTxFieldAttribute(field2.getValue(), "Referenced_Ref_Field");

            // PHYSICALOFFSET, when present, overrides the position createFeatures gave the port. A
            // non-numeric value makes Short.parseShort throw.
            if (!physicalOffset.isEmpty()) {
                outputAttribute.setPosition(Short.parseShort(physicalOffset));
            }

            MIRFeature source = inputAttribute;

            // key fields get a derived input attribute
            if (fieldName.startsWith("FK_") || fieldName.startsWith("XPK_")) {
                source = new MIRTransformationDataAttribute();
                source.setName(fieldName);
                source.setNativeType(outputAttribute.getNativeType());
                source.addType(outputAttribute.getType());

                inputGroup.addFeatureUniqueName(source, '_');

                // A condition is added only for FK_ ports whose group has a hierarchy node and
                // whose key resolved to another group. Its text is "<FK port>=<referenced key>",
                // for example "FK_ORDER=ORDER_ID".
                if (fieldName.startsWith("FK_") && outputGroup.getDestinationOfClassifierMap() != null && groupToKey.containsKey(group) && groupToKey.get(group).fK_Name.get(fieldName) != null) {
                    MIRCondition outputAttribute2 = new MIRCondition();
                    outputAttribute2.setName("XML TRANSFORMATION CONDITION");

                    outputGroup.addFeatureUniqueName(outputAttribute2, '_');

                    // add feature map between classifier and the extended PK field
                    MIRFeatureMap fm = new MIRFeatureMap();
                    fm.addDestinationFeature(outputAttribute2);
                    fm.setOperation(fieldName + "=" + groupToKey.get(group).fK_Name.get(fieldName).pK_Name);
                    outputGroup.getDestinationOfClassifierMap().addFeatureMap(fm);
                }
            } else if (!refFileField.isEmpty()) {
                // A port with Referenced_Ref_Field takes the input port of that name as its
                // source. If no input has that name, source becomes null and nothing is added.
                source = inputGroup.getFeature(refFileField);
            } else {
                setXpath(groupToKey.get(group), field2.getValue(), outputAttribute, "TRANSFORMFIELDATTR", "XPath", null);
            }

            // Sources are appended to the feature map that already ends at the port, which comes
            // from the createCustom links. A port with no such map gets no source.
            MIRFeatureMap fm = outputAttribute.getDestinationOfFeatureMap();
            if (fm != null && source != null) {
                fm.addSourceFeature(source);
            }
        }
        return etl;
    }

    /**
     * Writes the element path of a mapped field into the attribute's comment. The last step of the
     * field's XPath value is kept, and the path before it is rebuilt from the group hierarchy. An
     * attribute step ends the path directly, while element text gets a trailing ".$value$". Fields
     * without a hierarchy node, without the named value, or mapped to $PassThru are left
     * untouched. A non-null isValue also links a reader attribute through createXMLAttributes.
     */
    private static void setXpath(XMLHierarchy groupInfo, org.w3c.dom.Element field, MIRFeature attribute, String isAttribute, String value, String isValue) {
        if (groupInfo == null) {
            return;
        }

        String xpath = Util.getElementFilteredAttribute(field, isAttribute, "NAME", value, "VALUE");

        if (xpath.isEmpty() || xpath.equals("$PassThru")) {
            return;
        }

        // extract name
        String lastToken = xpath.substring(xpath.lastIndexOf("/") + 1);
        // Example with node "Order" whose key references "Orders". XPath ".../@id" gives
        // "/Orders/Order/id". ".../Name" gives "/Orders/Order/Name.$value$". "." gives
        // "/Orders/Order.$value$", with the trailing slash removed first.
        StringBuilder xpath2 = new StringBuilder("/");
        generateXpath(groupInfo, new HashSet<XMLHierarchy>(10), xpath2);

        if (lastToken.startsWith("@")) {
            lastToken = lastToken.substring(1);
            xpath2.append(lastToken);
        } else {
            if (lastToken.equals(".")) {
                // delete last slash
                if (xpath2.length() > 0 && xpath2.charAt(xpath2.length() - 1) == '/') {
                    xpath2.deleteCharAt(xpath2.length() - 1);
                }
            } else {
                xpath2.append(lastToken);
            }
            xpath2.append(".$value$");
        }

        attribute.setComment(xpath2.toString());

        if (isValue != null) {
            createXMLAttributes(lastToken, attribute, isValue);
        }
    }

    /*
     * Create a IDoc Interpreter Transformer
     * model           - MIR including the transformation
     * transformation - the transformation
     * parent - parent transformation
     */
    static MIRGenericConnectedTransformation createIDocInterpreter(MIRDiModel model, org.w3c.dom.Element transformation, org.w3c.dom.Element parent, BiConsumer<MIRElement, Object> setNamingUni) {
        // Builds the IDoc interpreter through createCustom. It then adds a reader transport store
        // connection to the model and copies every output group into a connection data set placed
        // in one package of that connection. Each output port is fed from its copy, with the first
        // port of the first input group as control feature and that group as control classifier.
        MIRGenericConnectedTransformation etl = createCustom(new MIRGenericConnectedTransformation(), model, transformation, parent, false, setNamingUni);
        etl.setNativeType("SAP/ALE IDoc Interpreter");

        MIRStoreConnection connection = new MIRStoreConnection();
        connection.setName("__MITI_BRIDGE_TRANSPORT_READER_CONNECTION__");
        connection.setNativeType("__MITI_BRIDGE_TRANSPORT_READER_CONNECTION__");
        model.addStoreConnectionUniqueName(connection);

        MIRConnectionPackage package1 = new MIRConnectionPackage();
        connection.addConnectionPackage(package1);

        // Only the first port of the first input group acts as control. When that group has no
        // ports, no connection data sets are made at all.
        MIRTransformationDataSet control = (MIRTransformationDataSet) etl.getInputTransformationDataSets().first();
        if (control != null && control.getFeatureCount() > 0) {
            MIRFeature controlAttribute = (MIRFeature) control.getFeatures().first();

            for (MIRTransformationDataSet group : (SortedSet<MIRTransformationDataSet>) (SortedSet) etl.getOutputTransformationDataSets()) {
                MIRConnectionDataSet set = new MIRConnectionDataSet();
                set.setFrom(group);
                etl.addConnectionDataSet(set);

                package1.addClassifier(set);
                for (MIRFeature outputAttribute : (SortedSet<MIRFeature>) (SortedSet) group.getFeatures()) {
                    MIRConnectionDataAttribute inputAttribute = new MIRConnectionDataAttribute();
                    inputAttribute.setFrom(outputAttribute);

                    set.addFeature(inputAttribute);

                    MIRFeatureMap fm = DesignTreeProcessor.linkAttributes(inputAttribute, outputAttribute, null);
                    // The control feature goes on the feature map, and the control group goes on
                    // the map's classifier map, once per classifier map.
                    fm.addControlFeature(controlAttribute);

                    MIRClassifierMap classifierMap = fm.getClassifierMap();
                    if (!classifierMap.containsControlClassifier(control)) {
                        classifierMap.addControlClassifier(control);
                    }
                }
            }
        }
        return etl;
    }

    /*
     * Create a IDoc Prepare Transformer
     * model           - MIR including the transformation
     * transformation - the transformation
     * parent - parent transformation
     */
    static MIRGenericConnectedTransformation createIDocPrepare(MIRDiModel model, org.w3c.dom.Element transformation, org.w3c.dom.Element parent, BiConsumer<MIRElement, Object> setNamingUni) {
        // Mirrors the interpreter for writing. Each input group is copied into a connection data
        // set fed by its ports, and every input port is also linked to the first port of the first
        // output group, which acts as the control output.
        MIRGenericConnectedTransformation etl = createCustom(new MIRGenericConnectedTransformation(), model, transformation, parent, false, setNamingUni);
        etl.setNativeType("SAP/ALE IDoc Prepare");

        MIRStoreConnection connection = new MIRStoreConnection();
        connection.setName("__MITI_BRIDGE_TRANSPORT_WRITER_CONNECTION__");
        connection.setNativeType("__MITI_BRIDGE_TRANSPORT_WRITER_CONNECTION__");
        model.addStoreConnectionUniqueName(connection);

        MIRConnectionPackage package1 = new MIRConnectionPackage();
        connection.addConnectionPackage(package1);

        MIRTransformationDataSet control = (MIRTransformationDataSet) etl.getOutputTransformationDataSets().first();
        if (control != null && control.getFeatureCount() > 0) {
            MIRFeature controlAttribute = (MIRFeature) control.getFeatures().first();

            for (MIRTransformationDataSet group : (SortedSet<MIRTransformationDataSet>) (SortedSet) etl.getInputTransformationDataSets()) {
                MIRConnectionDataSet set = new MIRConnectionDataSet();
                set.setFrom(group);
                etl.addConnectionDataSet(set);

                package1.addClassifier(set);
                for (MIRFeature inputAttribute : (SortedSet<MIRFeature>) (SortedSet) group.getFeatures()) {
                    MIRConnectionDataAttribute outputAttribute = new MIRConnectionDataAttribute();
                    outputAttribute.setFrom(inputAttribute);

                    set.addFeature(outputAttribute);

                    DesignTreeProcessor.linkAttributes(inputAttribute, outputAttribute, null);
                    // Every input port is linked into the same control port, so that port depends
                    // on all prepared fields.
                    DesignTreeProcessor.linkAttributes(inputAttribute, controlAttribute, null);
                }
            }
        }
        return etl;
    }

    /* Return length for date fields
     *
     */
    static int getDateTimeLength(org.w3c.dom.Element tableattributes, org.w3c.dom.Element project) {
        // Returns the length implied by a Datetime Format table attribute, preferring the project
        // element over tableattributes. Returns 0 when neither has a format.
        int length = 0;

        // find length if any
        String format = Util.getTableAttributeValue(project, "Datetime Format");
        if (format.isEmpty()) {
            format = Util.getTableAttributeValue(tableattributes, "Datetime Format");
        }
        if (!format.isEmpty()) {
            length = Util.getDateTimeLength(format);
        }
        return length;
    }

    /*
     * Create a Reader Transformer
     * model           - MIR including the transformation
     * returns new MIRReaderTransformation object
     */
    static MIRReaderTransformation createReader(MIRDiModel model, org.w3c.dom.Element table, org.w3c.dom.Element project, BiConsumer<MIRElement, Object> setNamingUni, Consumer<InformaticaTaskPlanner.TaskConnection> addConnection) throws MIRException {
        // Non-VSAM overload, used for the source qualifier types dispatched by
        // createTransformation.
        return createReader(model, table, project, false, setNamingUni, addConnection);
    }

    /*
     * Create a classifier map with a new connection data set as destination
     * returns new MIRClassifierMap object
     */
    static MIRClassifierMap createClassifierMap(String source, String target, MIRConnectedTransformation etl) {
        // Creates a map named after target, with source as its operation text and a new connection
        // data set named "data" as destination. Both the map and the data set are added to etl.
        // The pre and post SQL maps are built this way.
        MIRClassifierMap group = new MIRClassifierMap();
        group.setName(target);
        group.setOperation(source);
        etl.addClassifierMap(group);

        MIRConnectionDataSet unlinkGroup = new MIRConnectionDataSet();
        unlinkGroup.setName("data");
        group.addDestinationClassifier(unlinkGroup);
        etl.addConnectionDataSet(unlinkGroup);

        return group;
    }

    /* Checks if the name passed corresponds to either the technicalname or user name
     *
     */
    static boolean checkTransfomrationName(String name, MIRTransformation tx) {
        // A connector instance name matches when it equals either the technical name or the
        // display name of the transformation.
        return (name.equals(tx.getTechnicalName()) || name.equals(tx.getName()));
    }



    /**
     * Builds the reader transformation of a source qualifier: its connection, query, output
     * attributes and classifier map.
     */
    static MIRReaderTransformation createReader(MIRDiModel model,
                                                Element transformationElement,
                                                Element folderInstance, boolean VSAM, BiConsumer<MIRElement, Object> hierarchyEl, Consumer<InformaticaTaskPlanner.TaskConnection> connectionEl
    ) throws MIRException {
        // Work proceeds in stages. The connection is resolved from connectors feeding this
        // qualifier, then the queried tables and connected fields are collected. The reader then
        // chooses between a simple-table query and a user-defined query, and creates one OUTPUT
        // attribute per port with positions and reader links. Finally the query text is stored in
        // a parameter whose name is the classifier map operation.
        MIRReaderTransformation reader = new MIRReaderTransformation();
        processTransformation(model, reader,
                transformationElement, folderInstance, hierarchyEl);

        reader.setPositionBasedQuery(true);

        MIRParameterDefinition param;
        String paramName;
        String prefix;

        // instanceName stays empty, so prefixes are built from the technical name, or from the
        // display name when that is empty. Reader SQ_ORDERS, for example, gives
        // "$SQ_ORDERS.READER." before normalization.
        String instanceName = "";
        prefix = Util.normalizeParameterName("$" + instanceName
                + (reader.getTechnicalName().isEmpty() ? reader.getName() : reader.getTechnicalName()) + ".READER.");
        paramName = prefix + "Connection";
        // The connection parameter starts with an empty value. The connector loop below fills it,
        // and may overwrite it once more for file stores.
        param = Util.defineParameter(model, paramName, "");
        reader.setConnectionName(param.getName());
        String transformationInstanceName, transformationInstance;
        transformationInstance = transformationElement.getAttribute("TYPE");
        transformationInstanceName = "";
        String fileStoreName = "";
        int isSalesForce;
        isSalesForce = 0;
        int isXML;
        isXML = 0;
        boolean addProcessingFileName = false;
        Element folder = (Element) folderInstance.getParentNode();
        Element fileInfo = null;
        String databaseType = "";
        String connectionName;
        // Connectors are sorted with the environment's comparator, so the connection chosen from
        // the first matching connector follows that order rather than document order.
        List<Element> connectors = Util.getElements(folder, "CONNECTOR");
        connectors.sort(Environment.getInstance().getConnectorsComparator());
        for (Element connector : connectors) {
            if (!connector.getAttribute("TOINSTANCETYPE").equals(transformationInstance)) {
                continue;
            }
            if (!checkTransfomrationName(connector.getAttribute("TOINSTANCE"), reader)) {
                continue;
            }
            Element source = Util.findInstanceElement(folder, connector.getAttribute("FROMINSTANCETYPE"),
                    connector.getAttribute("FROMINSTANCE"));
            if (source == null) {
                continue;
            }
            Element sourceDB = Util.findElementByInstance(source);
            if (sourceDB == null) {
                continue;
            }
            databaseType = sourceDB.getAttribute("DATABASETYPE");

            String storeName = sourceDB.getAttribute("DBDNAME");
            // For VSAM readers, a source without DBDNAME takes REF_DBD_NAME instead and is treated
            // as database type VSAM.
            if (storeName.isEmpty() && VSAM) {
                storeName = sourceDB.getAttribute("REF_DBD_NAME");
                databaseType = "VSAM";
            }
            boolean isFileStore = Util.isFileStore(databaseType);
            addProcessingFileName = Util.getTableAttributeValue(sourceDB,
                    "Add Currently Processed Flat File Name Port")
                    .equals("YES");

            String shortName = sourceDB.getAttribute("NAME");
            // File stores name the connection after the source element's NAME when it has one.
            // Other stores use DBDNAME.
            connectionName = Util.getDesignConnectionName(databaseType, isFileStore && !shortName.isEmpty() ? shortName : storeName);

            param.setValue(connectionName);
            connectionEl.accept(new InformaticaTaskPlanner.TaskConnection(connectionName, databaseType, true, false));
            // A file source also supplies the flat file descriptor, replacing any earlier one. The
            // connection value then gets the file name folded in through getFileConnectionName.
            if (isFileStore) {
                fileStoreName = sourceDB.getAttribute("NAME");
                fileInfo = sourceDB;
                MIRFlatFileDescriptor sourceFile = Util.createFlatFileMetadata(sourceDB);
                if (reader.getFlatFileDescriptor() != null)
                    reader.getFlatFileDescriptor().delete();
                reader.addFlatFileDescriptor(sourceFile);
                connectionName = Util.getFileConnectionName(connectionName, fileStoreName);
                param.setValue(connectionName);
            }
            // Non-VSAM readers stop at the first connector that resolves to a source definition.
            // VSAM readers keep going until a Flat_File store, so the last resolved source wins
            // when none is Flat_File.
            if (!VSAM || storeName.equals("Flat_File")) {
                break;
            }
        }

        MIRTransformationDataSet outputSet = new MIRTransformationDataSet();
        outputSet.setName("OUTPUT");
        if (VSAM) {
            outputSet.setNativeType("VSAM");
        }
        reader.addOutputTransformationDataSet(outputSet);
        ArrayList<String> selectRepos = new ArrayList<>();
        String selectTables = "";
        String singleTable = "";
        ArrayList<Element> connectedFields = new ArrayList<Element>();

        /*
         * first try the query written by the user: SQL query, extract override
         * or the read operation of an application source qualifier
         */
        String transformQuery = Util.getTableAttributeValue(transformationElement, "Sql Query");
        if (transformQuery.isEmpty())
            transformQuery = Util.getTableAttributeValue(transformationElement, "Extract Override");
        if (transformQuery.isEmpty() && "Application Source Qualifier".equals(transformationInstance)) {
            transformQuery = getReadOperationSql(transformationElement, reader, prefix);
        }
        String queryParaName;
        queryParaName = prefix + "SqlQuery";
        // Each query-related value becomes an optional model parameter, and the reader's UDP
        // stores the parameter's name. For a prefix P, the SQL query lives in "P" + "SqlQuery".
        param = Util.defineParameter(model, queryParaName, transformQuery, "OptionalParameter");
        Util.createTxUdp(reader, "SqlQuery", param.getName());
        param = Util.defineParameter(model, prefix + "ConnectionAttributes", "", "OptionalParameter");
        Util.createTxUdpOptinal(reader, "ConnectionAttributes", param.getName());
        String sourceFilter = Util.getTableAttributeValue(transformationElement, "Source Filter");
        param = Util.defineParameter(model, prefix + "SqlFilter", sourceFilter, "OptionalParameter");
        Util.createTxUdp(reader, "SqlFilter", param.getName());
        HashMap<String, Element[]> instanceCache = new HashMap<>();
        // With a user query, the source filter is dropped from the generated text and only a
        // TableName parameter is defined. Without one, tables are collected from connectors so a
        // SELECT can be generated.
        if (!transformQuery.isEmpty()) {
            sourceFilter = "";
            Element sourceDB = Util.findElementByInstance(folderInstance);
            if (sourceDB != null) {
                // The table name comes from the Source Table Name attribute of the instance and
                // transformation elements, with the source definition's NAME as fallback.
                String tableName = Util.getTableAttributeValue(folderInstance, transformationElement,
                        "Source Table Name");
                if (tableName.isEmpty())
                    tableName = sourceDB.getAttribute("NAME");
                param = Util.defineParameter(model, prefix + "TableName", tableName);
            }
        } else {
            for (Element connector : connectors) {
                if (!connector.getAttribute("TOINSTANCETYPE").equals(transformationInstance)) {
                    continue;
                }
                if (!checkTransfomrationName(connector.getAttribute("TOINSTANCE"), reader)) {
                    continue;
                }
                String instanceType = connector.getAttribute("FROMINSTANCETYPE");
                String instanceKey = connector.getAttribute("FROMINSTANCE");
                // The cache key joins type and name with "$%$", so each distinct FROMINSTANCE is
                // resolved once even though every field has its own connector.
                String instanceMapKey = instanceType + "$%$" + instanceKey;
                Element[] sources = instanceCache.get(instanceType + "$%$" + instanceKey);
                Element source;
                Element sourceDB = null;
                if (sources == null) {
                    source = Util.findInstanceElement((Element) transformationElement.getParentNode(), instanceType,
                            instanceKey);
                    if (source != null)
                        sourceDB = Util.findElementByInstance(source);
                    instanceCache.put(instanceMapKey, new Element[]{source, sourceDB});
                } else {
                    source = sources[0];
                    sourceDB = sources[1];
                }
                if (source == null) {
                    continue;
                }
                // A source instance that resolves but whose definition cannot be found stops the
                // import with ERR_CANT_FIND_REFERENCED_OBJECT. An instance that does not resolve
                // at all is just skipped.
                if (sourceDB == null) {
                    throw new MIRException(
                            MBI_IPC.ERR_CANT_FIND_REFERENCED_OBJECT.getMessage(new Object[]{reader.getPath()}));
                }
                String sourceName = sourceDB.getAttribute("NAME");
                String sourceType = sourceDB.getAttribute("DATABASETYPE");
                // isXML and isSalesForce are set to 1 and never reset in this method, so a single
                // such source marks the whole reader.
                if (sourceType.equals("XML")) {
                    isXML = 1;
                } else if (sourceType.equals("Salesforce")) {
                    isSalesForce = 1;
                    // In the isSalesForce case, the table key becomes the field's Reference To
                    // attribute, falling back to the Object Type metadata extension of the source.
                    Element salesField = Util.getElementsFilteredFirst(sourceDB, "SOURCEFIELD", "NAME",
                            connector.getAttribute("FROMFIELD"));
                    if (salesField != null) {
                        instanceKey = Util.getElementFilteredAttribute(salesField,
                                "FIELDATTRIBUTE", "NAME", "Reference To", "VALUE");
                    }
                    if (instanceKey.isEmpty()) {
                        instanceKey = Util.getElementFilteredAttribute(sourceDB, "METADATAEXTENSION", "NAME",
                                "Object Type", "VALUE");
                    }
                }
                // Each distinct table key is processed once. selectRepos.size() later
                // distinguishes a single table from a join of several.
                if (!selectRepos.contains(instanceKey)) {
                    selectRepos.add(instanceKey);
                    String schemaName = "";
                    String tableName = instanceKey;
                    // Other tables are referenced through per-table parameters. "<key
                    // prefix>TableName" holds the table name and an optional "SchemaName" starts
                    // empty, so the query text carries parameter names rather than literal names.
                    if (isSalesForce == 0) {
                        String tablePrefix = Util.normalizeParameterName("$" + instanceName + instanceKey + ".READER.");
                        tableName = tablePrefix + "TableName";
                        String table = Util.getTableAttributeValue(folderInstance, "Source Table Name");
                        if (table.isEmpty())
                            table = Util.getTableAttributeValue(source, "Source Table Name");
                        if (table.isEmpty())
                            table = sourceName;
                        // A table name that is itself a parameter reference gets that parameter
                        // defined, defaulting to the source name when it has no value yet.
                        if (table.startsWith("$")) {
                            param = Util.defineParameter(model, table, null);
                            if (param.getValue().isEmpty())
                                param.setValue(sourceName);
                        }
                        String understandableName = sourceDB.getAttribute("BUSINESSNAME");
                        String ownerName = sourceDB.getAttribute("OWNERNAME");
                        // In the cloud environment, objects owned by APIUSER use their business
                        // name, with slashes turned into dots, as the table name.
                        if (Environment.getInstance().isCloud() && !understandableName.isEmpty()
                                && ownerName.equalsIgnoreCase("APIUSER")) {
                            table = Util.getDataBaseObjectName(understandableName.replaceAll("/", "."));
                        }
                        Util.defineParameter(model, tableName, table);
                        schemaName = tablePrefix + "SchemaName";
                        Util.defineParameter(model, schemaName, "", "OptionalParameter");
                    }
                    // Only the first table sets transformationInstanceName and singleTable. The
                    // instance name gets the alias " T1" unless the source name contains "/".
                    // Every table is appended to selectTables, separated by ", ", for a
                    // multi-table FROM clause.
                    if (!selectTables.isEmpty()) {
                        selectTables = selectTables + ", ";
                    } else if (sourceName.indexOf("/") >= 0) {
                        transformationInstanceName = Util.getDataBaseObjectName(sourceName);
                        singleTable = transformationInstanceName;
                    } else {
                        transformationInstanceName = schemaName + tableName + " T1";
                        singleTable = schemaName + tableName;
                    }
                    selectTables = selectTables + schemaName + Util.getDataBaseObjectName(tableName);
                }
                // Every connector from a matching source is kept in sorted order, and later
                // matched to output ports by TOFIELD.
                connectedFields.add(connector);
            }
        }
        ArrayList<String> fromFields = new ArrayList<String>();
        ArrayList<Element> fromToConnectors = new ArrayList<Element>();
        // Without a file source, fromFields lists the distinct fields leaving this qualifier on
        // connectors whose FROMINSTANCETYPE is "Source Qualifier". With a file source,
        // fromToConnectors collects the connectors arriving at it.
        if (fileInfo == null) {
            for (Element connector : connectors) {
                if (!connector.getAttribute("FROMINSTANCETYPE").equals("Source Qualifier")) {
                    continue;
                }
                if (!checkTransfomrationName(connector.getAttribute("FROMINSTANCE"), reader)) {
                    continue;
                }
                String fromField = connector.getAttribute("FROMFIELD");
                int found;
                found = 0;
                for (int i = 0; i < fromFields.size(); i++) {
                    if (fromField.equals(fromFields.get(i))) {
                        found = 1;
                        break;
                    }
                }
                if (found == 0) {
                    fromFields.add(fromField);
                }
            }
        } else {
            for (Element connector : connectors) {
                if (!connector.getAttribute("TOINSTANCETYPE").equals(transformationInstance)) {
                    continue;
                }

                if (!checkTransfomrationName(connector.getAttribute("TOINSTANCE"), reader)) {
                    continue;
                }
                fromToConnectors.add(connector);
            }
        }

        int simpleTable;
        // A simple table needs no filter, no query, no flat file descriptor, the -a option on
        // (default true) and exactly one table. Only then is the final operation the bare table
        // reference instead of generated SQL.
        simpleTable = sourceFilter.isEmpty() && transformQuery.isEmpty()
                && reader.getFlatFileDescriptor() == null && Environment.getInstance().getMiscellaneousBoolean("-a", true) && selectRepos.size() == 1 ? 1 : 0;
        // File readers never get the user-defined flag, even though they are not simple tables.
        if (simpleTable == 0 && fileStoreName.isEmpty()) {
            /*
             * anything but a single plain table is a user-defined query
             */
            reader.setUserDefinedQuery(true);
        }
        HashMap<String, XMLHierarchy> xmlGroups = new HashMap<String, XMLHierarchy>();
        if (fileInfo != null) {

            // For XML file sources, the group hierarchy comes from the XMLINFO element. Keys
            // resolve through the REFERENCEDFIELD and GROUP attributes of SOURCEFIELD, rather than
            // through transform field attributes as in the XML transformation builders.
            if (isXML != 0) {
                Element xmlInfo = Util.getElementsFirst(fileInfo, "XMLINFO");
                if (xmlInfo != null) {
                    createXmlInfoOptionalUDPs(reader, xmlInfo);
                    String xmlDef = Util.getElementFilteredAttribute(xmlInfo, "XMLTEXT", "TYPE", "TABLE", "TEXT");
                    if (xmlDef.isEmpty() == false) {
                        org.w3c.dom.Element xmlRoot = XmlUtil.parseString(xmlDef);
                        if (xmlRoot != null) {
                            /* create xml groups hierarchy plan */
                            for (Element group : Util.getElements(xmlRoot, "GROUP")) {
                                Element satellite = Util.getElementsFirst(group, "GROUPSAT");
                                if (satellite == null)
                                    continue;
                                XMLHierarchy hierarchy = new XMLHierarchy(satellite.getTextContent(),
                                        group.getAttribute("GROUPNAME"));
                                for (Element column : Util.getElements(group, "COLUMN")) {
                                    if (column.getAttribute("RELATIONSHIP").equals("hierarchy") == false)
                                        continue;
                                    hierarchy.fK_Name.put(column.getAttribute("COLUMN_NAME"), null);
                                }
                                xmlGroups.put(hierarchy.groupName, hierarchy);
                            }
                        }
                        /* set FK references of XMLHierarchy values */
                        for (XMLHierarchy hierarchy : xmlGroups.values()) {
                            for (Map.Entry<String, XMLHierarchy> fKeyItem : hierarchy.fK_Name.entrySet()) {
                                /* get reference to PK */
                                String refField = Util.getElementFilteredAttribute(fileInfo, "SOURCEFIELD", "NAME",
                                        fKeyItem.getKey(), "REFERENCEDFIELD");
                                if (refField.isEmpty() == false) {
                                    String refGroup = Util.getElementFilteredAttribute(fileInfo, "SOURCEFIELD",
                                            "NAME", refField, "GROUP");
                                    if (refGroup.isEmpty() == false) {
                                        /* set FK references to parent group */
                                        XMLHierarchy parentHierarchy = xmlGroups.get(refGroup);
                                        // Self-references stay null, as in the XML transformation
                                        // builders, so a group is never its own parent in
                                        // generated paths.
                                        if (parentHierarchy != hierarchy)
                                            fKeyItem.setValue(parentHierarchy);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        int attributePos, attributePos2;
        attributePos = 1;
        attributePos2 = 1;
        boolean sourceFieldsPresent = false;
        HashMap<String, Short> filePositions = null;

        // Maps a port name to the connector feeding it. It is used to find the file field behind
        // each port and to detect renamed ports.
        Map<String, Element> toFields = Util.createHashByAttribute(fromToConnectors, "TOFIELD");

        Map<String, Element> sourceFields = null;
        // The main map goes from the sources into OUTPUT. Its operation is set at the end, once
        // the query text is final.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        reader.addClassifierMap(classifierMap);
        classifierMap.addDestinationClassifier(outputSet);
        List<Element> transformFields = Util.getElements(transformationElement, "TRANSFORMFIELD");
        /* determine if at least one field is fed from a differently named source field */
        if (!fileStoreName.isEmpty()) {
            // sourceFieldsPresent turns true as soon as one port is fed from a file field with a
            // different name, such as port CUST fed from field CUSTOMER. Only then do file ports
            // get reader links below.
            for (Element field : transformFields) {
                if (sourceFieldsPresent)
                    break; // already found
                String fieldName = field.getAttribute("NAME");
                Element fieldConnector = toFields.get(fieldName);
                if (fieldConnector != null) {
                    String fileField = fieldConnector.getAttribute("FROMFIELD");
                    if (fileField.equals(fieldName) == false)
                        sourceFieldsPresent = true;
                }
            }
        }
        for (Element field : transformFields) {
            String shortName = field.getAttribute("NAME");

            // Ports are typed with the current databaseType, falling back to the PowerCenter type
            // when it is empty. The value starts as the connection's database type and is
            // reassigned for each connected field below.
            MIRTransformationDataAttribute item = Util.createTransformationDataAtribute(model, field, !databaseType.isEmpty() ? databaseType : "INFORMATICA POWERCENTER");
            outputSet.addFeature(item);

            if (fileStoreName.isEmpty()) {
                boolean found;
                // With an empty fromFields list every port counts as used. Otherwise unused ports
                // are numbered after the used count. For example, with 3 used fields, used ports
                // get 1, 2 and 3 in element order and the first unused port gets 4.
                found = fromFields.size() == 0;
                for (int i = 0; i < fromFields.size(); i++) {
                    if (shortName.equals(fromFields.get(i))) {
                        found = true;
                        break;
                    }
                }
                if (found == false) {
                    item.setPosition((short) (fromFields.size() + attributePos2++));
                    continue;
                } else {
                    item.setPosition((short) (attributePos++));
                    // Only the first connector whose TOFIELD matches the port, ignoring case, is
                    // used. It adds a column to the generated SELECT list and, for a simple table,
                    // links the port to a reader column.
                    if (connectedFields.size() > 0) {
                        for (int i = 0; i < connectedFields.size(); i++) {
                            Element fieldConnector = connectedFields.get(i);
                            String fieldName = fieldConnector.getAttribute("TOFIELD");
                            if (fieldName.compareToIgnoreCase(shortName) != 0)
                                continue;
                            String connectorInstanceName = fieldConnector.getAttribute("FROMINSTANCE");
                            String connectorFieldName = fieldConnector.getAttribute("FROMFIELD");
                            Element source = Util.findInstanceElement(folder, fieldConnector.getAttribute("FROMINSTANCETYPE"),
                                    connectorInstanceName);

                            String salesTable = "";
                            databaseType = "";
                            Element sourceDB = null;
                            Element sourceField = null;
                            if (source != null) {
                                sourceDB = Util.findElementByInstance(source);
                                if (sourceDB != null) {
                                    databaseType = sourceDB.getAttribute("DATABASETYPE");
                                    sourceField = Util.getElementsFilteredFirst(sourceDB, "SOURCEFIELD", "NAME",
                                            connectorFieldName);
                                    if (databaseType.equals("Salesforce")) {
                                        isSalesForce = 1;
                                        if (sourceField != null) {
                                            salesTable = Util.getElementFilteredAttribute(sourceField,
                                                    "FIELDATTRIBUTE", "NAME", "Reference To", "VALUE");
                                        }
                                        if (salesTable.isEmpty())
                                            salesTable = Util.getElementFilteredAttribute(sourceDB, "METADATAEXTENSION",
                                                    "NAME", "Object Type", "VALUE");

                                    }
                                }
                            }

                            // For a simple table, the port is linked to a reader column named
                            // after the source field, in a table named by salesTable (empty for
                            // ordinary sources). That column receives the source field's type if
                            // it has none yet.
                            if (simpleTable != 0) {
                                MIRFeatureMap rel = DesignTreeProcessor.linkReaderAttributes(salesTable, connectorFieldName, item);
                                if (sourceField != null && !databaseType.isEmpty()) {
                                    MIRDerivedType type = Util.createFieldType(model, sourceField, databaseType);
                                    if (((MIRFeature) rel.getSourceFeatures().first()).getType() == null) {
                                        ((MIRFeature) rel.getSourceFeatures().first()).addType(type);
                                    }
                                }
                            }

                            // The SELECT list grows by one column per linked port, for example
                            // "SELECT SRC.ID AS ID, SRC.NAME AS NAME". Names are passed through
                            // getDataBaseObjectName, and FROM is appended after the loop.
                            if (transformQuery.isEmpty()) {
                                transformQuery = "SELECT ";
                            } else
                                transformQuery = transformQuery + ", ";
                            transformQuery = transformQuery + Util.getDataBaseObjectName(connectorInstanceName) + "."
                                    + Util.getDataBaseObjectName(connectorFieldName) + " AS "
                                    + Util.getDataBaseObjectName(fieldName);
                            break;
                        }
                    }
                    continue;
                }
            }
            // File-backed ports start at position -1 and only get a real position when their file
            // field is found. Unmatched ports stay marked -1.
            if (fileInfo != null) {
                Element fileField;
                item.setPosition((short) -1);
                // skip the port added for the currently processed file name
                if (addProcessingFileName && shortName.equals("CurrentlyProcessedFileName"))
                    continue;
                Element fieldConnector = toFields.get(shortName);
                if (fieldConnector == null) {
                    continue;
                }
                String fileAttributeName;
                fileAttributeName = fieldConnector.getAttribute("FROMFIELD");
                // Plain flat files take positions from cumulative field offsets, computed once by
                // getFilePositions. VSAM and XML sources use each SOURCEFIELD's PHYSICALOFFSET
                // instead.
                if (!VSAM && isXML == 0) {
                    if (filePositions == null)
                        filePositions = TransformationProcessor.getFilePositions(fileInfo,
                                reader.getFlatFileDescriptor() != null
                                        && reader.getFlatFileDescriptor().isInstanceOf((short) 326));
                    if (filePositions.containsKey(fileAttributeName))
                        item.setPosition(((Short) filePositions.get(fileAttributeName)).shortValue());
                    // Flat-file reader links are made only when some port is renamed. The reader
                    // column then receives the port's offset as its position.
                    if (sourceFieldsPresent && item.getPosition() > -1) {
                        MIRFeatureMap rel = DesignTreeProcessor.linkReaderAttributes("source",
                                fileAttributeName, item);
                        if (rel != null) {
                            ((MIRFeature) rel.getSourceFeatures().first())
                                    .setPosition(item.getPosition());
                        }
                    }
                } else { // VSAM or XML
                    // Built lazily, only for VSAM and XML, from every SOURCEFIELD descendant of
                    // the file element, with names compared ignoring case.
                    if (sourceFields == null) {
                        sourceFields = new TreeMap<String, Element>(String.CASE_INSENSITIVE_ORDER);
                        NodeList nodes = fileInfo.getElementsByTagName("SOURCEFIELD");
                        for (int i = 0; i < nodes.getLength(); i++) {
                            fileField = (Element) nodes.item(i);
                            sourceFields.put(fileField.getAttribute("NAME"), fileField);
                        }
                    }
                    fileField = (Element) sourceFields.get(fileAttributeName);
                    if (fileField != null) {
                        // XML fields get an XPath comment and a reader attribute in the table
                        // named transformationInstanceName. VSAM fields get a physical name
                        // derived from the field definition.
                        if (isXML != 0) {
                            /* set XPath properties to feature */
                            setXpath(xmlGroups.get(fileField.getAttribute("GROUP")), fileField, item,
                                    "FIELDATTRIBUTE", "XML Mapping", transformationInstanceName);
                        } else {
                            item.setPhysicalName(Util.getVSAMFeatureName(fileField));
                        }
                        item.setPosition((short) Util.GetInt(fileField.getAttribute("PHYSICALOFFSET")));
                    }
                }

            }
        }

        // With one table, FROM uses transformationInstanceName, including its alias. With several
        // tables it uses the comma list. With none, nothing is appended.
        if (selectRepos.size() == 1) {
            transformQuery = transformQuery + " FROM " + transformationInstanceName;
        } else if (selectRepos.size() > 1) {
            transformQuery = transformQuery + " FROM " + selectTables;
        }

        // A filter turns the main map into a Filter map. A user query cleared sourceFilter
        // earlier, so this applies only to generated SQL.
        if (!sourceFilter.isEmpty()) {
            transformQuery = transformQuery + " WHERE " + sourceFilter;
            classifierMap.setNativeType("Filter");
        }

        // File readers and simple tables discard the built text. Their operation becomes the file
        // store name or the single table's parameter text.
        if (!fileStoreName.isEmpty())
            transformQuery = fileStoreName;
        else if (simpleTable != 0)
            transformQuery = singleTable;

        String operateonParamName;
        operateonParamName = prefix + "Query";
        // The map operation is the Query parameter's name, while the parameter's value holds the
        // actual text.
        param = Util.defineParameter(model, operateonParamName, transformQuery);
        classifierMap.setOperation(operateonParamName);

        /* Create pre and post SQL classifier maps */
        createPrePostSqlClassiferMaps(transformationElement, reader, prefix);

        return reader;

    }


	/**
	 * Returns the query held in the ReadOperation property for the two property groups checked by
	 * prefix. The query is read from the CUSTOM_TABLE node of the embedded graph, falling back to
	 * INFARS_CUSTOM_SCHEMA when that is empty, and decoded. Every other case returns an empty
	 * string.
	 */
	static String getReadOperationSql(Element transformation, MIRConnectedTransformation ctx,
			String connectionParameterPrefix) {
		MIRPropertyValue propertyValue = ctx.getPropertyValue("ReadOperation");
		if (propertyValue != null) {
			String group = propertyValue.getPropertyType().getGroup();

			if (group.startsWith("SnowflakeCloud") || group.startsWith("AmazonRedshiftV2_amazonredshift")) {
				Element dom = XmlUtil.parseString(propertyValue.getValue());
				if (null != dom) {
					Element graph = Util.getChildElementsFirst(dom, "aso1:ComplexASO", "lGraph");
					if (null != graph) {
						String localDecodedString = Util.getDecodedString(
								Util.getChildElementFilteredAttribute(graph, "nodes", "L_Node", "name", "CUSTOM_TABLE", "query"));
						if (localDecodedString.isEmpty()) {
							localDecodedString = Util
									.getDecodedString(Util.getChildElementFilteredAttribute(graph, "nodes", "L_Node", "name",
											"INFARS_CUSTOM_SCHEMA", "query"));
						}
						return localDecodedString;
					}
				}
			}
		}
		return "";
	}

	/**
	 * Defines SqlPreQuery and SqlPostQuery optional parameters from the Pre SQL and Post SQL table
	 * attributes. It creates one classifier map per query, whose operation is the parameter name,
	 * plus optional UDPs pointing at the parameters. The maps and their "data" data sets are
	 * created even when the SQL is empty.
	 */
	static void createPrePostSqlClassiferMaps(Element transformation, MIRConnectedTransformation ctx,
			String connectionParameterPrefix) {
		// Create sqlPreQuery parameter
		String expr = Util.getTableAttributeValue(transformation, "Pre SQL");
		String name = connectionParameterPrefix + "SqlPreQuery";
		Util.defineParameter(ctx.getDiModel(), name, expr, "OptionalParameter");
		// Create Pre Sql CM;
		MIRClassifierMap classifierMap = createClassifierMap(name, "SqlPreQuery", ctx);
		classifierMap.setNativeType("SqlPreQuery");
		Util.createTxUdpOptinal(ctx, "SqlPreQuery", name);
		// Create sqlPostQuery parameter
		expr = Util.getTableAttributeValue(transformation, "Post SQL");
		name = connectionParameterPrefix + "SqlPostQuery";
		Util.defineParameter(ctx.getDiModel(), name, expr, "OptionalParameter");
		// Create Post Sql CM;
		classifierMap = createClassifierMap(name, "SqlPostQuery", ctx);
		classifierMap.setNativeType("SqlPostQuery");
		Util.createTxUdpOptinal(ctx, "SqlPostQuery", name);
	}

	/**
	 * Links target from a reader attribute named attrName in a reader table named xmlName. That
	 * reader attribute is then placed at the end of its classifier, at position 1 or higher.
	 */
	static void createXMLAttributes(String attrName, MIRFeature target, String xmlName) {
		MIRFeature feature = DesignTreeProcessor.linkReaderAttributes(xmlName, attrName, target)
				.getSourceFeature(attrName);
		feature.setPosition((short) Math.max(1, feature.getClassifier().getFeatureCount() + 1));
		feature.setLineageOption(8192);
	}

	/**
	 * Builds the path by prepending each node's name, then recursing into the groups its keys
	 * reference, so outer groups end up in front. The visited set stops cycles and repeated
	 * visits.
	 */
	static void generateXpath(XMLHierarchy referenced, HashSet<XMLHierarchy> SubTableNames,
			StringBuilder XPath) {
		if (SubTableNames.contains(referenced)) {
			return;
		}
		XPath.insert(0, "/");
		// get attribute name if has
		int attrPos = referenced.getName().lastIndexOf("/");
		// Only the last "/" segment of the name is used, so "a/b/Order" contributes "Order". Each
		// call turns "/Item/" into "/Order/Item/" for parent Order.
		XPath.insert(1, attrPos < 0 ? referenced.getName() : referenced.getName().substring(attrPos + 1));
		SubTableNames.add(referenced);
		for (XMLHierarchy child : referenced.fK_Name.values()) {
			if (child != null) {
				generateXpath(child, SubTableNames, XPath);
			}
		}
	}

	/**
	 * Maps each field name to its start position. For a source, positions are running sums of
	 * field widths starting at 0: widths 10 and 5 give 0, 10 and 15 for three fields. For a
	 * target, fields are simply numbered 1, 2, 3. The source flag only chooses the numbering; the
	 * element's node name decides whether SOURCEFIELD or TARGETFIELD children are read.
	 */
	public static HashMap<String, Short> getFilePositions(Element fileElement, boolean source) {
		HashMap<String, Short> datePositions = new HashMap<String, Short>();
		short IdPosition = (short) (source ? 0 : 1);
		List<Element> FieldElems = Util.getElements(fileElement,
				fileElement.getNodeName().equals("SOURCE") ? "SOURCEFIELD" : "TARGETFIELD");
		for (Element FieldElem : FieldElems) {
			String name = FieldElem.getAttribute("NAME");
			String length = FieldElem.getAttribute("PRECISION");
			String picturetext = FieldElem.getAttribute("PICTURETEXT");
			String dataType = FieldElem.getAttribute("DATATYPE");
			datePositions.put(name, IdPosition);
			if (source) {

				int dateLength = -1;

				if (!picturetext.isEmpty() && dataType.equals("number")) {
					dateLength = Util.getNumberLength(picturetext);
				} else {
					// Numeric fields with PICTURETEXT use the picture length. Other fields use
					// their precision, adjusted by the file element's own Datetime Format, since
					// the same element is passed for both arguments.
					dateLength = Util.getFieldPrecision(FieldElem, getDateTimeLength(fileElement, fileElement));
				}

				if (dateLength != -1) {
					// IdPosition is a short and += narrows silently, so offsets above 32767 wrap
					// to negative values.
					IdPosition += dateLength;
				} else {
					IdPosition += Util.saveParseInt(length);
				}
			} else {
				IdPosition++;
			}
		}
		return datePositions;
	}

	/**
	 * Applies PICTURETEXT formatting to the feature's type and returns the field width. Number
	 * types use the picture length and all others use the type's length. The feature must already
	 * have a type.
	 */
	public static int processFlatFileFormat(MIRDiModel diModel, Element fileElem, MIRFeature diFeature) {
		/* PICTURETEXT field attribute is used here */
		int size = -1;
		String picturetext = fileElem.getAttribute("PICTURETEXT");
		if (!picturetext.isEmpty()) { // find the picturetext
			Util.processPictureText(diModel, diFeature, diFeature.getType().getLength(), picturetext);
			if (diFeature.getType().getNativeDataType().equals("number")) { // try to set length for numeric
				size = Util.getNumberLength(picturetext);
			}
		}
		if (size == -1) { // we haven't up size so get it natively
			size = diFeature.getType().getLength();
		}
		return size;
	}

	/**
	 * Builds the writer for a target definition. It resolves the database definition behind the
	 * instance, defines and reports a "$<name>.WRITER.Connection" parameter, and creates one INPUT
	 * data set. File targets get a flat file descriptor and offset positions. Database targets get
	 * an INSERT over the connected columns, an optional UPDATE map, and writer links when there is
	 * no user query. Returns null after logging when the definition is missing.
	 */
	static MIRWriterTransformation createWriter(MIRDiModel diModel, Element sourceElement, Element instanceElem,
			BiConsumer<MIRElement, Object> consumer, Consumer<InformaticaTaskPlanner.TaskConnection> taskAction) throws MIRException {
		MIRWriterTransformation writerTx = new MIRWriterTransformation();
		processTransformation(diModel, writerTx, sourceElement, instanceElem, consumer);
		// Always empty, so parameter names start directly with the writer or instance name.
		String paramNamePrefix = "";
		// Resolve DB Config for connection name
		Element rdb = Util.findElementByInstance(instanceElem);
		if (rdb == null) {
			MBI_IPC.ERR_CANT_FIND_REFERENCED_OBJECT.log(new Object[] { writerTx.getPath() });
			return null;
		}
		// The design connection name is built from the database type alone. File targets later
		// fold the table name into the value.
		String connection = Util.getDesignConnectionName(rdb.getAttribute("DATABASETYPE"), "");
		MIRParameterDefinition connectionParam = Util.defineParameter(diModel,
				"$" + paramNamePrefix + writerTx.getName() + ".WRITER.Connection", connection);
		writerTx.setConnectionName(connectionParam.getName());
		String physicalObjectName = rdb.getAttribute("DATABASETYPE");
		taskAction.accept(new InformaticaTaskPlanner.TaskConnection(connection, physicalObjectName, false, true));
		MIRTransformationDataSet trDS = new MIRTransformationDataSet();
		trDS.setName("INPUT");
		writerTx.addInputTransformationDataSet(trDS);
		MIRClassifierMap inputCsMapTr = new MIRClassifierMap();
		writerTx.addClassifierMap(inputCsMapTr);
		inputCsMapTr.addSourceClassifier(trDS);
		String instanceName = instanceElem.getAttribute("NAME");
		String paramName = Util.normalizeParameterName("$" + paramNamePrefix + instanceName + ".WRITER.");
		String queryParamName = paramName + "Query";
		String fullTableName = "";
		if (Util.isFileStore(physicalObjectName)) {
			// Positions are offsets from 0, each field starting where the previous one ended:
			// widths 8 and 4 give 0, 8 and 12. When the descriptor passes the type check and the
			// type is "Flat File", PICTURETEXT may change a field's width.
			int dateTimeLength = getDateTimeLength(rdb, instanceElem);
			int idx = 0;
			MIRFlatFileDescriptor fileDescriptor = Util.createFlatFileMetadata(rdb);
			writerTx.addFlatFileDescriptor(fileDescriptor);
			for (Element fldDef : Util.getElements(sourceElement, "TARGETFIELD")) {
				MIRTransformationDataAttribute diFeature = Util.createTransformationDataAtribute(diModel, fldDef, physicalObjectName, dateTimeLength);
				trDS.addFeature(diFeature);
				diFeature.setPosition((short) idx);
				if (fileDescriptor.isInstanceOf((short) 326)
						&& physicalObjectName.equals("Flat File")) {
					idx += processFlatFileFormat(diModel, fldDef, diFeature);
				} else {
					idx += diFeature.getType().getLength();
				}
			}
			// For files, the query parameter holds the target's NAME, and the connection value
			// gets that name folded in.
			fullTableName = sourceElement.getAttribute("NAME");
			connectionParam.setValue(Util.getFileConnectionName(connection, fullTableName));
		} else {
			String updateOverride = Util.getTableAttributeValue(instanceElem, "Update Override");
			if (!updateOverride.isEmpty()) {
				// An Update Override makes the writer user-defined, which also turns off writer
				// links below.
				writerTx.setUserDefinedQuery(true);
			}


			// Writer links require no user query and the -a option, which defaults to true.
			boolean createConnection2Items = !writerTx.getUserDefinedQuery() && Environment.getInstance()
					.getMiscellaneousBoolean("-a", true);
			Element mapping = (Element) instanceElem.getParentNode();
			ArrayList<String> activeAttributeNames = new ArrayList<>();
			List<Element> conectors = Util.getElements(mapping, "CONNECTOR");
			conectors.sort(Environment.getInstance().getConnectorsComparator());
			// Collects the distinct TOFIELD names of connectors into this target, in comparator
			// order. The target is matched by technical or display name.
			for (Element connector : conectors) {
				if (connector.getAttribute("TOINSTANCETYPE").equals("Target Definition")) {
					if (checkTransfomrationName(connector.getAttribute("TOINSTANCE"), writerTx)) {
						String fName = connector.getAttribute("TOFIELD");
						boolean found = false;
						for (int i = 0, size = activeAttributeNames.size(); i < size; i++) {
							if (fName.equals(activeAttributeNames.get(i))) {
								found = true;
								break;
							}
						}
						if (!found)
							activeAttributeNames.add(fName);
					}
				}
			}
			String paramTableName = paramName + "TableName";
			String tbl = Util.getTableAttributeValue(instanceElem, "Target Table Name");
			if (tbl.isEmpty()) {
				tbl = sourceElement.getAttribute("NAME");
			}
			// A target table name that is itself a parameter reference gets that parameter
			// defined, with the target's NAME as its default.
			if (tbl.startsWith("$")) { // define parameter
				MIRParameterDefinition ppx = Util.defineParameter(diModel, tbl, null);
				if ( ppx.getValue().isEmpty() ) {
					ppx.setValue( sourceElement.getAttribute("NAME") );
				}
			}
			Util.defineParameter(diModel, paramTableName, tbl);
			String paramSchemaName = paramName + "SchemaName";
			Util.defineParameter(diModel, paramSchemaName, "").setNativeType("OptionalParameter");
			// Placeholders are parameter names. Column ID, for example, yields "INSERT INTO
			// <schema param><table param> (ID) VALUES (?ID?)", with column names passed through
			// getDataBaseObjectName.
			String sql  = "INSERT INTO " + paramSchemaName + Util.getDataBaseObjectName(paramTableName) + " (";
			String sqlDataColumns = "";
			String sqlDataLabels = "";
			for (Element fldDef : Util.getElements(sourceElement, "TARGETFIELD")) {
				final String fldName = fldDef.getAttribute("NAME");
				MIRTransformationDataAttribute diFeature = Util.createTransformationDataAtribute(diModel, fldDef, physicalObjectName);
				diFeature.setPosition((short) (trDS.getFeatureCount() + 1));
				trDS.addFeature(diFeature);
				// With no connectors, every column is active. Otherwise only columns fed by some
				// connector enter the INSERT and get writer links.
				boolean active = activeAttributeNames.size() == 0;
				for (int i = 0, size = activeAttributeNames.size(); i < size; i++) {
					if (fldName.equals(activeAttributeNames.get(i))) {
						active = true;
						break;
					}
				}
				if (active) {
					if (createConnection2Items) {
						DesignTreeProcessor.linkWriterAttributes(diFeature, MIRBridgeLib.getPhysicalName(diFeature),
								null);
					}
					if (!sqlDataColumns.isEmpty()) {
						sqlDataColumns += ", ";
						sqlDataLabels += ", ";
					}
					sqlDataColumns += Util.getDataBaseObjectName(MIRBridgeLib.getPhysicalName(diFeature));
					sqlDataLabels += "?" + MIRBridgeLib.getPhysicalName(diFeature) + "?";
				}
			}
			sql += sqlDataColumns + ") VALUES (" + sqlDataLabels + ")";
			fullTableName = sql;
			// UPDATE
			if (!updateOverride.isEmpty()) {
				// The UPDATE map takes the input set as source and the override text as operation,
				// writing into its own "data" connection data set.
				MIRClassifierMap sqlUdateQueryCM = new MIRClassifierMap();
				sqlUdateQueryCM.setName( "UPDATE" );
				sqlUdateQueryCM.addSourceClassifier(trDS);
				sqlUdateQueryCM.setOperation( updateOverride );
				writerTx.addClassifierMap(sqlUdateQueryCM);
				MIRConnectionDataSet destCS = new MIRConnectionDataSet();
				destCS.setName("data");
				sqlUdateQueryCM.addDestinationClassifier(destCS);
				writerTx.addConnectionDataSet( destCS );
			}
			// With writer links, the query parameter holds only the schema and table parameter
			// text instead of the INSERT statement.
			if (createConnection2Items) {
				fullTableName = paramSchemaName + Util.getDataBaseObjectName(paramTableName);
			}

			MIRParameterDefinition sqlQueryParam = Util.defineParameter(diModel, paramName + "SqlQuery",
					updateOverride, "OptionalParameter");
			Util.createTxUdpOptinal(writerTx, "SqlQuery", sqlQueryParam.getName());
		}
		MIRParameterDefinition sqlConnAttrs = Util.defineParameter(diModel, paramName + "ConnectionAttributes", "",
				"OptionalParameter");
		Util.createTxUdpOptinal(writerTx, "ConnectionAttributes", sqlConnAttrs.getName());
		Util.defineParameter(diModel, queryParamName, fullTableName);
		inputCsMapTr.setOperation(queryParamName);
		// If nothing has given the main map a destination, a new "data" connection data set
		// becomes its destination.
		if (inputCsMapTr.getDestinationClassifier() == null) {
			MIRConnectionDataSet destCS = new MIRConnectionDataSet();
			destCS.setName("data");
			inputCsMapTr.addDestinationClassifier(destCS);
			writerTx.addConnectionDataSet(destCS);
		}
		createPrePostSqlClassiferMaps(instanceElem, writerTx, paramName);
		return writerTx;
	}

	/**
	 * Turns an adapter record element into a connection data set named by its name attribute. It
	 * has one attribute per distinct generatedName under fieldList. uniqueName becomes the
	 * physical name when it differs, and the stereotype comes from the adapter:DataType element
	 * matched by the field's datatype id.
	 */
	static MIRConnectionDataSet createRecordAdapter( Element AROOT, Element rec ) {
		String strName = rec.getAttribute("name");
		MIRConnectionDataSet recordSet = new MIRConnectionDataSet();
		recordSet.setName( strName );
		for ( Element fld : Util.getChildElements( rec, "fieldList", "Field"  ) ) {
			String generatedName = fld.getAttribute("generatedName");
			String uniqueName = fld.getAttribute("uniqueName");
			strName = Util.getElementFilteredAttribute(rec, "adapter:DataType", "imx:id", fld.getAttribute("datatype"), generatedName );

			// A duplicate generatedName keeps the first field's definition.
			MIRConnectionDataAttribute attr = (MIRConnectionDataAttribute)recordSet.getFeature( generatedName );
			if ( attr == null ) {
				attr = new MIRConnectionDataAttribute();
				attr.setName( generatedName );
				if ( !uniqueName.equals( generatedName ) ) {
					attr.setPhysicalName( uniqueName );
				}
				attr.setStereotype( strName );
				recordSet.addFeature( attr );
			}
		}
		return recordSet;
	}

	/**
	 * Builds a lookup from two embedded XML documents in metadata extensions. SourceRecord
	 * describes a record that becomes a connection data set. LookupOperation maps output ports to
	 * record fields and lists filter conditions. Input ports get CONTROL twins and ports typed
	 * exactly OUTPUT get DATA twins, all feeding OUTPUT through the "output" map. A LOOKUP
	 * CONDITION feature collects the filter fields.
	 */
	static MIRTransformation createJDBCLookup(MIRDiModel diModel, Element meta, Element instanceElem,
			BiConsumer<MIRElement, Object> consumer, Consumer<InformaticaTaskPlanner.TaskConnection> taskAction) throws MIRException {
		boolean reusable = Util.getBooleanValue(instanceElem.getAttribute("REUSABLE"));
		// meta and instanceElem being the same element means the definition itself is processed,
		// and its parameters use the plain "$LOOKUP." prefix in the model. Otherwise a reusable
		// lookup gets a named parameter context, and a non-reusable one gets a "$<name>.LOOKUP."
		// prefix.
		boolean isMapping = meta == instanceElem;
		MIRElement ctx = diModel;
		String paramNamePrefix = "$LOOKUP.";
		MIRLookupTransformation lookupTx = new MIRLookupTransformation();
		processTransformation(diModel, lookupTx, meta, instanceElem, consumer);
		if (!isMapping) {
			if (reusable) { // calculate named context
				ctx = Util.getNamedParameterContext(diModel, lookupTx.getName(), lookupTx.getNativeType());
			} else {
				paramNamePrefix = "$" + lookupTx.getName() + ".LOOKUP.";
			}
		}
		paramNamePrefix = Util.normalizeParameterName(paramNamePrefix);
		String sourceRecord = Util.getElementFilteredAttribute(meta, "METADATAEXTENSION", "NAME", "SourceRecord", "VALUE" );
		String lookupOperation = Util.getElementFilteredAttribute(meta, "METADATAEXTENSION", "NAME", "LookupOperation", "VALUE");
		MIRConnectionDataSet sourceCS = null;
		String tableName = "";
		if (!sourceRecord.isEmpty()) {
			Element AROOT = XmlUtil.parseString( sourceRecord );
			sourceCS = createRecordAdapter(AROOT, Util.getElementsFirst( AROOT, "adapter:Record") );
		}
		Element rdbDoc = XmlUtil.parseString(lookupOperation);

		String connection = "JDBC";
		// The connection value is the fixed text "JDBC", reported to the planner and used as the
		// Connection parameter's default.
		taskAction.accept(new InformaticaTaskPlanner.TaskConnection(connection, connection, true, false ));
		connection = Util.defineParameter(ctx, paramNamePrefix + "Connection", connection).getName();
		lookupTx.setConnectionName(connection);
		MIRTransformationDataSet csControl = new MIRTransformationDataSet();
		csControl.setName( "CONTROL" );
		lookupTx.addControlTransformationDataSet(csControl);
		MIRTransformationDataSet csData = new MIRTransformationDataSet();
		csData.setName( "DATA" );
		lookupTx.addDataTransformationDataSet(csData);
		MIRTransformationDataSet csOutput = new MIRTransformationDataSet();
		csOutput.setName("OUTPUT");
		lookupTx.addOutputTransformationDataSet(csOutput);

		MIRClassifierMap mainCS = new MIRClassifierMap();
		mainCS.setName( "data" );
		mainCS.setNativeType( "Data" );
		mainCS.addSourceClassifier(csControl);
		mainCS.addDestinationClassifier(csData);
		lookupTx.addClassifierMap(mainCS);

		if ( sourceCS != null ) {
			lookupTx.addConnectionDataSet( sourceCS );
			mainCS.addSourceClassifier( sourceCS );
			tableName = sourceCS.getName();
		}
		// TableName defaults to the record name. The Query parameter's value is the TableName
		// parameter's name, and the Query parameter's name becomes the data map's operation.
		MIRParameterDefinition param = Util.defineParameter(ctx, paramNamePrefix + "TableName", tableName);
		MIRParameterDefinition sqlQueryParam = Util.defineParameter(ctx, paramNamePrefix + "Query", param.getName());
		mainCS.setOperation( sqlQueryParam.getName() );
		MIRClassifierMap outputCS = new MIRClassifierMap();
		outputCS.setName( "output" );
		outputCS.addSourceClassifier( csData);
		outputCS.addSourceClassifier( csControl);
		outputCS.addDestinationClassifier( csOutput );
		lookupTx.addClassifierMap( outputCS );

		for (Element FieldElem : Util.getElements(meta, "TRANSFORMFIELD")) {
			String portType = FieldElem.getAttribute("PORTTYPE");
			MIRTransformationDataAttribute diFeature = Util.createTransformationDataAtribute(diModel, FieldElem,
					"INFORMATICA POWERCENTER");
			csOutput.addFeature(diFeature);
			diFeature.setPosition((short)(csOutput.getFeatureCount() + 1));
			Util.createTxUdp(diFeature, "PortType", portType);
			// Every port appears in OUTPUT with a PortType UDP. Ports containing INPUT also get a
			// CONTROL twin, and ports typed exactly OUTPUT a DATA twin, each linked into OUTPUT
			// through the output map.
			if (portType.indexOf("INPUT") >= 0) {
				MIRTransformationDataAttribute csControlAttr = Util.createTransformationDataAtribute(diModel, FieldElem,
						"INFORMATICA POWERCENTER");
				csControl.addFeature(csControlAttr);
				csControlAttr.setPosition((short)(csControl.getFeatureCount() + 1));
				DesignTreeProcessor.linkAttributes(csControlAttr, diFeature, outputCS);
			}
			if ( portType.equals( "OUTPUT" ) ) {
				MIRTransformationDataAttribute csDataAttr = Util.createTransformationDataAtribute(diModel, FieldElem,
						"INFORMATICA POWERCENTER");
				csData.addFeature(csDataAttr);
				csDataAttr.setPosition((short)(csData.getFeatureCount() + 1));
				DesignTreeProcessor.linkAttributes(csDataAttr, diFeature, outputCS);
				// The DATA port is matched to an adapter:FieldInfo by generatedName. Its
				// recordInfo id names the record, whose data set is reused or created, and is
				// named "table" when the record has no name.
				Element fd = Util.getElementsFilteredFirst( rdbDoc, "adapter:FieldInfo", "generatedName", csDataAttr.getName());
				if (fd != null) {
					String dataSetName = Util.getElementFilteredAttribute(rdbDoc, "adapter:RecordInfo", "imx:id", fd.getAttribute("recordInfo"), "name");
					sourceCS = (MIRConnectionDataSet)mainCS.getSourceClassifier( dataSetName );
					if ( sourceCS == null ) {
						sourceCS = new MIRConnectionDataSet();
						sourceCS.setName( dataSetName.isEmpty() ? "table" : dataSetName );
						mainCS.addSourceClassifier(sourceCS);
						lookupTx.addConnectionDataSet( sourceCS );
					}
					// A record field created earlier from SourceRecord carries its type name as
					// stereotype. Here it becomes a real ODBC type and the stereotype is cleared.
					MIRConnectionDataAttribute AttrDI =(MIRConnectionDataAttribute) sourceCS.getFeature( fd.getAttribute("uniqueName") );
					if (AttrDI == null ) {
						AttrDI = new MIRConnectionDataAttribute();
						AttrDI.setName( fd.getAttribute("uniqueName") );
						sourceCS.addFeature(AttrDI);
					} else {
						if (!AttrDI.getStereotype().isEmpty()) {
							AttrDI.addType(Util.getType(diModel, "ODBC", AttrDI.getStereotype(), 0, 0, ""));
							AttrDI.setStereotype("");
						}
					}
					DesignTreeProcessor.linkAttributes(AttrDI, csDataAttr, null);
				}
			}
		}
		MIRCondition lookupCondition = new MIRCondition();
		lookupCondition.setName( "LOOKUP CONDITION" );
		// The condition is created even without filter criteria, so every such lookup has a LOOKUP
		// CONDITION feature in DATA.
		csData.addFeatureUniqueName(lookupCondition, '_');
		MIRFeatureMap featureMap = new MIRFeatureMap();
		featureMap.addDestinationFeature(lookupCondition);
		mainCS.addFeatureMap(featureMap);
		Element LWReadOperationADO = Util.getElementsFirst(rdbDoc, "adapter:LWReadOperation");
		if (LWReadOperationADO != null) {
			Element p = null;
			for (Element e : Util.getChildElements( LWReadOperationADO, "filterCriteria", "LWFilterCondition"  ) ) {
				String fieldInfo = e.getAttribute("fieldInfo");
				// fieldInfo lists space-separated ids. Each resolved field adds its CONTROL port
				// and its record column as sources of the condition.
				for (String imx : fieldInfo.split(" ")) {
					p = Util.getElementsFilteredFirst(rdbDoc, "adapter:FieldInfo", "imx:id", imx);
					if (p != null) {
						MIRFeature feature = csControl.getFeature(p.getAttribute("generatedName"));
						if (feature != null) {
							featureMap.addSourceFeature(feature);
						}
						feature = sourceCS.getFeature(p.getAttribute("uniqueName"));
						if (feature != null) {
							featureMap.addSourceFeature(feature);
						}
					}
				}
			}
		}

		return lookupTx;
	}




	// Builds a lookup whose source is a Source Qualifier as a generic transformation.
	static MIRTransformation createSqLookup(MIRDiModel model, Element modelElement, Element source, BiConsumer<MIRElement, Object> attributeProcessors) {
		// Builds a lookup backed by a Source Qualifier as a generic transformation with INPUT,
		// CONTROL and DATA input sets and one OUTPUT set. Input ports reach OUTPUT through
		// CONTROL. Output and lookup ports get a DATA twin fed from an INPUT twin, so their path
		// is INPUT to DATA to OUTPUT. A Lookup Condition, when present, becomes a condition
		// feature in DATA.
		MIRGenericTransformation result = new MIRGenericTransformation();
		processTransformation(model, result, modelElement, source, attributeProcessors);
		
		MIRTransformationDataSet input = new MIRTransformationDataSet();
		input.setName("INPUT");
		result.addInputTransformationDataSet(input);
		
		MIRTransformationDataSet controlInput = new MIRTransformationDataSet();
		controlInput.setName("CONTROL");
		result.addInputTransformationDataSet(controlInput);
		
		MIRTransformationDataSet data = new MIRTransformationDataSet();
		data.setName("DATA");
		result.addInputTransformationDataSet(data);
		
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("OUTPUT");
		result.addOutputTransformationDataSet(output);
		
		MIRClassifierMap inputMapping = new MIRClassifierMap();
		inputMapping.setName("data");
		inputMapping.setNativeType("Data");
		inputMapping.addSourceClassifier(input);
		inputMapping.addSourceClassifier(controlInput);
		inputMapping.addDestinationClassifier(data);
		result.addClassifierMap(inputMapping);
		
		MIRClassifierMap outputMapping = new MIRClassifierMap();
		outputMapping.setName("output");
		outputMapping.addSourceClassifier(data);
		outputMapping.addSourceClassifier(controlInput);
		outputMapping.addDestinationClassifier(output);
		result.addClassifierMap(outputMapping);

		for (Element attribute : Util.getElements(modelElement, "TRANSFORMFIELD")) {
			String portType = attribute.getAttribute("PORTTYPE");
			MIRTransformationDataAttribute newAttr = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
			// OUTPUT ports get no explicit position here, unlike the other data sets.
			output.addFeature(newAttr);
			Util.createFieldAttributeUdp(attribute, newAttr, "IGNORE_NULL_INPUTS", "IgnoreNull");
			Util.createFieldAttributeUdp(attribute, newAttr, "IGNORE_IN_COMPARE", "Ignore in Comparison");
			Util.createFieldAttributeUdp(attribute, newAttr, "REF_FIELD", "Associated Expression");
			Util.createTxUdp(newAttr, "PortType", portType);
			if (portType.indexOf("INPUT") >= 0) {		 
				MIRTransformationDataAttribute newAttrData = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				controlInput.addFeature(newAttrData);
				newAttrData.setPosition((short)(controlInput.getFeatureCount()+1));	
				DesignTreeProcessor.linkAttributes(newAttrData, newAttr, outputMapping);
			} else if (portType.indexOf("OUTPUT") >= 0 || portType.indexOf("LOOKUP") >= 0) {
				MIRTransformationDataAttribute newAttrData = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				data.addFeature(newAttrData);
				newAttrData.setPosition((short)(data.getFeatureCount()+1));
				DesignTreeProcessor.linkAttributes(newAttrData, newAttr, outputMapping);
				MIRTransformationDataAttribute newAttrInput = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				input.addFeature(newAttrInput);
				// The INPUT twin's position uses the DATA set's count, so it gets the same number
				// as its DATA twin rather than one based on INPUT's own count.
				newAttrInput.setPosition((short)(data.getFeatureCount()+1));
				DesignTreeProcessor.linkAttributes(newAttrInput, newAttrData, inputMapping);
			}  
		}
		String condition = Util.getTableAttributeValue(modelElement, "Lookup Condition");
		if (!condition.isEmpty()) {
			MIRCondition rc = new MIRCondition();
			rc.setName("LOOKUP CONDITION");
			data.addFeatureUniqueName(rc, '_');
			MIRFeatureMap featureMap = new MIRFeatureMap();
			featureMap.addDestinationFeature(rc);
			featureMap.setOperation(condition);	
	    	inputMapping.addFeatureMap(featureMap);
		}
    	return result;
	}
	
	/**
	 * Builds a lookup whose DATA ports read from connection data sets named after objects. Each
	 * port's SforceName picks the object and column, and SforceDataType the column type. Ports
	 * without a name or a type become CONTROL inputs, except LKP_MATCHIDX. The Object Type
	 * extension supplies the default object, the TableName parameter and the data map's operation,
	 * and the connection is a fixed application connection parameter.
	 */
	static MIRTransformation createSaleforceLookup(MIRDiModel model, Element modelElement, Element source, BiConsumer<MIRElement, Object> attributeProcessors, Consumer<InformaticaTaskPlanner.TaskConnection> setConnection) throws MIRException {
    	boolean reusable = Util.getBooleanValue(source.getAttribute("REUSABLE"));	
    	boolean isReusable = modelElement == source;
    	String paramPrefix = "$LOOKUP.";
    	MIRElement paramContainer = model;
    	MIRLookupTransformation result = new MIRLookupTransformation();
    	processTransformation(model, result, modelElement, source, attributeProcessors);

    	if (!isReusable) {
    		if (reusable) {
    			paramContainer = Util.getNamedParameterContext(model, result.getName(), result.getNativeType());
    		} else {
    			paramPrefix =  "$" + result.getName() + ".LOOKUP.";
    		}
        }
    	paramPrefix = Util.normalizeParameterName(paramPrefix);
		String connectionNamePrametr = "Application:Salesforce";
		setConnection.accept(new InformaticaTaskPlanner.TaskConnection(connectionNamePrametr, "SALESFORCE",  true, false));
    	MIRParameterDefinition connectionParameter =  Util.defineParameter(paramContainer, paramPrefix + "Connection", connectionNamePrametr);
    	result.setConnectionName(connectionParameter.getName());
		
		MIRTransformationDataSet input = new MIRTransformationDataSet();
		input.setName("CONTROL");
		result.addControlTransformationDataSet(input);
		
		MIRTransformationDataSet data = new MIRTransformationDataSet();
		data.setName("DATA");
		result.addDataTransformationDataSet(data);
		
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("OUTPUT");
		result.addOutputTransformationDataSet(output);
		
		MIRClassifierMap inputMapping = new MIRClassifierMap();
		inputMapping.setName("data");
		inputMapping.setNativeType("Data");
		inputMapping.addDestinationClassifier(data);
		inputMapping.addSourceClassifier(input);
		result.addClassifierMap(inputMapping);
		
		MIRClassifierMap outputMapping = new MIRClassifierMap();
		outputMapping.setName("output");
		outputMapping.addSourceClassifier(data);
		outputMapping.addSourceClassifier(input);
		outputMapping.addDestinationClassifier(output);
		result.addClassifierMap(outputMapping);
		String filter = Util.getTableAttributeValue(source, modelElement, "Lookup Source Filter");
		String objectType = Util.getElementFilteredAttribute(modelElement, "METADATAEXTENSION", "NAME", "Object Type",  "VALUE"); 
		MIRParameterDefinition nameType = Util.defineParameter(paramContainer, paramPrefix + "TableName", objectType);
    	Util.createTxUdp(result, "TableName", nameType.getName());
		inputMapping.setOperation(objectType);
		Element folder = (Element)source.getParentNode();
		List<String> linkedAttr = new ArrayList<String>();
		List<Element> connectors = Util.getElementsFiltered(folder, "CONNECTOR", "TOINSTANCE", result.getName(), false);
		connectors.sort(Environment.getInstance().getConnectorsComparator());	
		for(Element connector : connectors) {
			linkedAttr.add(connector.getAttribute("TOFIELD"));
		}
		for (Element attribute : Util.getElements(modelElement, "TRANSFORMFIELD")) {
			String dataType = Util.getTxFieldAttribute(attribute, "SforceDataType");
			String fieldName = Util.getTxFieldAttribute(attribute, "SforceName");
			String dataFeature = objectType;
			// A qualified Salesforce name is "Object.Field"
			String[] fn = fieldName.split("\\.");
			// "Obj.Col" gives object Obj and column Col. With more dots, the first and last parts
			// are used.
			if (fn.length > 1) {
				dataFeature = fn[0];
				fieldName = fn[fn.length - 1];
			}
			MIRTransformationDataAttribute newAttr = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
			output.addFeature(newAttr);
			newAttr.setPosition((short)(output.getFeatureCount()+1));
			if (fieldName.isEmpty() || dataType.isEmpty())  {
				if (fieldName.equals("LKP_MATCHIDX")) {
					continue;
				}

				MIRTransformationDataAttribute newAttrInput = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				input.addFeature(newAttrInput);
				newAttrInput.setPosition((short)(input.getFeatureCount()+1));
				DesignTreeProcessor.linkAttributes(newAttrInput, newAttr, outputMapping);
				continue;
			}
			MIRTransformationDataAttribute newAttrData = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
			data.addFeature(newAttrData);
			newAttrData.setPosition((short)(data.getFeatureCount()+1));
			DesignTreeProcessor.linkAttributes(newAttrData, newAttr, outputMapping);

			MIRConnectionDataSet newEntity = (MIRConnectionDataSet)inputMapping.getSourceClassifier(dataFeature);
			if(newEntity == null) {
				newEntity = new MIRConnectionDataSet();

				newEntity.setName(dataFeature);
				inputMapping.addSourceClassifier(newEntity);

				result.addConnectionDataSet(newEntity);
			}

			MIRConnectionDataAttribute newFeature = (MIRConnectionDataAttribute)newEntity.getFeature(fieldName);
			if (newFeature == null) {
				newFeature = new MIRConnectionDataAttribute();
				newFeature.setName(fieldName);
				newFeature.addType(Util.getType(model, "SALESFORCE", dataType, 0, 0, ""));
				newEntity.addFeature(newFeature);
			}
			
			DesignTreeProcessor.linkAttributes(newFeature, newAttrData, null);
			// A DATA port that some connector also feeds gets an extra CONTROL port with the same
			// name, which is not linked to anything.
			if (linkedAttr.contains(newAttrData.getName())) {
				MIRTransformationDataAttribute newAttrInput = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				input.addFeature(newAttrInput);
				newAttrInput.setPosition((short)(input.getFeatureCount()+1));
			}  
		}
		MIRParameterDefinition filterParameter =  Util.defineParameter(paramContainer, paramPrefix + "SqlFilter", filter, "OptionalParameter");
    	Util.createTxUdp(result, "SqlFilter", filterParameter.getName());

    	return result;
	}
	
	/**
	 * Sends Source Qualifier lookups to createSqLookup and adds UDPs for the qualifier. Other
	 * lookups get CONTROL, DATA and OUTPUT sets. A database lookup uses its SQL override, or else
	 * a generated SELECT of the lookup ports from the TableName parameter. A file lookup gets a
	 * flat file descriptor and a file connection. The Query parameter's name becomes the data
	 * map's operation.
	 */
	static MIRTransformation createLookup(MIRDiModel model, Element modelElement, Element source, BiConsumer<MIRElement, Object> attributeProcessors, Consumer<InformaticaTaskPlanner.TaskConnection> setConnection) throws MIRException {
		String sourceType = Util.getTableAttributeValue(modelElement, "Source Type"); 
		boolean reusable = Util.getBooleanValue(source.getAttribute("REUSABLE"));	
		boolean isReusable = modelElement == source;
		String paramPrefix = "$LOOKUP.";
		MIRElement paramContainer = model;
		if (sourceType.equalsIgnoreCase("Source Qualifier")) {
			MIRTransformation result = createSqLookup(model, modelElement, source, attributeProcessors);
			String tableName = Util.getTableAttributeValue(reusable ? source : modelElement, "Lookup table name");
	    	// The prefix rule differs from other lookups here. Only a reusable instance uses the
	    	// named context; everything else, including the definition itself, gets a
	    	// "$<name>.LOOKUP." prefix.
	    	if (!isReusable && reusable) {
	    		paramContainer = Util.getNamedParameterContext(model, result.getName(), result.getNativeType());
	    	} else {
	    		paramPrefix =  "$" + result.getName() + ".LOOKUP.";
	    	}
	    	paramPrefix = Util.normalizeParameterName(paramPrefix);
	    	Util.defineParameter(paramContainer, paramPrefix + "SQName", tableName);
			// The Source Qualifier named by Lookup table name is searched for in the same folder.
			// Its query, pre and post SQL, join and sorted port count are copied as UDPs only when
			// it is found.
			Element condition = Util.findElementByNameAndType((Element)source.getParentNode(), "TRANSFORMATION", tableName, "Source Qualifier");
			if (condition != null) {
				Util.createTableAttributeUdp(condition, result, "Sql Query", "SqlQuery");
				Util.createTableAttributeUdp(condition, result, "Pre SQL");
				Util.createTableAttributeUdp(condition, result, "Post SQL");
				Util.createTableAttributeUdp(condition, result, "User Defined Join");
				Util.createTableAttributeUdp(condition, result, "Number of Sorted Ports");
				Util.createTxUdp(result, "Associated Source Definition", tableName);
			} 
			return result;
		}
    	MIRLookupTransformation result = new MIRLookupTransformation();
    	processTransformation(model, result, modelElement, source, attributeProcessors);
    	if (!isReusable) {
    		if (reusable) {
    			paramContainer = Util.getNamedParameterContext(model, result.getName(), result.getNativeType());
    		} else {
    			paramPrefix =  "$" + result.getName() + ".LOOKUP.";
    		}
        }
    	paramPrefix = Util.normalizeParameterName(paramPrefix);
		String name = Util.getTableAttributeValue(source, modelElement, "Lookup table name");
		String filter = Util.getTableAttributeValue(source, modelElement, "Lookup Source Filter");
    	MIRParameterDefinition nameType = Util.defineParameter(paramContainer, paramPrefix + "TableName", name);
    	Util.createTxUdp(result, "TableName", nameType.getName());
    	MIRParameterDefinition filterParameter =  Util.defineParameter(paramContainer, paramPrefix + "SqlFilter", filter, "OptionalParameter");
    	Util.createTxUdp(result, "SqlFilter", filterParameter.getName());
		Util.createTableAttributeUdp(modelElement, result, "Lookup Policy on Multiple Match");
		String connectionName = getConnectionName(source, modelElement);
		setConnection.accept(new InformaticaTaskPlanner.TaskConnection(connectionName, "",  true, false));
    	MIRParameterDefinition connectionParameter =  Util.defineParameter(paramContainer, paramPrefix + "Connection", connectionName);
    	result.setConnectionName(connectionParameter.getName());
		
		MIRTransformationDataSet input = new MIRTransformationDataSet();
		input.setName("CONTROL");
		result.addControlTransformationDataSet(input);
		
		MIRTransformationDataSet data = new MIRTransformationDataSet();
		data.setName("DATA");
		result.addDataTransformationDataSet(data);
		
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("OUTPUT");
		result.addOutputTransformationDataSet(output);
		
		MIRClassifierMap inputMapping = new MIRClassifierMap();
		inputMapping.setName("data");
		inputMapping.setNativeType("Data");
		inputMapping.addDestinationClassifier(data);
		inputMapping.addSourceClassifier(input);
		result.addClassifierMap(inputMapping);
		
		MIRClassifierMap outputMapping = new MIRClassifierMap();
		outputMapping.setName("output");
		outputMapping.addSourceClassifier(data);
		outputMapping.addSourceClassifier(input);
		outputMapping.addDestinationClassifier(output);
		result.addClassifierMap(outputMapping);
		
		String sqlQuery = "";
		boolean sqlGenerated = false;
		boolean laps = true;
		// sqlGenerated is true only for database lookups without an override. File lookups never
		// generate SQL.
		if (sourceType.compareToIgnoreCase("Database") == 0) {
			sqlQuery = Util.getTableAttributeValue(source, modelElement, "Lookup Sql Override");
			MIRParameterDefinition queryParameter = Util.defineParameter(paramContainer, paramPrefix + "SqlQuery", sqlQuery, "OptionalParameter");
			Util.createTxUdp(result, "SqlQuery", queryParameter.getName());
			sqlGenerated = sqlQuery.isEmpty(); 
		} else {
			String fileConnectionName = Util.getFileConnectionName(connectionName, "file");	
			connectionParameter.setValue(fileConnectionName);
			result.addFlatFileDescriptor(Util.createFlatFileMetadata(modelElement));
		}

    	
    	List<String> linkedAttr = new ArrayList<String>();
		if (!reusable && sqlGenerated) {
			Element folder = (Element)source.getParentNode();
			List<Element> connectors = Util.getElements(folder, "CONNECTOR");
			connectors.sort(Environment.getInstance().getConnectorsComparator());
			for(Element connector : connectors) {
				if (!connector.getAttribute("FROMINSTANCETYPE").equals("Lookup Procedure") || !connector.getAttribute("FROMINSTANCE").equals(result.getName())) {
					continue;
				}
				String fieldName = connector.getAttribute("FROMFIELD");
				boolean found = false;
				for (int j = 0; j < linkedAttr.size(); j++) {
					if (fieldName.equals(linkedAttr.get(j))) {
						found = true;
						break;
					}
				}
				if (found == false) {
					linkedAttr.add(fieldName);
				}
				
			}
		}
		// A simple lookup has no override, no filter, the -a option on and no flat file. Its ports
		// link straight to reader columns and its query is just the table parameter name.
		// Otherwise a database lookup is marked user-defined.
		boolean useSimpleLookup = (sqlQuery.isEmpty() && filter.isEmpty() && Environment.getInstance().getMiscellaneousBoolean("-a", true) && (result.getFlatFileDescriptor() == null));
		if (!useSimpleLookup && (result.getFlatFileDescriptor() == null)) {
			result.setUserDefinedQuery(true);
		}
    	for (Element attribute : Util.getElements(modelElement, "TRANSFORMFIELD")) {
			String portType = attribute.getAttribute("PORTTYPE");
			MIRTransformationDataAttribute newAttr = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
			output.addFeature(newAttr);
			newAttr.setPosition((short)(output.getFeatureCount()+1));
			newAttr.setNativeType(portType);
			Util.createFieldAttributeUdp(attribute, newAttr, "IGNORE_NULL_INPUTS", "IgnoreNull");
			Util.createFieldAttributeUdp(attribute, newAttr, "IGNORE_IN_COMPARE", "Ignore in Comparison");
			Util.createFieldAttributeUdp(attribute, newAttr, "REF_FIELD", "Associated Expression");
			Util.createTxUdp(newAttr, "PortType", portType);
			if (portType.indexOf("INPUT") >= 0) {		 
				MIRTransformationDataAttribute newAttrData = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				input.addFeature(newAttrData);
				newAttrData.setPosition((short)(input.getFeatureCount()+1));
				DesignTreeProcessor.linkAttributes(newAttrData, newAttr, outputMapping);
			} else if (portType.indexOf("OUTPUT") >= 0 || portType.indexOf("LOOKUP") >= 0) {
				MIRTransformationDataAttribute newAttrData = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				data.addFeature(newAttrData);
				newAttrData.setPosition((short)(data.getFeatureCount()+1));
				DesignTreeProcessor.linkAttributes(newAttrData, newAttr, outputMapping);
				// Build the default lookup query from the lookup ports
				if ((portType.indexOf("LOOKUP") >= 0) && sqlGenerated && laps) {
					if (useSimpleLookup) {
						DesignTreeProcessor.linkReaderAttributes(newAttrData.getName(), newAttrData);
					}
					String fieldName = attribute.getAttribute("NAME");
					StringBuilder sql = new StringBuilder(sqlQuery.isEmpty() ? "SELECT " : sqlQuery + ", ");
					sql.append("T.");
					sql.append(Util.getDataBaseObjectName(fieldName));
					sql.append(" AS ");
					sql.append(Util.getDataBaseObjectName(fieldName));
					sqlQuery = sql.toString();
				}
			}  
		}
		// The generated text reads from the TableName parameter with alias T, for example "...
		// FROM $X.LOOKUP.TableName T WHERE $X.LOOKUP.SqlFilter" when a filter exists.
		if (sqlGenerated && !sqlQuery.isEmpty()) {
			sqlQuery += " FROM " + nameType.getName() + " T";
			if (!filter.isEmpty()) {
				sqlQuery += " WHERE " + filterParameter.getName();
			}
		}
		String condition = Util.getTableAttributeValue(source, modelElement, "Lookup Condition");
		if (!condition.isEmpty()) {
			MIRCondition rc = new MIRCondition();
			rc.setName("LOOKUP CONDITION");
			data.addFeatureUniqueName(rc, '_');
			MIRFeatureMap featureMap = new MIRFeatureMap();
			featureMap.addDestinationFeature(rc);
			featureMap.setOperation(condition);	
	    	inputMapping.addFeatureMap(featureMap);
		}
		// A simple lookup replaces any generated SQL with the table parameter name.
		if (useSimpleLookup) {
			sqlQuery = nameType.getName();
		}
    	inputMapping.setOperation(Util.defineParameter(paramContainer, paramPrefix + "Query", sqlQuery).getName());
    	// ConnectionAttributes is defined on the model rather than on paramContainer, so a
    	// reusable lookup's named context does not receive it.
    	MIRParameterDefinition connectionAttributesParam = Util.defineParameter(model, paramPrefix + "ConnectionAttributes", "", "OptionalParameter");
    	
    	Util.createTxUdpOptinal(result, "ConnectionAttributes", connectionAttributesParam.getName());
    	return result;
	}
	



    /**
     * Builds a sequence generator with one OUTPUT set holding every port, with the CURRVAL and
     * NEXTVAL names forced to upper case. When Reset is false and both ports exist, a connection
     * data set feeds both ports and is placed in an internal repository store package, and the
     * model author is set to that store. Start, end and increment are copied as strings.
     */
    static MIRSequenceGeneratorTransformation createSequence (MIRDiDesignContent catalog, MIRDiModel dimodel, Element transformationElement,
                                                              Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        MIRSequenceGeneratorTransformation tx = new MIRSequenceGeneratorTransformation();
        TransformationProcessor.processTransformation (dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Output data set.
        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        outputDataSet.setName ("OUTPUT");
        tx.addOutputTransformationDataSet (outputDataSet);

        // Populate data set.
        MIRTransformationDataAttribute currvalAttribute = null;
        MIRTransformationDataAttribute nextvalAttribute = null;
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD")) {
            MIRTransformationDataAttribute att = Util.createTransformationDataAtribute (dimodel, attElem, "INFORMATICA POWERCENTER");

            // Remember currval / nextval attributes for the connection data attributes.
            String attname = att.getName();
            if (attname.compareToIgnoreCase("CURRVAL") == 0) {
                att.setName("CURRVAL");
                currvalAttribute = att;
            }
            else if (attname.compareToIgnoreCase("NEXTVAL") == 0) {
                att.setName("NEXTVAL");
                nextvalAttribute = att;
            }
            // Ports in this builder get no explicit position.
            outputDataSet.addFeature(att);
        }

        String reset = Util.getAttribute(transformationElement, "Reset");
        if (Util.getBooleanValue(reset) == false) {
            // Add connection data set.
            String catalogName = tx.getName();
            // A catalog C under parent P and a transformation SEQ give "P@C@SEQ". The package name
            // is the catalog's grandparent name followed by the native type in brackets.
            String connSetName = catalog.getName() + "@" + catalogName;
            connSetName = catalog.getParent().getName() + "@" + connSetName;
            String packageName = catalog.getParent().getParent().getName() + " [" + tx.getNativeType() + "]";
            MIRConnectionDataSet connectionSet = new MIRConnectionDataSet();
            connectionSet.setName(connSetName);
            // The connection data set is added before the check below. It therefore exists even
            // when CURRVAL or NEXTVAL is missing, but is then not placed in the package.
            tx.addConnectionDataSet(connectionSet);

            // Without both CURRVAL and NEXTVAL there is nothing to link.
            if (currvalAttribute == null || nextvalAttribute == null)
                return tx;

            // Attributes - create connection data attributes and map to data attributes.
            // CURRVAL attribute.
            MIRConnectionDataAttribute conAttribute = new MIRConnectionDataAttribute();
            conAttribute.setName("CURRVAL");
            conAttribute.addType (currvalAttribute.getType());
            connectionSet.addFeature(conAttribute);
            DesignTreeProcessor.linkAttributes (conAttribute, currvalAttribute, null);

            // NEXTVAL attribute.
            conAttribute = new MIRConnectionDataAttribute();
            conAttribute.setName("NEXTVAL");
            conAttribute.addType (nextvalAttribute.getType());
            connectionSet.addFeature(conAttribute);
            DesignTreeProcessor.linkAttributes (conAttribute, nextvalAttribute, null);


            // Internal connection data set.
            Util.getConnectionPackage (dimodel, "Internal PowerCenter Repository Store", packageName).addClassifier (connectionSet);
            dimodel.setAuthor("Internal PowerCenter Repository Store");
        }

        // Sequence generator values.
        String value = Util.getTableAttributeValue (transformationElement, "Start Value");
        String startValue = value;
        value = Util.getTableAttributeValue (transformationElement, "End Value");
        String endValue = value;
        value = Util.getTableAttributeValue (transformationElement, "Increment By");
        String increment = value;

        tx.setStartValue (startValue);
        tx.setEndValue (endValue);
        tx.setIncrement (increment);

        return tx;
    }


    /**
     * Builds a joiner with LEFT, RIGHT and OUTPUT sets under one classifier map. The Join
     * Condition becomes a JOIN CONDITION feature, and the Join Type becomes both a UDP and the
     * numeric type set on the transformation.
     */
    static MIRJoinTransformation createJoiner (MIRDiModel dimodel, Element transformationElement,
                                               Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRJoinTransformation tx = new MIRJoinTransformation();
        TransformationProcessor.processTransformation(dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create data sets.
        MIRTransformationDataSet leftInputDataSet = new MIRTransformationDataSet();
        leftInputDataSet.setName("LEFT");
        tx.addLeftTransformationDataSet (leftInputDataSet);

        MIRTransformationDataSet rightInputDataSet = new MIRTransformationDataSet();
        rightInputDataSet.setName("RIGHT");
        tx.addRightTransformationDataSet (rightInputDataSet);

        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        outputDataSet.setName("OUTPUT");
        tx.addOutputTransformationDataSet (outputDataSet);

        // Create a classifier map. Use it when linking data attributes.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        classifierMap.addSourceClassifier (leftInputDataSet);
        classifierMap.addSourceClassifier (rightInputDataSet);
        classifierMap.addDestinationClassifier (outputDataSet);
        tx.addClassifierMap(classifierMap);

        // Data attributes.
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD")) {
            MIRTransformationDataAttribute outputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            outputDataSet.addFeature(outputAtribute);
            outputAtribute.setPosition((short)(outputDataSet.getFeatureCount() + 1));
            // Every port appears in OUTPUT and on exactly one input side. Ports whose PORTTYPE
            // contains MASTER go to LEFT and all others to RIGHT.
            MIRTransformationDataSet inputDataSet  = attElem.getAttribute("PORTTYPE").indexOf("MASTER") >= 0 ?  leftInputDataSet : rightInputDataSet;
            MIRTransformationDataAttribute inputAttribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            inputDataSet.addFeature(inputAttribute);
            inputAttribute.setPosition((short)(inputDataSet.getFeatureCount() + 1));
            DesignTreeProcessor.linkAttributes(inputAttribute, outputAtribute, classifierMap);
        }

        // The join condition is represented as a condition feature that is the destination of a feature map.
        String joinCondition = Util.getTableAttributeValue (transformationElement, "Join Condition");
        MIRCondition condition = new MIRCondition();
        condition.setName("JOIN CONDITION");
        outputDataSet.addFeatureUniqueName(condition, '_');
        // Generate join.
        MIRFeatureMap featureMap = new MIRFeatureMap();
        featureMap.addDestinationFeature(condition);
        featureMap.setOperation(joinCondition);
        classifierMap.addFeatureMap(featureMap);

        // Join Type.
        String jt = Util.getTableAttributeValue (transformationElement, "Join Type");
        Util.createTxUdp(tx, "JoinType", jt);
        // The mapping is Normal 0, Full Outer 1, Master Outer 2 and Detail Outer 3, with names
        // compared ignoring case. An unknown type keeps 0 apart from the assert.
        int mirJoinType = 0;
        if (jt.compareToIgnoreCase ("Normal Join") == 0)
            mirJoinType = 0;
        else if (jt.compareToIgnoreCase ("Master Outer Join") == 0)
            mirJoinType = 2;
        else if (jt.compareToIgnoreCase ("Detail Outer Join") == 0)
            mirJoinType = 3;
        else if (jt.compareToIgnoreCase ("Full Outer Join") == 0)
            mirJoinType = 1;
        else
            assert false;

        tx.setType ((byte) mirJoinType);
        // Sorted input.
        jt = Util.getTableAttributeValue (transformationElement, "Sorted Input");
        tx.setSortedInput (Util.getBooleanValue(jt));

        return tx;
    }


    /**
     * Builds a filter in which every port is an input linked to an output twin under one map. The
     * Filter Condition becomes a FILTER CONDITION feature whose feature map carries the condition
     * text.
     */
    static MIRFilteringTransformation createFilter (MIRDiModel dimodel, Element transformationElement,
                                                    Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRFilteringTransformation tx = new MIRFilteringTransformation();
        TransformationProcessor.processTransformation(dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create data sets.
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName ("INPUT");
        tx.addInputTransformationDataSet (inputDataSet);

        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        tx.addOutputTransformationDataSet(outputDataSet);
        outputDataSet.setName ("OUTPUT");

        // Create a classifier map. Use it when linking data attributes.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        tx.addClassifierMap(classifierMap);
        classifierMap.addSourceClassifier (inputDataSet);
        classifierMap.addDestinationClassifier (outputDataSet);

        // Data attributes.
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD"))
        {
            MIRTransformationDataAttribute inputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            inputDataSet.addFeature(inputAtribute);
            inputAtribute.setPosition((short)(inputDataSet.getFeatureCount() + 1));
            MIRTransformationDataAttribute outputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            outputDataSet.addFeature(outputAtribute);
            outputAtribute.setPosition((short)(outputDataSet.getFeatureCount() + 1));
            DesignTreeProcessor.linkAttributes(inputAtribute, outputAtribute, classifierMap);
        }

        // Filter conditions are not features. We need to create a array of logicalconditions as features and use them
        // when creating feature map
        MIRCondition condition = new MIRCondition();
        condition.setName("FILTER CONDITION");
        outputDataSet.addFeatureUniqueName(condition, '_');
        String filterCondition = Util.getTableAttributeValue(transformationElement, "Filter Condition");
        MIRFeatureMap featureMap = new MIRFeatureMap();
        featureMap.setOperation(filterCondition);
        featureMap.addDestinationFeature (condition);
        classifierMap.addFeatureMap (featureMap);

        return tx;
    }


    /**
     * Builds a router from GROUP elements. The input group renames the INPUT set, and each output
     * group gets its own data set and map from the input. The default group is marked as default
     * output, and other groups with an EXPRESSION get a FILTER CONDITION feature. Input ports are
     * added first, then output ports are linked to the input port named by REF_FIELD.
     */
    static MIRFilteringTransformation createRouter (MIRDiModel dimodel, Element transformationElement,
                                                    Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRFilteringTransformation tx = new MIRFilteringTransformation();
        TransformationProcessor.processTransformation(dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create data sets.
        // First the input data set.
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName("INPUT");
        tx.addInputTransformationDataSet(inputDataSet);

        // Create output data sets. And fetch condition string while at it.
        for (Element grpElem : Util.getElements(transformationElement, "GROUP"))
        {
            String grpName = grpElem.getAttribute ("NAME");
            String cond = grpElem.getAttribute ("EXPRESSION");
            String grpType = grpElem.getAttribute ("TYPE");
            // Type matching ignores case and tests INPUT first, so a group type containing both
            // words counts as input.
            if (grpType.toUpperCase().indexOf("INPUT") >= 0) {
                inputDataSet.setName(grpName);
            }
            else if (grpType.toUpperCase().indexOf("OUTPUT") >= 0) {
                MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
                outputDataSet.setName(grpName);

                // Data set groups and conditions.
                tx.addOutputTransformationDataSet(outputDataSet);

                // Create a classifier map. Use it when linking data attributes.
                MIRClassifierMap classifierMap = new MIRClassifierMap();      // Add a map to each output group.
                tx.addClassifierMap (classifierMap);
                classifierMap.addSourceClassifier (inputDataSet);
                classifierMap.addDestinationClassifier (outputDataSet);

                if (grpType.toUpperCase().indexOf("DEFAULT") >= 0) {
                    tx.addDefaultOutputTransformationDataSet (outputDataSet);
                }
                else if (cond.isEmpty() == false) {
                    MIRCondition theCondition = new MIRCondition();
                    theCondition.setName("FILTER CONDITION");
                    outputDataSet.addFeature(theCondition);

                    MIRFeatureMap featureMap = new MIRFeatureMap();
                    featureMap.setOperation(cond);
                    featureMap.addDestinationFeature (theCondition);
                    classifierMap.addFeatureMap (featureMap);
                }

            }
        }

        // Add input data set features.
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD"))
        {
            String grpName = attElem.getAttribute ("GROUP");
            // Group names are compared ignoring case with the input set's name. That name must
            // already be final, so this pass has to follow the GROUP loop.
            if (grpName.compareToIgnoreCase (inputDataSet.getName()) == 0)
            {
                MIRTransformationDataAttribute inputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
                inputDataSet.addFeature(inputAtribute);
                inputAtribute.setPosition((short) (inputDataSet.getFeatureCount() + 1));
            }
        }

        // Add all other data set features.
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD"))
        {
            String refVal = attElem.getAttribute ("REF_FIELD");
            String grpName = attElem.getAttribute ("GROUP");
            if (grpName.compareToIgnoreCase (inputDataSet.getName()) != 0)
            {
                // REF_FIELD names the input port an output port copies. Ports whose group has no
                // output data set are dropped.
                MIRTransformationDataAttribute inputAtt = (MIRTransformationDataAttribute)inputDataSet.getFeature (refVal);
                MIRTransformationDataSet outputDataSet = tx.getOutputTransformationDataSet(grpName);
                if (outputDataSet != null) {
                    MIRTransformationDataAttribute outputAtribute = Util.createTransformationDataAtribute (dimodel, attElem, "INFORMATICA POWERCENTER");
                    outputDataSet.addFeature (outputAtribute);
                    outputAtribute.setPosition ((short) (outputDataSet.getFeatureCount() + 1));
                    DesignTreeProcessor.linkAttributes(inputAtt, outputAtribute, null);
                }
            }
        }

        // If a transformation has no outputs, create a default output transformation data set.
        if (tx.getOutputTransformationDataSetCount() == 0)
        {
            // A router without output groups still gets an OUTPUT data set, but with no map and no
            // ports.
            MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
            tx.addOutputTransformationDataSet (outputDataSet);
            outputDataSet.setName ("OUTPUT");
        }
        return tx;
    }


    /**
     * Builds a sorter in which every port is in both INPUT and OUTPUT, linked under one map.
     */
    static MIRSortingTransformation createSorter (MIRDiModel dimodel, Element transformationElement,
                                                  Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRSortingTransformation tx = new MIRSortingTransformation();
        TransformationProcessor.processTransformation (dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create input data sets.
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName ("INPUT");
        tx.addInputTransformationDataSet (inputDataSet);

        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        tx.addOutputTransformationDataSet(outputDataSet);
        outputDataSet.setName("OUTPUT");

        // Create a classifier map. Use it when linking data attributes.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        classifierMap.addSourceClassifier (inputDataSet);
        classifierMap.addDestinationClassifier (outputDataSet);
        tx.addClassifierMap(classifierMap);

        Util.createTableAttributeUdp (transformationElement, tx, "Case Sensitive");
        Util.createTableAttributeUdp (transformationElement, tx, "Distinct");

        // Data attributes. Sort keys are numbered in the order they appear.
        short sortingIndex = 0;
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD")) {  // Source attributes.
            MIRTransformationDataAttribute inpAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            inputDataSet.addFeature(inpAtribute);
            inpAtribute.setPosition((short)(inputDataSet.getFeatureCount() + 1));
            short ikey = -1;
            boolean ascending = true;
            // Sort keys are numbered 1, 2, 3 in element order. Any SORTDIRECTION starting with A,
            // in any case, means ascending. Non-key ports keep key -1 and the ascending default.
            if (Util.getBooleanValue(attElem.getAttribute("ISSORTKEY"))) {
                sortingIndex += 1;
                ikey = sortingIndex;
                String vas = attElem.getAttribute ("SORTDIRECTION");
                ascending = vas.toUpperCase().startsWith("A");
            }
            MIRTransformationDataAttribute outAttribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER", ikey, ascending, 0);
            outputDataSet.addFeature(outAttribute);
            outAttribute.setPosition((short)(outputDataSet.getFeatureCount() + 1));
            DesignTreeProcessor.linkAttributes(inpAtribute, outAttribute, classifierMap);
        }
        return tx;
    }


    //  Generic transformation - Update strategy.
    static MIRGenericTransformation createUpdateStrategy (MIRDiModel dimodel, Element transformationElement,
                                                          Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRGenericTransformation tx = new MIRGenericTransformation();
        // Every port is copied as an input and an output linked under one map. A non-empty Update
        // Strategy Expression adds an UPDATE CONDITION feature whose feature map holds the
        // expression.
        TransformationProcessor.processTransformation (dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create input data sets.
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName("INPUT");
        tx.addInputTransformationDataSet (inputDataSet);

        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        tx.addOutputTransformationDataSet (outputDataSet);
        outputDataSet.setName("OUTPUT");

        // Create a classifier map. Use it when linking data attributes.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        classifierMap.addSourceClassifier (inputDataSet);
        classifierMap.addDestinationClassifier (outputDataSet);
        tx.addClassifierMap(classifierMap);

        // Tagged values.
        Util.createTableAttributeUdp (transformationElement, tx, "Update Strategy Expression");
        Util.createTableAttributeUdp (transformationElement, tx, "Forward Rejected Rows");

        // Data attributes.
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD")) {  // Source attributes.
            MIRTransformationDataAttribute inputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            inputDataSet.addFeature(inputAtribute);
            inputAtribute.setPosition ((short)(inputDataSet.getFeatureCount() + 1));

            MIRTransformationDataAttribute outputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            outputDataSet.addFeature(outputAtribute);
            outputAtribute.setPosition((short)(outputDataSet.getFeatureCount() + 1));

            DesignTreeProcessor.linkAttributes(inputAtribute, outputAtribute, classifierMap);
        }

        String us = Util.getTableAttributeValue(transformationElement, "Update Strategy Expression");
        if (us.isEmpty() == false) {
            MIRCondition condition = new MIRCondition();
            condition.setName("UPDATE CONDITION");
            outputDataSet.addFeatureUniqueName(condition, '_');

            MIRFeatureMap updateStrategyMap = new MIRFeatureMap();
            classifierMap.addFeatureMap (updateStrategyMap);
            updateStrategyMap.addDestinationFeature (condition);
            updateStrategyMap.setOperation(us);
        }

        return tx;
    }


    /**
     * Builds a rank transformation. Every port is an output, and every port except the RANKINDEX
     * one also gets an input linked to it. The rank index gets a feature map with the GROUPBY
     * ports as control features.
     */
    static MIRGenericTransformation createRank (MIRDiModel dimodel, Element transformationElement,
                                                Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRGenericTransformation tx = new MIRGenericTransformation();
        TransformationProcessor.processTransformation (dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create input data sets.
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName ("INPUT");
        tx.addInputTransformationDataSet (inputDataSet);

        // Output data set.
        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        tx.addOutputTransformationDataSet (outputDataSet);
        outputDataSet.setName("OUTPUT");

        // Create a classifier map. Use it when linking data attributes.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        classifierMap.addSourceClassifier (inputDataSet);
        classifierMap.addDestinationClassifier (outputDataSet);
        tx.addClassifierMap(classifierMap);

        // Tagged values.
        Util.createTableAttributeUdp (transformationElement, tx, "Top/Bottom", "Top-Bottom");
        Util.createTableAttributeUdp (transformationElement, tx, "Number of Ranks");
        Util.createTableAttributeUdp (transformationElement, tx,  "Case Sensitive String Comparison");
        Util.createTableAttributeUdp (transformationElement, tx, "Transformation Scope");

        MIRTransformationDataAttribute rankAttribute = null;
        HashSet<MIRFeature> groupByFeatures = new HashSet<MIRFeature>();

        // Data attributes.
        for (Element attElem : Util.getElements(transformationElement,"TRANSFORMFIELD")) {  // Source attributes.
            MIRTransformationDataAttribute outputAtribute = Util.createTransformationDataAtribute (dimodel, attElem, "INFORMATICA POWERCENTER");
            outputDataSet.addFeature (outputAtribute);
            outputAtribute.setPosition((short) (outputDataSet.getFeatureCount() + 1));

            String vet = attElem.getAttribute ("EXPRESSIONTYPE");
            String ore = attElem.getAttribute ("PORTTYPE");
            String expr = attElem.getAttribute ("EXPRESSION");

            Util.createTxUdp (outputAtribute, "ExpressionType", vet);
            Util.createTxUdp (outputAtribute, "PortType", ore);

            if (vet.equals("RANKINDEX")) {
                rankAttribute = outputAtribute;
            } else {
                if (vet.equals("GROUPBY"))
                    groupByFeatures.add(outputAtribute);

                MIRTransformationDataAttribute inputAtribute = Util.createTransformationDataAtribute (dimodel, attElem, "INFORMATICA POWERCENTER");
                inputDataSet.addFeature (inputAtribute);
                inputAtribute.setPosition((short) (inputDataSet.getFeatureCount() + 1));

                MIRFeatureMap featureMap = DesignTreeProcessor.linkAttributes(inputAtribute, outputAtribute, classifierMap);
                // Port TOTAL with expression "TOTAL" keeps its link from input TOTAL. Expression
                // "A+B" removes that source and stores the text as the operation.
                if (expr.equals(outputAtribute.getName())==false) {
                    // Complex expression.
                    featureMap.removeSourceFeatures();
                    featureMap.setOperation(expr);
                }
            }
        }
        // Now process the rank attribute.
        if (rankAttribute != null) {
            MIRFeatureMap rankFeatureMap = new MIRFeatureMap();      // rank.
            classifierMap.addFeatureMap (rankFeatureMap);
            rankFeatureMap.addDestinationFeature (rankAttribute);
            for (MIRFeature grpFeature : groupByFeatures) {
                rankFeatureMap.addControlFeature (grpFeature);
            }
        }

        return tx;
    }


    /**
     * Builds a normalizer. Ports whose PORTTYPE is exactly INPUT, ignoring case, go to INPUT; all
     * others go to OUTPUT with PortType and Sequence UDPs. A second pass links each input to the
     * output named by its REF_SOURCE_FIELD, skipping pairs with a missing end.
     */
    static MIRGenericTransformation createNormalizer (MIRDiModel dimodel, Element transformationElement,
                                                      Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRGenericTransformation tx = new MIRGenericTransformation();
        TransformationProcessor.processTransformation (dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create input data sets.
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName ("INPUT");
        tx.addInputTransformationDataSet (inputDataSet);

        // Output data set.
        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        tx.addOutputTransformationDataSet (outputDataSet);
        outputDataSet.setName ("OUTPUT");

        // Create a classifier map. Use it when linking data attributes.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        classifierMap.addSourceClassifier (inputDataSet);
        classifierMap.addDestinationClassifier (outputDataSet);
        tx.addClassifierMap(classifierMap);

        // Data attributes.
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD")) {  // Source attributes.
            String ore = attElem.getAttribute("PORTTYPE");
            String seq = attElem.getAttribute("SEQUENCE_GENERATOR_VALUE");
            // An INPUT/OUTPUT port is not exactly INPUT, so it becomes an output only.
            if (ore.compareToIgnoreCase ("INPUT") == 0) {
                MIRTransformationDataAttribute inputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
                inputDataSet.addFeature (inputAtribute);
                inputAtribute.setPosition((short) (inputDataSet.getFeatureCount() + 1));
            } else {
                MIRTransformationDataAttribute outputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
                outputDataSet.addFeature (outputAtribute);
                outputAtribute.setPosition((short) (outputDataSet.getFeatureCount() + 1));

                Util.createTxUdp (outputAtribute, "PortType", ore);
                if (seq.isEmpty() == false)
                    Util.createTxUdp (outputAtribute, "Sequence", seq);
            }
        }

        // Build links.
        for (Element attElem : Util.getElements(transformationElement,"TRANSFORMFIELD")) {  // Source attributes.
            String ore = attElem.getAttribute("PORTTYPE");
            if (ore.compareToIgnoreCase ("INPUT") == 0) {
                String nm = attElem.getAttribute("NAME");
                String refnm = attElem.getAttribute("REF_SOURCE_FIELD");
                MIRFeature inputAttribute = inputDataSet.getFeature (nm);
                MIRFeature outputAttribute = outputDataSet.getFeature (refnm);
                if (inputAttribute!= null && outputAttribute != null)
                    DesignTreeProcessor.linkAttributes (inputAttribute, outputAttribute, null);
            }
        }

        return tx;
    }


    /* ====================================== MAPPLETS ====================================== */
    static MIRCallTransformation createMapplet(MIRDiModel model, Element folder, Element tx,
            final BiConsumer<MIRElement, Object> conv, Consumer<MIRDiEmbedding> embeddingConsumer) throws MIRException {

        // folder is the transformation element and tx the instance element, as
        // createTransformation passes them. Ports of the mapplet definition become connection
        // attributes in input or output connection data sets named by MAPPLETGROUP. An embedding
        // named after the call is handed to embeddingConsumer.
        MIRCallTransformation mir = new MIRCallTransformation();
        processTransformation(model, mir, folder, tx, conv);

        // The definition is looked up by the element's NAME, first as a TRANSFORMATION of type
        // Mapplet and then with an empty database type. If both fail, the import stops with the
        // corrupted mapplet error.
        Element el = Util.findElementByNameAndType(folder, "TRANSFORMATION", folder.getAttribute("NAME"), "Mapplet");
        if (el == null) {
            el = Util.findElementByNameAndDbType(folder, "TRANSFORMATION", folder.getAttribute("NAME"), "");
            if (el == null) {
                throw new MIRException(MBI_IPC.ERR_CORRUPTED_MAPPLET.getMessage(folder.getAttribute("NAME")));
            }
        }

        Element t;
        for (Element attribute : Util.getElements(el, "TRANSFORMFIELD")) {
            t = attribute;
            MIRConnectionDataAttribute a = Util.createConnectionDataAtribute(model, t, "INFORMATICA POWERCENTER");
            String refField;
            // REF_FIELD, when set, becomes the port's native id.
            if (!(refField = t.getAttribute("REF_FIELD")).isEmpty()) {
                a.setNativeId(refField);
            }
            String direction = t.getAttribute("PORTTYPE");
            String group = t.getAttribute("MAPPLETGROUP");
            MIRConnectionDataSet cds = null;
            // Only a PORTTYPE of exactly INPUT or OUTPUT is placed. Any other port type leaves cds
            // null and the port is not added.
            if (direction.equals("INPUT")) {
                cds = mir.getInputConnectionDataSet(group);
                if (cds == null) {
                    cds = new MIRConnectionDataSet();
                    cds.setName(group);
                    mir.addInputConnectionDataSet(cds);
                }
            } else if (direction.equals("OUTPUT")) {
                cds = mir.getOutputConnectionDataSet(group);
                if (cds == null) {
                    cds = new MIRConnectionDataSet();
                    cds.setName(group);
                    mir.addOutputConnectionDataSet(cds);
                }
            }
            assert cds != null;
            if (cds != null) {
                cds.addFeature(a);
            }
        }

        MIRDiEmbedding embedding = new MIRDiEmbedding();
        embedding.setName(mir.getName());
        // The consumer receives the embedding while only its name is set. The native id and native
        // type are filled in afterwards.
        embeddingConsumer.accept(embedding);
        embedding.setNativeId(tx.getAttribute("TRANSFORMATION_NAME"));
        embedding.setNativeType("Mapplets");

        return mir;
    }

    static MIRConnectionDataSet createMappletDataSet(MIRDiModel model, Element folder, Element tx,
            final BiConsumer<MIRElement, Object> conv) {

        // Turns a mapplet Input or Output Transformation into a connection data set of the model
        // itself, with one connection attribute per port. Any other type adds the data set to
        // neither side of the model.
        MIRConnectionDataSet mir = new MIRConnectionDataSet();

        // Names come from tx, the instance element, while ports are read from folder, the
        // transformation element.
        Util.setNamesAndDescriptions(model, tx, mir);
        conv.accept(mir, tx);

        String type = tx.getAttribute("TRANSFORMATION_TYPE");
        if (type.equals("Input Transformation")) {
            model.addInputConnectionDataSet(mir);
        } else if (type.equals("Output Transformation")) {
            model.addOutputConnectionDataSet(mir);
        } else {
            assert false;
        }

        Element t;
        for (Element attribute : Util.getElements(folder, "TRANSFORMFIELD")) {
            t = attribute;
            mir.addFeature(Util.createConnectionDataAtribute(model, t, "INFORMATICA POWERCENTER"));
        }

        return mir;
    }

    static MIRExpressionTransformation createExpression(MIRDiModel model, Element folder, Element tx,
            final BiConsumer<MIRElement, Object> conv) {

        // Builds an expression transformation whose INPUT, OUTPUT and VARIABLES sets are created
        // on demand. Output ports with an expression get a feature map in one output map. Local
        // variables whose expression is not just their own name get one in a variables map.
        // Pass-through ports with no expression get no feature map.
        MIRExpressionTransformation mir = new MIRExpressionTransformation();
        processTransformation(model, mir, folder, tx, conv);

        MIRTransformationDataSet input = null;
        MIRTransformationDataSet output = null;
        MIRTransformationDataSet variables = null;
        MIRFeatureMap fm;
        MIRClassifierMap varsMap = null;
        MIRClassifierMap outputMap = null;

        Element t = null;
        for (Element attribute : Util.getElements(folder, "TRANSFORMFIELD")) {
            t = attribute;
            String name = t.getAttribute("NAME");
            String portType = t.getAttribute("PORTTYPE");
            String expression = t.getAttribute("EXPRESSION");

            if (portType.indexOf("INPUT") >= 0) {
                if (input == null) {
                    input = new MIRTransformationDataSet();
                    input.setName("INPUT");
                    mir.addInputTransformationDataSet(input);
                }
                MIRTransformationDataAttribute a = Util.createTransformationDataAtribute(model, t,
                        "INFORMATICA POWERCENTER");
                input.addFeature(a);
                a.setPosition((short) (input.getFeatureCount() + 1));
            }

            if (portType.indexOf("OUTPUT") >= 0) {
                if (output == null) {
                    output = new MIRTransformationDataSet();
                    output.setName("OUTPUT");
                    mir.addOutputTransformationDataSet(output);
                }
                MIRTransformationDataAttribute a = Util.createTransformationDataAtribute(model, t,
                        "INFORMATICA POWERCENTER");
                output.addFeature(a);
                a.setPosition((short) (output.getFeatureCount() + 1));
                if (!expression.isEmpty()) {
                    fm = new MIRFeatureMap();
                    fm.addDestinationFeature(a);
                    fm.setOperation(expression);
                    if (outputMap == null) {
                        outputMap = new MIRClassifierMap();
                        mir.addClassifierMap(outputMap);
                    }
                    outputMap.addFeatureMap(fm);
                }
            }

            if (portType.indexOf("LOCAL VARIABLE") >= 0) {
                if (variables == null) {
                    variables = new MIRTransformationDataSet();
                    variables.setName("VARIABLES");
                    mir.addVariableTransformationDataSet(variables);
                }
                MIRTransformationDataAttribute a = Util.createTransformationDataAtribute(model, t,
                        "INFORMATICA POWERCENTER");
                variables.addFeature(a);
                a.setPosition((short) (variables.getFeatureCount() + 1));
                if (!expression.isEmpty()) {
                    // A variable whose expression equals its own name, ignoring case, is a plain
                    // carry-over and gets no feature map.
                    if (expression.compareToIgnoreCase(name) != 0) {
                        fm = new MIRFeatureMap();
                        fm.addDestinationFeature(a);
                        fm.setOperation(expression);
                        if (varsMap == null) {
                            varsMap = new MIRClassifierMap();
                            mir.addClassifierMap(varsMap);
                        }
                        varsMap.addFeatureMap(fm);
                    }
                }
            }
        }

        // Sources are attached once all ports exist. The output map reads INPUT and VARIABLES, and
        // the variables map reads INPUT and VARIABLES itself, so variable expressions may refer to
        // other variables.
        if (outputMap != null) {
            assert output != null;
            outputMap.addDestinationClassifier(output);
            if (input != null) {
                outputMap.addSourceClassifier(input);
            }
            if (variables != null) {
                outputMap.addSourceClassifier(variables);
            }
        }

        if (varsMap != null) {
            assert variables != null;
            varsMap.addDestinationClassifier(variables);
            varsMap.addSourceClassifier(variables);
            if (input != null) {
                varsMap.addSourceClassifier(input);
            }
        }

        return mir;
    }

    static MIRAggregationTransformation createAggregator(MIRDiModel model, Element folder, Element tx,
            final BiConsumer<MIRElement, Object> conv) {

        // Builds an aggregator in the same way as createExpression, with group-by handling added.
        // Every GROUPBY port becomes a source of a single GROUP BY CONDITION feature map. When
        // Sorted Input is on, input group-by ports get sort indexes 1, 2, 3 in element order.
        MIRAggregationTransformation mir = new MIRAggregationTransformation();
        processTransformation(model, mir, folder, tx, conv);

        mir.setSortedInput(Util.getBooleanValue(Util.getTableAttributeValue(folder, "Sorted Input")));

        Element t;
        MIRTransformationDataSet input = null;
        MIRTransformationDataSet output = null;
        MIRTransformationDataSet variables = null;

        MIRFeatureMap fm;
        MIRClassifierMap varsMap = null;
        MIRClassifierMap outputMap = null;

        MIRFeatureMap groupBy = null;
        MIRCondition cond = null;

        int position = 0;
        for (Element attribute : Util.getElements(folder, "TRANSFORMFIELD")) {
            t = attribute;
            String name = t.getAttribute("NAME");
            String portType = t.getAttribute("PORTTYPE");
            String expression = t.getAttribute("EXPRESSION");
            String type = t.getAttribute("EXPRESSIONTYPE");

            if (portType.indexOf("INPUT") >= 0) {
                if (input == null) {
                    input = new MIRTransformationDataSet();
                    input.setName("INPUT");
                    mir.addInputTransformationDataSet(input);
                }
                int sortIndex = -1;
                // The sort index stays -1 for non-group-by ports, and for every port when input is
                // unsorted.
                if (mir.getSortedInput()) {
                    if (type.compareToIgnoreCase("GROUPBY") == 0) {
                        position++;
                        sortIndex = position;
                    }
                }

                MIRTransformationDataAttribute a = Util.createTransformationDataAtribute(model, t,
                        "INFORMATICA POWERCENTER", sortIndex, true, 0);
                input.addFeature(a);
                a.setPosition((short) (input.getFeatureCount() + 1));
                if (type.compareToIgnoreCase("GROUPBY") == 0) {
                    if (groupBy == null) {
                        cond = new MIRCondition();
                        cond.setName("GROUP BY CONDITION");

                        groupBy = new MIRFeatureMap();
                        groupBy.addDestinationFeature(cond);
                    }
                    groupBy.addSourceFeature(a);
                }
            }

            if (portType.indexOf("OUTPUT") >= 0) {
                if (output == null) {
                    output = new MIRTransformationDataSet();
                    output.setName("OUTPUT");
                    mir.addOutputTransformationDataSet(output);
                }
                MIRTransformationDataAttribute a = Util.createTransformationDataAtribute(model, t,
                        "INFORMATICA POWERCENTER");
                output.addFeature(a);
                a.setPosition((short) (output.getFeatureCount() + 1));
                // Every output port gets a feature map. An empty expression becomes the port's
                // physical name, which for non-group-by ports turns into "LAST(name)". Port PRICE
                // with no expression, for example, maps to "LAST(PRICE)".
                if (expression.isEmpty()) {
                    expression = MIRBridgeLib.getPhysicalName(a);
                }
                if (type.compareToIgnoreCase("GROUPBY") == 0) {
                    // An INPUT/OUTPUT group-by port was already added through its input twin, so
                    // only output-only group-by ports are added here.
                    if (portType.indexOf("INPUT") < 0) {
                        if (groupBy == null) {
                            cond = new MIRCondition();
                            cond.setName("GROUP BY CONDITION");

                            groupBy = new MIRFeatureMap();
                            groupBy.addDestinationFeature(cond);
                        }
                        groupBy.addSourceFeature(a);
                    }
                } else {
                    if (expression.compareToIgnoreCase(MIRBridgeLib.getPhysicalName(a)) == 0) {
                        expression = "LAST(" + expression + ")";
                    }
                }
                fm = new MIRFeatureMap();
                fm.addDestinationFeature(a);
                fm.setOperation(expression);
                if (outputMap == null) {
                    outputMap = new MIRClassifierMap();
                    mir.addClassifierMap(outputMap);
                }
                outputMap.addFeatureMap(fm);
            }

            if (portType.indexOf("LOCAL VARIABLE") >= 0) {
                if (variables == null) {
                    variables = new MIRTransformationDataSet();
                    variables.setName("VARIABLES");
                    mir.addVariableTransformationDataSet(variables);
                }
                MIRTransformationDataAttribute a = Util.createTransformationDataAtribute(model, t,
                        "INFORMATICA POWERCENTER");
                variables.addFeature(a);
                a.setPosition((short) (variables.getFeatureCount() + 1));
                if (!expression.isEmpty()) {
                    if (expression.compareToIgnoreCase(name) != 0) {
                        fm = new MIRFeatureMap();
                        fm.addDestinationFeature(a);
                        fm.setOperation(expression);
                        if (varsMap == null) {
                            varsMap = new MIRClassifierMap();
                            mir.addClassifierMap(varsMap);
                        }
                        varsMap.addFeatureMap(fm);
                    }
                }
                if (type.compareToIgnoreCase("GROUPBY") == 0) {
                    if (groupBy == null) {
                        cond = new MIRCondition();
                        cond.setName("GROUP BY CONDITION");

                        groupBy = new MIRFeatureMap();
                        groupBy.addDestinationFeature(cond);
                    }
                    groupBy.addSourceFeature(a);
                }
            }
        }

        if (outputMap != null) {
            assert output != null;
            outputMap.addDestinationClassifier(output);
            if (input != null) {
                outputMap.addSourceClassifier(input);
            }
            if (variables != null) {
                outputMap.addSourceClassifier(variables);
            }
            // The group-by feature map enters the model only through the output map. Without
            // output ports, it is attached nowhere.
            if (groupBy != null) {
                outputMap.addFeatureMap(groupBy);
            }
        }

        if (varsMap != null) {
            assert variables != null;
            varsMap.addDestinationClassifier(variables);
            varsMap.addSourceClassifier(variables);
            if (input != null) {
                varsMap.addSourceClassifier(input);
            }
        }

        // The condition feature is added last, under a unique name, after all port positions are
        // set.
        if (output != null && cond != null) {
            output.addFeatureUniqueName(cond, '_');
        }

        return mir;
    }

    /* ====================================== OTHER ====================================== */
    static MIRElement createTransformation(MIRDiDesignContent designContent, MIRDiModel model, Element tx, Element mapping,
            final BiConsumer<MIRElement, Object> conv, final Consumer<InformaticaTaskPlanner.TaskConnection> connectionConsumer,
            Consumer<MIRDiEmbedding> embeddingConsumer)
            throws MIRException {

        String type;

        // The instance's TRANSFORMATION_TYPE takes precedence over the element's TYPE. Builders
        // receive tx as the transformation element and mapping as the instance element. Custom
        // transformations are chosen by template name, and most also by template id. Unknown
        // templates go to createCustom.
        type = mapping.getAttribute("TRANSFORMATION_TYPE");
        if (type.isEmpty()) {
            type = tx.getAttribute("TYPE");
        }

        if (type.equals("Expression")) {
            return createExpression(model, tx, mapping, conv);
        }

        if (type.equals("Mapplet")) {
            return createMapplet(model, tx, mapping, conv, embeddingConsumer);
        }

        if (type.equals("Joiner")) {
            return createJoiner(model, tx, mapping, conv);
        }

        // Source Definitions produce no object here, so callers receive null.
        if (type.equals("Source Definition")) {
            return null;
        } else if (type.equals("Source Qualifier")) {
            return createReader(model, tx, mapping, conv, connectionConsumer);
        } else if (type.equals("Application Source Qualifier")) {
            return createReader(model, tx, mapping, conv, connectionConsumer);
        } else if (type.equals("App Multi-Group Source Qualifier")) {
            return createReader(model, tx, mapping, conv, connectionConsumer);
        } else if (type.equals("XML Source Qualifier")) {
            return createReader(model, tx, mapping, conv, connectionConsumer);
        } else if (type.equals("Normalizer")) {
            // A VSAM normalizer is loaded as a reader.
            if (Util.getBooleanValue(tx.getAttribute("ISVSAM_NORMALIZER"))) {
                // Normalizers flagged ISVSAM_NORMALIZER are built as VSAM readers instead of
                // normalizers.
                return createReader(model, tx, mapping, true, conv, connectionConsumer);
            } else {
                return createNormalizer(model, tx, mapping, conv);
            }
        } else if (type.equals("Target Definition")) {
            return createWriter(model, tx, mapping, conv, connectionConsumer);
        } else if (type.equals("Filter")) {
            return createFilter(model, tx, mapping, conv);
        } else if (type.equals("Router")) {
            return createRouter(model, tx, mapping, conv);
        } else if (type.equals("Aggregator")) {
            return createAggregator(model, tx, mapping, conv);
        } else if (type.equals("Lookup Procedure")) {
            return createLookup(model, tx, mapping, conv, connectionConsumer);
        } else if (type.equals("Sorter")) {
            return createSorter(model, tx, mapping, conv);
        } else if (type.equals("Input Transformation")) {
            return createMappletDataSet(model, tx, mapping, conv);
        } else if (type.equals("Output Transformation")) {
            return createMappletDataSet(model, tx, mapping, conv);
        } else if (type.equals("Sequence")) {
            return createSequence(designContent, model, tx, mapping, conv);
        } else if (type.equals("Update Strategy")) {
            return createUpdateStrategy(model, tx, mapping, conv);
        } else if (type.equals("Rank")) {
            return createRank(model, tx, mapping, conv);
        } else if (type.equals("Stored Procedure")) {
            return createStoredProcedure(model, tx, mapping, conv);
        } else if (type.equals("External Procedure")) {
            return createExternalProcedure(model, tx, mapping, conv);
        } else if (type.equals("Custom Transformation")) {
            String templateID = tx.getAttribute("TEMPLATEID");
            String templateName = tx.getAttribute("TEMPLATENAME");

            MIRTransformation mir = null;
            // These templates need both name and id to match. XML PARSER matches its name ignoring
            // case, and the last two templates match by name alone.
            if (templateName.equals("Union Transformation") && templateID.equals("303001")) {
                mir = createUnion(model, tx, mapping, conv);
            } else if (templateName.equals("SAP/ALE_IDoc_Interpreter") && templateID.equals("301600")) {
                mir = createIDocInterpreter(model, tx, mapping, conv);
            } else if (templateName.equals("SAP/ALE_IDoc_Prepare") && templateID.equals("301800")) {
                mir = createIDocPrepare(model, tx, mapping, conv);
            } else if (templateName.equals("SQL Transform") && templateID.equals("310800")) {
                mir = createSQL(model, tx, mapping, conv, connectionConsumer);
            } else if (templateName.equals("Data Masking") && templateID.equals("402300")) {
                mir = createDataMasking(model, tx, mapping, conv);
            } else if (templateName.equals("Salesforce Lookup") && templateID.equals("310601")) {
                mir = createSaleforceLookup(model, tx, mapping, conv, connectionConsumer);
            } else if (templateName.equals("WebServices Consumer") && templateID.equals("302200")) {
                mir = createWebServicesConsumer(model, tx, mapping, conv);
            } else if (templateName.equals("XML GENERATOR") && templateID.equals("302002")) {
                mir = createXMLGenerator(model, tx, mapping, conv);
            } else if (templateName.equalsIgnoreCase("XML PARSER") && templateID.equals("302001")) {
                mir = createXMLParser(model, tx, mapping, conv);
            } else if (templateName.equalsIgnoreCase("GenericJDBCAdapter Lookup")) {
                mir = createJDBCLookup(model, tx, mapping, conv, connectionConsumer);
            } else if (templateName.equalsIgnoreCase("Unstructured Data Transformation")) {
                // Unstructured data transformations use the reusable UDP path, unlike the default
                // createCustom call below.
                mir = createUnstructuredTransformation(new MIRCustomTransformation(), model, tx, mapping, true, conv);
            } else {
                mir = createCustom(new MIRCustomTransformation(), model, tx, mapping, false, conv);
            }
            // The template name replaces any native type the builder set, including the fixed ones
            // from createSQL and the IDoc builders.
            if (!templateName.isEmpty()) {
                mir.setNativeType(templateName);
            }
            return mir;
        } else if (type.equals("Source Definition")) {
            // Ignore here
        } else {
            // After the one-time warning, control falls through to createGeneric, so an
            // unsupported type still produces a generic INPUT/OUTPUT transformation.
            String err = "\"" + type + "\"";
            if (listOfUnsuportedTransformations.indexOf(err) < 0) {
                listOfUnsuportedTransformations += err;
                MBI_IPC.WRN_UNSUPPORTED_TRANSFORMATION_TYPE.log(type);
            }
        }
        return createGeneric(model, tx, mapping, conv);
    }

    /**
     * Resolves the Connection Information table attribute. The value is normalized, mapped through
     * the ConnectionManager aliases, and has a leading "Variable:" removed, so "Variable:$DBConn"
     * becomes "$DBConn".
     */
    public static String getConnectionName(Element folder, Element tx) {
        String info = Util.getTableAttributeValue(folder, tx, "Connection Information");
        String result = ConnectionManager.getInstance().getConnectionNameAlias(Util.normalizeConnectionName(info));
        if (result.startsWith("Variable:")) {
            result = result.substring(9);
        }

        return result;
    }

    /**
     * Copies the ADAPTER, SCHEMA and TABLE XMLTEXT texts of an XMLInfo element onto e as optional
     * UDPs.
     */
    private static void createXmlInfoOptionalUDPs(MIRElement e, Element el) {
        String adapter = Util.getElementFilteredAttribute(el, "XMLTEXT", "TYPE", "ADAPTER", "TEXT");
        String schema = Util.getElementFilteredAttribute(el, "XMLTEXT", "TYPE", "SCHEMA", "TEXT");
        String table = Util.getElementFilteredAttribute(el, "XMLTEXT", "TYPE", "TABLE", "TEXT");
        Util.createTxUdpOptinal(e, "XmlInfoAdapter", adapter);
        Util.createTxUdpOptinal(e, "XmlInfoSchema", schema);
        Util.createTxUdpOptinal(e, "XmlInfoTable", table);
    }
}
