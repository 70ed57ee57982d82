package MITI.bridges.json.rest.http;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * An HTTP client whose calls run on a pool of threads: submit() returns the future result of a
 * request, with its status, headers and body read, or the exception that ended it.
 */
public class AsyncHttpClient {
	private final CloseableHttpClient client;
	private final ExecutorService pool;

	public AsyncHttpClient(int threads, String cookieSpecs, SSLContext sslContext) {
		HttpClientBuilder builder = HttpClientBuilder.create()
				.setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(cookieSpecs).build());
		if (sslContext != null) {
			builder.setSSLContext(sslContext);
		}
		client = builder.build();
		pool = Executors.newFixedThreadPool(threads, r -> {
			Thread t = new Thread(r, "http");
			t.setDaemon(true);
			return t;
		});
	}

	public Future<CallResult> submit(HttpRequestBase request) {
		return pool.submit(() -> {
			try (CloseableHttpResponse response = client.execute(request)) {
				String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
				return new CallResult(request, response, body, null);
			} catch (IOException | RuntimeException e) {
				return new CallResult(request, null, null, e);
			}
		});
	}

	public void close() {
		pool.shutdownNow();
		try {
			client.close();
		} catch (IOException e) {
			// nothing left to release
		}
	}

	/** The result of a call: the response and its body, or the exception. */
	public static class CallResult {
		private final HttpRequestBase request;
		private final CloseableHttpResponse response;
		private final String body;
		private final Exception exception;

		CallResult(HttpRequestBase request, CloseableHttpResponse response, String body, Exception exception) {
			this.request = request;
			this.response = response;
			this.body = body;
			this.exception = exception;
		}

		/** True when no response came back. */
		public boolean isFailed() {
			return response == null;
		}

		/** True for a 2xx status. */
		public boolean isPositive() {
			return response != null && response.getStatusLine().getStatusCode() / 100 == 2;
		}

		public String getDiagnostics() {
			if (response == null) {
				return exception == null ? "no response" : exception.toString();
			}
			return response.getStatusLine() + (body == null ? "" : " " + body);
		}

		public Optional<String> getBody() {
			return Optional.ofNullable(body);
		}

		public Header[] getHeaders() {
			return response == null ? new Header[0] : response.getAllHeaders();
		}

		public CloseableHttpResponse getCloseableHttpResponse() {
			return response;
		}

		public HttpRequestBase getRequest() {
			return request;
		}

		public Exception getException() {
			return exception;
		}
	}
}
