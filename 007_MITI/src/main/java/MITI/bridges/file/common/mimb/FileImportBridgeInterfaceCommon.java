/*
 * Base for file import bridges that builds their class path. configureClassPath first runs the
 * parent setup. It then adds the subclass's bridge jar relative to the environment's Java
 * directory, then any Maven artifacts the subclass returns from
 * getStandAloneFileTypeBridgeDependencies, and finally the shared Hadoop and SLF4J artifacts. The
 * public static arrays group artifacts by file type, each entry giving group, artifact and
 * version, and a subclass can return one of them as its dependencies.
 */
package MITI.bridges.file.common.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.maven.ArtifactId;
import MITI.util.log.MIRLogger;

public abstract class FileImportBridgeInterfaceCommon extends ImportBridgeInterfaceCommon {

	protected abstract String getBridgeJarName();
	
	/**
	 * Added for every bridge by configureClassPath, after the subclass's own artifacts.
	 */
	public static ArtifactId[] commonHadoopDependencies = new ArtifactId[]
	{
		new ArtifactId("org.apache.hadoop", "hadoop-common", "3.3.4"),
		new ArtifactId("org.slf4j","slf4j-api","2.0.3"), 
		new ArtifactId("org.slf4j","slf4j-nop","2.0.3")
	};

	/**
	 * Combined set covering the Avro, ORC, Parquet, JSON, Excel and MongoDB libraries. Some
	 * artifacts appear here at versions other than in the per-type arrays, for example poi at
	 * 5.2.3 here but 4.1.2 in the Excel array, so changing a version in one array leaves the
	 * others unchanged.
	 */
	public static ArtifactId[] commonThirdPartyDependencies = new ArtifactId[]
	{
			new ArtifactId("org.apache.avro", "avro", "1.11.3"),
			
			new ArtifactId("org.apache.orc", "orc-core", "1.8.0"),
			new ArtifactId("com.google.protobuf", "protobuf-java", "3.22.2"),
			new ArtifactId("org.apache.orc", "orc-shims", "1.8.0"),
			new ArtifactId("io.airlift", "aircompressor", "0.27"),
			new ArtifactId("org.lz4", "lz4-java", "1.8.0"),
			
			new ArtifactId("org.apache.parquet", "parquet-column", "1.12.3"),
			new ArtifactId("org.apache.parquet", "parquet-common", "1.12.3"),
			new ArtifactId("org.apache.parquet", "parquet-encoding", "1.12.3"),
			new ArtifactId("org.apache.parquet", "parquet-format", "2.9.0"),
			new ArtifactId("org.apache.parquet", "parquet-hadoop", "1.12.3"),
			new ArtifactId("org.apache.hadoop", "hadoop-mapreduce-client-core", "3.3.4"),
			
			new ArtifactId("com.fasterxml.jackson.core", "jackson-core", "2.14.0-rc2"),
			
			new ArtifactId("org.apache.poi", "poi", "5.2.3"),
			new ArtifactId("org.apache.poi", "poi-ooxml", "5.2.3"),
			new ArtifactId("org.apache.poi", "poi-ooxml-schemas", "4.1.2"),
			new ArtifactId("org.apache.xmlbeans", "xmlbeans", "5.1.1"),
			new ArtifactId("org.apache.commons", "commons-collections4", "4.4"),
			new ArtifactId("org.apache.commons", "commons-compress", "1.26.1"),
			
			new ArtifactId("org.mongodb",	"mongodb-driver-sync",	"4.4.0")
	};
	
	/**
	 * Holds plain jar paths, not ArtifactId entries, so as it stands it cannot be passed to
	 * addArtifacts.
	 */
	public static String[] cobolThirdPartyDependencies = new String[]
	{
			"CobolCopybook/cb2xml.jar"
	};
	
	/**
	 * Avro together with the Jackson core version used by the other JSON-reading groups.
	 */
	public static ArtifactId[] avroThirdPartyDependencies = new ArtifactId[]
	{
			new ArtifactId("org.apache.avro", "avro", "1.11.3"),
			new ArtifactId("com.fasterxml.jackson.core", "jackson-core", "2.14.0-rc2")	
	};
	
