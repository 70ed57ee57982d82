/*
 * Declares the Couchbase import bridge to the bridge framework: the parameters it accepts, the
 * bridge class and jar, its specification, and the extra libraries for its class path. The
 * parameter keys are the ones CouchbaseImportBridge.createOptions reads.
 */
package MITI.bridges.couchbase.rest;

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
import MITI.messages.MIRCouchbase.MBI_COUCHBASE;
import MITI.util.log.MIRLogger;

public class CouchbaseImportBridgeInterface extends JsonNosqlDbBridgeInterface {

    /**
     * Registers seven parameters in display order. Connection string, user and password pass true
     * as the second argument; bucket, scope, collection and miscellaneous pass false.
     */
    @Override
    public Parameters getParameters() {
        Parameters params = new Parameters();
        params.addParameter(MBI_COUCHBASE.BP_CONNECTION_STRING, true, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_COUCHBASE.BP_USER, true, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_COUCHBASE.BP_PASSWORD, true, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_COUCHBASE.BP_BUCKET, false, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_COUCHBASE.BP_SCOPE, false, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_COUCHBASE.BP_COLLECTION, false, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_COUCHBASE.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
        return params;
    }

    @Override
    protected String getBridgeClassName() {
        return CouchbaseImportBridge.class.getName();
    }

    /**
     * Passes the licence id, the import specification constant and the Couchbase message prefix to
     * the shared builder, with false as the second argument.
     */
    @Override
    public BridgeSpecification getSpecification(String licenseo_id) throws MIRException {
        return MIRModelBridges.buildSpecification(licenseo_id, false, MBLST.BRIDGE_SPEC_COUCHBASE_IMPORT, MBI_COUCHBASE.prefix(),
                getClass());
    }

    @Override
    protected String getBridgeJarName() {
        return "Couchbase.jar";
    }

    @Override
    public void configureClassPath(ClassPath cp, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger)  throws MIRException {
        super.configureClassPath(cp, mimbOptions, bridgeEnvironment, logger);
        cp.addArtifacts(new ArtifactId[]{new ArtifactId("org.apache.httpcomponents", "httpclient", "4.5.14"),
                new ArtifactId("org.apache.httpcomponents", "httpcore", "4.4.16"),
                new ArtifactId("com.couchbase.client", "java-client", "3.4.9"),
                new ArtifactId("org.mongodb", "bson", "4.4.0")});
    }
}
