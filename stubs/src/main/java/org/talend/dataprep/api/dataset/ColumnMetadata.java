// Stand-in for the data preparation library's column description (see Type).
package org.talend.dataprep.api.dataset;

import org.talend.dataprep.api.type.Type;

/** A column: its type. */
public class ColumnMetadata {
	private final Type type;

	private ColumnMetadata(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public static class Builder {
		private Type type = Type.STRING;

		public static Builder column() {
			return new Builder();
		}

		public Builder type(Type type) {
			this.type = type;
			return this;
		}

		public ColumnMetadata build() {
			return new ColumnMetadata(type);
		}
	}
}
