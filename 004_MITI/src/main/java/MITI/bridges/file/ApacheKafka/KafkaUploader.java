/*
 * Prepares the Kafka consumer for the import. Upload reports the client API version found on the
 * class path; makeKafkaProperties turns the connection settings into consumer properties, choosing
 * the security protocol from whether SSL and Kerberos are set, and falling back to a default for
 * an empty consumer group or principal. Both report through the given log callback.
 */
package MITI.bridges.file.ApacheKafka;

import java.util.Properties;
import java.util.function.Consumer;

import org.apache.kafka.clients.CommonClientConfigs;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.config.SaslConfigs;
import org.apache.kafka.common.config.SslConfigs;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.utils.AppInfoParser;

/**
 * The Kafka client of the bridge: which client API version serves the import, and the consumer
 * properties for the bootstrap servers, the consumer group and the SSL or Kerberos settings.
 */
public class KafkaUploader {

	/** The deserializer of message values. */
	public enum eSerDe {
		/**
		 * Chooses the value deserializer in makeKafkaProperties: ByteArrayDeserializer for
		 * esdByteArray, StringDeserializer otherwise; keys are always strings.
		 */
		esdByteArray, esdString
	}

	/**
	 * Logs the client API version in use. The client is on the class path of the bridge; a version
	 * asked for with -kafka.api.version other than that one is logged and not loaded.
	 */
	public static void Upload(String[] args, String bootstrapServers, String schemaRegistryUrl, String consumerGroup, boolean useSSL,
			String truststorePath, String truststorePass, String keystorePath, String keystorePass, String keyPass, String jaasConfigPath,
			String kafkaPrincipal, String kinitPath, String krb5ConfigPath, Consumer<String> log) {
		String asked = null;
		// Scans for -kafka.api.version followed by a value; the i + 1 bound skips the flag when it
		// comes last, and if it repeats the last value wins, e.g. {"-x", "-kafka.api.version",
		// "V"} gives asked = V.
		for (int i = 0; args != null && i + 1 < args.length; i++)
			if (args[i].equals("-kafka.api.version"))
				asked = args[i + 1];
		String version = AppInfoParser.getVersion();
		log.accept("Kafka client API version: " + version);
		if (asked != null && !asked.equals(version))
			log.accept("Kafka API version " + asked + " asked for; " + version + " is used.");
	}

	public static Properties makeKafkaProperties(eSerDe serDe, String bootstrapServers, String schemaRegistryUrl, String consumerGroup, boolean useSSL,
			String truststorePath, String truststorePass, String keystorePath, String keystorePass, String keyPass, String jaasConfigPath,
			String kafkaPrincipal, String kinitPath, String krb5ConfigPath, Consumer<String> log) {
		Properties props = new Properties();
		props.put(CommonClientConfigs.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
		props.put(ConsumerConfig.GROUP_ID_CONFIG, consumerGroup == null || consumerGroup.isEmpty() ? "Import_Bridge_ApacheKafka" : consumerGroup);
		// With auto commit off, the consumer commits no offsets of the group on its own.
		props.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "false");
		props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
		props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG,
				(serDe == eSerDe.esdByteArray ? ByteArrayDeserializer.class : StringDeserializer.class).getName());
		if (!schemaRegistryUrl.isEmpty())
			props.put("schema.registry.url", schemaRegistryUrl);
		// Kerberos is chosen when a JAAS file or a principal is given. The protocol then follows
		// from the two flags: SSL alone gives SSL, Kerberos alone SASL_PLAINTEXT, both SASL_SSL,
		// and neither leaves the property unset.
		boolean kerberos = !jaasConfigPath.isEmpty() || !kafkaPrincipal.isEmpty();
		if (useSSL || kerberos)
			props.put(CommonClientConfigs.SECURITY_PROTOCOL_CONFIG, (kerberos ? "SASL_" : "") + (useSSL ? "SSL" : "PLAINTEXT"));
		if (useSSL) {
			// Each SSL setting is added only when non-empty; an empty one leaves the client's own
			// default.
			if (!truststorePath.isEmpty())
				props.put(SslConfigs.SSL_TRUSTSTORE_LOCATION_CONFIG, truststorePath);
			if (!truststorePass.isEmpty())
				props.put(SslConfigs.SSL_TRUSTSTORE_PASSWORD_CONFIG, truststorePass);
			if (!keystorePath.isEmpty())
				props.put(SslConfigs.SSL_KEYSTORE_LOCATION_CONFIG, keystorePath);
			if (!keystorePass.isEmpty())
				props.put(SslConfigs.SSL_KEYSTORE_PASSWORD_CONFIG, keystorePass);
			if (!keyPass.isEmpty())
				props.put(SslConfigs.SSL_KEY_PASSWORD_CONFIG, keyPass);
		}
		if (kerberos) {
			props.put(SaslConfigs.SASL_MECHANISM, "GSSAPI");
			props.put(SaslConfigs.SASL_KERBEROS_SERVICE_NAME, kafkaPrincipal.isEmpty() ? "kafka" : kafkaPrincipal);
			if (!kinitPath.isEmpty())
				props.put(SaslConfigs.SASL_KERBEROS_KINIT_CMD, kinitPath);
			// These two are JVM-wide system properties, not consumer properties, so they affect
			// the whole process, not only this consumer.
			if (!jaasConfigPath.isEmpty())
				System.setProperty("java.security.auth.login.config", jaasConfigPath);
			if (!krb5ConfigPath.isEmpty())
				System.setProperty("java.security.krb5.conf", krb5ConfigPath);
		}
		log.accept("Kafka consumer properties for " + bootstrapServers);
		return props;
	}
}
