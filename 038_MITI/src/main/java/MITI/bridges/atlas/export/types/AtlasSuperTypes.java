package MITI.bridges.atlas.export.types;

/** The catalog's own types that the exported types extend. */
public enum AtlasSuperTypes {
	Asset, DataSet, Process
}
