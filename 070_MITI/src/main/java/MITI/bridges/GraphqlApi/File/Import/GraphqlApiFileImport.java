/*
 * Imports a GraphQL schema from a local file into a store model. test and run both decode the
 * options, which check that the file exists and initialise the shared Environment. run then routes
 * log4j output into the bridge logger, picks the SDL or JSON parser by file extension, and hands
 * the parsed Schema to GraphqlApiModelImport.
 */
package MITI.bridges.GraphqlApi.File.Import;

import MITI.MIRException;
import MITI.bridges.GraphqlApi.Common.Environment;
import MITI.bridges.GraphqlApi.Common.GraphqlApiModelImport;
import MITI.bridges.GraphqlApi.Common.Log4jAppender;
import MITI.bridges.GraphqlApi.Common.Schema;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.messages.GraphqlApi.MBC_GRAPHQL;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GraphqlApiFileImport extends JavaBridge implements ModelImport, ModelTest {

  /**
   * Holds the schema file path from the options; run reads it as a single file.
   */
  private File directory;

  private void decodeOptions(BridgeOptions options) throws MIRException {
    // The path is mandatory: a path that does not exist raises the invalid-mandatory-option error
    // before the environment is initialised.
    this.directory = new File(options.getValue(MBC_GRAPHQL.BP_FILE));

    /* Check File */
    if (this.directory==null || !this.directory.exists()) throw new MIRException(MBC_GRAPHQL.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Directory'"));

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
    Schema schema = null;
    MIRObjectCollections.__setSdkCaseSensitive(true);

    // Bridge Logging
    decodeOptions(options);
    configureLog4j();

    // Parse Schema
    // SDL file by extension, JSON introspection result otherwise
    if(Pattern.matches(".*\\.graphql[s]?", directory.getName().toLowerCase())) {
      schema = Schema.parseSdl(directory,directory.getName());
    } else {
      try (BufferedReader br = new BufferedReader(new FileReader(directory))) {
        // Lines are joined with no separator, which JSON tolerates because raw line breaks can
        // only be whitespace between tokens; the file name becomes the schema's name.
        schema = Schema.parseJson(br.lines().collect(Collectors.joining()),directory.getName());
      } catch (IOException e) {
        throw new MIRException(e);
      }
    }


    // Import Schema
    return new GraphqlApiModelImport(this).processModel(schema);
  }

  /**
   * Sets the root level to INFO and forwards log4j events to the bridge's MIRLogger through
   * Log4jAppender.
   */
  private void configureLog4j() {
    Logger rootLogger = Logger.getRootLogger();
    rootLogger.setLevel(Level.INFO);
    rootLogger.addAppender ( new Log4jAppender (MIRLogger.getLogger() ) );
  }
}
