package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRCustomTransformation;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

public class TransformationProcessor
{
	// Informatica transformation types that the import does not support.
	private static String listOfUnsuportedTransformations = "";

	/**
	 * Applies the settings shared by every transformation type. Callers may then replace the
	 * native type with a fixed one.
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
		return linkColumnAsFunc( functionName, sourceClassifier, destinationColumn, s -> true );
	}
	// Link the column to a function. The predicate will determine if the feature from the source
	// classifier will be included in the function call or not
	static MIRFeatureMap linkColumnAsFunc( final String functionName, final MIRClassifier sourceClassifier,
		final MIRFeature destinationColumn, final Predicate<String> predicate )
	{
		String operation = "";
		// Each source feature's physical name that the predicate accepts is wrapped in brackets.
		// For ports A and B and function "F" this gives "F([A],[B])"; when no name passes, the
		// operation stays empty.
		final String ports = (String)sourceClassifier.getFeatures().stream()
			.map( MIRBridgeLib::getPhysicalName )
			.filter( predicate )
			.map( c -> "[" + c + "]" )
			.collect( Collectors.joining( "," ) );

		if( !ports.isEmpty() )
			operation = functionName + "(" + ports + ")";

		// find the destination Feature Map on the given destination Feature
		MIRFeatureMap featureMap = destinationColumn.getDestinationOfFeatureMap();
		// The feature map that already feeds the column is reused, so repeated calls build on one
		// map instead of creating parallel ones.
		if( featureMap == null )
		{
			featureMap = new MIRFeatureMap();
			featureMap.addDestinationFeature( destinationColumn );
		}

		// combine with the current operation of the feature map
		String op = featureMap.getOperation();

		// Operations add up across calls on the same column. An existing "F([A])" followed by
		// "G([B])" becomes "F([A]) + G([B])", and an empty new operation keeps the existing one as
		// it is.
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
		MIRClassifierMap classifierMap = destinationColumn.getClassifier().getDestinationOfClassifierMap();
		if( classifierMap != null )
		{
			// The source classifier is added only once, even when several columns of the same
			// destination are linked from it.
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
			classifierMap.addFeatureMap( featureMap );
		}
		return featureMap;
	}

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
				// source of at least one.
				int linked1 = f1.getDestinationOfFeatureMap() != null || f1.getSourceOfFeatureMapCount() > 0 ? 1 : 0;
				int linked2 = f2.getDestinationOfFeatureMap() != null || f2.getSourceOfFeatureMapCount() > 0 ? 1 : 0;

				// Unlinked features (0) sort before linked ones (1). Ties are ordered by position.
				int linkedDiff = linked1 - linked2;
				if( linkedDiff != 0 ) return linkedDiff;

				int posDiff = pos1 - pos2;
				if( posDiff != 0 ) return posDiff;

				return 1;
			}
		} );
	}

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
			// Input port X is paired with output port "out_X" from the first output data set.
			// Inputs without such a counterpart stay unlinked.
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

				// Only the first "Masking Rules" extension with a non-empty value is used, matched
				// without regard to case. The loop ends after it even when parsing fails.
				if( "Masking Rules".compareToIgnoreCase( name ) == 0 && !value.isEmpty() )
				{
					// The extension VALUE is itself an XML document. Each PORT entry names an
					// input port, and its masking properties go onto the matching "out_" port. Any
					// exception is logged, and the ports not yet processed get no masking
					// properties.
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
								// A port without MASKING_OPTION gets no properties at all,
								// including the STRING details.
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
					break;
				}
			}
		}
		return transformation;
	}

	static MIRGenericConnectedTransformation createSQL( MIRDiModel model, Element elemTransformation,
		Element elemWorkspace, BiConsumer<MIRElement, Object> processAnnotations,
		Consumer<InformaticaTaskPlanner.TaskConnection> processConnection )
		throws MIRException
	{
		MIRGenericConnectedTransformation transformation = new MIRGenericConnectedTransformation();

		// Set name, description, native type, etc. for the transform
		processTransformation( model, transformation, elemTransformation, elemWorkspace, processAnnotations );

		// Replaces the native type taken from the TYPE attribute in processTransformation.
		transformation.setNativeType( "SQL Transform" );

		transformation.setUserDefinedQuery( true );

		String sqlQuery = "";
		int sqlMode = 0;

		for( final Element descendant : Util.getElements( elemTransformation, "METADATAEXTENSION" ) )
		{
			final String name = descendant.getAttribute( "NAME" );
			final String value = descendant.getAttribute( "VALUE" );

			// When an extension name repeats, the last value wins. Names are compared without
			// regard to case.
			if( 0 == name.compareToIgnoreCase( "SQL_Query" ) )
			{
				sqlQuery = value;
			}
			else if( 0 == name.compareToIgnoreCase( "SQL_Mode" ) )
			{
				// A missing SQL_Mode extension leaves mode 0. A value that is not numeric makes
				// Integer.parseInt throw NumberFormatException out of this method.
				sqlMode = Integer.parseInt( value );
			}
		}

		final String connectionName = getConnectionName( elemWorkspace, elemTransformation );

		// For a transform named SQL_1 the parameter is "$SQL_1.TEMPLATEEXTENSION.Connection",
		// holding the connection name. The transformation stores the parameter name, not the
		// connection name.
		transformation.setConnectionName( Util
			.defineParameter( model, "$" + transformation.getName() + ".TEMPLATEEXTENSION.Connection",
				connectionName )
			.getName() );

		// The planner receives the plain connection name, not the parameter name.
		processConnection.accept( new InformaticaTaskPlanner.TaskConnection( connectionName, "", true, true ) );

		MIRTransformationDataSet inDataSet = null;
		MIRTransformationDataSet outDataSet = null;

		MIRConnectionDataSet queueDataSet = null;
		MIRFeature sqlError = null;
		MIRFeature numRowsAffected = null;

		for( final Element transformField : Util.getElements( elemTransformation, "TRANSFORMFIELD" ) )
		{
			final String porttype = transformField.getAttribute( "PORTTYPE" );
			final String fieldName = transformField.getAttribute( "NAME" );

			MIRFeature outputMIROfInput = null;
			MIRFeature output = null;

			// PORTTYPE is matched by substring, so an "INPUT/OUTPUT" port creates an input port
			// and also goes through the output branch.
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

				MIRClassifier dataSet = outDataSet;

				// An output port named <input>_output is matched with its input port
				if( inDataSet != null && fieldName.endsWith( "_output" ) )
				{
					// "_output" is 7 characters long, so a port "ID_output" matches the input port
					// "ID". Only an exact, case-sensitive name match links the pair.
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

				// Mode 0 is also the default when there is no SQL_Mode extension. In this mode
				// unmatched output ports are exposed as columns of a "QUERY OUTPUT" connection
				// data set that feed twin output ports. Other modes put every port directly in
				// OUTPUT and derive unlinked ones as functions of the inputs.
				if( sqlMode == 0 )
				{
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
						dataSet.addFeature( output );

						// Each query output column gets a twin port in OUTPUT that it feeds.
						if( outputMIROfInput == null )
						{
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
					output = Util.createTransformationDataAtribute( model, transformField, "INFORMATICA POWERCENTER" );

					( (MIRStructuralFeature)output ).setPosition( (short)( dataSet.getFeatureCount() + 1 ) );
					dataSet.addFeature( output );
				}

				// link the matching input port to the output
				if( outputMIROfInput != null )
				{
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
				outDataSet.addFeature( sqlError );
			}

			if( numRowsAffected != null && outDataSet != null )
			{
				( (MIRStructuralFeature)numRowsAffected ).setPosition( (short)( outDataSet.getFeatureCount() + 1 ) );
				outDataSet.addFeature( numRowsAffected );
			}

			// Moves unlinked input ports ahead of those already linked to a matched output port.
			if( inDataSet != null )
			{
				sortByFeatureMap( inDataSet );
			}

			// Map the input data set to the query output with a classifier map of type 'Sql'
			// whose operation is the SQL Query String
			transformation.setPositionBasedQuery( true );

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
				for( MIRFeature outputPort : (SortedSet<MIRFeature>)(SortedSet)outDataSet.getFeatures() )
				{
					// Only ports without any feature map get a function, so matched "_output"
					// ports keep their direct link to the input.
					if( null == outputPort.getDestinationOfFeatureMap() && outputPort.getSourceOfFeatureMapCount() == 0 )
						linkColumnAsFunc( transformation.getName(), inDataSet, outputPort );
				}
			}
		}

		return transformation;
	}

	static MIRGenericConnectedTransformation createStoredProcedure( MIRDiModel model, Element elemTransformation,
		Element elemWorkspace, BiConsumer<MIRElement, Object> processAnnotations )
	{
		MIRGenericConnectedTransformation transformation = new MIRGenericConnectedTransformation();

		// Set name, description, native type, etc. for the transform
		processTransformation( model, transformation, elemTransformation, elemWorkspace, processAnnotations );

		// Replaces the native type taken from the TYPE attribute in processTransformation.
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

		// This data set is created before the loop, so the procedure always has a parameter data
		// set, even without output ports.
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
				// Every output port is fed from its parameter column in this data set.
				DesignTreeProcessor.linkAttributes( queueField, output, null );
			}

			// An INPUT/OUTPUT field produces both ports, and they are linked directly.
			if( input != null && output != null )
			{
				// link the input port to its output port
				DesignTreeProcessor.linkAttributes( input, output, null );
			}
		}

		// if there is only one classifier map then set its operation to the stored procedure name
		if( queueDataSet.getSourceOfClassifierMapCount() == 1 )
		{
			final MIRClassifierMap classifierMap = (MIRClassifierMap)queueDataSet.getSourceOfClassifierMaps().first();
			classifierMap.setOperation( procedureName );
		}

		// After the loop the data set takes the procedure name in place of its initial name.
		queueDataSet.setName( procedureName );
		queueDataSet.setNativeType( "Stored Procedure" );

		return transformation;
	}

	static MIRGenericTransformation createExternalProcedure( MIRDiModel model, Element elemTransformation,
		Element elemWorkspace, BiConsumer<MIRElement, Object> processAnnotations )
	{
		MIRGenericTransformation transformation = new MIRGenericTransformation();

		// Set name, description, native type, etc. for the transform
		processTransformation( model, transformation, elemTransformation, elemWorkspace, processAnnotations );

		// Replaces the native type taken from the TYPE attribute in processTransformation.
		transformation.setNativeType( "External Procedure" );

		String procedureName = Util.getTableAttributeValue( elemTransformation, "Procedure name" );
		// When the attribute is empty, the transformation name is used instead, so outputs read
		// e.g. "EXT_1([A],[B])".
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
			for( MIRFeature outputPort : (SortedSet<MIRFeature>)(SortedSet)outDataSet.getFeatures() )
			{
				// Only ports without any feature map are turned into procedure calls over all
				// input ports.
				if( null == outputPort.getDestinationOfFeatureMap() && outputPort.getSourceOfFeatureMapCount() == 0 )
					linkColumnAsFunc( procedureName, inDataSet, outputPort );
			}
		}

		return transformation;
	}
}
