/*
 * Runs the MicrosoftSqlServerIsImport bridge on a package file written to a temporary folder, then
 * checks the directory file and the saved models. PACKAGE is a fixed package whose data flow goes
 * from Customers through Full Name to CustomerNames. write fills its SOURCE_PROPERTIES placeholder
 * with the source component's properties and its VARIABLES placeholder with package variables or
 * parameters. models reads every file of the import's .models folder as one text. The tests cover
 * column lineage through the derived column, a source query with a package parameter, a table name
 * taken from a variable and overridden by a values file, and two failing runs.
 */
package MITI.bridges.ssis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.mimb.MIRModelBridges;

/** The SQL Server Integration Services import of a package file, run as a user runs it. */
class MicrosoftSqlServerIsImportTest {
	@TempDir
	Path dir;

	/** A package whose data flow reads a table of three columns, derives a column and writes a table. */
	private static final String PACKAGE = """
<?xml version="1.0"?>
<DTS:Executable xmlns:DTS="www.microsoft.com/SqlServer/Dts" DTS:refId="Package" DTS:CreationName="Microsoft.Package" DTS:DTSID="{11111111-0000-0000-0000-000000000001}" DTS:ExecutableType="Microsoft.Package" DTS:ObjectName="LoadCustomers">
  <DTS:Property DTS:Name="PackageFormatVersion">8</DTS:Property>
  VARIABLES
  <DTS:ConnectionManagers>
    <DTS:ConnectionManager DTS:refId="Package.ConnectionManagers[SRC]" DTS:CreationName="OLEDB" DTS:DTSID="{11111111-0000-0000-0000-000000000002}" DTS:ObjectName="SRC">
      <DTS:ObjectData><DTS:ConnectionManager DTS:ConnectionString="Data Source=db1;Initial Catalog=sales;Provider=SQLNCLI11.1;Integrated Security=SSPI;" /></DTS:ObjectData>
    </DTS:ConnectionManager>
    <DTS:ConnectionManager DTS:refId="Package.ConnectionManagers[DWH]" DTS:CreationName="OLEDB" DTS:DTSID="{11111111-0000-0000-0000-000000000003}" DTS:ObjectName="DWH">
      <DTS:ObjectData><DTS:ConnectionManager DTS:ConnectionString="Data Source=db2;Initial Catalog=dwh;Provider=SQLNCLI11.1;Integrated Security=SSPI;" /></DTS:ObjectData>
    </DTS:ConnectionManager>
  </DTS:ConnectionManagers>
  <DTS:Executables>
    <DTS:Executable DTS:refId="Package\\Data Flow Task" DTS:CreationName="Microsoft.Pipeline" DTS:DTSID="{11111111-0000-0000-0000-000000000004}" DTS:ExecutableType="Microsoft.Pipeline" DTS:ObjectName="Data Flow Task">
      <DTS:ObjectData>
        <pipeline version="1">
          <components>
            <component refId="Package\\Data Flow Task\\Customers" componentClassID="Microsoft.OLEDBSource" name="Customers">
              <properties>SOURCE_PROPERTIES</properties>
              <connections><connection refId="Package\\Data Flow Task\\Customers.Connections[OleDbConnection]" connectionManagerID="Package.ConnectionManagers[SRC]" connectionManagerRefId="Package.ConnectionManagers[SRC]" name="OleDbConnection" /></connections>
              <outputs>
                <output refId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output]" name="OLE DB Source Output">
                  <outputColumns>
                    <outputColumn refId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].Columns[Id]" dataType="i4" externalMetadataColumnId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].ExternalColumns[Id]" lineageId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].Columns[Id]" name="Id" />
                    <outputColumn refId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].Columns[FirstName]" dataType="wstr" length="50" externalMetadataColumnId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].ExternalColumns[FirstName]" lineageId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].Columns[FirstName]" name="FirstName" />
                    <outputColumn refId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].Columns[LastName]" dataType="wstr" length="50" externalMetadataColumnId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].ExternalColumns[LastName]" lineageId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].Columns[LastName]" name="LastName" />
                  </outputColumns>
                  <externalMetadataColumns isUsed="True">
                    <externalMetadataColumn refId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].ExternalColumns[Id]" dataType="i4" name="Id" />
                    <externalMetadataColumn refId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].ExternalColumns[FirstName]" dataType="wstr" length="50" name="FirstName" />
                    <externalMetadataColumn refId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].ExternalColumns[LastName]" dataType="wstr" length="50" name="LastName" />
                  </externalMetadataColumns>
                </output>
              </outputs>
            </component>
            <component refId="Package\\Data Flow Task\\Full Name" componentClassID="Microsoft.DerivedColumn" name="Full Name">
              <inputs>
                <input refId="Package\\Data Flow Task\\Full Name.Inputs[Derived Column Input]" name="Derived Column Input">
                  <inputColumns>
                    <inputColumn refId="Package\\Data Flow Task\\Full Name.Inputs[Derived Column Input].Columns[FirstName]" cachedDataType="wstr" cachedLength="50" cachedName="FirstName" lineageId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].Columns[FirstName]" />
                    <inputColumn refId="Package\\Data Flow Task\\Full Name.Inputs[Derived Column Input].Columns[LastName]" cachedDataType="wstr" cachedLength="50" cachedName="LastName" lineageId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].Columns[LastName]" />
                  </inputColumns>
                </input>
              </inputs>
              <outputs>
                <output refId="Package\\Data Flow Task\\Full Name.Outputs[Derived Column Output]" name="Derived Column Output" synchronousInputId="Package\\Data Flow Task\\Full Name.Inputs[Derived Column Input]">
                  <outputColumns>
                    <outputColumn refId="Package\\Data Flow Task\\Full Name.Outputs[Derived Column Output].Columns[FullName]" dataType="wstr" length="101" lineageId="Package\\Data Flow Task\\Full Name.Outputs[Derived Column Output].Columns[FullName]" name="FullName">
                      <properties>
                        <property containsID="true" dataType="System.String" name="Expression">#{Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].Columns[FirstName]} + " " + #{Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].Columns[LastName]}</property>
                        <property containsID="true" dataType="System.String" name="FriendlyExpression">FirstName + " " + LastName</property>
                      </properties>
                    </outputColumn>
                  </outputColumns>
                </output>
              </outputs>
            </component>
            <component refId="Package\\Data Flow Task\\CustomerNames" componentClassID="Microsoft.OLEDBDestination" name="CustomerNames">
              <properties><property name="OpenRowset">[dbo].[CustomerNames]</property><property name="AccessMode">3</property></properties>
              <connections><connection refId="Package\\Data Flow Task\\CustomerNames.Connections[OleDbConnection]" connectionManagerID="Package.ConnectionManagers[DWH]" connectionManagerRefId="Package.ConnectionManagers[DWH]" name="OleDbConnection" /></connections>
              <inputs>
                <input refId="Package\\Data Flow Task\\CustomerNames.Inputs[OLE DB Destination Input]" name="OLE DB Destination Input">
                  <inputColumns>
                    <inputColumn refId="Package\\Data Flow Task\\CustomerNames.Inputs[OLE DB Destination Input].Columns[Id]" cachedDataType="i4" cachedName="Id" externalMetadataColumnId="Package\\Data Flow Task\\CustomerNames.Inputs[OLE DB Destination Input].ExternalColumns[CustomerId]" lineageId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output].Columns[Id]" />
                    <inputColumn refId="Package\\Data Flow Task\\CustomerNames.Inputs[OLE DB Destination Input].Columns[FullName]" cachedDataType="wstr" cachedLength="101" cachedName="FullName" externalMetadataColumnId="Package\\Data Flow Task\\CustomerNames.Inputs[OLE DB Destination Input].ExternalColumns[Name]" lineageId="Package\\Data Flow Task\\Full Name.Outputs[Derived Column Output].Columns[FullName]" />
                  </inputColumns>
                  <externalMetadataColumns isUsed="True">
                    <externalMetadataColumn refId="Package\\Data Flow Task\\CustomerNames.Inputs[OLE DB Destination Input].ExternalColumns[CustomerId]" dataType="i4" name="CustomerId" />
                    <externalMetadataColumn refId="Package\\Data Flow Task\\CustomerNames.Inputs[OLE DB Destination Input].ExternalColumns[Name]" dataType="wstr" length="101" name="Name" />
                  </externalMetadataColumns>
                </input>
              </inputs>
            </component>
          </components>
          <paths>
            <path refId="Package\\Data Flow Task.Paths[OLE DB Source Output]" endId="Package\\Data Flow Task\\Full Name.Inputs[Derived Column Input]" name="OLE DB Source Output" startId="Package\\Data Flow Task\\Customers.Outputs[OLE DB Source Output]" />
            <path refId="Package\\Data Flow Task.Paths[Derived Column Output]" endId="Package\\Data Flow Task\\CustomerNames.Inputs[OLE DB Destination Input]" name="Derived Column Output" startId="Package\\Data Flow Task\\Full Name.Outputs[Derived Column Output]" />
          </paths>
        </pipeline>
      </DTS:ObjectData>
    </DTS:Executable>
  </DTS:Executables>
</DTS:Executable>
""";

