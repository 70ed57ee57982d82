/*
 * Holds the shared fixtures of the three NoSQL import tests. write puts three JSON documents on
 * disk in two folders, and each test then copies or serves them in the layout its server needs.
 * modelOf finds a content's model file through the main directory file, and the assert methods
 * check that a model holds the expected fields.
 */
package MITI.bridges.nosql;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The documents that the NoSQL import tests serve: two databases, each a collection of documents with nested objects and arrays. */
final class NoSqlDocuments {
	/**
	 * Only static helpers, so no instances are made.
	 */
	private NoSqlDocuments() {
	}

	/** Writes folder/shop/orders/*.json and folder/hr/staff/*.json, and the same documents as folder/shop/*.json and folder/hr/*.json. */
	static void write(Path folder) throws IOException {
		// o1 and o2 share the nested customer.address and items structure, but only o2 has tags,
		// so the shop field check relies on both documents being read.
		String o1 = "{\"_id\":\"o1\",\"customer\":{\"name\":\"Ann\",\"address\":{\"city\":\"Oslo\",\"zip\":\"0150\"}},\"items\":[{\"sku\":\"A1\",\"qty\":2,\"price\":9.5}],\"paid\":true}";
		String o2 = "{\"_id\":\"o2\",\"customer\":{\"name\":\"Bob\",\"address\":{\"city\":\"Rome\",\"zip\":\"00100\"}},\"items\":[{\"sku\":\"B2\",\"qty\":1,\"price\":20}],\"paid\":false,\"tags\":[\"gift\",\"rush\"]}";
		String e1 = "{\"_id\":\"e1\",\"name\":\"Eve\",\"skills\":[\"java\",\"sql\"],\"manager\":{\"name\":\"Zed\",\"level\":3}}";
		// The files land as folder/shop/o1.json, folder/shop/o2.json and folder/hr/e1.json.
		write(folder.resolve("shop"), "o1", o1);
		write(folder.resolve("shop"), "o2", o2);
		write(folder.resolve("hr"), "e1", e1);
	}

	static void write(Path folder, String name, String document) throws IOException {
		// createDirectories does nothing on an existing folder, so later calls can add documents,
		// while writeString overwrites a file of the same name.
		Files.createDirectories(folder);
		Files.writeString(folder.resolve(name + ".json"), document);
	}

	/** The model file of the content named name in the main model file. */
	static String modelOf(Path main, String name) throws IOException {
		// Matches Name="name" followed, within the same tag, by ModelFile="...", with group 1
		// holding the model file path. Pattern.quote makes the name match literally, and find
		// takes the first match in the file.
		Matcher m = Pattern.compile("Name=\"" + Pattern.quote(name) + "\"[^>]*ModelFile=\"([^\"]+)\"").matcher(Files.readString(main));
		assertTrue(m.find(), "no model of " + name);
		// The model file path is resolved against the folder of the main file.
		return Files.readString(main.resolveSibling(m.group(1)));
	}

	static void assertShopFields(String model) {
		for (String field : new String[] {"customer", "address", "city", "items", "sku", "qty", "price", "paid", "tags"}) {
			// A field counts as present whether its Name is followed by PhysicalName or by
			// NativeType.
			assertTrue(model.contains("Name=\"" + field + "\" PhysicalName=\"" + field + "\"") || model.contains("Name=\"" + field + "\" NativeType="), field + " in " + model);
		}
		assertTrue(model.contains("Name=\"items\" NativeType=\"Array\"") && model.contains("Name=\"customer\" NativeType=\"Object\""), model);
	}

	static void assertHrFields(String model) {
		assertTrue(model.contains("Name=\"skills\"") && model.contains("Name=\"manager\" NativeType=\"Object\"") && model.contains("Name=\"level\""), model);
	}
}
