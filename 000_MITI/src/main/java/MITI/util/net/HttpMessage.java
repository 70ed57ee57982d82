package MITI.util.net;

/** The body of an HTTP request, with its content type. */
public class HttpMessage {
	public enum ContentType {
		JSON("application/json"), XML("application/xml"), TEXT("text/plain"), WWW_FORM_URLENCODED("application/x-www-form-urlencoded");

		private final String mimeType;

		ContentType(String mimeType) {
			this.mimeType = mimeType;
		}

		public String getMimeType() {
			return mimeType;
		}
	}

	private final ContentType contentType;
	private final String body;

	public HttpMessage(ContentType contentType, String body) {
		this.contentType = contentType;
		this.body = body;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public String getBody() {
		return body;
	}

	/** A form: its fields, encoded as name=value pairs joined by '&'. */
	public HttpMessage(ContentType contentType, java.util.Map<String, String> fields) {
		this.contentType = contentType;
		QueryParameters form = new QueryParameters();
		form.putAll(fields);
		this.body = form.toString();
	}
}
