/*
 * Builds a store model describing one QVD table. The input is either dataset metadata returned by
 * the cloud service (importQVDCloud) or a local QVD file, whose XML header is cut out into a
 * temporary file and parsed (importQVD). Both paths fill the model passed to the constructor with
 * an OLAP schema holding one dimension for the table and one attribute per field. Field types are
 * mapped through a shared converter built for the QLIKVIEW 11.0.0 data store. A local file's
 * header can also be copied into a backup folder that mirrors the file's path.
 */
package MITI.bridges.qliksense.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.CloudDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.QVDDataset;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class QVDImport {
    /**
     * The same version is used for the type converter and for the model's data store.
     */
    private MIRDataStoreVersion fieldDataStoreVersion = new MIRDataStoreVersion("QLIKVIEW", 11, 0, 0);
    private MIRDataTypeConverter fieldDataTypeConverter = null;
    private MIRLogger log = null;
    private MIRStoreModel theModel = null;

    public QVDImport(MIRLogger log, MIRStoreModel theModel) throws MIRException {
        this.log = log;
        this.theModel = theModel;

        fieldDataTypeConverter = new MIRDataTypeConverter(fieldDataStoreVersion, "QLIKVIEW");
    }

    public void importQVDCloud(CloudDocument app, QVDDataset qvdDataset) {
        // Does nothing unless the dataset, its schema and its field list are all non-null.
        if(qvdDataset != null && qvdDataset.schema != null && qvdDataset.schema.dataFields != null) {
            String tableName = qvdDataset.name;
            String creationTime = qvdDataset.createdBy;

            // The author is taken from the dataset's createdBy value.
            theModel.setName(qvdDataset.name);
            theModel.setAuthor(creationTime);
            theModel.setStoreType((byte) 1);
            theModel.setModificationTime(new MIRDate(qvdDataset.lastModifiedTime));
            theModel.setNativeType("QVD");

            MIRDataTypeLib.setDataStore(theModel, fieldDataStoreVersion);

            MIROlapSchema olapSchema = new MIROlapSchema();
            theModel.addDataPackage(olapSchema);

            MIRDimension qvd = new MIRDimension();
            qvd.setName(tableName);
            // The cloud path uses the dataset's technical name as the physical name. The file path
            // uses the upper-cased file name instead.
            qvd.setPhysicalName(qvdDataset.technicalName);
            olapSchema.addNamespaceElement(qvd);

            // Fields are added in list order, which gives them positions 0, 1, 2 and so on.
            for (QVDDataset.DataField dataField : qvdDataset.schema.dataFields) {
                importQVDField(dataField, qvd);
            }
        }
    }

    /**
     * Throws if the file is missing, is a directory or cannot be read. When backup is non-null,
     * termsToInclude must be non-null, since its size is read. If the parser returns no root,
     * nothing is added to the model, but the temporary file is still deleted.
     */
    public void importQVD(File file, File backup, List<String> termsToInclude) throws MIRException {
        if (!file.exists() || file.isDirectory() || !file.canRead())
            throw new MIRException(MBI_QS.UNABLE_TO_OPEN_INPUT_FILE.getMessage(file.getName()));

        // A QVD file starts with an XML header followed by binary data.
        // The binary part contains control characters, so an XML parser
        // cannot be used directly on the file. We hence copy the content
        // up to the first zero byte into a temporary file, which is then parsed.

        File tmpFile = MIRBridgeLib.makeTempFile("QVD", ".xml");

        if (!file.exists() || file.isDirectory() || !file.canRead())
            throw new MIRException(BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.getMessage(tmpFile.getPath(), ""));

        try {
            OutputStream out = new FileOutputStream(tmpFile);
            InputStream in = new FileInputStream(file);
            // Copies 1024-byte chunks until the first zero byte. For example, a zero at index 300
            // of the third chunk gives a temporary file of 2048 + 300 bytes. A file with no zero
            // byte is copied whole.
            final int BIT_BUFF_SIZE = 1024;
            byte[] inputBuffer = new byte[BIT_BUFF_SIZE];
            int len;
            while ((len = in.read(inputBuffer)) != -1) {
                int i = 0;
                // searching for control character
                while (i < len && inputBuffer[i] != 0)
                    i++;
                if (i != len) {
                    //write before the control character
                    out.write(inputBuffer, 0, i);
                    break;
                } else out.write(inputBuffer, 0, len);
            }
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            // cannot create an stream of this file. Something bad happened with it
            if (tmpFile != null)
                tmpFile.delete(); //clear
            throw new MIRException(MBI_QS.UNABLE_TO_OPEN_INPUT_FILE.getMessage(file.getName()));
        }

        try {
            if (backup != null) {
                // Rebuilds the file's directory path under the backup folder. Every include term
                // that matches the start of the path, ignoring case, is stripped from it in list
                // order. With no terms, an absolute path only loses its colons, so "C:\data\t.qvd"
                // becomes "C\data\t.qvd" and then, after the file name is cut, backup/C/data/.
                String filePath = file.getCanonicalPath();
                if (termsToInclude.size() != 0) {
                    for (String term : termsToInclude) {
                        if (filePath.toLowerCase().startsWith(term.toLowerCase()))
                            filePath = filePath.substring(term.length());
                    }
                } else if (file.isAbsolute()) {
                    filePath = filePath.replace(":", "");
                }
                filePath = filePath.substring(0, filePath.length() - file.getName().length());
                File folder = new File(backup, filePath);
                folder.mkdirs();
                File copyFile = new File(folder, file.getName());
                // The backup copy is the extracted XML header from the temporary file, not the
                // full QVD. Files.copy fails if the target already exists.
                Files.copy(tmpFile.toPath(), copyFile.toPath());
            }
        } catch (IOException e) {
            // Backup problems are only logged and do not stop the import.
            BLIB.DBG_DEBUG.log("Cannot save qvd file to backup." + e.getMessage());
        }

        MIRDOM mirdom = new MIRDOM(log);
        MIRDOMElement root = mirdom.parseFile(tmpFile);

        if (root != null) {
            // Any root element other than QvdTableHeader makes the file fail as an unexpected
            // format.
            if (!root.getTagName().equals("QvdTableHeader")) {
                throw new MIRException(MBI_QS.UNEXPECTED_FILE_FORMAT.getMessage(file.getName()));
            }

            importQVD(file, root);
        }

        tmpFile.delete();
    }

    /**
     * Fills the model from the parsed header. Table name and author come from the TableName and
     * CreatorDoc elements. Model name and modification time come from the file itself.
     */
    private void importQVD(File file, MIRDOMElement xml) {
        String tableName = xml.getFirstElementValue("TableName");
        String creationTime = xml.getFirstElementValue("CreatorDoc");

        theModel.setName(file.getName());
        theModel.setAuthor(creationTime);
        theModel.setStoreType((byte) 1);
        theModel.setModificationTime(new MIRDate(file.lastModified()));
        theModel.setNativeType("QVD");

        MIRDataTypeLib.setDataStore(theModel, fieldDataStoreVersion);

        MIROlapSchema olapSchema = new MIROlapSchema();
        theModel.addDataPackage(olapSchema);

        MIRDimension qvd = new MIRDimension();
        qvd.setName(tableName);
        qvd.setPhysicalName(file.getName().toUpperCase());
        olapSchema.addNamespaceElement(qvd);

        MIRDOMElement qvdFields = xml.getFirstElement("Fields");
        if (qvdFields != null) {
            // Each QvdFieldHeader under Fields becomes one attribute, in document order. A header
            // with no Fields element gives a dimension with no attributes.
            int count = qvdFields.getElementCount("QvdFieldHeader");
            for (int i = 0; i < count; i++) {
                MIRDOMElement qvdField = qvdFields.getElement("QvdFieldHeader", i);
                importQVDField(qvdField, qvd);
            }
        }
    }

    /**
     * Maps the cloud field type by substring, checked in a fixed order where the first match wins.
     * TIMESTAMP is tested before DATE, so a type containing both becomes timestamp. A type
     * matching none of the listed words becomes the model's "undefined" base type.
     */
    private void importQVDField(QVDDataset.DataField dataField, MIRDimension qvd) {
        String name = dataField.name;

        MIRType type = null;

        if (dataField.dataType.type.contains("TIMESTAMP")) {
            type = fieldDataTypeConverter.getImportType("timestamp", 0, 0, "");
        } else if (dataField.dataType.type.contains("DATE")) {
            type = fieldDataTypeConverter.getImportType("date", 0, 0, "");
        } else if (dataField.dataType.type.contains("INTEGER")) {
            type = fieldDataTypeConverter.getImportType("integer", 0, 0, "");
        } else if (dataField.dataType.type.contains("DOUBLE")) {
            type = fieldDataTypeConverter.getImportType("double", 0, 0, "");
        } else if (dataField.dataType.type.contains("STRING")) {
            type = fieldDataTypeConverter.getImportType("string", 0, 0, "");
        } else if (dataField.dataType.type.contains("TEXT")) {
            type = fieldDataTypeConverter.getImportType("text", 0, 0, "");
        } else if (dataField.dataType.type.contains("NUMERIC")) {
            type = fieldDataTypeConverter.getImportType("numeric", 0, 0, "");
        } else {
            type = MIRQlikMultiModelCommon.getBaseType("undefined", theModel);
        }

        // derived type
        if (type.getElementType() == 5) {
            MIRDerivedType t = (MIRDerivedType) type;
            MIRBaseType baseType = MIRQlikMultiModelCommon.getBaseType(MIRBaseTypeList.getLogicalName(t.getDataType()), theModel);
            t.addDerivedFromConcreteType(baseType);

            theModel.addType(t);
        }

        MIRDimensionAttribute field = new MIRDimensionAttribute();
        field.setName(name);

        // Explicit order of the fields in the dimension
        field.setPosition((short) qvd.getFeatureCount());

        field.addType(type);
        qvd.addFeatureUniqueName(field);
    }

    /**
     * Maps a header field by its tag strings, checked in the order $timestamp, $date, $integer,
     * $text, $numeric, where the first match wins. Tags "$numeric" and "$integer" together
     * therefore give integer. Unlike the cloud path, no double or string case is checked here. No
     * matching tag, or no Tags element, gives the "undefined" base type.
     */
    private void importQVDField(MIRDOMElement qvdField, MIRDimension qvd) {
        String name = qvdField.getFirstElementValue("FieldName");

        List<String> fieldTypeSet = new ArrayList<>();
        MIRDOMElement tagsList = qvdField.getFirstElement("Tags");
        if (tagsList != null) {
            int count = tagsList.getElementCount("String");
            for (int j = 0; j < count; j++)
                fieldTypeSet.add(tagsList.getElement("String", j).getValue());
        }

        MIRType type = null;

        if (fieldTypeSet.contains("$timestamp")) {
            type = fieldDataTypeConverter.getImportType("timestamp", 0, 0, "");
        } else if (fieldTypeSet.contains("$date")) {
            type = fieldDataTypeConverter.getImportType("date", 0, 0, "");
        } else if (fieldTypeSet.contains("$integer")) {
            type = fieldDataTypeConverter.getImportType("integer", 0, 0, "");
        } else if (fieldTypeSet.contains("$text")) {
            type = fieldDataTypeConverter.getImportType("text", 0, 0, "");
        } else if (fieldTypeSet.contains("$numeric")) {
            type = fieldDataTypeConverter.getImportType("numeric", 0, 0, "");
        } else {
            type = MIRQlikMultiModelCommon.getBaseType("undefined", theModel);
        }

        // derived type
        if (type.getElementType() == 5) {
            MIRDerivedType t = (MIRDerivedType) type;
            MIRBaseType baseType = MIRQlikMultiModelCommon.getBaseType(MIRBaseTypeList.getLogicalName(t.getDataType()), theModel);
            t.addDerivedFromConcreteType(baseType);

            theModel.addType(t);
        }

        MIRDimensionAttribute field = new MIRDimensionAttribute();
        field.setName(name);

        // Explicit order of the fields in the dimension
        field.setPosition((short) qvd.getFeatureCount());

        field.addType(type);
        qvd.addFeatureUniqueName(field);
    }
}
