/*
 * Signs requests to AWS services with Signature Version 4 and uses them to read a Secrets Manager
 * secret, to assume an STS role, and to download storage objects into a local folder. Every signer
 * follows the same chain. It builds a canonical request from method, path, sorted query, headers
 * and a payload hash, then hashes that into a string-to-sign with the timestamp and credential
 * scope. It derives a key from the secret key by nested HMAC over date, region and service, and
 * hex-encodes the HMAC of the string-to-sign. Credentials come from caller parameters, from the
 * instance metadata service when keys are absent, or from a token built elsewhere. Each signer
 * reads the UTC clock once, so the timestamp, the scope and the derived key all name the same
 * instant.
 */
package MITI.CloudIdentity;

import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.bridges.cloudidentity.CloudIdentityToken.Credential;
import MITI.messages.CloudIdentity.CLOUDID;
import MITI.util.StringDigest;
import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no instance state of its own; each method works only from its arguments and the current
 * UTC clock.
 */
@SuppressWarnings("unused")
public class AmazonCloudIdentity extends CloudProvider {
	
	static final String AWS_DOMAIN_NAME									= "amazonaws.com";
	
	static final String	AWS_REQUEST_TERMINATION_STRING					= "aws4_request";

	static final String AWS_DEFAULT_REGION								= "us-east-1";

	static final String AWS_REQUEST_SIGNING_V4_TAG						= "AWS4";

	static final String AWS_REQUEST_SIGNING_ALGORITHM_NAME_JAVA			= "HmacSHA256";	// no AWS4 tag
	/**
	 * Joined to "AWS4-HMAC-SHA256", the algorithm name written into the string-to-sign, the
	 * Authorization header and the X-Amz-Algorithm query parameter.
	 */
	static final String AWS_REQUEST_SIGNING_ALGORITHM_NAME_AWS			= AWS_REQUEST_SIGNING_V4_TAG + "-" + "HMAC-SHA256";
	
	static final String	AWS_SECRETS_MANAGER_SERVICE_NAME				= "secretsmanager";
	/**
	 * The %s slot takes the region; getAwsSecretByRest fills it with String.format for both the
	 * signed host header and the endpoint below.
	 */
	static final String AWS_SECRETS_MANAGER_HOST						= AWS_SECRETS_MANAGER_SERVICE_NAME + ".%s" + "." + AWS_DOMAIN_NAME;
	static final String	AWS_SECRETS_MANAGER_ENDPOINT					= "https" + "://" + AWS_SECRETS_MANAGER_HOST;

	static final String AWS_IMDS_EC2_METADATA_SERVICE_URL				= "http://169.254.169.254/";
	static final String AWS_IMDS_API_TOKEN_END_POINT					= AWS_IMDS_EC2_METADATA_SERVICE_URL + "latest/api/token";
	static final String AWS_IMDS_INSTANCE_IDENTITY_END_POINT			= AWS_IMDS_EC2_METADATA_SERVICE_URL + "latest/meta-data/identity-credentials/ec2/security-credentials/ec2-instance";
	static final String AWS_IMDS_SECURITY_CREDENTIALS_RESOURCE			= AWS_IMDS_EC2_METADATA_SERVICE_URL + "latest/meta-data/iam/security-credentials/";
	
	static final String AWS_STS_SERVICE_NAME							= "sts";
	/**
	 * STS calls go to the default region, which getAccessToken also puts in the credential scope
	 * so the host and the scope agree.
	 */
	static final String AWS_STS_DEFAULT_HOST							= "sts" + "." + AWS_DEFAULT_REGION + "." + AWS_DOMAIN_NAME;
	static final String	AWS_STS_DEFAULT_ENDPOINT							= "https" + "://" + AWS_STS_DEFAULT_HOST;

	static final String	AWS_REQUEST_ASSUMEROLE_ACTION 					= "AssumeRole";
	static final String	AWS_REQUEST_ASSUMEROLE_VERSION 					= "2011-06-15";
	static final String	AWS_REQUEST_ASSUMEROLE_DEFAULT_ROLESESSIONNAME	= "MITI_CLOUD_IDENTITY_ASSUMEROLE_SESSION";


