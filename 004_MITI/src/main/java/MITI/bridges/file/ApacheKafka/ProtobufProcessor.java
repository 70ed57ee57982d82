package MITI.bridges.file.ApacheKafka;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.mimb.ImportBridgeCommon;
import MITI.bridges.filesystem.DirectoryStructureBuilder;
import MITI.messages.MIRApacheKafka.MBI_KAFKA;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import io.confluent.kafka.schemaregistry.client.rest.entities.SchemaString;
import io.confluent.kafka.schemaregistry.protobuf.ProtobufSchemaProvider;

/**
 * Protobuf schemas of the registry: each is stored as a .proto file beside the Avro ones, and the
 * file system import is given a bridge for them.
 */
public class ProtobufProcessor {
	private static final ProtobufProcessor PROCESSOR = new ProtobufProcessor();

	public static ProtobufProcessor getProcessor() {
		return PROCESSOR;
	}

	/** Writes the schema text into targetDirectory/subjectName.proto. */
	public void processProtoSchema(SchemaString schema, ProtobufSchemaProvider provider, String subjectName, File targetDirectory) throws IOException {
		File result = new File(targetDirectory, subjectName + ".proto");
		MBI_KAFKA.MSG_DBG.log("Store " + provider.schemaType() + " schema into: " + result.getPath());
		Files.write(result.toPath(), schema.getSchemaString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The bridge that the file system import tries first on each file of the temporary directory.
	 * Its processor reads no file into a model, so each file gets the file system import's own model.
	 */
	public static class FileSystemProtobufImportBridge extends ImportBridgeCommon {
		private final ProtobufProcessor processor;
		private final MIRMixManager mixManager;
		private final DirectoryStructureBuilder directoryBuilder;

		public FileSystemProtobufImportBridge(ProtobufProcessor processor, MIRMixManager mixManager, DirectoryStructureBuilder directoryBuilder) {
			this.processor = processor;
			this.mixManager = mixManager;
			this.directoryBuilder = directoryBuilder;
		}

		@Override
		public MIRStoreModel run() throws MIRException {
			return getFileProcessor().processFile() ? super.run() : null;
		}

		@Override
		protected FileProcessorAbstract getFileProcessor() throws MIRException {
			return new KafkaImportBridge.FileProcessorProtobuf();
		}

		@Override
		protected MIRDataStoreVersion getMIRDataStoreVersion() {
			return new MIRDataStoreVersion("FILE", 1, 0, 0);
		}

		@Override
		public ModelNativeType getModelNativeType() {
			return ModelNativeType.NON_STRUCTURAL;
		}
	}
}