	/**
	 * Source properties that name the table [dbo].[Customers], which the first test expects to
	 * appear as the data set Customers.
	 */
	private static final String TABLE_SOURCE = "<property name=\"OpenRowset\">[dbo].[Customers]</property><property name=\"AccessMode\">0</property>";

	private Path write(String sourceProperties) throws Exception {
		// Replaces VARIABLES with nothing, which leaves the package without variables.
		return write(sourceProperties, "");
	}

	private Path write(String sourceProperties, String variables) throws Exception {
		// Always writes Load.dtsx, replacing any earlier one. SOURCE_PROPERTIES is replaced before
		// VARIABLES, and each placeholder occurs once in PACKAGE. In the text block \\ is one
		// backslash, so the saved refIds read Package\Data Flow Task\...
		return Files.writeString(dir.resolve("Load.dtsx"), PACKAGE.replace("SOURCE_PROPERTIES", sourceProperties).replace("VARIABLES", variables));
	}

	/** The saved models of the import, as one text. */
	private String models(Path out) throws Exception {
		// The folder is dir joined with the output file name plus .models, which holds only
		// because every test writes its output directly into dir. Files.list gives no fixed order,
		// so the files are joined in any order and every check uses contains.
		try (Stream<Path> files = Files.list(dir.resolve(out.getFileName() + ".models"))) {
			return files.map(file -> {
				try {
					return Files.readString(file);
				} catch (Exception e) {
					// The lambda cannot throw the checked IOException, so it is wrapped in an
					// unchecked one.
					throw new IllegalStateException(e);
				}
			}).collect(Collectors.joining());
		}
	}

