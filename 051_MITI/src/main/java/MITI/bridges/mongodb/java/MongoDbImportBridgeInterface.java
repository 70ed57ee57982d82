/*
 * Declares the MongoDB import parameters, in the order the bridge reads them, and ties the bridge
 * to the MongoDbImportBridge class, its jar and its specification message. configureClassPath
 * extends the parent class path with the MongoDB synchronous driver artifact and logs a message,
 * without failing, when some jars cannot be found.
 */
package MITI.bridges.mongodb.java;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.json.database.common.nosql.JsonNosqlDbBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRMongoDB.MBI_MONGODB;
import MITI.util.log.MIRLogger;

public class MongoDbImportBridgeInterface extends JsonNosqlDbBridgeInterface {

    public Parameters getParameters() {
        Parameters parameters = new Parameters();

        parameters.addParameter(MBI_MONGODB.BP_MONGODB_OVERRIDE_URL, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_MONGODB.BP_MONGODB_URL, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_MONGODB.BP_MONGODB_USER, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_MONGODB.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_MONGODB.BP_MONGODB_REPLICA, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_MONGODB.BP_MONGODB_AUTHDATABASE, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_MONGODB.BP_MONGODB_DATABASE, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_MONGODB.BP_MONGODB_COLLECTIONS, false, null, Parameter.OpenMode.DEFAULT, false);
        // Deprecated but still read by createOptions when Miscellaneous has no -samples.number.
        parameters.addDeprecatedParameter(MBI_MONGODB.BP_MONGODB_SAMPLE_DOCUMENTS);
        parameters.addParameter(MBI_MONGODB.BP_MONGODB_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

        return parameters;
    }

    protected String getBridgeClassName() {
        return MongoDbImportBridge.class.getName();
    }

    public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
        return MIRModelBridges.buildSpecification(
                bridgeName,
                false,
                MBLST.BRIDGE_SPEC_MONGODB_IMPORT,
                MBI_MONGODB.prefix(),
                getClass());
    }

    protected String getBridgeJarName() {
        return "MongoDB.jar";
    }

    @Override
    public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException {
        // Parent entries are added first, then the driver artifact.
        super.configureClassPath(classPath, options, environment, log);
        classPath.addArtifacts(
                new ArtifactId("org.mongodb", "mongodb-driver-sync", "4.11.0")
        );
        // An incomplete class path is only logged; configuration carries on.
        if (!classPath.isComplete()) {
            BLIB.SOME_JARS_NOT_FOUND.log(log);
        }
    }
}
