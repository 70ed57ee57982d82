/*
 * Holds a JSON sample and rewrites it token by token, either to mask values whose slash-joined
 * field path is listed as hidden or to cut long strings. processJson streams the stored sample
 * through a Gson reader into a writer and tracks the current field path. It hands each leaf value
 * to a JsonTransformer, whose overrides decide what is written. Errors while rewriting are logged,
 * and the text written so far is returned.
 */
package MITI.dataquality;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.StringUtil;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class JsonDataSampler extends TextDataSampler {
	/**
	 * Each callback receives the writer and the current field path and must write exactly one
	 * value; these defaults copy the input unchanged.
	 */
	private abstract class JsonTransformer {

		void transformNull(JsonWriter wr, List<String> path) throws IOException {
			wr.nullValue();
		}

		void transformString(JsonWriter wr, List<String> path, String value) throws IOException {
			wr.value(value);
		}

		void transformBoolean(JsonWriter wr, List<String> path, boolean value) throws IOException {
			wr.value(value);
		}

		void transformNumber(JsonWriter wr, List<String> path, String value) throws IOException {
			// nextString yields the number's literal text, so text with a decimal point is written
			// as a Double and any other as a Long; for example 3.50 comes out as 3.5 and 42 stays
			// 42.
			if (value.contains("."))
				wr.value(Double.valueOf(value));

			else
				wr.value(Long.valueOf(value));
		}

	}

	private static final String PATH_SEPARATOR = "/";

	public JsonDataSampler(long id, Date date) {
		super(id, date);
	}

	@Override
	DataSampler.SamplerType getType() {
		return DataSampler.SamplerType.Json;
	}

	@Override
	public String getSample(Collection<String> columnsToHide) {

		String sample = this.sample;

		// With nothing to hide, the stored sample is returned without reparsing.
		if (columnsToHide.size() == 0)
			return sample;

		// Mask the data using tokens to hide
		final Set<String> columnsToHide1 = new HashSet<>(columnsToHide);	// faster

		// Every leaf whose path is hidden becomes the string ######## whatever its type, so a
		// hidden number or boolean turns into a JSON string.
		return processJson(new JsonTransformer() {

			void transformNull(JsonWriter wr, List<String> path) throws IOException {
				if (columnsToHide1.contains(getStrPath(path)))
					wr.value("########");
				else
					super.transformNull(wr, path);
			}

			void transformString(JsonWriter wr, List<String> path, String value) throws IOException {
				if (columnsToHide1.contains(getStrPath(path)))
					wr.value("########");
				else
					super.transformString(wr, path, value);
			}

			void transformBoolean(JsonWriter wr, List<String> path, boolean value) throws IOException {
				if (columnsToHide1.contains(getStrPath(path)))
					wr.value("########");
				else
					super.transformBoolean(wr, path, value);
			}

			void transformNumber(JsonWriter wr, List<String> path, String value) throws IOException {
				if (columnsToHide1.contains(getStrPath(path)))
					wr.value("########");
				else
					super.transformNumber(wr, path, value);
			}

			// Empty segments are dropped before joining, so in {"a":{"b":1}} the value 1 has path
			// a/b, and both items of {"a":[1,2]} have path a.
			private String getStrPath(List<String> path) {
				return StringUtil.join(path.stream().filter(x -> !x.isEmpty()).collect(Collectors.toList()), PATH_SEPARATOR);
			}

		});

	}

	@Override
	public void setSample(String sample) {
		super.setSample(sample);
		truncate();
	}

	/**
	 * Builds a copy of the stored sample in which each string value longer than 1024 characters
	 * keeps only its first 1024.
	 */
	public String truncate() {

		// TODO: could directly write to this.sample instead of separating reading and writing
		return processJson(
			new JsonTransformer() {
				void transformString(JsonWriter wr, List<String> path, String value) throws IOException {
					if (value.length() > 1024) {
						value = value.substring(0, 1024);
					}
					super.transformString(wr, path, value);
				}
			}
		);
	}

	/**
	 * Structural tokens are mirrored to the writer in document order so the output keeps the
	 * input's shape; only leaf values pass through the transformer.
	 */
	private String processJson(JsonTransformer transformer) {

		StringWriter sw = new StringWriter();

		try (	JsonReader jr = new JsonReader(new StringReader(sample));
				JsonWriter wr = new JsonWriter(sw) ) {

			JsonToken tk;

			// we track where we are in the path, we start at the root
			LinkedList<String> path = new LinkedList<>();

			while ((tk = jr.peek()) != null && tk != JsonToken.END_DOCUMENT) {

				switch (tk) {

					// Arrays add nothing to the path, so every element shares the path of the
					// field holding the array.
					case BEGIN_ARRAY:
						jr.beginArray();
						wr.beginArray();
						break;

					case END_ARRAY:
						jr.endArray();
						wr.endArray();
						break;

					case BEGIN_OBJECT:
						jr.beginObject();
						wr.beginObject();

						// first field of the object
						path.add("");
						break;

					case END_OBJECT:
						jr.endObject();
						wr.endObject();

						// remove the last field of the object
						path.removeLast();
						break;

					case NAME:
						// replace the last entry of the path : shift from the field name to the value, even when value is an array or object
						String field = jr.nextName();
						wr.name(field);
						path.removeLast();
						path.add(field);
						break;

					case STRING:
						transformer.transformString(wr, path, jr.nextString());
						break;

					case BOOLEAN:
						transformer.transformBoolean(wr, path, jr.nextBoolean());
						break;

					case NUMBER:
						// read the number as text and decide at runtime whether it is a decimal or an integer
						transformer.transformNumber(wr, path, jr.nextString());
						break;

					case NULL:
						jr.nextNull();
						transformer.transformNull(wr, path);
						break;

					default:
						jr.skipValue();
						break;
				}

			}

		} catch (IOException t) {
			// A malformed sample makes the reader throw, and closing the writer on an unfinished
			// document throws too; both land here.
			processException(t);
		}

		// retrieve the built string and close the stream
		try {
			String json = sw.toString();
			sw.close();
			return json;
		} catch (IOException t) {
			processException(t);
		}

		return sw.toString();

	}

	private void processException(IOException ex) {
		// Index 1 of the stack trace is the method that called processException, whose name
		// prefixes the logged message.
		final String function = new Throwable().fillInStackTrace().getStackTrace()[1].getMethodName();
		BLIB.DBG_DEBUG.log(function + ex.getMessage());
	}
}
