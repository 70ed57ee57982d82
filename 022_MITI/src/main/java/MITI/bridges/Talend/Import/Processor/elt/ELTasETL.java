/*
 * Converts the ELT nodes of a job process into model objects by reusing the generic database
 * reader and writer converters. importELTComponents takes each node whose component name starts
 * with tELT, adds its outgoing data and activity connections to the caller's sets, and chooses a
 * converter by name suffix. Input and Output nodes must first resolve a connection node through
 * getConnectionNode; Map nodes convert without one. getConverter builds anonymous reader or writer
 * subclasses whose connection properties take table and schema from the node's ELT_TABLE_NAME and
 * ELT_SCHEMA_NAME parameters, while the generic tELTInput and tELTOutput defer to getConnection,
 * which picks the properties class from the connection node's component name. Output-side table
 * names are mostly routed through getOutputTableName.
 */
package MITI.bridges.Talend.Import.Processor.elt;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AS400Connection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AccessConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AuroraConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.CassandraConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.GreenplumConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.InformixConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.JDBCConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MSSQLConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MySqlConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.NetezzaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.OracleConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.PostgresqlConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.RedShiftConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SQLiteConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SnowflakeConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SybaseConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.TeradataConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.VectorWiseConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.VerticaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.tHiveConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;
import MITI.bridges.Talend.Import.ComponentConverters.IComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.Processor.FlowProcessor.JobComponent;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRSqlQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance carries the model, project structure and context shared by every converter and
 * connection-properties object it creates, so all nodes it converts write into the same model.
 * importELTComponents can be called once per project item, and it writes nothing to the instance's
 * fields.
 */
public class ELTasETL {
    /**
     * Maps connection identifier keys, in the form also used as case labels in getConnection (for
     * example oracle_id), to system type names. It is filled once by the static block below and
     * shared by all instances. Several keys share a value: mysql_id and amazon_aurora_id both map
     * to MYSQL.
     */
    public static Map<String, String> mappingType2SystemType = new HashMap<String, String>();

    static {
        // Each of these 20 keys also appears as a case label in getConnection's switch.
        mappingType2SystemType.put("snowflake_id", "SNOWFLAKE");
        mappingType2SystemType.put("greenplum_id", "TALEND.GREENPLUM");
        mappingType2SystemType.put("hive_id", "HIVE");
        mappingType2SystemType.put("mysql_id", "MYSQL");
        mappingType2SystemType.put("id_MSSQL", "MICROSOFT SQL SERVER");
        mappingType2SystemType.put("netezza_id", "NETEZZA");
        mappingType2SystemType.put("oracle_id", "ORACLE");
        mappingType2SystemType.put("postgres_id", "POSTGRESQL");
        mappingType2SystemType.put("sybase_id", "SYBASE AS ENTERPRISE");
        mappingType2SystemType.put("teradata_id", "TERADATA");
        mappingType2SystemType.put("vertica_id", "HP VERTICA");
        mappingType2SystemType.put("informix_id", "INFORMIX");
        mappingType2SystemType.put("amazon_aurora_id", "MYSQL");
        mappingType2SystemType.put("vectorwise_id", "TALEND.VECTORWISE");
        mappingType2SystemType.put("sqlite_id", "ORACLE");
        mappingType2SystemType.put("redshift_id", "REDSHIFT");
        mappingType2SystemType.put("cassandra_id", "APACHE CASSANDRA");
        mappingType2SystemType.put("access_id", "ACCESS");
        mappingType2SystemType.put("as400_id", "AS/400");
        mappingType2SystemType.put("sap_id", "SAP_BW");
    }

    /**
     * Destination of every Convert call made by importELTComponents; converters for all items
     * processed by this instance add to the same model.
     */
    private MIRDiModel model;
    /**
     * Passed to Convert and to each connection-properties constructor, and used by
     * getConnectionNode when a Map node resolves its connection directly.
     */
    private ProjectStructure projectStructure;
    /**
     * Context processor handed unchanged to Convert and to every connection-properties object
     * created in this class.
     */
    private ContextProcessor context;
    Map<String, MIRSqlQuery> node2Query = new HashMap<String, MIRSqlQuery>();

