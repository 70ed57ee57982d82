package MITI.bridges.Informatica.PowerCenter.Import;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRCustomTransformation;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.w3c.dom.Element;

public class TransformationProcessor {
    /**
     * Holds each unsupported type already warned about, quoted, e.g. "Foo""Bar". The quotes keep a
     * type that is a substring of another from suppressing its own warning. Nothing shown clears
     * it, so each type is warned about at most once while this class is loaded.
     */
    private static String listOfUnsuportedTransformations = "";

    /* ====================================== MAPPLETS ====================================== */
    static MIRCallTransformation createMapplet(MIRDiModel model, Element folder, Element tx,
            final BiConsumer<MIRElement, Object> conv, Consumer<MIRDiEmbedding> embeddingConsumer) throws MIRException {

        MIRCallTransformation mir = new MIRCallTransformation();
        processTransformation(model, mir, folder, tx, conv);

        // The mapplet definition is looked up by the NAME of the folder argument. The
        // database-type lookup with an empty type is only a fallback, and finding neither is
        // treated as a corrupted mapplet.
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
            // A non-empty REF_FIELD replaces the native id set by the attribute factory.
            if (!(refField = t.getAttribute("REF_FIELD")).isEmpty()) {
                a.setNativeId(refField);
            }
            String direction = t.getAttribute("PORTTYPE");
            String group = t.getAttribute("MAPPLETGROUP");
            MIRConnectionDataSet cds = null;
            // Connection data sets are created lazily, one per MAPPLETGROUP name per direction,
            // and reused for later ports of the same group. Only the exact port types INPUT and
            // OUTPUT are placed. Any other type leaves cds null, which trips the assert under -ea
            // and otherwise drops the port.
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
        // The consumer receives the embedding with only its name set. The native id and type are
        // set afterwards on the same object, so the consumer must not read them when it is called.
        embeddingConsumer.accept(embedding);
        embedding.setNativeId(tx.getAttribute("TRANSFORMATION_NAME"));
        embedding.setNativeType("Mapplets");

        return mir;
    }

    static MIRConnectionDataSet createMappletDataSet(MIRDiModel model, Element folder, Element tx,
            final BiConsumer<MIRElement, Object> conv) {

        MIRConnectionDataSet mir = new MIRConnectionDataSet();

        Util.setNamesAndDescriptions(model, tx, mir);
        conv.accept(mir, tx);

        String type = tx.getAttribute("TRANSFORMATION_TYPE");
        // Only input and output transformations are valid here. Any other type asserts under -ea,
        // and otherwise the data set is attached to neither side of the model.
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

            // Port types are matched by substring, so "INPUT/OUTPUT" yields two separate
            // attributes, one in INPUT and one in OUTPUT.
            if (portType.indexOf("INPUT") >= 0) {
                if (input == null) {
                    input = new MIRTransformationDataSet();
                    input.setName("INPUT");
                    mir.addInputTransformationDataSet(input);
                }
                MIRTransformationDataAttribute a = Util.createTransformationDataAtribute(model, t,
                        "INFORMATICA POWERCENTER");
                input.addFeature(a);
                // Position is the set's feature count taken after the add, plus one.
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
                // An output port with an empty expression gets no feature map. The classifier map
                // is created and registered only when the first mapped port appears.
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
                    // A variable whose expression is just its own name (ignoring case) gets no
                    // feature map.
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

        // Sources are wired after the loop because the data sets only exist once a port of that
        // kind has been seen.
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
            // Variables are both source and destination, since a variable expression may read
            // other variables.
            varsMap.addSourceClassifier(variables);
            if (input != null) {
                varsMap.addSourceClassifier(input);
            }
        }

        return mir;
    }

    static MIRAggregationTransformation createAggregator(MIRDiModel model, Element folder, Element tx,
            final BiConsumer<MIRElement, Object> conv) {

        MIRAggregationTransformation mir = new MIRAggregationTransformation();
        processTransformation(model, mir, folder, tx, conv);

        // Read before the loop because the input branch uses it to number the group-by ports.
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
                // With sorted input, group-by input ports get sort indexes 1, 2, 3 in document
                // order. Every other input port gets -1.
                int sortIndex = -1;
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
                    // A single GROUP BY condition and feature map are shared by every group-by
                    // port. Whichever branch meets the first such port creates them.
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
                // An output port without an expression maps its own physical name.
                if (expression.isEmpty()) {
                    expression = MIRBridgeLib.getPhysicalName(a);
                }
                if (type.compareToIgnoreCase("GROUPBY") == 0) {
                    // An input/output group-by port was already added as a source in the input
                    // branch. Adding it again here would duplicate it.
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
                    // A non-group-by output that is just its own name becomes an aggregate. For
                    // example, "PRICE" becomes "LAST(PRICE)". Group-by outputs keep the bare name.
                    if (expression.compareToIgnoreCase(MIRBridgeLib.getPhysicalName(a)) == 0) {
                        expression = "LAST(" + expression + ")";
                    }
                }
                // Unlike in expressions, every aggregator output port gets a feature map.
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
            // The group-by map is attached only when an output map exists.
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

        // The condition is added to OUTPUT under a name made unique with '_' as separator, and
        // only when an OUTPUT set exists.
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

        // The mapping-level TRANSFORMATION_TYPE wins, and the element's TYPE is used only when it
        // is empty. Callees receive (tx, mapping) in their (folder, tx) parameters.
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

        // Source definitions produce no element, so callers must accept null.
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
            // Each of these templates is matched only when both the template name (case-sensitive)
            // and the template ID agree. A known name with another ID falls through to the generic
            // custom transformation.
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
                mir = createUnstructuredTransformation(new MIRCustomTransformation(), model, tx, mapping, true, conv);
            } else {
                mir = createCustom(new MIRCustomTransformation(), model, tx, mapping, false, conv);
            }
            // Overrides the native type set by the callee, but only when the template name is
            // present.
            if (!templateName.isEmpty()) {
                mir.setNativeType(templateName);
            }
            return mir;
        } else if (type.equals("Source Definition")) {
            // Ignore here
        } else {
            // Unknown types are warned about once, then still built as a generic transformation
            // rather than dropped.
            String err = "\"" + type + "\"";
            if (listOfUnsuportedTransformations.indexOf(err) < 0) {
                listOfUnsuportedTransformations += err;
                MBI_IPC.WRN_UNSUPPORTED_TRANSFORMATION_TYPE.log(type);
            }
        }
        return createGeneric(model, tx, mapping, conv);
    }

    public static String getConnectionName(Element folder, Element tx) {
        String info = Util.getTableAttributeValue(folder, tx, "Connection Information");
        String result = ConnectionManager.getInstance().getConnectionNameAlias(Util.normalizeConnectionName(info));
        // Strips the 9-character "Variable:" prefix from the alias. For example,
        // "Variable:$DBConn" becomes "$DBConn".
        if (result.startsWith("Variable:")) {
            result = result.substring(9);
        }

        return result;
    }

    /**
     * Reads the ADAPTER, SCHEMA and TABLE entries from the XMLTEXT children, selected by their
     * TYPE attribute, into optional UDPs.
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
