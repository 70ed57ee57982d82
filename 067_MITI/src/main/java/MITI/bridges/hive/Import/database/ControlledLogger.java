/*
 * Logs each distinct message code once and counts later repeats, then can replay the collected
 * messages with a count summary. showMessage records and logs the first event for each code,
 * comparing codes case-insensitively, and later repeats only raise the stored count.
 * showMessagesSummary walks the records afterwards.
 */
package MITI.bridges.hive.Import.database;

import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.util.log.LogEvent;
import MITI.util.log.MIRLogger;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ControlledLogger {
	private List<Map.Entry<LogEvent, Integer>> controlledMessages = Collections.synchronizedList(new ArrayList<Map.Entry<LogEvent, Integer>>());
	
	/**
	 * True when the logger's level is at least the message's level; showMessage drops a message
	 * without recording it when this is false.
	 */
	private boolean isSuppressedLevel(int level) {
		return MIRLogger.getLogger().getLevel() >= level;
	}
		
	public void showMessage(LogEvent msg) {
		if (!isSuppressedLevel(msg.getLevel()))
			return;
		Map.Entry<LogEvent, Integer> suppressedMessage = null;
		for (Map.Entry<LogEvent, Integer> logEvent : controlledMessages) {
			// Repeats are matched on the code alone, so two events with the same code but
			// different text share one count.
			if (logEvent.getKey().getCode().equalsIgnoreCase(msg.getCode())) {
				suppressedMessage = logEvent;
				break;
			}
		}
		if (suppressedMessage == null) {
			Map.Entry<LogEvent, Integer> msgWithCount = new AbstractMap.SimpleEntry<>(msg, 1);
			controlledMessages.add(msgWithCount);
			MIRLogger.getLogger().log(msg);
		} else
			suppressedMessage.setValue(suppressedMessage.getValue() + 1);
	}

	public void showMessagesSummary() {
		for (Map.Entry<LogEvent, Integer> messageEntry : controlledMessages) {
			LogEvent msg = messageEntry.getKey();
			// Only entries above level 4 are replayed. Each one is lowered to level 3 in place,
			// and when it occurred more than once, a suppressed-summary warning with the count
			// comes before it. For example, a level 5 event seen three times logs the warning with
			// 3, then the event at level 3.
			if (msg.getLevel() > 4) {
				msg.setLevel(3);
				if (messageEntry.getValue() > 1)
					MBI_JDBC4.WRN_SUPPRESSED_SUMMARY.log(messageEntry.getValue());
				MIRLogger.getLogger().log(msg);
			}
		}		
	}

}
