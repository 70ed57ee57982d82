package MITI.bridges.sql;

/** What tells whether a schema changed since the last import: its last modification date and object count. */
public class SchemaChecksumData {

}
