/*
 * Keeps lookup tables that are filled once and read by the import tasks. Connections, models and
 * projects are kept by name, users and folders by id, and each model's explores as a list. The
 * maps are concurrent, so single puts and gets need no lock. The explore lists are plain
 * ArrayLists and are only touched under this object's lock. Adding an entry whose key is already
 * present replaces the earlier entry.
 */
package MITI.bridges.looker.Import;

import MITI.bridges.looker.Import.Objects.DBConnection;
import MITI.bridges.looker.Import.Objects.FolderBase;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Objects.LookmlModelExplore;
import MITI.bridges.looker.Import.Objects.Project;
import MITI.bridges.looker.Import.Objects.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the server listed once for the whole import, shared by the import tasks: connections and
 * models by name, projects by name, users and folders by id, and the downloaded explores of each
 * model.
 */
public class SharedObjects
{
	/**
	 * ConcurrentHashMap rejects null keys and values, so every add needs a non-null name or id;
	 * the getters that may receive a null key test it first.
	 */
	private Map<String, DBConnection> connections = new ConcurrentHashMap<String, DBConnection>();
	private Map<String, User> users = new ConcurrentHashMap<String, User>();
	private Map<String, LookmlModel> models = new ConcurrentHashMap<String, LookmlModel>();
	private Map<String, Project> projects = new ConcurrentHashMap<String, Project>();
	private Map<String, FolderBase> folders = new ConcurrentHashMap<String, FolderBase>();
	private Map<String, List<LookmlModelExplore>> modelExplores = new ConcurrentHashMap<String, List<LookmlModelExplore>>();

	public void addConnection(DBConnection connection)
	{
		connections.put(connection.getName(), connection);
	}

	public DBConnection getConnection(String name)
	{
		return name == null ? null : connections.get(name);
	}

	public void addUser(User user)
	{
		users.put(user.getId(), user);
	}

	public User getUser(String id)
	{
		return id == null ? null : users.get(id);
	}

	public void addModel(LookmlModel model)
	{
		models.put(model.getName(), model);
	}

	public LookmlModel getModel(String name)
	{
		// There is no null test here: a null name makes the map's get throw NullPointerException,
		// and the same holds for getFolder.
		return models.get(name);
	}

	public void addProject(Project project)
	{
		projects.put(project.getName(), project);
	}

	public Project getProject(String name)
	{
		return name == null ? null : projects.get(name);
	}

	public void addFolder(FolderBase folder)
	{
		folders.put(folder.getId(), folder);
	}

	public FolderBase getFolder(String id)
	{
		return folders.get(id);
	}

	public synchronized void addModelExplore(LookmlModel model, LookmlModelExplore explore)
	{
		// Synchronized together with getModelExplore because the list is not thread-safe. Adding
		// the same explore name twice keeps both entries, and lookup returns the first.
		modelExplores.computeIfAbsent(model.getName(), name -> new ArrayList<LookmlModelExplore>()).add(explore);
	}

	/**
	 * The explore of the model with that name, or null when it was not downloaded.
	 */
	public synchronized LookmlModelExplore getModelExplore(String modelName, String exploreName)
	{
		// A model with no stored explores yields an empty list, so the result is null; every
		// stored explore needs a non-null name for the equals call.
		for (LookmlModelExplore explore : modelExplores.getOrDefault(modelName, new ArrayList<LookmlModelExplore>()))
		{
			if (explore.getName().equals(exploreName))
			{
				return explore;
			}
		}
		return null;
	}
}
