/*
 * Logs the first event seen for each code, matched case-insensitively, and counts later repeats
 * without logging them. Events whose level is above the current logger level are dropped before
 * being counted. showMessagesSummary then replays the collected events of level above 4 at level
 * 3, each with its repeat count.
 */
package MITI.bridges.jdbc4.Import.database;

import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.util.log.LogEvent;
import MITI.util.log.MIRLogger;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ControlledLogger
{
	private List<Map.Entry<LogEvent, Integer>> controlledMessages = Collections
			.synchronizedList(new ArrayList<>());
	
	private boolean isSuppressedLevel(int level)
	{
		return MIRLogger.getLogger().getLevel() >= level;
	}
	
	public void showMessage(LogEvent logEvent)
	{
		if(!isSuppressedLevel(logEvent.getLevel()))
			return;
		
		Map.Entry<LogEvent, Integer> entry = null;
		for (Map.Entry<LogEvent, Integer> item : controlledMessages)
			if (item.getKey().getCode().equalsIgnoreCase(logEvent.getCode()))
			{
				entry = item;
				break;
			}
		if (entry == null)
		{
			entry = new AbstractMap.SimpleEntry<>(logEvent, 1);
			controlledMessages.add(entry);
			MIRLogger.getLogger().log(logEvent);
		}
		else
			entry.setValue(entry.getValue() + 1);
	}
	
	public void showMessagesSummary()
	{
		for (Map.Entry<LogEvent, Integer> item : controlledMessages)
		{
			LogEvent logEvent = item.getKey();
			// Only stored events above level 4 are replayed, and their level is changed on the
			// stored event itself; the suppressed-count warning is logged only for codes seen more
			// than once.
			if (logEvent.getLevel() > 4)
			{
				logEvent.setLevel(3);
				if(item.getValue() > 1)
					MBI_JDBC4.WRN_SUPPRESSED_SUMMARY.log(item.getValue());
				MIRLogger.getLogger().log(logEvent);
			}
		}
	}
}