	@Test
	void importsTheDataFlowWithItsTablesAndTheColumnLineageThroughTheDerivedColumn() throws Exception {
		Path out = dir.resolve("out.xml");
		// Exit status 0 means the import succeeded.
		assertEquals(0, MIRModelBridges.run("import", "MicrosoftSqlServerIsImport", out.toString(), "File=" + write(TABLE_SOURCE)));

		String directory = Files.readString(out);
		// The directory file lists the data flow task by its name.
		assertTrue(directory.contains("Name=\"Data Flow Task\" NativeId"));
		// The source connection appears as SRC#SALES, the same ConnectionName the query test
		// expects.
		assertTrue(directory.contains("Name=\"SRC#SALES\""));
		String models = models(out);
		// The expected ids and attribute order here, and the indentation below, are those of the
		// saved XML, so any change in how the bridge numbers or lays out objects breaks these
		// checks.
		assertTrue(models.contains("<ConnectionDataSet id=\"45\" role=\"Classifier\" reverse=\"ConnectionNamespace\" Name=\"Customers\""));
		// The destination keeps its component name, and its OpenRowset value becomes the
		// PhysicalName.
		assertTrue(models.contains("Name=\"CustomerNames\" PhysicalName=\"[dbo].[CustomerNames]\""));
		// Customers.FirstName and LastName feed FullName, which feeds CustomerNames.Name
		assertTrue(models.contains("""
				<FeatureMap id="9" role="FeatureMap" reverse="ClassifierMap" Operation="FirstName + &quot; &quot; + LastName">
				        <Link role="DestinationFeature" reverse="DestinationOfFeatureMap" ref="7"/>
				        <Link role="SourceFeature" reverse="SourceOfFeatureMap" ref="4"/>
				        <Link role="SourceFeature" reverse="SourceOfFeatureMap" ref="5"/>"""));
		// The destination table's external column Name gets id 42.
		assertTrue(models.contains("<ConnectionDataAttribute id=\"42\" role=\"Feature\" reverse=\"Classifier\" Name=\"Name\""));
		// Name (42) is fed by 13, and 13 is fed by FullName (7) in the check below. With FirstName
		// (4) and LastName (5) feeding 7 above, this traces Customers through Full Name into
		// CustomerNames.Name.
		assertTrue(models.contains("""
				<Link role="DestinationFeature" reverse="DestinationOfFeatureMap" ref="42"/>
				        <Link role="SourceFeature" reverse="SourceOfFeatureMap" ref="13"/>"""));
		assertTrue(models.contains("""
				<Link role="DestinationFeature" reverse="DestinationOfFeatureMap" ref="13"/>
				      <Link role="SourceFeature" reverse="SourceOfFeatureMap" ref="7"/>"""));
	}

