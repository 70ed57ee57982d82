package MITI.bridges.Denodo.Import.database.metadata;

import MITI.MIRException;
import MITI.bridges.Denodo.Import.Objects.Association;
import MITI.bridges.Denodo.Import.Objects.Database;
import MITI.bridges.Denodo.Import.Objects.Dependency;
import MITI.bridges.Denodo.Import.Objects.Feature;
import MITI.bridges.Denodo.Import.Objects.View;

/**
 * API for loading Denodo metadata object by object.
 */
public interface DenodoStreamingLoader {

	/**
	 * Returns a loader for the given database. The backup implementations give each database its
	 * own subdirectory.
	 */
	public DenodoStreamingLoader subLoader(Database database) throws MIRException;

	/**
	 * These four properties are saved to props.csv by the backup writer, in the order major
	 * version, minor version, host name, updated flag. The backup reader returns 0 for a version
	 * it cannot parse.
	 */
	public boolean isDenodoUpdated();

	public int getDatabaseMajorVersion();

	public int getDatabaseMinorVersion();

	public String getHostName();

	/**
	 * @return next Database object, or null when there are no more.
	 * @throws MIRException
	 */
	public Database getNextDatabase() throws MIRException;

	/**
	 * @return next View object, or null when there are no more.
	 * @throws MIRException
	 */
	public View getNextView() throws MIRException;

	/**
	 * @return next Feature object, or null when there are no more.
	 * @throws MIRException
	 */
	public Feature getNextFeature() throws MIRException;

	/**
	 * @return next Dependency object, or null when there are no more.
	 * @throws MIRException
	 */
	public Dependency getNextDependency() throws MIRException;

	/**
	 * @return next Association object, or null when there are no more.
	 * @throws MIRException
	 */
	public Association getNextAssociation() throws MIRException;
}
