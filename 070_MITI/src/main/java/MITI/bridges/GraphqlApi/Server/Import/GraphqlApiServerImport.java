/*
 * Imports a GraphQL schema from a live server into a store model. The options give the endpoint
 * URL and initialise the shared Environment. run reads the schema JSON from the environment's
 * restore path when it names an existing file, otherwise fetches it by introspection through
 * GraphqlApiManager, then parses it and passes the Schema to GraphqlApiModelImport. test only
 * decodes the options and does not contact the server.
 */
package MITI.bridges.GraphqlApi.Server.Import;

import MITI.MIRException;
import MITI.bridges.GraphqlApi.Common.Environment;
import MITI.bridges.GraphqlApi.Common.GraphqlApiModelImport;
import MITI.bridges.GraphqlApi.Common.Schema;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.messages.GraphqlApi.MBC_GRAPHQL;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRStoreModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.stream.Collectors;

public class GraphqlApiServerImport extends JavaBridge implements ModelImport, ModelTest {

  private String endpointUrl;

  private void decodeOptions(BridgeOptions options) throws MIRException {
    // The URL is used only when run falls back to introspection, and as the schema name.
    this.endpointUrl = options.getValue(MBC_GRAPHQL.BP_URL);

    //Initialize environment
    Environment.getInstance().init(options.getValue(MBC_GRAPHQL.BP_MISCELLANEOUS));
  }

  @Override
  public boolean test(BridgeOptions bridgeOptions) throws MIRException {
      decodeOptions(bridgeOptions);
      return true;
  }

  @Override
  public MIRStoreModel run(BridgeOptions options) throws MIRException {
    String schemaJson = null;
    Schema schema = null;

    MIRObjectCollections.__setSdkCaseSensitive(true);

    // Decode Options
    decodeOptions(options);

    // Check if analyser run is in restore mode, read schema file
    if(Environment.getInstance().getRestorePath()!=null) {
      File file = new File(Environment.getInstance().getRestorePath());
      // A restore path that is missing or names a directory is ignored, so the schema is fetched
      // from the server instead.
      if(file.exists() && file.isFile()) {
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
          // Lines are joined with no separator, as in the file import, which leaves the JSON
          // valid.
          schemaJson = br.lines().collect(Collectors.joining());
        } catch (IOException e) {
          throw new MIRException(e);
        }
      }
    }

    // Retrieve Schema from Server by introspection
    if(schemaJson==null) {
      GraphqlApiManager graphqlApiQuery = new GraphqlApiManager();
      schemaJson = graphqlApiQuery.getIntrospectionSchema(endpointUrl);
    }

    // Parse Schema
    schema = Schema.parseJson(schemaJson, endpointUrl);

    // Import Schema
    return new GraphqlApiModelImport(this).processModel(schema);
  }
}