	/**
	 * Sorts the given list in place by key, then joins key=value pairs with "&", URL-encoding both
	 * sides, so the caller's list order changes. String.compareTo puts uppercase keys before
	 * lowercase ones, so "X-Amz-Date" sorts ahead of "marker" and "prefix". Null entries sort
	 * first and are skipped, which lets callers put a conditional null in the list.
	 */
	private static String createCanonicalQueryStringUrl(List<KeyValue> queryParams) throws UnsupportedEncodingException {
		// sort by key
		Collections.sort(queryParams, new Comparator<KeyValue>() {
			@Override
			public int compare(KeyValue a, KeyValue b) { return a != null && b != null ? a.key.compareTo(b.key) : (a == b ? 0 : a != null ? 1 : -1); }
		});
		
		String str = "";
		for (KeyValue kv : queryParams) {
			if (kv != null)
				str += (str.isEmpty() ? "" : "&") + URLEncoder.encode(kv.key, StandardCharsets.UTF_8.name()) + "=" + URLEncoder.encode(kv.value, StandardCharsets.UTF_8.name()).replace("+", "%20");
		}
		return str;
	}	
	/**
	 * Lowercases each header key in place and sorts the list, then joins "key:value" lines with
	 * "\n" and no trailing newline; createCanonicalRequest supplies the newline after the block.
	 * Because the keys change on the caller's objects, the same list later used to set connection
	 * headers carries the lowercased names. A null list gives an empty string.
	 */
	private static String createCanonicalHeaders(List<KeyValue> headers) {
		// lowercase the keys and sort by key
		String str = "";
		if (headers != null) {
			for (KeyValue h : headers) {
				if (h != null)
					h.key = h.key.toLowerCase();
			}
			Collections.sort(headers, new Comparator<KeyValue>() {
				@Override				
				public int compare(KeyValue a, KeyValue b) { return a != null && b != null ? a.key.compareTo(b.key) : (a == b ? 0 : a != null ? 1 : -1); }
			});
	
			for (KeyValue h : headers) {
				if (h != null && h != null)
					str += (str.isEmpty() ? "" : "\n") + h.key + ":" + h.value;
			}
		}
		return str;
	}

	/**
	 * Prints an 8-digit date, a literal T, six digits of time and a literal Z; the caller must
	 * pass a UTC time because the zone itself is not printed.
	 */
	private static String getAmzDate(ZonedDateTime date) {
		return DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").format(date);		
	}

	/**
	 * Only the 8-digit date; it opens the credential scope and is the first HMAC input in
	 * deriveSignKey.
	 */
	private static String getAmzDateStamp(ZonedDateTime date) {
		return DateTimeFormatter.ofPattern("yyyyMMdd").format(date);
	}	

