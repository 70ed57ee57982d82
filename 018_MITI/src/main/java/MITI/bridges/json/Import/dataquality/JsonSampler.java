package MITI.bridges.json.Import.dataquality;

import MITI.bridges.file.common.metadata.MetadataReader;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/** The sample of a JSON file: its first JSON value, as JSON text. */
public class JsonSampler {
	private final String path;

	public JsonSampler(String path) {
		this.path = path;
	}

	/** Read when asked; null for a file with no JSON value. */
	public String getSample() throws Exception {
		Path file = new Path(path);
		FileSystem fileSystem = file.getFileSystem(new Configuration());
		try (InputStream in = MetadataReader.getStream(fileSystem, file)) {
			ObjectMapper mapper = new ObjectMapper();
			Object value = mapper.readValue(mapper.getFactory().createParser(in), Object.class);
			return value == null ? null : mapper.writeValueAsString(value);
		}
	}
}
