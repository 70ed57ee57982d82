/*
 * An immutable record of one user's name, email and last access time, written and read as a User
 * element by AccessHistoryEntry.
 */
package MITI.data.accesshistory;

public class AccessHistoryUser {

	private final String name;
	private final String email;
	private final long lastAccessTime;

	public AccessHistoryUser(String name, String email, long lastAccessTime) {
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
}
