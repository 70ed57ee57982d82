// Stand-in for the schema registry client's error of an HTTP call (not served by Maven Central).
package io.confluent.kafka.schemaregistry.client.rest.exceptions;

public class RestClientException extends Exception {
	private final int status;
	private final int errorCode;

	public RestClientException(String message, int status, int errorCode) {
		super(message + "; error code: " + errorCode);
		this.status = status;
		this.errorCode = errorCode;
	}
}