	@Test
	void aSourceQueryGoesToTheSqlParserAsTheReadersOperationWithItsPackageParameterResolved() throws Exception {
		Path out = dir.resolve("out.xml");
		// The query names its schema through the package parameter $Package::Schema instead of a
		// literal.
		String query = "<property name=\"SqlCommand\">SELECT Id, FirstName, LastName FROM @[$Package::Schema].Customers</property><property name=\"AccessMode\">2</property>";
		// The parameters go in at the VARIABLES placeholder, and the parameter Schema holds dbo.
		String parameters = """
				<DTS:PackageParameters>
				  <DTS:PackageParameter DTS:DataType="18" DTS:ObjectName="Schema"><DTS:Property DTS:DataType="18" DTS:Name="ParameterValue">dbo</DTS:Property></DTS:PackageParameter>
				</DTS:PackageParameters>""";
		assertEquals(0, MIRModelBridges.run("import", "MicrosoftSqlServerIsImport", out.toString(), "File=" + write(query, parameters)));

		String models = models(out);
		// Both the Java string and the text block hold one backslash between path parts, so this
		// NativeId matches the source component's refId.
		assertTrue(models.contains("ConnectionName=\"SRC#SALES\" Description=\"\" Name=\"Customers\" NativeId=\"Package\\Data Flow Task\\Customers\" NativeType=\"OLEDBSource\" UserDefinedQuery=\"true\""));
		// The parameter is replaced by its value dbo, so the saved operation reads dbo.Customers.
		assertTrue(models.contains("Operation=\"SELECT Id, FirstName, LastName FROM dbo.Customers\""));
	}

	@Test
	void theVariableValuesFileOverridesAVariableOfTheExpressionThatNamesTheSourceTable() throws Exception {
		// SourceTable is evaluated from its expression, which joins "[dbo].[", the value of
		// User::Region and "Customers]". Its stored value [dbo].[Customers] is not what the test
		// expects.
		String variables = """
				<DTS:Variables>
				  <DTS:Variable DTS:EvaluateAsExpression="True" DTS:Expression="&quot;[dbo].[&quot; + @[User::Region] + &quot;Customers]&quot;" DTS:Namespace="User" DTS:ObjectName="SourceTable"><DTS:VariableValue DTS:DataType="8">[dbo].[Customers]</DTS:VariableValue></DTS:Variable>
				  <DTS:Variable DTS:Namespace="User" DTS:ObjectName="Region"><DTS:VariableValue DTS:DataType="8">East</DTS:VariableValue></DTS:Variable>
				</DTS:Variables>""";
		// The source takes its table name from the variable User::SourceTable.
		Path file = write("<property name=\"OpenRowsetVariable\">User::SourceTable</property><property name=\"AccessMode\">1</property>", variables);
		Path out = dir.resolve("out.xml");
		assertEquals(0, MIRModelBridges.run("import", "MicrosoftSqlServerIsImport", out.toString(), "File=" + file));
		// With Region set to East, the expression gives [dbo].[EastCustomers], so the table is
		// EastCustomers rather than the stored [dbo].[Customers].
		assertTrue(models(out).contains("Name=\"EastCustomers\" PhysicalName=\"[dbo].[EastCustomers]\""));

		// The section [LoadCustomers] matches the package's ObjectName, and the line sets
		// User::Region to West. The expected WestCustomers shows that the trailing // text is not
		// taken into the value.
		Path values = Files.writeString(dir.resolve("values.txt"), "[LoadCustomers]\nUser::Region=West // this package only\n");
		// A second output name gives a separate .models folder, so the check below sees only this
		// run.
		Path out2 = dir.resolve("out2.xml");
		assertEquals(0, MIRModelBridges.run("import", "MicrosoftSqlServerIsImport", out2.toString(), "File=" + file, "Variable values file=" + values));
		// West replaces East in the expression, which gives [dbo].[WestCustomers].
		assertTrue(models(out2).contains("Name=\"WestCustomers\" PhysicalName=\"[dbo].[WestCustomers]\""));
	}

	@Test
	void aFileThatIsNoPackageEndsInTheBridgesError() throws Exception {
		// This is well-formed XML whose root is not a package.
		Path file = Files.writeString(dir.resolve("notes.dtsx"), "<notes><note>no package</note></notes>");
		assertNotEquals(0, MIRModelBridges.run("import", "MicrosoftSqlServerIsImport", dir.resolve("out.xml").toString(), "File=" + file));
		// A failed import writes no output file.
		assertTrue(Files.notExists(dir.resolve("out.xml")));
	}

	@Test
	void neitherFileNorDirectoryEndsInTheMandatoryParameterError() throws Exception {
		// Neither File nor Directory is given, and the test checks only for a non-zero status.
		assertNotEquals(0, MIRModelBridges.run("import", "MicrosoftSqlServerIsImport", dir.resolve("out.xml").toString()));
	}
}
