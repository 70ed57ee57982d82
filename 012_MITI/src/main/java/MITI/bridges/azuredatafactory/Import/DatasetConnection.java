/*
 * Works out how a dataset from Azure Data Factory becomes a store connection. The constructor
 * looks up the dataset's linked service in the repository and derives the connection's name,
 * system type, store type, operation and native type. File datasets become "FILE" connections
 * named by their path, table datasets become database connections, and any other kind falls back
 * to "SQLBASE". createStoreConnection then reuses or adds a MIRStoreConnection in the model under
 * that name. The setters change only the operation and the user-defined-query flag, which
 * createStoreConnection does not read.
 */
package MITI.bridges.azuredatafactory.Import;

import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.EntityId;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicDatasetTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicFileDatasetTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicTableDatasetTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.DatasetProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.LinkedServiceProperties;
import MITI.bridges.azuredatafactory.Import.repository.IRepository;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRStoreConnection;

/**
 * Class represents and manages connections via datasets
 *
 */
public class DatasetConnection {

    private MIRDiModel model;
    private String name;
    private String systemType;
    private byte storeType;
    private String operation;
    private boolean isUserDefinedQuery;
    private MIRDelimitedFileDescriptor flatFileDescriptor;
    private String nativeType = "";

    /**
     * Constructor, initializes object
     * @param connName name
     * @param dataSetEntity entity
     * @param model model
     * @param repository repository
     */
    public DatasetConnection(String connName, BasicEntity dataSetEntity, MIRDiModel model, IRepository repository)
    {
        this.model = model;
        // Each branch below replaces this placeholder before the override step runs.
        name = "Connection";

        DatasetProperties datasetProps = (DatasetProperties) dataSetEntity.getProperties();
        String linkedServName = datasetProps.getLinkedServiceName().getReferenceName();
        // Copies the dataset's id and swaps in the linked service name and type, so the lookup
        // goes to the linked service this dataset references.
        EntityId entityId = new EntityId(dataSetEntity.getEntityId());
        entityId.setNameByType(linkedServName, BasicEntity.EntityType.LINKED_SERVICES);
        BasicEntity linkedServEntity = repository.getEntity(entityId);
        LinkedServiceProperties linkedServiceProperties = null;

        // The linked service may be absent from the repository, so the properties stay null. The
        // file branch passes that null to getPath, and the table branch treats it as an empty
        // connection name.
        if (linkedServEntity != null) {
            linkedServiceProperties = (LinkedServiceProperties) linkedServEntity.getProperties();
        }
        BasicDatasetTypeProperties typeProperties = datasetProps.getProperties();
        String type = typeProperties.getType();

        // An empty type in the type properties falls back to the dataset's type text.
        nativeType = (!type.isEmpty()) ? type : datasetProps.getTypeText();

        if (typeProperties instanceof  BasicFileDatasetTypeProperties)
        {
            String fileName = ((BasicFileDatasetTypeProperties)typeProperties).getPath(linkedServiceProperties, linkedServName);
            // An empty resolved path falls back to the linked service name, which also becomes the
            // operation.
            name = (!fileName.isEmpty()) ? fileName : linkedServName;

            systemType = "FILE";
            // 2: file store type
            storeType = 2;
            operation = name;
            isUserDefinedQuery = false;
            // Only file datasets get a delimited file descriptor; the other branches leave it
            // null.
            flatFileDescriptor = new MIRDelimitedFileDescriptor();
        } else if (typeProperties instanceof BasicTableDatasetTypeProperties)
        {
            BasicTableDatasetTypeProperties tableDatasetProperties = (BasicTableDatasetTypeProperties) typeProperties;
            String connectionNameProp = (linkedServiceProperties != null)
                    ? linkedServiceProperties.getTypedProperties().getConnectionName() : "";
            // Tries the linked service's connectionName first, then the linked service name, then
            // the table dataset type. For example, with an empty connectionName and a linked
            // service named "LS1", the name is "LS1".
            String connName2 = (connectionNameProp.isEmpty()) ? linkedServName : connectionNameProp;
            name = (!connName2.isEmpty()) ? connName2 : tableDatasetProperties.getType();
            systemType = tableDatasetProperties.getSystemType();
            // 0: database store type
            storeType = 0;
            operation = tableDatasetProperties.concatSchema2Table();
            isUserDefinedQuery = false;
            flatFileDescriptor = null;
        }
        else
        {
            // For unsupported types, operation stays null and the native type still comes from the
            // step above.
            BLIB.DBG_DEBUG.log("Unsupported dataset type properties " + datasetProps.getTypeText());
            name = linkedServName;
            systemType = "SQLBASE";
            storeType = 0;

        }

        // Runs last, so a CONNECTION_NAME override found for connName wins over the name from
        // every branch.
        name = ComponentPropertyOverride.overrideWithProperty(
                connName, model, name, ComponentPropertyOverride.IntProperty.CONNECTION_NAME);

    }

    /**
     * Gets the user defined query flag indicator
     * @return the user defined query flag indicator
     */
    public boolean isUserDefinedQuery()
    {
        return isUserDefinedQuery;
    }

    /**
     * Sets the user defined query flag indicator
     * @param userDefinedQuery
     */
    public void setUserDefinedQuery(boolean userDefinedQuery) {
        isUserDefinedQuery = userDefinedQuery;
    }

    /**
     * Gets the operation value
     * @return the operation value
     */
    public String getOperation() {
        return operation;
    }

    /**
     * Sets the operation value
     * @param operation
     */
    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * Gets the flat file descriptor
     * @return the flat file descriptor
     */
    public MIRDelimitedFileDescriptor getFlatFileDescriptor() {
        return flatFileDescriptor;
    }

    /**
     * Creates an entry in the MIRStoreConnection if it is not in the model
     * @return the MIRStoreConnection entry
     */
    public MIRStoreConnection createStoreConnection() {
        String connName = name;
        // The lookup is by name, so datasets that resolve to the same name share one connection.
        // The shared connection keeps the store, system and native types of whichever dataset
        // created it first.
        MIRStoreConnection storeConnection = model.getStoreConnection(connName);

        if (storeConnection == null)
        {
            // add the connection if it does not exist
            storeConnection = new MIRStoreConnection();
            storeConnection.setName(connName);
            storeConnection.setStoreType(storeType);
            storeConnection.setSystemType(systemType);
            storeConnection.setNativeType (nativeType);
            model.addStoreConnection(storeConnection);
        }
        return storeConnection;
    }
}
