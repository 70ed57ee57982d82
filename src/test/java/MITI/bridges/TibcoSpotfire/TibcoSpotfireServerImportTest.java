/*
 * Runs TibcoSpotfireServerImport against a URL where nothing listens and expects exit code 1 with
 * the import's connection error naming the manifest address.
 */
package MITI.bridges.TibcoSpotfire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.MetaIntegrationDataQuality.DataQualityFiles;

class TibcoSpotfireServerImportTest {
	@TempDir
	Path dir;

	/** No server answers at the URL: the import ends in its own connection error. */
	@Test
	void anUnreachableServerEndsInTheConnectionError() throws Exception {
		int port;
		// Binding port 0 gets a free port; closing the socket right away leaves that port with no
		// listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/spotfire";
		String[] result = DataQualityFiles.run("import", "TibcoSpotfireServerImport", dir.resolve("out.xml").toString(), "Server URL=" + url,
				"Login user=analyst", "Login password=secret");

		assertEquals("1", result[0], result[1] + result[2]);
		// The error is searched in both outputs and names the server URL with /manifest appended.
		assertTrue((result[1] + result[2]).contains("An error occurred while connecting to '" + url + "/manifest'"), result[1] + result[2]);
	}
}
