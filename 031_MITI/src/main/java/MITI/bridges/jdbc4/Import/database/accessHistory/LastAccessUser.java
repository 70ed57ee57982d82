package MITI.bridges.jdbc4.Import.database.accessHistory;

import java.util.Objects;

/** A user who accessed a table: name, email, and when last (milliseconds, 0 when not known). Equal by name and email. */
public class LastAccessUser {
	private final String name;
	private final String email;
	private final long lastAccessTime;

	public LastAccessUser(String name, String email, long lastAccessTime) {
		this.name = name;
		this.email = email;
		this.lastAccessTime = lastAccessTime;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof LastAccessUser && Objects.equals(name, ((LastAccessUser) other).name)
				&& Objects.equals(email, ((LastAccessUser) other).email);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, email);
	}
}