	/**
	 * Apache POI with its XML and collections support, all older than the entries in the combined
	 * array.
	 */
	public static ArtifactId[] excelThirdPartyDependencies = new ArtifactId[]
	{
			new ArtifactId("org.apache.poi", "poi", "4.1.2"),
			new ArtifactId("org.apache.poi", "poi-ooxml", "4.1.2"),
			new ArtifactId("org.apache.poi", "poi-ooxml-schemas", "4.1.2"),
			new ArtifactId("org.apache.xmlbeans", "xmlbeans", "3.1.0"),
			new ArtifactId("org.apache.commons", "commons-collections4", "4.4"),
			new ArtifactId("org.apache.commons", "commons-compress", "1.19")			
	};
	
	/**
	 * ORC core and shims with their compression library and hive-storage-api.
	 */
	public static ArtifactId[] orcThirdPartyDependencies = new ArtifactId[]
	{
			new ArtifactId("org.apache.orc", "orc-core", "1.8.0"),
			new ArtifactId("org.apache.orc", "orc-shims", "1.8.0"),
			new ArtifactId("io.airlift", "aircompressor", "0.27"),
			new ArtifactId("org.apache.hive", "hive-storage-api", "2.8.1")			
	};
	
	/**
	 * The Parquet modules all share version 1.12.3 except parquet-format at 2.9.0, and Jackson
	 * core is included with them.
	 */
	public static ArtifactId[] parquetThirdPartyDependencies = new ArtifactId[]		
	{
			new ArtifactId("org.apache.parquet", "parquet-column", "1.12.3"),
			new ArtifactId("org.apache.parquet", "parquet-common", "1.12.3"),
			new ArtifactId("org.apache.parquet", "parquet-encoding", "1.12.3"),
			new ArtifactId("org.apache.parquet", "parquet-format", "2.9.0"),
			new ArtifactId("org.apache.parquet", "parquet-hadoop", "1.12.3"),
			
			new ArtifactId("com.fasterxml.jackson.core", "jackson-core", "2.14.0-rc2")								
	};
	
	public static ArtifactId[] jsonThirdPartyDependencies = new ArtifactId[]		
	{
			new ArtifactId("com.fasterxml.jackson.core", "jackson-core", "2.14.0-rc2")											
	};

	/**
	 * Fixed list of eleven bridge jar names; the reference is final, but its elements can still be
	 * reassigned.
	 */
	public static final String[] fileTypeBridgesJars = new String[] { "Avro.jar", "ApacheOrc.jar","Parquet.jar", "JsonCommon.jar", "Json.jar", "FlatFile.jar", "ExcelFile.jar",  "FileSystem.jar", "W3cXml.jar", "CobolCopybook.jar", "PositionalFile.jar"};
	
	@Override
	public void configureClassPath(ClassPath classPath, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		// Parent setup runs first, so its entries are added before the ones below.
		super.configureClassPath(classPath, mimbOptions, environment, logger);

		final String javaFolder = environment.getJavaDirectory().getPath();
		
		String jarName = getBridgeJarName();
		// The subclass's jar name is resolved against the environment's Java directory path.
		classPath.addRelativePaths(javaFolder, jarName);
		
		appendStandAloneFileTypeBridgesDependenciesToClassPath(environment, classPath, logger);
		
		classPath.addArtifacts(commonHadoopDependencies);
		
	}
	
	protected void appendStandAloneFileTypeBridgesDependenciesToClassPath(BridgeEnvironment environment, ClassPath classPath, MIRLogger logger) throws MIRException 
	{
		// A null result means the bridge needs no extra artifacts. The method is called twice, so
		// it should return the same array each time.
		if (getStandAloneFileTypeBridgeDependencies() == null)
			return;
		classPath.addArtifacts(getStandAloneFileTypeBridgeDependencies());
	}


	/**
	 * Returns the artifacts this bridge type needs, such as one of the static arrays above, or
	 * null when it needs none.
	 */
	protected abstract ArtifactId[] getStandAloneFileTypeBridgeDependencies();

}