	/**
	 * Returns the raw 32-byte HMAC-SHA256 of the UTF-8 text under the given key; the result keys
	 * the next step of deriveSignKey or, hex-encoded, becomes the signature.
	 */
	public static byte[] signHmacSHA256(String text, byte[] key) throws GeneralSecurityException {
		Mac sha256 = Mac.getInstance(AWS_REQUEST_SIGNING_ALGORITHM_NAME_JAVA);
		sha256.init(new SecretKeySpec(key, AWS_REQUEST_SIGNING_ALGORITHM_NAME_JAVA));
		return sha256.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Nests four HMACs, each keyed by the previous result: the date stamp under "AWS4" plus the
	 * secret key, then the region, then the service, then the termination string. The key fits
	 * only the date, region and service that the credential scope sent with the request names, so
	 * the caller must pass the same three values it puts into that scope.
	 */
	public static byte[] deriveSignKey(String secretAccessKey, String amzDateStamp, String region, String service) throws IOException, GeneralSecurityException {
		return signHmacSHA256(AWS_REQUEST_TERMINATION_STRING, signHmacSHA256(service, signHmacSHA256(region, signHmacSHA256(amzDateStamp, (AWS_REQUEST_SIGNING_V4_TAG + secretAccessKey).getBytes("UTF-8")))));
	}

	/**
	 * Lowercases and sorts like createCanonicalHeaders and joins only the names with ";", giving
	 * for example host;x-amz-date. Repeating the lowercase-and-sort here keeps the names in the
	 * same order as the canonical header block, whichever of the two runs first.
	 */
	private static String createSignedHeaders(List<KeyValue> headers) {
		String headersNames = "";
		if (headers != null) {
			for (KeyValue h : headers) {
				if (h != null)
					h.key = h.key.toLowerCase();
			}
			Collections.sort(headers, new Comparator<KeyValue>() {
				@Override				
				public int compare(KeyValue a, KeyValue b) { return a != null && b != null ? a.key.compareTo(b.key) : (a == b ? 0 : a != null ? 1 : -1); }
			});

			for (KeyValue h : headers) {
				if (h != null)
					headersNames += (headersNames.isEmpty() ? "" : ";") + h.key;
			}		
		}
		return headersNames;
	}

	/**
	 * Joins the six parts with newlines in the order SigV4 defines; a header block that already
	 * ends in "\n" yields the blank line between the headers and the signed names.
	 */
	private static String createCanonicalRequest(
			String httpRequestMethod,
			String canonicalUri,
			String canonicalQueryString,
			String canonicalHeaders,
			String signedHeaders,
			String hexencodedHashedPayload
	) {
		return httpRequestMethod + '\n' +
				canonicalUri + '\n' +
				canonicalQueryString + '\n' +
				canonicalHeaders + '\n' +
				signedHeaders + '\n' +
				hexencodedHashedPayload;
	}

	/**
	 * Four lines: algorithm name, timestamp, scope, and the hash of the canonical request.
	 */
	private static String createStringToSign(
			String amzDate,
			String credentialScope,
			String hexencodedHashedCanonicalRequest
	) {
		return AWS_REQUEST_SIGNING_ALGORITHM_NAME_AWS + "\n" + amzDate + "\n" + credentialScope + "\n" +hexencodedHashedCanonicalRequest;
	}

	/**
	 * Pulls the access key pair from the option map; a missing entry is null, which makes
	 * getAwsSecretByRest fetch credentials from the metadata service.
	 */
	@Override	
	public String getSecret(String id, Map<CloudProviderOption, String> params) throws IOException, GeneralSecurityException {
		return getSecret(id, params.get(CloudProviderOption.ACCESS_KEY_ID), params.get(CloudProviderOption.SECRET_ACCESS_KEY));
	}

	@Override
	public String getSecret(String id, String externalId) throws IOException, GeneralSecurityException {
		throw new GeneralSecurityException("Not implemented");
	}

	/**
	 * Passing null for both keys makes getAwsSecretByRest take credentials from the instance
	 * metadata service.
	 */
	@Override	
	public String getSecret(String id) throws IOException, GeneralSecurityException {
		return getSecret(id, null, null);
	}
	
	/**
	 * Expects a colon-separated ARN with at least seven fields and takes the region from field 3:
	 * "arn:aws:secretsmanager:eu-west-1:111122223333:secret:db" gives region eu-west-1. The whole
	 * id is sent as SecretId. A null, empty or shorter id returns null without any request.
	 */
	public String getSecret(String id, String accessKeyId, String secretAccessKey) throws IOException, GeneralSecurityException {
		String secret = null;
		if (id != null && !id.isEmpty()) {
			String region = null;
			String name = null;
			String res[] = id.split(":");
			if (res != null && res.length >= 7) {
				region = res[3];
				name = res[6];
				secret = getAwsSecretByRest(accessKeyId, secretAccessKey, region, id, null);
			}
		}
		return secret;
	}

	/**
	 * Gson fills these fields by exact name from the JSON reply; only SecretString is read.
	 */
	static class GetSecretValueRespons {
		public String ARN;
		public String CreatedDate;
		public String Name;
		public String SecretBinary;
		public String SecretString;
		public String VersionId;
	} 
	
	/**
	 * Posts a signed GetSecretValue call to the regional Secrets Manager endpoint and returns the
	 * SecretString of the JSON reply. If either key is null, both are replaced with
	 * metadata-service credentials. Their session token is then picked up as well and sent as a
	 * signed header.
	 */
	public String getAwsSecretByRest(String accessKeyId, String secretAccessKey, String region, String secretId, String kmsKeyId) throws IOException, GeneralSecurityException {
		String sessionToken = null;
		if (accessKeyId == null || secretAccessKey == null) {
			CloudIdentityToken cloudIdentityToken = getImdsAccessToken("", "");
			if (cloudIdentityToken != null) {
				accessKeyId = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.ACCESS_KEY_ID);
				secretAccessKey = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.SECRET_ACCESS_KEY);
				sessionToken = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.SESSION_TOKEN);
			}
		}

		// One timestamp serves the x-amz-date header, the scope and the key derivation, so all
		// three name the same instant.
		ZonedDateTime now = ZonedDateTime.now(ZoneId.of("UTC"));
		String amzDate = AmazonCloudIdentity.getAmzDate(now);
		String amzDateStamp = AmazonCloudIdentity.getAmzDateStamp(now);

		String host = String.format(AmazonCloudIdentity.AWS_SECRETS_MANAGER_HOST, region);

		// The scope reads date/region/secretsmanager/aws4_request; prefixed with the access key id
		// it forms the Credential field of the Authorization header.
		String credentialScope = amzDateStamp + "/" + region + "/" + AmazonCloudIdentity.AWS_SECRETS_MANAGER_SERVICE_NAME + "/" + AmazonCloudIdentity.AWS_REQUEST_TERMINATION_STRING;
		String credential = accessKeyId + "/" + credentialScope;
		
		// Task1
		StringDigest sha256 = StringDigest.getSha256();
		// These exact bytes are hashed into the canonical request and later written to the request
		// body, so both steps must use the same array.
		byte[] payload = String.format("{\"SecretId\": \"%s\"}", secretId).getBytes(StandardCharsets.UTF_8);
		String payloadHash = sha256.update(payload).toString();		

		// Task2
		byte[] signKey = AmazonCloudIdentity.deriveSignKey(secretAccessKey, amzDateStamp, region, AmazonCloudIdentity.AWS_SECRETS_MANAGER_SERVICE_NAME);

		// Task3
		List<KeyValue> signHeaders = new LinkedList<>(Arrays.asList(
			new KeyValue("host", host), 
			new KeyValue("x-amz-target", "secretsmanager.GetSecretValue"),
			new KeyValue("content-type", "application/x-amz-json-1.1"),			
			new KeyValue("x-amz-date", amzDate), 
			sessionToken != null && !sessionToken.isEmpty() ? new KeyValue("X-Amz-Security-Token", sessionToken) : null
		));	
		// The session-token entry in the header list above is null when there is no token; the
		// canonical builders and the header loop below all skip nulls, so the signed set and the
		// sent set match.
		String httpRequestMethod = "POST";
		String canonicalUri = "/";
		// With a null list this yields an empty string, the canonical query string for a request
		// that has no query.
		String canonicalQueryString = AmazonCloudIdentity.createCanonicalHeaders(null);
		// Both calls lowercase and reorder signHeaders in place, so the loop below sends the
		// headers under lowercased names such as x-amz-security-token.
		String canonicalHeaders = AmazonCloudIdentity.createCanonicalHeaders(signHeaders);
		String signedHeaders = AmazonCloudIdentity.createSignedHeaders(signHeaders);
		String canonicalRequest = AmazonCloudIdentity.createCanonicalRequest(
				httpRequestMethod,
				canonicalUri,
				canonicalQueryString,
				canonicalHeaders,
				"\n" + signedHeaders,
				payloadHash
		);

		// Task4
		String stringToSign = AmazonCloudIdentity.createStringToSign(
				amzDate,
				credentialScope,
				payloadHash = sha256.update(canonicalRequest.getBytes(StandardCharsets.UTF_8)).toString()
		);

		// Task5
		byte[] signature = AmazonCloudIdentity.signHmacSHA256(stringToSign, signKey);

		// Sending request to AWS by REST
		URL url = new URL(String.format(AmazonCloudIdentity.AWS_SECRETS_MANAGER_ENDPOINT, region)); 
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// All request properties must be set before getOutputStream, which opens the connection;
		// HttpURLConnection refuses header changes once connected.
		con.setRequestMethod(httpRequestMethod);
		for (KeyValue h : signHeaders) {
			if (h != null) {
				con.setRequestProperty(h.key, h.value);
			}
		}
		// The value has the form "AWS4-HMAC-SHA256 Credential=<key
		// id>/<scope>,SignedHeaders=<names>,Signature=<64 hex chars>", with names and scope
		// identical to those signed.
		con.setRequestProperty("Authorization", AWS_REQUEST_SIGNING_ALGORITHM_NAME_AWS + " Credential=" + credential + ",SignedHeaders=" + signedHeaders + ",Signature=" + AmazonCloudIdentity.byteArrayToHex(signature));
		con.setDoInput(true);
		// getOutputStream throws a ProtocolException unless output was enabled first.
		con.setDoOutput(true);

		// Sends the same payload bytes whose hash was signed; execRequest then reads the reply.
		con.getOutputStream().write(payload);
		String xml = execRequest(con);
		// A secret stored only as SecretBinary leaves SecretString null in the result.
		GetSecretValueRespons secret = new GsonBuilder().create().fromJson(xml, GetSecretValueRespons.class);
		return secret.SecretString;		
	}

	/**
	 * Writes two lowercase hex digits per byte, with negative bytes shown as their unsigned value:
	 * {0x0a, (byte)0xff} gives "0aff", so a 32-byte HMAC becomes 64 characters.
	 */
	public static String byteArrayToHex(byte[] a) {
	   StringBuilder sb = new StringBuilder(a.length * 2);
	   for(byte b: a)
	      sb.append(String.format("%02x", b));
	   return sb.toString();
	}
	
	/**
	 * Field names match the JSON keys Gson reads from the metadata credential document. Gson
	 * builds the object with its no-argument constructor, so a key absent from the reply keeps its
	 * "" default rather than null.
	 */
	static class AccessTokenRespons {
		public String Code = "";
		public String LastUpdated = "";
		public String Type = "";
		public String AccessKeyId = "";
		public String SecretAccessKey = "";
		public String Token = "";
		public String Expiration = "";
	}
	
	/**
	 * Makes three calls to the instance metadata service: a PUT for a session token valid 600
	 * seconds, a GET listing the role name, and a GET of that role's credentials. The token must
	 * go as a header on both GETs. The whole body of the role listing is appended verbatim to the
	 * credentials path.
	 */
	@Override
	public CloudIdentityToken getImdsAccessToken(String tokenSchema, String externalId) throws IOException, GeneralSecurityException {

		String token = null;
		String roleName = null;
		String xml = null;
		
		HttpURLConnection con = (HttpURLConnection) new URL(AmazonCloudIdentity.AWS_IMDS_API_TOKEN_END_POINT).openConnection();
		con.setRequestProperty("X-aws-ec2-metadata-token-ttl-seconds", "600");
		// The token endpoint takes a PUT; the TTL header sets the token lifetime in seconds.
		con.setRequestMethod("PUT");
		// Get the token
		token = execRequest(con);

		// Get a role name
		con = (HttpURLConnection) new URL(AmazonCloudIdentity.AWS_IMDS_SECURITY_CREDENTIALS_RESOURCE).openConnection();
		con.setRequestProperty("X-aws-ec2-metadata-token", token);
		con.setRequestMethod("GET");
		roleName = execRequest(con);
		
		// Get credentials via role name
		con = (HttpURLConnection) new URL(AmazonCloudIdentity.AWS_IMDS_SECURITY_CREDENTIALS_RESOURCE + roleName).openConnection();
		con.setRequestProperty("X-aws-ec2-metadata-token", token);
		con.setRequestMethod("GET");
		xml = execRequest(con);
		
		// The JSON Token field is stored as SESSION_TOKEN in the returned token.
		AccessTokenRespons accessTokenRespons = new GsonBuilder().create().fromJson(xml, AmazonCloudIdentity.AccessTokenRespons.class);

		CloudIdentityToken cloudIdentityToken = new CloudIdentityToken()
			.putCredentials(Credential.ACCESS_KEY_ID, accessTokenRespons.AccessKeyId)
			.putCredentials(Credential.SECRET_ACCESS_KEY, accessTokenRespons.SecretAccessKey)
			.putCredentials(Credential.SESSION_TOKEN, accessTokenRespons.Token)
			.putCredentials(Credential.EXPIRATION, accessTokenRespons.Expiration)
		;
		return cloudIdentityToken;
	}

	
	/**
	 * Assumes the role named by ASSUME_ROLE_ARN through an STS AssumeRole call sent as a presigned
	 * GET, so all signing data travels in the query and only host is signed. Returns the temporary
	 * key pair, session token and expiration parsed from the XML reply.
	 */
	@Override
	public CloudIdentityToken getAccessToken(String tokenSchema, Map<CloudProviderOption, String> params) throws IOException, GeneralSecurityException {

		String xml = null;
		
		String region = null;
		
		// Permanent identity params
		String accessKeyId = params.get(CloudProviderOption.ACCESS_KEY_ID);
		String secretAccessKey = params.get(CloudProviderOption.SECRET_ACCESS_KEY);
		String roleArn = params.get(CloudProviderOption.ASSUME_ROLE_ARN);

		ZonedDateTime now = ZonedDateTime.now(ZoneId.of("UTC"));
		String amzDate = AmazonCloudIdentity.getAmzDate(now);
		String amzDateStamp = AmazonCloudIdentity.getAmzDateStamp(now);
		

		// Region, host and endpoint are fixed to the default region so the scope, the signed host
		// and the URL agree.
		region = AmazonCloudIdentity.AWS_DEFAULT_REGION;
		String host = AmazonCloudIdentity.AWS_STS_DEFAULT_HOST;
		String endpoint = AmazonCloudIdentity.AWS_STS_DEFAULT_ENDPOINT;

		String credentialScope = amzDateStamp + "/" + region + "/" + AmazonCloudIdentity.AWS_STS_SERVICE_NAME + "/" + AmazonCloudIdentity.AWS_REQUEST_TERMINATION_STRING;
		String credential = accessKeyId + "/" + credentialScope;
		// With no body, the payload hash is the SHA-256 of the empty string.
		String payload = "";
		
		// Task1
		StringDigest sha256 = StringDigest.getSha256();
		String payloadHash = sha256.update(payload.getBytes(StandardCharsets.UTF_8)).toString(); 
		

		// Task2
		byte[] signKey = AmazonCloudIdentity.deriveSignKey(secretAccessKey, amzDateStamp, region, AmazonCloudIdentity.AWS_STS_SERVICE_NAME);

		// Task3
		String httpRequestMethod = "GET";
		String canonicalUri = "/";
		// These keys already appear in code-point order (A, R, V, then X), and the builder sorts
		// them anyway. The signature is left out here because it is computed from this very
		// string.
		String canonicalQueryString = AmazonCloudIdentity.createCanonicalQueryStringUrl(new LinkedList<>(Arrays.asList(
				new KeyValue("Action", AmazonCloudIdentity.AWS_REQUEST_ASSUMEROLE_ACTION),
				new KeyValue("RoleArn", roleArn),
				new KeyValue("RoleSessionName", AmazonCloudIdentity.AWS_REQUEST_ASSUMEROLE_DEFAULT_ROLESESSIONNAME),			
				new KeyValue("Version", AmazonCloudIdentity.AWS_REQUEST_ASSUMEROLE_VERSION),
				new KeyValue("X-Amz-Algorithm", AmazonCloudIdentity.AWS_REQUEST_SIGNING_ALGORITHM_NAME_AWS),
				new KeyValue("X-Amz-Credential", credential),
				new KeyValue("X-Amz-Date", amzDate),
				new KeyValue("X-Amz-SignedHeaders", "host")
		)));	
		
		// The trailing "\n" here plus the one createCanonicalRequest adds produce the blank line
		// before the signed header names.
		String canonicalHeaders = "host"
			+ ":" + host + "\n"
		;
		String signedHeaders = "host";		
		String canonicalRequest = AmazonCloudIdentity.createCanonicalRequest(
				httpRequestMethod,
				canonicalUri,
				canonicalQueryString,
				canonicalHeaders,
				signedHeaders,
				payloadHash			
		);

		// Task4
		String stringToSign = AmazonCloudIdentity.createStringToSign(
				amzDate,
				credentialScope,
				payloadHash = sha256.update(canonicalRequest.getBytes(StandardCharsets.UTF_8)).toString()
		);

		// Task5
		byte[] signature = AmazonCloudIdentity.signHmacSHA256(stringToSign, signKey);

		// Sending request to AWS STS by REST
		String query = canonicalQueryString + "&X-Amz-Signature=" + AmazonCloudIdentity.byteArrayToHex(signature);
		// The signature is appended last, after the sorted signed parameters, and the URL uses the
		// same endpoint and path that were signed.
		HttpURLConnection con = (HttpURLConnection) new URL(endpoint + canonicalUri + "?" +query).openConnection();

		xml = execRequest(con);
		String accessKeyID = null;
		String secretAccessKey2 = null;
		String sessionToken = null;
		String expiration = null;
		
		// Walks AssumeRoleResult, then Credentials, then one child per credential, named by each
		// Credential constant's getName(). Any missing level leaves the matching values null, and
		// these nulls still go into the token.
		Element node = XmlUtil.getFirstElement(XmlUtil.parseString(xml), "AssumeRoleResult");
		if (node != null ) {
			node = XmlUtil.getFirstElement(node, "Credentials");
			if (node != null) {
				Element nextNode = null;
				if ((nextNode = XmlUtil.getFirstElement(node, Credential.ACCESS_KEY_ID.getName())) != null)
					accessKeyID = XmlUtil.getElementValue(nextNode);
				if ((nextNode = XmlUtil.getFirstElement(node, Credential.SECRET_ACCESS_KEY.getName())) != null)
					secretAccessKey2 = XmlUtil.getElementValue(nextNode);
				if ((nextNode = XmlUtil.getFirstElement(node, Credential.SESSION_TOKEN.getName())) != null)
					sessionToken = XmlUtil.getElementValue(nextNode);
				if ((nextNode = XmlUtil.getFirstElement(node, Credential.EXPIRATION.getName())) != null)
					expiration = XmlUtil.getElementValue(nextNode);
			}
		}
			
		CloudIdentityToken cloudIdentityToken = new CloudIdentityToken()
			.putCredentials(Credential.ACCESS_KEY_ID, accessKeyID)
			.putCredentials(Credential.SECRET_ACCESS_KEY, secretAccessKey2)
			.putCredentials(Credential.SESSION_TOKEN, sessionToken)
			.putCredentials(Credential.EXPIRATION, expiration)
		;
		
		return cloudIdentityToken;
	}
	
	
	/**
	 * Splits a storage object URL into host labels and path, and builds presigned GET URLs for
	 * that host. The path without its leading slash becomes the object prefix: "/data/x" gives
	 * "data/x".
	 */
	static class ObjectUrl {
		private String imvProtocol, imvHost, imvAmazon, imvRegion, imvService, imvBacketName, imvCanonicalUri;
		
		public ObjectUrl(String urlStr) throws MalformedURLException {
			URL url = new URL(urlStr);
			imvProtocol = url.getProtocol();
			imvHost = url.getHost(); 
			imvCanonicalUri = url.getPath();
			if (imvCanonicalUri.startsWith("/"))
				imvCanonicalUri = imvCanonicalUri.substring(1, imvCanonicalUri.length());
			String[] components = imvHost.split("\\."); 
			// A five-label host b.s.r.d.t yields bucket b, service s, region r and domain d.t. The
			// service and region feed the credential scope and key derivation in makeRestUrl.
			// Fewer labels throw MalformedURLException.
			if (components.length >= 5) {
				// <bucket>.<service>.<region>.<domain>.<tld>
				imvBacketName = components[0];
				imvService = components[1];
				imvRegion = components[2];
				imvAmazon = components[3] + "." + components[4];
			} else
				throw new MalformedURLException("Wrong host format: '" + imvHost + "'");
		}

		public String getProtocol() 	{ return imvProtocol; };
		public String getHost() 		{ return imvHost; };
		public String getEndpoint() 	{ return imvProtocol + "://" + imvHost; };
		public String getCanonicalUri() { return imvCanonicalUri; };
		public String getBacketName() 	{ return imvBacketName; };
		public String getService() 		{ return imvService; };
		public String getRegion() 		{ return imvRegion; };
		public String getAmazon()		{ return imvAmazon; };
		
		/**
		 * Returns a URL presigned for 30 seconds that GETs requestAction on this host, with the
		 * caller's extra query parameters covered by the signature. queryParams is copied into a
		 * new list before sorting, so the caller's list keeps its order.
		 */
		public URL makeRestUrl(CloudIdentityToken cloudIdentityToken, String requestAction, List<KeyValue> queryParams) throws IOException, GeneralSecurityException {

			String accessKeyId = cloudIdentityToken.getCredentials(Credential.ACCESS_KEY_ID);
			String secretAccessKey = cloudIdentityToken.getCredentials(Credential.SECRET_ACCESS_KEY);
			String sessionToken = cloudIdentityToken.getCredentials(Credential.SESSION_TOKEN);
			
			// Encodes the path but restores "/" and writes spaces as "%20": "/dir/a b.txt" becomes
			// "/dir/a%20b.txt". This encoded form is both signed and sent.
			requestAction = URLEncoder.encode(requestAction, StandardCharsets.UTF_8.name()).replace("+", "%20").replace("%2F", "/");
					
			ZonedDateTime now = ZonedDateTime.now(ZoneId.of("UTC"));
			String amzDate = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").format(now);
			String amzDateStamp = DateTimeFormatter.ofPattern("yyyyMMdd").format(now);

			String httpRequestMethod = "GET";
			String canonicalUri = requestAction;
			String canonicalHeaders = "host" + ":" + getHost() + "\n";
			String signedHeaders = "host";

			String credentialScope = amzDateStamp + "/" + getRegion() + "/" + getService() + "/" + AmazonCloudIdentity.AWS_REQUEST_TERMINATION_STRING;
			
			// Create queryString with request params
			List<KeyValue> allQueryParams = new LinkedList<>(Arrays.asList(
				new KeyValue("X-Amz-Algorithm", AmazonCloudIdentity.AWS_REQUEST_SIGNING_ALGORITHM_NAME_AWS),
				new KeyValue("X-Amz-Credential", accessKeyId + "/" + credentialScope),
				new KeyValue("X-Amz-Date", amzDate),
				new KeyValue("X-Amz-Expires", "30"),
				sessionToken != null && !sessionToken.isEmpty() ? new KeyValue("X-Amz-Security-Token", sessionToken) : null,
				new KeyValue("X-Amz-SignedHeaders", signedHeaders)
			));	
			// The caller's parameters are merged before sorting, so the X-Amz-* entries land ahead
			// of lowercase keys such as marker, prefix and range. A null session token leaves a
			// null entry, which the builder skips.
			allQueryParams.addAll(queryParams);
			String canonicalQueryString = AmazonCloudIdentity.createCanonicalQueryStringUrl(allQueryParams);

			// Task1 payload hash, no payload => "UNSIGNED-PAYLOAD"

			// Task2
			String payloadHash = "UNSIGNED-PAYLOAD";
			String canonicalRequest = AmazonCloudIdentity.createCanonicalRequest(
					httpRequestMethod,
					canonicalUri,
					canonicalQueryString,
					canonicalHeaders,
					signedHeaders,
					payloadHash
			);

			StringDigest sha256 = StringDigest.getSha256();
			String stringToSign = AmazonCloudIdentity.createStringToSign(
					amzDate,
					credentialScope,
					sha256.update(canonicalRequest.getBytes(StandardCharsets.UTF_8)).toString()
			);

			// Task3
			byte[] signKey = AmazonCloudIdentity.deriveSignKey(secretAccessKey, amzDateStamp, getRegion(), getService());

			// Task4
			byte[] signature = AmazonCloudIdentity.signHmacSHA256(stringToSign, signKey);

			// The signature goes last, outside the string that was signed.
			String query = canonicalQueryString + "&X-Amz-Signature=" + AmazonCloudIdentity.byteArrayToHex(signature);
			
			return new URL(getEndpoint() + canonicalUri + "?" +query);
		}
	}
	
	
	/**
	 * Lists one page of keys under prefix, starting after nextMarker, and returns the text of
	 * every Key element inside each Contents element. nextMarker is both input and output: it is
	 * cleared and then set to the last key of this page. A page with no keys leaves it empty,
	 * which tells the caller to stop.
	 */
	private List<String> listStorageObjects(CloudIdentityToken cloudIdentityToken, ObjectUrl url, String prefix, StringBuilder nextMarker) throws IOException, GeneralSecurityException {
		
		String xml = execRequest((HttpURLConnection) url.makeRestUrl(cloudIdentityToken, "/", Arrays.asList(new KeyValue("marker", nextMarker.toString()), new KeyValue("prefix", prefix))).openConnection());
		List<String> list = new LinkedList<>();
		NodeList contentsList = XmlUtil.parseString(xml).getElementsByTagName("Contents");		
		for (int i = 0; i < contentsList.getLength(); i++) {
			Node contentsNode = contentsList.item(i);
			if (contentsNode instanceof Element) {
				NodeList keysList = ((Element)contentsNode).getElementsByTagName("Key");
				for (int j = 0; j < keysList.getLength(); j++) {
					 list.add(keysList.item(j).getTextContent());
				}
			}
		}
		nextMarker.setLength(0);
		if (!list.isEmpty())
			nextMarker.append(list.get(list.size()-1));
	    
	    return list;
	}
	
	/**
	 * Streams one object to localFile through a presigned GET; objectKey is the URL path and
	 * starts with "/". The range parameter bytes=0- asks for the object from its first byte to its
	 * end.
	 */
	private void downloadObject(CloudIdentityToken cloudIdentityToken, ObjectUrl url, String objectKey, File localFile) throws IOException, GeneralSecurityException {

	    HttpURLConnection con = (HttpURLConnection) url.makeRestUrl(cloudIdentityToken, objectKey, Arrays.asList(new KeyValue("range", "bytes=0-"))).openConnection();
	    FileUtil.copy(openRequest(con), localFile);
	}
		
	/**
	 * Pages through every key under the URL's path prefix and downloads each into localPath,
	 * keeping the layout relative to the prefix. Returns the local file path when a key equals the
	 * prefix itself, otherwise the root folder. limit caps the number of downloaded files, with -1
	 * meaning no cap.
	 */
	private String downloadStorageObjects(CloudIdentityToken cloudIdentityToken, ObjectUrl url, String localPath, int limit) throws IOException, GeneralSecurityException {
		String downloadedObject = null;
		
		String objectPrefix = url.getCanonicalUri();
		Files.createDirectories(new File(localPath).toPath());
		File root = new File(localPath);
		Path rootPath = root.toPath().toAbsolutePath().normalize();
		int qtyObjects = 0;
		// The marker starts empty for the first page and after each page holds the last key seen;
		// the loop stops once a page leaves it empty.
		for (StringBuilder nextObjectKeyToken = new StringBuilder(); nextObjectKeyToken != null; nextObjectKeyToken = (nextObjectKeyToken.toString().isEmpty() ? null : nextObjectKeyToken)) {
			List<String> objects = listStorageObjects(cloudIdentityToken, url, objectPrefix, nextObjectKeyToken);
			Path prefixPaths = Paths.get(objectPrefix);
			for (String objectKey : objects) {
				// Download
				if (objectKey.endsWith("/"))
					continue;
				// When the cap is reached a warning is logged and the marker is cleared, so the
				// outer loop also ends after this break.
				if (qtyObjects >= limit && limit != -1) {
					CLOUDID.WARN_SRC_FILES_COUNT_EXCEEDES_DEFAULT_LIMIT.log(String.valueOf(limit));
					nextObjectKeyToken.setLength(0);
					break;
				}
				
				Path objectPrefixPaths = Paths.get(objectKey);
				// Keys are made relative to the prefix: prefix data/x and key data/x/y.csv give
				// y.csv. A key equal to the prefix relativizes to an empty path, so it is stored
				// under its own file name x, and that path becomes the return value.
				if (!prefixPaths.toString().isEmpty()) {
					// Path relative to the prefix; the prefix itself is a single object
					objectPrefixPaths = prefixPaths.relativize(objectPrefixPaths).normalize();
					if (objectPrefixPaths.toString().isEmpty()) {
						objectPrefixPaths = prefixPaths.getFileName();
						downloadedObject = new File(root, objectPrefixPaths.toString()).getPath();
					}
				}
				
				File f = new File(root, objectPrefixPaths.toString());
				Path targetPath = f.toPath().toAbsolutePath().normalize();
				// Targets outside the root, or equal to it, are skipped: key data/xy under prefix
				// data/x relativizes to ../xy, which resolves beside the root.
				if (!targetPath.startsWith(rootPath) || targetPath.equals(rootPath))
					continue;
				// mkdirs on the file path creates its parent folders plus a folder at the file's
				// own name. delete then removes that last empty folder, or a file left there
				// before, so the download can write the file.
				f.mkdirs();
				f.delete();
				downloadObject(cloudIdentityToken, url, "/" + objectKey, f);
				// Counts only files actually downloaded; skipped keys do not use up the limit.
				qtyObjects++;
			}
		}
		return downloadedObject != null ? downloadedObject : root.getPath();
	}	
	
	/**
	 * Builds a token from the explicit key pair with no session token, so the presigned URLs carry
	 * no X-Amz-Security-Token.
	 */
	@Override
	public String copyCloudStorageObjects(String objectURL, String localRootPath, Map<CloudProviderOption, String> params, int limit) throws IOException, GeneralSecurityException {		
		return downloadStorageObjects(
			new CloudIdentityToken()
				.putCredentials(Credential.ACCESS_KEY_ID, params.get(CloudProviderOption.ACCESS_KEY_ID))
				.putCredentials(Credential.SECRET_ACCESS_KEY, params.get(CloudProviderOption.SECRET_ACCESS_KEY))
				.putCredentials(Credential.SESSION_TOKEN, null)
			, 
			new ObjectUrl(objectURL), localRootPath, limit
		);
	}
	
	/**
	 * The token comes from a JSON string parsed by CloudIdentityToken, which may supply a session
	 * token for the presigned URLs.
	 */
	@Override
	public String copyCloudStorageObjects(String objectURL, String localRootPath, String tokenJson, int limit) throws IOException, GeneralSecurityException {		
		return downloadStorageObjects(new CloudIdentityToken(tokenJson), new ObjectUrl(objectURL), localRootPath, limit);
	}

}
