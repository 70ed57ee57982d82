package MITI.bridges.Informatica.PowerCenter.Import;

/** A connection of the repository, as the connection parameters file is written from it. */
public interface Connection {
	String getName();

	String getType();

	String getUserName();

	String getImpersonateUser();
}
