/*
 * Reads back one backup CSV of a given CsvType, turning each data row into the matching DbObject.
 * The constructor consumes the header row, mapping column names to positions, so every getter
 * finds its column by name rather than by order. readObject then returns one object per call and
 * null at end of file. An empty cell reads as null, a number that cannot be parsed reads as 0, and
 * a boolean reads as false unless it is "true". Cells from the Properties column onward become
 * user-defined properties. The caller must call close when done.
 */
package MITI.bridges.hive.Import.backup.csv;

import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Constraint;
import MITI.bridges.hive.Import.objects.DbObject;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsvBackupReader {

    protected CsvType type;

    protected SimpleCsvReader reader;
    /**
     * The last row read by readObject; null before the first read and after end of file.
     */
    protected List<String> line;

    /**
     * Maps each column name to its zero-based position. If a name repeats, the later position
     * wins. The map stays empty for a file with no lines, and then every getter gives null, 0 or
     * false.
     */
    private Map<String, Integer> headers = new HashMap<>();

    public CsvBackupReader(File dir, CsvType type) throws IOException {

        this.type = type;
        // The file name comes from the type, so the reader must be given the same type the data
        // was written with.
        reader = new SimpleCsvReader(new File(dir, type.getFileName()), SimpleCsvOptions.EXCEL_US);
        line = null;

        // The header is consumed here, so the first readObject call gets the first data row.
        readHeader();
    }

    public void close() throws IOException {
        reader.close();
    }

    private void readHeader() throws IOException {

        List<String> headerLine = reader.getNextLine();
        if (headerLine != null) {
            int counter = 0;
            for (String name : headerLine) {
                headers.put(name, counter++);
            }
        }
    }

    protected boolean getBool(String name, List<String> line) {
        String value = getString(name, line);
        // Boolean.parseBoolean gives false for null or any text other than "true" in any letter
        // case.
        return Boolean.parseBoolean(value);
    }

    protected byte getByte(String name, List<String> line) {
        try {
            String value = getString(name, line);
            // A missing value makes parseByte throw, which returns 0; out-of-range text such as
            // "200" also gives 0.
            return Byte.parseByte(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected int getInt(String name, List<String> line) {
        try {
            String value = getString(name, line);
            // A missing column, an empty cell or text such as "abc" all give 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected long getLong(String name, List<String> line) {
        try {
            // Same fallback to 0 as getInt, for long values.
            String value = getString(name, line);
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected String getString(String name, List<String> line) {

        Integer idx = headers.get(name);
        // The size check covers rows shorter than the header; a missing column or cell gives null.
        if (idx != null && idx < line.size()) {

            String value = line.get(idx);
            // Unescaping happens before the empty check, and only for the names accepted by
            // isUnescapeText.
            if (isUnescapeText(name)) {
                value = unescapeText(value);
            }

            // An empty cell becomes null, so an empty string cannot come back through these
            // getters.
            return value.isEmpty() ? null : value;
        }

        return null;
    }

    protected boolean isUnescapeText(String name) {
        // Only the SqlText and Comment columns are unescaped.
        if (name.equals("SqlText") || name.equals("Comment") || name.equals("Comment") || name.equals("Comment")) {
            return true;
        }

        return false;
    }

    // restores line breaks stored as character references
    public static String unescapeText(String obj) {

        if (obj != null && !obj.isEmpty()) {
            // For example "a&#13;&#10;b" becomes "a\r\nb". Null and empty input are returned
            // unchanged.
            obj = obj.replace("&#13;", "\r").replace("&#10;", "\n");
        }

        return obj;
    }

    public <T extends DbObject> T readObject() throws IOException {

        DbObject res = null;
        // The line field is updated before dispatch, even when the result is null.
        line = reader.getNextLine();

        // End of file yields null. A type with no case here hits default and also yields null,
        // even for a non-empty row.
        if (line != null) {
            switch (type) {
                default:
                    break;
                case SCHEMA:
                    res = readSchema(line);
                    break;
                case CLASSIFIER:
                    res = readClassifier(line);
                    break;
                case FEATURE:
                    res = readFeature(line);
                    break;
                case CK_COLUMN:
                    res = readKeyColumn(line);
                    break;
                case FK_COLUMN:
                    res = readAssociation(line);
                    break;
                case IDX_MEMBER:
                    res = readIndexMember(line);
                    break;
                case SQL_TEXT:
                    res = readSqlText(line);
                    break;
                case CONSTRAINT:
                    res = readConstraint(line);
                    break;
            }
        }


        // The cast is unchecked: if the caller's T does not match the object built for this type,
        // a ClassCastException is raised at the caller's assignment.
        return (T) res;
    }


    protected Schema readSchema(List<String> row) throws IOException {

        Schema res = new Schema(getString("Name", row));
        res.setComment(getString("Comment", row));
        res.setSystem(getBool("System", row));

        readProperties(res, row);
        return res;
    }

    protected Classifier readClassifier(List<String> row) throws IOException {

        Classifier res = new Classifier(getString("SchemaName", row), getString("Name", row));
        res.setComment(getString("Comment", row));
        // The Type cell must hold the exact name of a ClassifierType constant. Enum.valueOf throws
        // IllegalArgumentException for an unknown name and NullPointerException for an empty cell,
        // which reads as null.
        res.setType(Classifier.ClassifierType.valueOf(getString("Type", row)));
        res.setPartitioned(getBool("IsPartitioned", row));

        readProperties(res, row);
        return res;
    }

    protected Feature readFeature(List<String> row) throws IOException {

        Feature res = new Feature(getString("SchemaName", row), getString("ClassifierName", row), getString("Name", row));
        res.setComment(getString("Comment", row));
        res.setTypeName(getString("TypeName", row));
        res.setTypeDisplayName(getString("TypeDisplayName", row));
        res.setSize(getInt("Size", row));
        res.setScale(getInt("Scale", row));
        res.setNullable(getBool("Nullable", row));
        res.setPosition(getInt("Position", row));
        res.setDefaultValue(getString("DefaultValue", row));
        res.setDuplicate(getBool("Duplicate", row));
        res.setUserDefinedType(getBool("UserDefinedType", row));
        res.setNativeType(getString("NativeType", row));
        res.setComplexFieldSchema(getString("ComplexFieldSchema", row));

        readProperties(res, row);
        return res;
    }

    protected KeyColumn readKeyColumn(List<String> row) throws IOException {

        KeyColumn res = new KeyColumn(
                getString("CatalogName", row),
                getString("SchemaName", row),
                getString("ClassifierName", row),
                getString("KeyName", row),
                getString("ColumnName", row));
        // Position is read as an int and then narrowed to short, so out-of-range values wrap;
        // 40000 becomes -25536.
        res.setPosition((short) getInt("Position", row));
        res.setPrimary(getBool("Primary", row));
        res.setUnique(getBool("Unique", row));
        res.setDisabled(getBool("IsDisabled", row));

        readProperties(res, row);
        return res;
    }

    protected Association readAssociation(List<String> row) throws IOException {

        // One row holds two key columns: the unprefixed columns build the first KeyColumn and the
        // Fk-prefixed columns build the second.
        KeyColumn key = new KeyColumn(
                getString("CatalogName", row),
                getString("SchemaName", row),
                getString("ClassifierName", row),
                getString("KeyName", row),
                getString("ColumnName", row));
        key.setPosition((short) getInt("Position", row));
        key.setPrimary(getBool("Primary", row));
        key.setUnique(getBool("Unique", row));
        key.setDisabled(getBool("IsDisabled", row));

        KeyColumn fk = new KeyColumn(
                getString("FkCatalogName", row),
                getString("FkSchemaName", row),
                getString("FkClassifierName", row),
                getString("FkKeyName", row),
                getString("FkColumnName", row));
        fk.setPosition((short) getInt("FkPosition", row));
        fk.setPrimary(getBool("FkPrimary", row));
        fk.setUnique(getBool("FkUnique", row));
        fk.setDisabled(getBool("FkIsDisabled", row));

        Association res = new Association(key, fk);
        // Both rule cells must name RuleType constants, with the same valueOf failures as the
        // classifier Type.
        res.setUpdateRule(Association.RuleType.valueOf(getString("UpdateRule", row)));
        res.setDeleteRule(Association.RuleType.valueOf(getString("DeleteRule", row)));
        res.setDeferrability((short) getInt("Deferrability", row));
        // The same IsDisabled cell sets both the first key column and the association.
        res.setDisabled(getBool("IsDisabled", row));

        readProperties(res, row);
        return res;
    }

    protected IndexMember readIndexMember(List<String> row) throws IOException {

        IndexMember res = new IndexMember(
                getString("SchemaName", row),
                getString("ClassifierName", row),
                getString("IndexName", row),
                getString("Name", row));
        res.setPosition((short) getInt("Position", row));
        res.setIndexQualifier(getString("IndexQualifier", row));
        res.setUnique(getBool("Unique", row));
        res.setClustered(getBool("Clustered", row));
        res.setAscending(getBool("Ascending", row));

        readProperties(res, row);
        return res;
    }

    protected SqlText readSqlText(List<String> row) throws IOException {

        // The first constructor argument is passed as null.
        SqlText res = new SqlText(null, getString("SchemaName", row), getString("ObjectName", row));
        res.setObjectType(SqlText.ObjectType.valueOf(getString("ObjectType", row)));
        // The SqlText column is unescaped by getString, which restores its line breaks.
        res.setSqlText(getString("SqlText", row));

        readProperties(res, row);
        return res;
    }

    protected Constraint readConstraint(List<String> row) throws IOException {

        // Text is not in the unescape list, so its cell is taken as stored.
        Constraint res = new Constraint(getString("SchemaName", row), getString("ClassifierName", row), getString("Name", row), getString("Text", row));

        readProperties(res, row);
        return res;
    }

    // columns from "Properties" on hold name=value pairs; an empty value means null, a single space means ""
    protected void readProperties(DbObject res, List<String> row) throws IOException {

        // Without a Properties header, no properties are added. Otherwise every cell from that
        // position to the row's end is parsed, including cells past the header's width.
        Integer idx = headers.get("Properties");
        if (idx != null) {
            for (int i = idx; i < row.size(); i++) {
                String value = row.get(i);
                int pos = value.indexOf("=");
                String udp = "";
                if (pos != -1) {
                    udp = value.substring(pos + 1);
                }

                // Each cell is split at its first "=", without unescaping. For example "owner=bob"
                // gives (owner, bob), "a=b=c" gives (a, b=c), "flag=" gives (flag, null), "x= "
                // gives (x, ""), and "noeq" gives (noeq, null).
                res.addUDP(pos != -1 ? value.substring(0, pos) : value, !udp.isEmpty() ? udp.equals(" ") ? "" : udp : null);
            }
        }
    }
}