    /**
     * Stores references only and checks no argument, so the collaborators are first used when
     * importELTComponents runs.
     */
    public ELTasETL(MIRDiModel model, ProjectStructure projectStructure, ContextProcessor context) {
        this.model = model;
        this.projectStructure = projectStructure;
        this.context = context;
    }

    /**
     * Converts every ELT node of one project item. For each node it first adds the node's outgoing
     * data and activity connections to the caller's sets, then tries to build and run a converter.
     * Because the additions come before converter selection, the sets also receive connections of
     * nodes that get no converter or whose conversion fails. An exception for one node is logged
     * with the item path, the node label and id, and the loop goes on with the next node.
     */
    public void importELTComponents(ProjectStructure.ProjectItem item, Set<ConnectionTypeWrapper> dataConnections, Set<ConnectionTypeWrapper> activityConnections) {
        // Nodes are visited in the order getELTNodes returns them; each iteration has its own try
        // block, so a failure stays local to that node.
        for (INodeType type : getELTNodes(item.getProcess())) {
            try {
                // Done before any converter work so these connections are recorded for every ELT
                // node; adding a wrapper the Set already holds leaves the Set unchanged.
                dataConnections.addAll(type.getOutputDataConnections());
                activityConnections.addAll(type.getOutputActivityConnections());

                // Only suffixes decide the branch. A name ending in Output cannot also end in
                // Input, so at most one flag is true; for example tELTOracleOutput gives isOutput,
                // tELTOracleInput gives isInput, and tELTOracleMap gives neither and falls to the
                // Map check.
                boolean isOutput = type.getComponentName().endsWith("Output");
                boolean isInput = type.getComponentName().endsWith("Input");

                IComponentConverter converter = null;
                // Output nodes need a resolved connection node; when getConnectionNode returns
                // null, converter stays null and the node is skipped with no log entry.
                if (isOutput) {
                    INodeType connectionNode = getConnectionNode(type);
                    if (connectionNode != null) {
                        converter = getConverter(type, connectionNode);
                    }
                } else if (isInput) {
                    // An Input node likewise needs a connection node before getConverter is
                    // called; without one it is skipped the same way.
                    INodeType connectionNode = getConnectionNode(type);
                    if (connectionNode != null) {
                        converter = getConverter(type, connectionNode);
                    }
                } else if (isELTMap(type)) {
                    converter = getConverter(type, null);
                }
                // A null converter here means either that no connection node was found or that the
                // component name has no case in getConverter's switch.
                if (converter != null) {
                    JobComponent component = new JobComponent(type);
                    if (isOutput) {
                        // An Output node converted by a reader occurs only for tELTOutput with
                        // outgoing data connections; its native type is rewritten by replacing
                        // Output with Input, so tELTOutput becomes tELTInput, matching the name
                        // that reader was constructed with.
                        if (converter instanceof GenericDatabaseReader) {
                            component.setNativeType(type.getComponentName().replace("Output", "Input"));
                        }
                    }
                    // Convert writes into the shared model; any exception it throws is caught
                    // below and does not stop the remaining nodes.
                    converter.Convert(item, component, model, context, projectStructure);
                }
            } catch (Exception e) {
                // Logged per node so one failing component does not abort the whole item; label
                // and id identify which node failed.
                MBI_TALEND.ERR_FAILED_TO_IMPORT.log(e, new Object[]{item.getProjectItemPath(), String.format("Failed to import \"%s\" (%s)", type.getLabel(), type.getId())});
            }
        }
    }

