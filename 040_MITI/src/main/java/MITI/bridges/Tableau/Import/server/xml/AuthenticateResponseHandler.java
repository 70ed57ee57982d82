/*
 * Parses a server's authinfo answer. Start events pick the text properties or read the urls
 * attributes, character events fill the text, and end events copy the trimmed version and SSL flag
 * into fields. getResults builds the RSA public key from the hex modulus and exponent, while
 * getToken and the package fields give the caller the rest.
 */
package MITI.bridges.Tableau.Import.server.xml;

import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.math.BigInteger;
import java.security.spec.RSAPublicKeySpec;

import org.xml.sax.Attributes;

/**
 * Reads a server's authentication information (authinfo): the public key that encrypts the
 * password, the authenticity token, the product version, whether SSL is required, and the
 * addresses of its login, search, workbook and data source pages where it gives them.
 */
class AuthenticateResponseHandler extends TableauServerHandlerBase<RSAPublicKeySpec> {
	String productVersion;
	String ssl;
	/**
	 * The login, search and workbook addresses start with defaults that a urls element can
	 * replace. The data source address has no default and stays null unless the answer gives it.
	 */
	String urlLogin = "/auth/login.xml";
	String urlSearches = "/vizportal/api/clientxml/searches";
	String urlWorkbooks = "/workbooks.xml";
	String urlDatasources;

	private final TableauServerHandlerProperty _modulus = new TableauServerHandlerProperty("", "authinfo", "modulus");
	private final TableauServerHandlerProperty _exponent = new TableauServerHandlerProperty("", "authinfo", "exponent");
	private final TableauServerHandlerProperty _token = new TableauServerHandlerProperty("", "authinfo", "authenticity_token");
	private final TableauServerHandlerProperty _version = new TableauServerHandlerProperty("", "authinfo", "product_version");
	private final TableauServerHandlerProperty _ssl = new TableauServerHandlerProperty("", "authinfo", "ssl");

	public String getToken() {
		return _token.getValue();
	}

	@Override
	public RSAPublicKeySpec getResults() {
		// If either number is missing, no key can be made and the result is null.
		if (_modulus.getValue() == null || _exponent.getValue() == null) {
			return null;
		}
		// Both numbers are trimmed of surrounding text whitespace and read as base 16. For
		// example, " ff\n" trims to "ff", which gives 255.
		return new RSAPublicKeySpec(new BigInteger(_modulus.getValue().trim(), 16), new BigInteger(_exponent.getValue().trim(), 16));
	}

	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) {
		if (handleElement(qName, _modulus, attributes)) {}
		else if (handleElement(qName, _exponent, attributes)) {}
		else if (handleElement(qName, _token, attributes)) {}
		else if (handleElement(qName, _version, attributes)) {}
		else if (handleElement(qName, _ssl, attributes)) {}
		else if ("urls".equals(qName)) {
			// An absent or empty attribute keeps the current address. The data source address is
			// instead replaced outright, so it becomes null when its attribute is missing.
			urlLogin = valueOr(attributes.getValue("login"), urlLogin);
			urlSearches = valueOr(attributes.getValue("searches"), urlSearches);
			urlWorkbooks = valueOr(attributes.getValue("workbooks"), urlWorkbooks);
			urlDatasources = attributes.getValue("datasources");
		}
	}

	/**
	 * Falls back on both null and "". For example, login="" keeps "/auth/login.xml".
	 */
	private static String valueOr(String value, String otherwise) {
		return value == null || value.isEmpty() ? otherwise : value;
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
		if (handleElementValue(ch, start, length, _modulus)) {}
		else if (handleElementValue(ch, start, length, _exponent)) {}
		else if (handleElementValue(ch, start, length, _token)) {}
		else if (handleElementValue(ch, start, length, _version)) {}
		else if (handleElementValue(ch, start, length, _ssl)) {}
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) {
		// The values are copied at the end tag, after all character callbacks for that element
		// have run, and are stored trimmed.
		if ("product_version".equals(qName)) {
			productVersion = _version.getValue().trim();
		} else if ("ssl".equals(qName)) {
			ssl = _ssl.getValue().trim();
		}
	}
}
