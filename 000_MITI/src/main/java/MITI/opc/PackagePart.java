package MITI.opc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** A part of an OPC package: its name and its bytes. */
public class PackagePart {
	private final String name;
	private final byte[] data;

	PackagePart(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public InputStream getInputStream() throws java.io.IOException {
		return new ByteArrayInputStream(data);
	}
}