    /**
     * Returns a converter for an ELT node chosen by its exact component name, or null for any name
     * without a case. Database-specific Input and Output names get anonymous GenericDatabaseReader
     * or GenericDatabaseWriter subclasses whose connection-properties class is fixed by the case
     * and built from node and connectionNode. The generic tELTInput and tELTOutput go through
     * getConnection, which chooses the class from the connection node instead. Connection objects
     * are created only when the converter asks for them, and a new one on each call.
     */
    private IComponentConverter getConverter(final INodeType node, final INodeType connectionNode) {
        switch (node.getComponentName()) {
            // Reader for tELTNetezzaInput. Its connection-properties subclass replaces the table
            // entry with the node-scoped ELT_TABLE_NAME parameter but, unlike most readers here,
            // adds no schema entry, so the schema keeps the base map's value.
            case "tELTNetezzaInput":
                return new GenericDatabaseReader() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        // Captures node and connectionNode from the enclosing getConverter call;
                        // they are final parameters, which lets the nested anonymous classes use
                        // them.
                        return new NetezzaConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                // Starts from the map the base class builds and replaces only the
                                // table entry, so every other entry keeps its base value.
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        // Every reader and writer built in this switch reports TABLE as its
                        // connector name.
                        return "TABLE";
                    }
                };
            // Writer for tELTNetezzaOutput: the same property map as the matching reader plus a
            // getTableName override, so the target name comes from getOutputTableName.
            case "tELTNetezzaOutput":
                return new GenericDatabaseWriter() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new NetezzaConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }

                            @Override
                            public String getTableName() {
                                // Example: with USE_DIFFERENT_TABLE absent or false and input
                                // metadata labelled T1, this returns the string "T1" with the
                                // double quotes included.
                                return ELTasETL.this.getOutputTableName(node);
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Reader for tELTOracleInput. Both table and schema are redirected, to ELT_TABLE_NAME
            // and ELT_SCHEMA_NAME; this two-entry pattern is the one most cases below follow.
            case "tELTOracleInput":
                return new GenericDatabaseReader() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new OracleConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Writer for tELTOracleOutput: the reader's two overrides plus the output table name,
            // which is DIFFERENT_TABLE_NAME when USE_DIFFERENT_TABLE is true.
            case "tELTOracleOutput":
                return new GenericDatabaseWriter() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new OracleConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }

                            @Override
                            public String getTableName() {
                                return ELTasETL.this.getOutputTableName(node);
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Reader for tELTPostgresqlInput, shaped like the Oracle reader with
            // PostgresqlConnection as the base class.
            case "tELTPostgresqlInput":
                return new GenericDatabaseReader() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new PostgresqlConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Writer for tELTPostgresqlOutput; only the getTableName override sets its connection
            // object apart from the reader's.
            case "tELTPostgresqlOutput":
                return new GenericDatabaseWriter() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new PostgresqlConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }

                            @Override
                            public String getTableName() {
                                return ELTasETL.this.getOutputTableName(node);
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Reader for tELTSybaseInput, taking table and schema from the node's ELT parameters.
            case "tELTSybaseInput":
                return new GenericDatabaseReader() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new SybaseConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Writer for tELTSybaseOutput, with the same property overrides and the target name
            // from getOutputTableName.
            case "tELTSybaseOutput":
                return new GenericDatabaseWriter() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new SybaseConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }

                            @Override
                            public String getTableName() {
                                return ELTasETL.this.getOutputTableName(node);
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Reader for tELTTeradataInput, same table and schema redirection as the other
            // two-entry readers.
            case "tELTTeradataInput":
                return new GenericDatabaseReader() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new TeradataConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Writer for tELTTeradataOutput. Example: USE_DIFFERENT_TABLE true and
            // DIFFERENT_TABLE_NAME stage_t give getTableName() equal to stage_t exactly as stored,
            // with no quotes added.
            case "tELTTeradataOutput":
                return new GenericDatabaseWriter() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new TeradataConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }

                            @Override
                            public String getTableName() {
                                return ELTasETL.this.getOutputTableName(node);
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Reader for tELTVerticaInput, built on VerticaConnection with table and schema from
            // the ELT parameters.
            case "tELTVerticaInput":
                return new GenericDatabaseReader() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new VerticaConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Writer for tELTVerticaOutput; like every database-specific writer in this switch it
            // overrides getTableName.
            case "tELTVerticaOutput":
                return new GenericDatabaseWriter() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new VerticaConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }

                            @Override
                            public String getTableName() {
                                return ELTasETL.this.getOutputTableName(node);
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Reader for tELTGreenplumInput, built on GreenplumConnection with the two-entry
            // property override.
            case "tELTGreenplumInput":
                return new GenericDatabaseReader() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new GreenplumConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Writer for tELTGreenplumOutput, pairing the Greenplum property map with
            // getOutputTableName.
            case "tELTGreenplumOutput":
                return new GenericDatabaseWriter() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new GreenplumConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }

                            @Override
                            public String getTableName() {
                                return ELTasETL.this.getOutputTableName(node);
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Reader for tELTHiveInput; its connection class is tHiveConnection, used as named.
            case "tELTHiveInput":
                return new GenericDatabaseReader() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new tHiveConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Writer for tELTHiveOutput, with the same overrides as the other two-entry writers.
            case "tELTHiveOutput":
                return new GenericDatabaseWriter() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new tHiveConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }

                            @Override
                            public String getTableName() {
                                return ELTasETL.this.getOutputTableName(node);
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Reader for tELTMysqlInput; like the Netezza reader it overrides only the table entry
            // and leaves the schema to the base map.
            case "tELTMysqlInput":
                return new GenericDatabaseReader() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new MySqlConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Every Map name listed here gets its own new ELTMap; neither node nor connectionNode
            // is passed to it. Map names absent from this list reach default and return null.
            case "tELTMysqlMap":
            case "tELTMSSqlMap":
            case "tELTHiveMap":
            case "tELTMap":
            case "tELTNetezzaMap":
            case "tELTOracleMap":
            case "tELTPostgresqlMap":
            case "tELTSybaseMap":
            case "tELTTeradataMap":
            case "tELTVerticaMap":
            case "tELTGreenplumMap":
                return new ELTMap();
            // Writer for tELTMysqlOutput, listed after the Map labels; the order of labels has no
            // effect because each matches an exact string.
            case "tELTMysqlOutput":
                return new GenericDatabaseWriter() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new MySqlConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }

                            @Override
                            public String getTableName() {
                                return ELTasETL.this.getOutputTableName(node);
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Reader for tELTMSSqlInput, built on MSSQLConnection with both table and schema
            // redirected.
            case "tELTMSSqlInput":
                return new GenericDatabaseReader() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new MSSQLConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // Writer for tELTMSSqlOutput, the last database-specific writer; table name from
            // getOutputTableName.
            case "tELTMSSqlOutput":
                return new GenericDatabaseWriter() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return new MSSQLConnection(node, connectionNode, ELTasETL.this.projectStructure, ELTasETL.this.context) {
                            @Override
                            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                                final PropertyMap propertyMap = super.getPropertyMap();
                                propertyMap.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                propertyMap.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
                                return propertyMap;
                            }

                            @Override
                            public String getTableName() {
                                return ELTasETL.this.getOutputTableName(node);
                            }
                        };
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // The generic input names no database, so the properties class is chosen at call time
            // by getConnection from connectionNode's component name, with the converter passed in
            // supplying the ELT node through getNode.
            case "tELTInput":
                return new GenericDatabaseReader() {
                    @Override
                    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                        return ELTasETL.this.getConnection(converter, connectionNode);
                    }

                    @Override
                    protected String getConnectorName() {
                        return "TABLE";
                    }
                };
            // The choice between reader and writer is made from the node's outgoing data
            // connections at the moment getConverter runs.
            case "tELTOutput":
                // an output that feeds further components is read like an input table
                if (node.getOutputDataConnections().size() > 0) {
                    // Built with tELTInput, the same name importELTComponents sets as native type
                    // when an Output node gets a reader.
                    return new GenericDatabaseReader("tELTInput") {
                        @Override
                        protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                            return ELTasETL.this.getConnection(converter, connectionNode);
                        }

                        @Override
                        protected String getConnectorName() {
                            return "TABLE";
                        }
                    };
                } else {
                    // With no outgoing data connections the output is treated as a plain write
                    // target, still through getConnection.
                    return new GenericDatabaseWriter() {
                        @Override
                        protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
                            return ELTasETL.this.getConnection(converter, connectionNode);
                        }

                        @Override
                        protected String getConnectorName() {
                            return "TABLE";
                        }
                    };
                }
            default:
                // Unlisted names give null, which importELTComponents treats as nothing to convert
                // for that node.
                return null;
        }
    }

    /**
     * Returns the target table expression for an output node. When the node has
     * USE_DIFFERENT_TABLE set true, the DIFFERENT_TABLE_NAME value is returned as stored;
     * otherwise the label of the node's input metadata is wrapped in literal double quotes.
     * Example: label ORDERS gives "ORDERS" with the quotes, an 8-character string.
     */
    private String getOutputTableName(INodeType type) {
        // The existence check comes first and && short-circuits, so getParameter for the flag is
        // only called when the parameter is present.
        if (type.isParameterExists("USE_DIFFERENT_TABLE") && type.getParameter("USE_DIFFERENT_TABLE").asBool()) {
            return type.getParameter("DIFFERENT_TABLE_NAME").getValue();
        } else {
            // The quote characters are part of the returned value, so callers receive a quoted
            // label rather than the bare label.
            return "\"" + type.getInputMetadata().getLabel() + "\"";
        }
    }

    /**
     * Builds connection properties for an ELT node: the converter's getNode gives the ELT node,
     * and type is the connection node found earlier. A JDBCConnection is built first and returned
     * at once when type is tJDBCConnection or tELTMap; otherwise the switch on type's component
     * name replaces it with a database-specific class. Most branches merge the ELT table and
     * schema properties into the base map and send Output table names to getOutputTableName. Names
     * without a case are logged as unsupported and get a JDBCConnection with a placeholder server
     * name and the table name Unknown.
     */
    private AbstractConnectionProperties getConnection(AbstractComponentConverter componentConverter, INodeType type) {
        final INodeType nodeType = componentConverter.getNode();
        // Node-scoped table and schema properties merged by each branch below that overrides
        // getPropertyMap; the variable is never reassigned, which lets the anonymous classes
        // capture it.
        AbstractConnectionProperties.PropertyMap eltProprs = new AbstractConnectionProperties.PropertyMap();
        eltProprs.setTable(new AbstractConnectionProperties.Property("ELT_TABLE_NAME", AbstractConnectionProperties.Property.Scope.Node));
        eltProprs.setSchema(new AbstractConnectionProperties.Property("ELT_SCHEMA_NAME", AbstractConnectionProperties.Property.Scope.Node));
        // Default object for connection nodes named tJDBCConnection or tELTMap; for any other name
        // the switch replaces it.
        AbstractConnectionProperties properties = new JDBCConnection(nodeType, type, projectStructure, context) {
            @Override
            protected PropertyMap getPropertyMap() {
                PropertyMap propertyMap = super.getPropertyMap();
                propertyMap.updateFrom(eltProprs);
                return propertyMap;
            }

            @Override
            public String getTableName() {
                // The test uses the ELT node's name, not the connection node's, so a tELTOutput
                // takes the getOutputTableName branch and a tELTInput keeps the base lookup.
                if (nodeType.getComponentName().endsWith("Output")) {
                    return ELTasETL.this.getOutputTableName(nodeType);
                } else {
                    return super.getTableName();
                }
            }
        };
        // Reached from importELTComponents only after a connection node was found, so type is
        // non-null here; these two names return the JDBC properties without entering the switch.
        if (type.getComponentName().equals("tJDBCConnection") || type.getComponentName().equals("tELTMap")) {
            return properties;
        }
        // Kept in a local because the default branch's anonymous class reads it for the server
        // name; it is never reassigned, as that capture requires.
        String switchValue = type.getComponentName();
        // Most cases pair an identifier key, as found in mappingType2SystemType, with a connection
        // component name, and either form selects the same class; access_id is listed alone.
        switch (switchValue) {
            case "netezza_id":
            case "tNetezzaConnection":
                // Same two overrides as the JDBC default: ELT properties merged into the map and
                // Output names from getOutputTableName.
                properties = new NetezzaConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "oracle_id":
            case "tOracleConnection":
                // Oracle connection node: base properties come from OracleConnection, then the ELT
                // table and schema entries are merged in.
                properties = new OracleConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "postgres_id":
            case "tPostgresqlConnection":
                // Postgresql connection node, handled with the same two overrides as the branches
                // above.
                properties = new PostgresqlConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "sybase_id":
            case "tSybaseConnection":
                properties = new SybaseConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "teradata_id":
            case "tTeradataConnection":
                // Example: a tELTOutput whose connection node is tTeradataConnection lands here,
                // and its table name comes from getOutputTableName(nodeType).
                properties = new TeradataConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "vertica_id":
            case "tVerticaConnection":
                properties = new VerticaConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "greenplum_id":
            case "tGreenplumConnection":
                properties = new GreenplumConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "hive_id":
            case "tHiveConnection":
                // Hive connection node, using the tHiveConnection class with the standard two
                // overrides.
                properties = new tHiveConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "mysql_id":
            case "tMysqlConnection":
                properties = new MySqlConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "id_MSSQL":
            case "tMSSqlConnection":
                // Selected by id_MSSQL or tMSSqlConnection; note that the key places id before the
                // database name, unlike the other keys.
                properties = new MSSQLConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "snowflake_id":
            case "tSnowflakeConnection":
                // Unlike the other branches this one keeps the base property map and instead
                // overrides getSchema and getTableName to read ELT parameters directly from the
                // inherited _node field.
                properties = new SnowflakeConnection(nodeType, type, projectStructure, context) {

                    @Override
                    public String getSchema() {
                        // Schema comes straight from the ELT_SCHEMA_NAME parameter instead of
                        // through a merged property map.
                        return _node.getParameter("ELT_SCHEMA_NAME").getValue();
                    }

                    @Override
                    public String getTableName() {
                        // A native-type override on the converter takes precedence over _node's
                        // own component name, so its suffix picks the branch; for example an
                        // override of tELTInput selects ELT_TABLE_NAME even when _node's name ends
                        // in Output.
                        String componentName = componentConverter.getNativeTypeOverride() != null ?
                                componentConverter.getNativeTypeOverride() :
                                _node.getComponentName();
                        if (componentName.endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(_node);
                        } else {
                            return _node.getParameter("ELT_TABLE_NAME").getValue();
                        }
                    }
                };
                break;
            case "amazon_aurora_id":
            case "tAmazonAuroraConnection":
                // Selected by amazon_aurora_id or tAmazonAuroraConnection; both key forms lead to
                // AuroraConnection with the usual overrides.
                properties = new AuroraConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "vectorwise_id":
            case "tVectorWiseConnection":
                properties = new VectorWiseConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "informix_id":
            case "tInformixConnection":
                // Informix connection node, merged ELT properties and output table name as in the
                // other branches.
                properties = new InformixConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "sqlite_id":
            case "tSQLiteConnection":
                // The only database branch without a getTableName override, so Output nodes here
                // use the base class's table-name lookup rather than getOutputTableName.
                properties = new SQLiteConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }
                };
                break;
            case "redshift_id":
            case "tRedshiftConnection":
                properties = new RedShiftConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "cassandra_id":
            case "tCassandraConnection":
                properties = new CassandraConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "access_id":
                // Selected only by the identifier key; no connection component name shares this
                // label.
                properties = new AccessConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "as400_id":
            case "tAccessConnection":
                properties = new AS400Connection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            case "sap_id":
            case "tSAPConnection":
                properties = new SAPConnection(nodeType, type, projectStructure, context) {
                    @Override
                    protected PropertyMap getPropertyMap() {
                        PropertyMap propertyMap = super.getPropertyMap();
                        propertyMap.updateFrom(eltProprs);
                        return propertyMap;
                    }

                    @Override
                    public String getTableName() {
                        if (nodeType.getComponentName().endsWith("Output")) {
                            return ELTasETL.this.getOutputTableName(nodeType);
                        } else {
                            return super.getTableName();
                        }
                    }
                };
                break;
            default:
                // Unknown connection names are logged as a warning and still get JDBC properties,
                // so conversion can continue.
                MBI_TALEND.WARNING_CONNECTION_COMPONENT_UNSUPPORTED.log(new Object[]{type.getComponentName()});
                properties = new JDBCConnection(nodeType, type, projectStructure, context) {
                    @Override
                    public String getServerName() {
                        // Example: a connection node named tFooConnection yields the server name
                        // "Unsupported//tFooConnection", quotes included.
                        return "\"Unsupported//" + switchValue + "\"";
                    }

                    @Override
                    public String getTableName() {
                        // Fixed placeholder for every node reaching this branch, Input or Output
                        // alike.
                        return "Unknown";
                    }
                };
                break;
        }

        // Every switch branch, default included, assigns properties, so the JDBC object built at
        // the top is returned only through the early return.
        return properties;
    }

    /**
     * Finds the connection component an ELT node uses by walking data connections toward a Map
     * node, whose connection AbstractConnectionProperties.getConnectionNode resolves. Input nodes
     * follow outgoing links to their targets; Output nodes use incoming links, or outgoing ones
     * when there are none, and take the end that is not themselves; Map nodes resolve directly
     * unless USE_EXISTING_CONNECTION's show attribute is false. Only the first link with a
     * non-null other end is followed. Example: tELTOracleInput links to tELTOracleMap, whose
     * absent parameter leads to direct resolution.
     */
    private INodeType getConnectionNode(INodeType type) throws Exception {
        List<ConnectionTypeWrapper> list = null;
        // Input nodes have only their outgoing links to search.
        if (isELTInput(type)) {
            list = type.getOutputDataConnections();
        }
        if (isELTOutput(type)) {
            // An Output node prefers the links feeding it; an output with nothing feeding it falls
            // back to its outgoing links.
            list = type.getInputDataConnections();
            if (list.isEmpty()) {
                list = type.getOutputDataConnections();
            }
        }
        if (isELTMap(type)) {
            INodeParameter parameter = type.getParameter("USE_EXISTING_CONNECTION");
            // Starts empty, so a Map without the USE_EXISTING_CONNECTION parameter resolves
            // directly below.
            String showValue = "";
            if (parameter != null) {
                showValue = parameter.getAttribute("show");
            }
            // An empty value or "true" (Boolean.valueOf ignores case) resolves through the project
            // structure; any other value, for example "false", makes the Map follow its outgoing
            // links instead.
            if (showValue.isEmpty() || Boolean.valueOf(showValue)) {
                return AbstractConnectionProperties.getConnectionNode(type, projectStructure);
            } else {
                list = type.getOutputDataConnections();
            }
        }

        // Reached for component names ending in none of Input, Output or Map, such as a plain
        // connection component.
        if (list == null)
            return null;

        for (ConnectionTypeWrapper wrapper : list) {
            INodeType otherNode = null;
            // An Output node's list may be incoming or outgoing, so the node itself can be either
            // end of a link; comparing ids picks the other end.
            if (isELTOutput(type)) {
                otherNode = wrapper.getSourceNode();
                if (otherNode.getId().equals(type.getId())) {
                    otherNode = wrapper.getTargetNode();
                }
            }
            // Input and Map nodes take the target end of each outgoing link.
            if (isELTInput(type) || isELTMap(type)) {
                otherNode = wrapper.getTargetNode();
            }
            if (otherNode != null) {
                // Recursion ends when a Map resolves directly, or when a node with an unmatched
                // suffix or no usable links returns null.
                return getConnectionNode(otherNode);
            }
        }
        return null;
    }

    /**
     * A pure suffix test, so any component name ending in Map counts, whatever its prefix.
     */
    private static boolean isELTMap(INodeType type) {
        return type.getComponentName().endsWith("Map");
    }

    /**
     * Suffix test shared by importELTComponents' Input branch and getConnectionNode.
     */
    private static boolean isELTInput(INodeType type) {
        return type.getComponentName().endsWith("Input");
    }

    /**
     * Suffix test; for Output nodes getConnectionNode searches incoming links first.
     */
    private static boolean isELTOutput(INodeType type) {
        return type.getComponentName().endsWith("Output");
    }

    /**
     * Collects the process nodes whose component name starts with tELT, in the order getNodes
     * yields them; the result is empty when the process has none.
     */
    private List<INodeType> getELTNodes(ProcessTypeWrapper wrapper) {
        List<INodeType> list = new ArrayList<INodeType>();
        for (INodeType type : wrapper.getNodes()) {
            if (type.getComponentName().startsWith("tELT")) {
                list.add(type);
            }
        }
        return list;
    }
}
