/*
 * Holds an access history (a popularity count, last access and update times, and an ordered set of
 * recent users) and converts it to and from an AccessHistory XML element. serialize hands the
 * entry to the private writer, which builds the element through XmlUtil. deserialize parses plain
 * or encrypted text and passes the root element to the private reader, which builds a new entry.
 * Both nested classes use the writer's attribute-name constants, so renaming one changes both
 * directions.
 */
package MITI.data.accesshistory;

import MITI.util.Encryption;
import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;

public class AccessHistoryEntry {

	private final long recentPopularityCount;
	private final long lastAccessTime;
	private final long lastUpdateTime;
	
	public AccessHistoryEntry(long recentPopularityCount, long lastAccessTime, long lastUpdateTime, Collection<AccessHistoryUser> users) {
		this.recentPopularityCount = recentPopularityCount;
		this.lastAccessTime = lastAccessTime;
		this.lastUpdateTime = lastUpdateTime;
		if (users!=null && !users.isEmpty()) {
			lastAccessUsers.addAll(users);
		}
	}
	
	public long getRecentPopularityCount() {
		return recentPopularityCount;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}
	
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	/**
	 * This field is initialized before the constructor body runs, even though it is declared below
	 * it, so addAll there works. AccessHistoryUser does not override equals, so only the same
	 * instance is dropped as a duplicate, and insertion order is kept.
	 */
	private final Set<AccessHistoryUser> lastAccessUsers = new LinkedHashSet<>();
		
	/**
	 * Returns the internal set itself, so changes made through it show up in a later serialize.
	 */
	public Set<AccessHistoryUser> getLastAccessUsers() {
		return this.lastAccessUsers;
	}
	
	public String serialize() {
		return HistoryEntryWriter.write(this);
	}
	
	// Accepts plain XML or an encrypted XML string
	public static AccessHistoryEntry deserialize(String s) {
		AccessHistoryEntry obj = null;
		if (s!=null && !s.isEmpty()) {
			// Text starting with '<' is parsed as it is, and any other text is decrypted first.
			// Null or empty input, or a parse that yields null, gives null.
			Element document = XmlUtil.parseString((s.startsWith("<"))? s : Encryption.decrypt(s));
			if (document!=null) {
				obj = HistoryEntryReader.read(document);
			}
		}
		return obj;
	}
	
	private static class HistoryEntryWriter {
		
		private final static String
			ATTR_POPULARITY = "popularityCount",
			ATTR_LAT = "lastAccessTime",
			ATTR_LUT = "lastUpdateTime",
			ATTR_NAME = "name",
			ATTR_EMAIL = "email",
			EL_USER = "User";

		public static String write(AccessHistoryEntry history) {
			Element element = XmlUtil.parseString("<AccessHistory></AccessHistory>");
			// A popularity of 0 is written, but a negative count is left out. The times are
			// written only when positive. The reader turns a missing attribute into 0, so a count
			// of -5 round-trips as 0.
			if (history.getRecentPopularityCount()>=0) element.setAttribute(ATTR_POPULARITY, String.valueOf(history.getRecentPopularityCount()));
			if (history.getLastAccessTime()>0) element.setAttribute(ATTR_LAT, String.valueOf(history.getLastAccessTime()));
			if (history.getLastUpdateTime()>0) element.setAttribute(ATTR_LUT, String.valueOf(history.getLastUpdateTime()));
			for (AccessHistoryUser user : history.getLastAccessUsers()) {
				Element childEl = XmlUtil.appendNewElement(element, EL_USER);
				childEl.setAttribute(ATTR_NAME, user.getName());
				childEl.setAttribute(ATTR_EMAIL, user.getEmail());
				childEl.setAttribute(ATTR_LAT, String.valueOf(user.getLastAccessTime()));
			}
			return XmlUtil.getString(element);
		}
	}
	
	private static class HistoryEntryReader {

		@SuppressWarnings({"unchecked", "rawtypes"})
		public static AccessHistoryEntry read(Element element) {
			
			String popularityCount = element.getAttribute(HistoryEntryWriter.ATTR_POPULARITY);
			String lastAccessTime = element.getAttribute(HistoryEntryWriter.ATTR_LAT);
			String lastUpdateTime = element.getAttribute(HistoryEntryWriter.ATTR_LUT);
			
			Set<AccessHistoryUser> lastAccessUsers = new LinkedHashSet<>();
			// Each element returned by getChildElements is read as a user, and its tag name is not
			// checked.
			for (Element userEl : (ArrayList<Element>) (ArrayList) XmlUtil.getChildElements(element)) {
				String name = userEl.getAttribute(HistoryEntryWriter.ATTR_NAME);
				String email = userEl.getAttribute(HistoryEntryWriter.ATTR_EMAIL);
				String accessTime = userEl.getAttribute(HistoryEntryWriter.ATTR_LAT);
				Long lastAccess = (accessTime!=null && !accessTime.isEmpty())? Long.valueOf(accessTime) : null;
				lastAccessUsers.add(new AccessHistoryUser(name, email, lastAccess));
			}
			
			// DOM getAttribute returns an empty string for a missing attribute, which maps to 0
			// here. Non-numeric text makes the parse throw NumberFormatException.
			return new AccessHistoryEntry(
				(popularityCount!=null && !popularityCount.isEmpty())? Long.parseLong(popularityCount) : 0,
				(lastAccessTime!=null && !lastAccessTime.isEmpty())? Long.valueOf(lastAccessTime) : 0,
				(lastUpdateTime!=null && !lastUpdateTime.isEmpty())? Long.valueOf(lastUpdateTime) : 0,
				lastAccessUsers
			);			
		}
	}
}
