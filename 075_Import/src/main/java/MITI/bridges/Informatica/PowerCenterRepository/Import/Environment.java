package MITI.bridges.Informatica.PowerCenterRepository.Import;

import MITI.MIRException;
import MITI.bridges.Informatica.PowerCenterRepository.Import.Common.InfaObjectType;
import MITI.bridges.Informatica.PowerCenterRepository.Import.Util.FileHelper;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MiscParams;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The settings of a repository import: how to reach the repository and its command-line client,
 * what to import, and the miscellaneous options. The last one made is the current one.
 *
 * Miscellaneous options read here: -backup DIR keeps a copy of every temporary file (scripts with
 * their password masked); -debug.folder DIR keeps the exported files there too; -charset NAME is
 * the encoding of the client's files (UTF-8 by default); -cache.validation, -cache.dependencies,
 * -cache.threads N and -cache.threadObjects N tune the cache of "Use cache".
 */
public class Environment {
	private static Environment instance;

	private final String domain;
	private final String securityDomain;
	private final String host;
	private final String port;
	private final String repositoryName;
	private final String userName;
	private final String password;
	private final boolean passwordEncrypted;
	private final String binaryPath;
	private final String objectList;
	private final String folderFilter;
	private final InfaObjectType objectType;
	private final String variablesFile;
	private final String miscellaneous;
	private final MiscParams miscParams;
	private final Charset charset;
	/** The cache of exported objects, made on first use when the import uses a cache. */
	IncrementalCacheManager cache;
	private final boolean useCache;

	public Environment(String domain, String securityDomain, String host, String port, String repositoryName, String userName,
			String password, boolean passwordEncrypted, String binaryPath, String objectList, String folderFilter,
			InfaObjectType objectType, String variablesFile, boolean useCache, String miscellaneous) {
		this.domain = nonNull(domain);
		this.securityDomain = nonNull(securityDomain);
		this.host = nonNull(host);
		this.port = nonNull(port);
		this.repositoryName = nonNull(repositoryName);
		this.userName = nonNull(userName);
		this.password = nonNull(password);
		this.passwordEncrypted = passwordEncrypted;
		this.binaryPath = nonNull(binaryPath);
		this.objectList = nonNull(objectList);
		this.folderFilter = nonNull(folderFilter);
		this.objectType = objectType;
		this.variablesFile = variablesFile == null || variablesFile.isEmpty() ? null : variablesFile;
		this.miscellaneous = nonNull(miscellaneous);
		this.miscParams = MiscParams.parse(this.miscellaneous);
		String charsetName = miscParams.getValue("-charset");
		this.charset = charsetName == null || charsetName.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
		this.useCache = useCache;
		instance = this;
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	/** The current settings: those of the last import, test or browse started. */
	public static Environment getInstance() {
		return instance;
	}

	String getDomain() {
		return domain;
	}

	String getSecurityDomain() {
		return securityDomain;
	}

	String getHost() {
		return host;
	}

	String getPort() {
		return port;
	}

	String getRepositoryName() {
		return repositoryName;
	}

	String getUserName() {
		return userName;
	}

	String getPassword() {
		return password;
	}

	boolean isPasswordEncrypted() {
		return passwordEncrypted;
	}

	String getBinaryPath() {
		return binaryPath;
	}

	/** The repository subset: paths folder/object type/object name separated by ';'. */
	String getObjectList() {
		return objectList;
	}

	String getFolderFilter() {
		return folderFilter;
	}

	InfaObjectType getObjectType() {
		return objectType;
	}

	/** The parameter files directory, or null. */
	String getVariablesFile() {
		return variablesFile;
	}

	String getMiscelleniousString() {
		return miscellaneous;
	}

	Charset getCharset() {
		return charset;
	}

	/** The option's value, or defaultValue when it is absent. */
	String getMiscellaneous(String name, String defaultValue) {
		String value = miscParams.getValue(name);
		return value == null ? defaultValue : value.replaceAll("^\"|\"$", "");
	}

	/** The option's value, or "" when it is absent. */
	String getMiscellaneous(String name) {
		return getMiscellaneous(name, "");
	}

	/** An option given with no value, or with true or yes, is true; absent, it is defaultValue. */
	boolean getMiscellaneousBoolean(String name, boolean defaultValue) {
		if (!miscParams.contains(name)) {
			return defaultValue;
		}
		String value = miscParams.getValue(name);
		return value.isEmpty() || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes");
	}

	String getDebugFolder() {
		return getMiscellaneous("-debug.folder");
	}

	boolean isBackupEnabled() {
		return !getMiscellaneous("-backup").isEmpty();
	}

	/** The cache when the import uses one, else null. */
	IncrementalCacheManager getCache() throws MIRException {
		if (useCache && cache == null) {
			cache = new IncrementalCacheManager(this);
		}
		return cache;
	}

	boolean getCacheValidation() {
		return getMiscellaneousBoolean("-cache.validation", false);
	}

	boolean getCacheDependencies() {
		return getMiscellaneousBoolean("-cache.dependencies", false);
	}

	int getCacheThreadsCount() {
		return Math.max(1, Util.GetInt(getMiscellaneous("-cache.threads", "1")));
	}

	int getCacheThreadObjectsCount() {
		return Math.max(1, Util.GetInt(getMiscellaneous("-cache.threadObjects", "50")));
	}

	/** The key of what the user asked for: the repository, the subset and the object type. */
	String calculateUserFilterId() {
		return Integer.toHexString((repositoryName + "|" + objectList + "|" + folderFilter + "|" + objectType).hashCode());
	}

	void backupAndDeleteFile(FileHelper file) {
		backupAndDeleteFile(file, false);
	}

	/**
	 * Copies the temporary file into the backup directory, when -backup gives one, with the
	 * repository password masked when asked, then deletes it.
	 */
	void backupAndDeleteFile(FileHelper file, boolean protectPassword) {
		if (file == null) {
			return;
		}
		if (isBackupEnabled() && file.isFile()) {
			File backup = new File(getMiscellaneous("-backup"), file.getName());
			backup.getParentFile().mkdirs();
			if (protectPassword) {
				Util.copyFileAndProtectPassword(file, backup, "(-[xX]\\s+)(\"[^\"]*\"|\\S+)", "$1*****");
			} else {
				try {
					Util.fileCopy(file, backup);
				} catch (MIRException e) {
					BLIB.DBG_DEBUG.log(e.getMessage());
				}
			}
		}
		file.delete();
	}
}
