/*
 * Declares the Apache Kafka import to the bridge framework by overriding hooks of the file system
 * import interface: the bridge class and jar that run it, the parameters it shows, and its
 * specification. The specification is built from the Apache Kafka bridge list entry and the
 * MBI_KAFKA parameter prefix.
 */
package MITI.bridges.file.ApacheKafka;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRApacheKafka.MBI_KAFKA;
import MITI.messages.MIRBridgeConstants.MBLST;

/**
 * The interface of the Apache Kafka import: the bootstrap servers, the schema registry, the
 * security settings, the topics and the miscellaneous options. Import, test and browse are those
 * of the file system import, run by the Kafka bridge class.
 */
public class KafkaImportBridgeInterface extends MITI.bridges.filesystem.ImportBridgeInterface {
	@Override
	protected String getBridgeClassName() {
		// The class is named as text, not by a class literal, so a rename or move of the bridge
		// class must be repeated here.
		return "MITI.bridges.file.ApacheKafka.KafkaImportBridge";
	}

	@Override
	protected String getBridgeJarName() {
		return "ApacheKafka.jar";
	}

	@Override
	protected void addCommonParameters(Parameters parameters) {
		// Every parameter is added with the same arguments except the open mode and the last flag:
		// READ only for the five file paths (truststore, keystore, JAAS config, kinit and Kerberos
		// config), and true only for the bootstrap servers, the schema registry URL and the topics
		// pattern.
		parameters.addParameter(MBI_KAFKA.PRM_BOOTSTRAP_SERVERS, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_KAFKA.PRM_SCHEMA_REGISTRY_URL, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_KAFKA.PRM_USE_SSL, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_KAFKA.PRM_TRUSTSTORE_PATH, false, null, Parameter.OpenMode.READ, false);
		parameters.addParameter(MBI_KAFKA.PRM_TRUSTSTORE_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_KAFKA.PRM_KEYSTORE_PATH, false, null, Parameter.OpenMode.READ, false);
		parameters.addParameter(MBI_KAFKA.PRM_KEYSTORE_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_KAFKA.PRM_KEY_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_KAFKA.PRM_JASS_CONFIG, false, null, Parameter.OpenMode.READ, false);
		parameters.addParameter(MBI_KAFKA.PRM_KAFKA_PRINC_NAME, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_KAFKA.PRM_KINIT_PATH, false, null, Parameter.OpenMode.READ, false);
		parameters.addParameter(MBI_KAFKA.PRM_KERBEROS_CONFIG, false, null, Parameter.OpenMode.READ, false);
		parameters.addParameter(MBI_KAFKA.PRM_TOPICS_PATTERN, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_KAFKA.PRM_NUMBER_OF_MSSGS, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_KAFKA.PRM_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
	}

	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException {
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_APACHEKAFKA_IMPORT, MBI_KAFKA.prefix(), getClass());
	}
}
