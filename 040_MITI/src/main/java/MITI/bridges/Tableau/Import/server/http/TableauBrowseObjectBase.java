/*
 * Holds the metadata of items browsed on a Tableau server, with nested subclasses for workbooks,
 * projects, flows and data sources, plus a plain name pair for workbook data connections. The base
 * class tracks the item's downloaded file, its cached XMI file and a status: setFile sets
 * Downloaded, setXmiFile can set XMI_Cached, and expire turns XMI_Cached into Expired. Every
 * status change goes through setStatus, which reports the object to the registered Statistics
 * listener. Changes made before register is called are not reported. Each subclass picks its own
 * key in getKey: the repository URL for workbooks, flows and data sources, and the project id for
 * projects.
 */
package MITI.bridges.Tableau.Import.server.http;

import MITI.bridges.Tableau.Objects.TableauDataSource;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection;
import MITI.bridges.cache.MIMBCacheResourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class TableauBrowseObjectBase {

	/**
	 * Listener told of each status change. It stays null until register is called, and status
	 * changes made while it is null are not reported.
	 */
	private Statistics statistics;
	String file;
	MIMBCacheResourceFile xmiFile;
	
    /**
     * Null until the first setStatus call, so getStatus can return null for an item that was never
     * downloaded.
     */
    TableauBrowseObjectStatus status;
	String repositoryUrl;
	String shortId;
	
	final String updatedAt;
	final String name;
	final String _ownerId; 
	final String _ownerName;
	final String _projectId;
	final String _projectName;

	/**
	 * Callback pair for status tracking: report receives the object after each setStatus, and
	 * getStatistics returns the implementer's number for one status.
	 */
	public static interface Statistics {
		public void report(TableauBrowseObjectBase object);

		public int getStatistics(TableauBrowseObjectStatus status);
	}
	
	/**
	 * Package-private, so only the nested subclasses and classes in this package build items.
	 * Status and file start unset, and repositoryUrl is assigned by the subclass constructors that
	 * have one.
	 */
	TableauBrowseObjectBase(String updatedAt, String name, String shortId, String ownerId,
            String ownerName, String projectId, String projectName) {
        this.updatedAt = updatedAt;
        this.name = name;
        this.shortId = shortId;
        _ownerId = ownerId;
        _ownerName = ownerName;
        _projectId = projectId;
        _projectName = projectName;
    }
	
	public String getFile() {
        return file;
    }
	
	/**
	 * Marks the item Downloaded whatever its previous status, including XMI_Cached or Expired, and
	 * reports the change.
	 */
	public void setFile(final String file) {
		this.file = file;

		setStatus(TableauBrowseObjectStatus.Downloaded);
	}
	
	public String getOwnerId() {
        return _ownerId;
    }

    public String getOwnerName() {
        return _ownerName;
    }
    
    public String getProjectId() {
        return _projectId;
    }

    public String getProjectName() {
        return _projectName;
    }
    
	public MIMBCacheResourceFile getXmiFile() {
        return xmiFile;
    }
	
	/**
	 * The argument must be non-null because isWritten is called on it. The status moves to
	 * XMI_Cached only if the file is already written, and an Expired item stays Expired even when
	 * a written XMI file is attached.
	 */
	public void setXmiFile(final MIMBCacheResourceFile xmiFile) {
		this.xmiFile = xmiFile;
		
		if(xmiFile.isWritten() && getStatus() != TableauBrowseObjectStatus.Expired) {

			setStatus(TableauBrowseObjectStatus.XMI_Cached);
		}
	}
	
	public TableauBrowseObjectStatus getStatus() {
        return status;
    }
	
	/**
	 * Reports to the listener on every call, even when the new status equals the current one.
	 */
	public void setStatus(final TableauBrowseObjectStatus status) {
        this.status = status;
        
		if(statistics != null) {
			statistics.report(this);
		}
    }
	
	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public void setRepositoryUrl(final String repositoryUrl) {
		this.repositoryUrl = repositoryUrl;
	}

	public String getUpdatedAt() {
        return updatedAt;
    }
	
    public String getName() {
        return name;
    }
    
    public String getShortId() {
        return shortId;
    }
    
    public void setShortId(final String id) {
        shortId = id;
    }
    
    /**
     * Only XMI_Cached moves to Expired. Downloaded, Expired or null items are left as they are and
     * nothing is reported.
     */
    public void expire() {
    	if(getStatus() == TableauBrowseObjectStatus.XMI_Cached)
    		setStatus(TableauBrowseObjectStatus.Expired);
	}
    
    /**
     * Keeps a single listener, and a second call replaces the first.
     */
    public void register(final Statistics statistics) {
    	this.statistics = statistics; 
    }

    /**
     * Identity used as a map key, as in TableauBrowseWorkbook.addDatasources. The value can be
     * null for objects built without the field it returns.
     */
    public abstract String getKey();

    public static class TableauBrowseWorkbook extends TableauBrowseObjectBase {

        public final static String DEFAULT_PATH = "/workbooks";

        private final String _id;
        private final String _description;
        private final String _size;
        private final String _path;
        private final String _projectDescription;

        /**
         * Package-private list filled by addConnection. Outside callers only get a read-only view
         * through getConnections.
         */
        final List<TableauBrowseDataConnection> connections;

        /**
         * Returned as the live list by getTags, so changes made by callers show up here.
         */
        private List<String> tags = new LinkedList<String>();
        /**
         * Views keyed by name in insertion order. Adding a second view with the same name replaces
         * the first but keeps the first one's position.
         */
        private Map<String, TableauView> views = new LinkedHashMap<String, TableauView>();
        /**
         * Sorted by data source key. Because TreeMap rejects null keys, a data source whose getKey
         * is null cannot be added.
         */
        private final Map<String, TableauBrowseDatasource> _datasources;

        public TableauBrowseWorkbook(String id, String shortId, String name, String description,
                String size, String path, String ownerId, String ownerName, String projectId,
                String projectName, String projectDescription, String repositoryUrl, String updatedAt) {
            super(updatedAt, name, shortId, ownerId, ownerName, projectId, projectName);

            _id = id;
            _description = description;
            _size = size;
            _path = path;
            _projectDescription = projectDescription;
            this.repositoryUrl = repositoryUrl;
            
            _datasources = new TreeMap<String, TableauBrowseDatasource>();
            connections = new ArrayList<TableauBrowseDataConnection>();
        }

        public String getId() {
            return _id;
        }

        public String getDescription() {
            return _description;
        }

        public String getSize() {
            return _size;
        }

        /**
         * Falls back to DEFAULT_PATH when no path was given.
         */
        public String getPath() {
            return _path != null ? _path : DEFAULT_PATH;
        }

        public String getProjectDescription() {
            return _projectDescription;
        }

        public List<String> getTags() {
            return tags;
        }

        public void addTag(String tag) {
            tags.add(tag);
        }

        public void addConnection(TableauBrowseDataConnection value) {
            connections.add(value);
        }

        public List<TableauBrowseDataConnection> getConnections() {
            return Collections.unmodifiableList(connections);
        }
        
        /**
         * A null id returns null before reaching the TreeMap, whose get would throw
         * NullPointerException on a null key.
         */
        public TableauBrowseDatasource getDatasource(String id) {
            if(id == null)
                return null;
            
            return _datasources.get(id);
        }
        
        /**
         * A data source with the same key as an earlier one replaces it.
         */
        public void addDatasources(TableauBrowseDatasource ds) {
            _datasources.put(ds.getKey(), ds);
        }
        
        public TableauView getView(final String name) {
			return views.get(name);
		}
		
		public void addView(final TableauView view) {
			views.put(view.getName(), view);
		}
		
		public Map<String, TableauView> getViews() {
			return Collections.unmodifiableMap(views);
		}

        @Override
        public String getKey() {
            return repositoryUrl;
        }
    }

    public static class TableauBrowseProject extends TableauBrowseObjectBase {

        private final String _description;
        private final String _parentProjectId;

        /**
         * The arguments are mapped crosswise: the base name receives projectName, the base shortId
         * receives name, and id becomes the project id that getKey returns. projectName also fills
         * the base project name.
         */
        public TableauBrowseProject(String id, String name, String parentProjectId,
                String projectName, String description, String ownerId, String ownerName, String updatedAt) {
            super(updatedAt, projectName, name, ownerId, ownerName, id, projectName);
            
            _description = description;
            _parentProjectId = parentProjectId;
        }

        public String getDescription() {
            return _description;
        }

        public String getParentProjectId() {
            return _parentProjectId;
        }

        @Override
        public String getKey() {
            return _projectId; 
        }
    }

    public static class TableauBrowseFlow extends TableauBrowseObjectBase {

        public final static String DEFAULT_PATH = "/flows";

        private final String _description;
        private final String _id;
        private String _path;
        private String _graphId;

        /**
         * Builds a flow with only a short id. Its key and id are null, and its path is
         * DEFAULT_PATH until setPath is called.
         */
        public TableauBrowseFlow(String shortId) {
            this(null, null, shortId, null, null, null, null, null, null, null, null);
        }

        public TableauBrowseFlow(String repositoryUrl, String id, String shortId, String name, String description, String updatedAt,
                String path, String projectName, String projectId, String ownerId, String ownerName) {
            super(updatedAt, name, shortId, ownerId, ownerName, projectId, projectName);

            _id = id;
            _description = description;
            this.repositoryUrl = repositoryUrl;
            _path = path;
        }

        public String getPath() {
            return _path != null ? _path : DEFAULT_PATH;
        }

        public void setPath(String value) {
            _path = value;
        }

        public String getDescription() {
            return _description;
        }

        /**
         * Uses the repository URL when no id was given.
         */
        public String getId() {
            return _id != null ? _id : repositoryUrl;
        }

        public String getGraphId() {
            return _graphId;
        }

        public void setGraphId(String value) {
            _graphId = value;
        }

        @Override
        public String getKey() {
            return repositoryUrl;
        }
    }

    public static class TableauBrowseDatasource extends TableauBrowseObjectBase {

        public final static String DEFAULT_PATH = "/datasources";

        private TableauDataSourceConnection _connection;
        private final String _description;
        private final String _id;
        private final String _type;
        private final boolean _hasExtracts;
        private String _path;
        private TableauDataSource index;

        /**
         * Builds a data source with only a short id. Its key and id are null, hasExtracts is
         * false, and the path falls back to DEFAULT_PATH.
         */
        public TableauBrowseDatasource(String shortId) {
            this(null, null, shortId, null, null, null, null, null, null, null, null, null, null);
        }

        public TableauBrowseDatasource(String repositoryUrl, String id, String shortId, String name, String description, String updatedAt, String path,
                String projectName, String projectId, String ownerId, String ownerName, String type, String hasExtracts) {
            super(updatedAt, name, shortId, ownerId, ownerName, projectId, projectName);

            _id = id;
            _description = description;
            this.repositoryUrl = repositoryUrl;
            _path = path;
            _type = type;
            // Case-sensitive: only the exact text "true" gives true, while null, "TRUE" or "yes"
            // give false.
            _hasExtracts = "true".equals(hasExtracts);
        }

        public String getPath() {
            return _path != null ? _path : DEFAULT_PATH;
        }

        public void setPath(String value) {
            _path = value;
        }

        public String getDescription() {
            return _description;
        }

        /**
         * Uses the repository URL when no id was given.
         */
        public String getId() {
            return _id != null ? _id : repositoryUrl;
        }
        
        public String getType() {
        	return _type;
        }
        
        public boolean getHasExtracts() {
        	return _hasExtracts;
        }

        public void setConnection(TableauDataSourceConnection value) {
            _connection = value;
        }

        public TableauDataSourceConnection getConnection() {
            return _connection;
        }

        public TableauDataSource getIndex() {
        	return index;
        }
        
        public void setIndex(final TableauDataSource index) {
        	this.index = index;
        }
        
        @Override
        public String getKey() {
            return repositoryUrl;
        }
    }

    /**
     * Plain mutable pair of a connection's name and physical name, collected per workbook through
     * addConnection.
     */
    public static class TableauBrowseDataConnection {

        public String name;
        public String physicalName;

        public TableauBrowseDataConnection(String name, String physicalName) {
            this.name = name;
            this.physicalName = physicalName;
        }
    }
}
