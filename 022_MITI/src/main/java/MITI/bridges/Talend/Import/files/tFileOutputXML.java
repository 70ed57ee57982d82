/*
 * Converts an XML file output component into the lineage model. The connection is HDFS-based when
 * the job lives in a MapReduce job folder, and file-based otherwise. createConnectionDataSets adds
 * one target dataset holding a single feature at position 1. It links that dataset from the
 * input's first classifier map, so every contributing input column maps into that one feature. In
 * document mode only the document column is mapped. Otherwise each GROUP_BY and MAPPING column is
 * added as a source, and its XML path within the root tags, group nesting and row tag is recorded
 * through setHierarchicalUDP.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HDFSConnectionEx;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.TalendHierarchicalProcessor;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.List;

public class tFileOutputXML extends GenericFileWriter {    

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter componentConverter, INodeType node) {
        // Inside a MapReduce job folder the output is treated as an HDFS connection; both branches
        // pass the same lineage option.
        if (componentConverter.parentJobItem.getFolder().getFolderType() == DirectoryProcessor.TalendFolderType.MapReduceJob)
            return new HDFSConnectionEx(componentConverter, 8192);
        return new FileConnection(componentConverter, 8192);
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
        MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
        if (node.getParameter("ADVANCED_SEPARATOR").asBool())
            descriptor.setDecimalSeparator(node.getParameter("DECIMAL_SEPARATOR").getValue());
        return descriptor;
    }

    @Override
    protected MIRConnectionDataSet createConnectionDataSets(MIRWriterTransformation mtran) {
        INodeType node = _node;
        MIRTransformationDataSet itds = mtran.getInputTransformationDataSet();
        // The first classifier map leaving the input dataset is reused as the map into the XML
        // dataset.
        MIRClassifierMap cMap = (MIRClassifierMap)itds.getSourceOfClassifierMaps().first();
        //Destination
        MIRConnectionDataSet targetDS = new MIRConnectionDataSet();
        targetDS.setName("XML file");
        targetDS.setNativeType("FILE");
        mtran.addConnectionDataSet(targetDS);
        //feature with XML data
        cMap.addDestinationClassifier(targetDS);
        MIRConnectionDataAttribute feature = new MIRConnectionDataAttribute();
        feature.setPosition((short)1);
        targetDS.addFeature(feature);
        MIRFeatureMap fMap = new MIRFeatureMap();
        fMap.addDestinationFeature(feature);
        cMap.addFeatureMap(fMap);
        // In document mode, the single feature takes the DOCUMENT_COL name, and a source is added
        // only when the input has a column of that name.
        if (node.isParameterExists("INPUT_IS_DOCUMENT") && node.getParameter("INPUT_IS_DOCUMENT").asBool()) {
            //If input line is XML document
            feature.setName(node.getParameter("DOCUMENT_COL").getValue());
            MIRFeature sFeature = itds.getFeature(node.getParameter("DOCUMENT_COL").getValue());
            if (sFeature != null)
                fMap.addSourceFeature(sFeature);
        } else {
            //Collecting hierarchical root path
            String rootPath = "", dottedPath = "";
            List<INodeParameter> rs = node.getParameter("ROOT_TAGS").getSubElementsByTagName("elementValue");
            // ROOT_TAGS values [a, b] give rootPath "/a/b".
            for (int i = 0; i < rs.size(); i++) {
                String tag = contextProcessor.removeQuotes(node, rs.get(i).getValue());
                rootPath += "/" + tag;
                dottedPath = dottedPath.isEmpty() ? tag : dottedPath + "." + tag;
            }
            String attributePath;
            feature.setName("xml");
            // Collect main tag name to detect rows tag class
            String rowTagName = contextProcessor.removeQuotes(node, node.getParameter("ROW_TAG").getValue());
            // MAPPING is a flat list of four entries per row: source column, attribute flag,
            // use-column-name flag and XML element name.
            List<INodeParameter> mm = node.getParameter("MAPPING").getSubElementsByTagName("elementValue");
            //Rows grouping tags to detect parents hierarchical element position
            List<INodeParameter> gr = node.getParameter("GROUP_BY").getSubElementsByTagName("elementValue");
            String parentPath = "";
            //Collect group tag names and create attribute
            for (int j = 0; j < gr.size(); j+=2) {
                String fieldNameSource = gr.get(j).getValue();
                String attrName = contextProcessor.removeQuotes(node, gr.get(j + 1).getValue());
                MIRFeature _sFeature = itds.getFeature(fieldNameSource);
                // Finds the group column's MAPPING row; when its use-column-name flag is false,
                // the mapped XML element name replaces the column name in the path.
                for (int i = 0; i < mm.size(); i+=4) {
                    //Simple group tag
                    String sname = mm.get(i).getValue(); 
                    if (!sname.equals(fieldNameSource))
                        continue;
                    if (!mm.get(i + 2).asBool())
                        fieldNameSource = contextProcessor.removeQuotes(node, mm.get(i + 3).getValue());
                    break;
                }
                // parentPath accumulates, so each group nests under the previous one. With
                // rootPath "/root" and groups (cust, id), (ord, no), the paths are
                // "/root/cust/@id" and then "/root/cust/ord/@no".
                parentPath += "/" + fieldNameSource;
                attributePath = rootPath + parentPath + "/@" + attrName;
                if (_sFeature != null) {
                    fMap.addSourceFeature(_sFeature);
                    TalendHierarchicalProcessor.setHierarchicalUDP(feature, _sFeature, attributePath, model);
                }
            }
            // Remaining mappings are placed under the deepest group path followed by the row tag.
            for (int i = 0; i < mm.size(); i+=4) {
                //Simple tag mapping not included in GROUP_BY
                String sourceFieldName = mm.get(i).getValue();
                boolean attribute = mm.get(i + 1).asBool();
                boolean isCol = mm.get(i + 2).asBool();
                String xmlElementName = contextProcessor.removeQuotes(node, mm.get(i + 3).getValue());
                // For example, a row (name, true, false, "Name") gives tag "@Name", while a true
                // use-column-name flag would use "name".
                String tagName = (attribute ? "@" : "") + (isCol ? sourceFieldName : xmlElementName);
                boolean found = false;
                // Columns already handled as GROUP_BY entries are skipped here, so they are not
                // added twice.
                for (int j = 0; j < gr.size(); j+=2) {
                    if (gr.get(j).getValue().equals(sourceFieldName)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    //Not group tag
                    String _path = rootPath + parentPath + "/" + rowTagName + "/" + tagName;
                    //Getting our feature
                    MIRFeature _sFeature = itds.getFeature(sourceFieldName);
                    if (_sFeature != null) {
                        fMap.addSourceFeature(_sFeature);
                        TalendHierarchicalProcessor.setHierarchicalUDP(feature, _sFeature, _path, model);
                    }
                }
            }
        }
        // The created dataset is not returned; it is attached to mtran through
        // addConnectionDataSet above.
        return null;
    }

}
