/*
 * Profiles a list of data objects in parallel. profile splits the object ids round-robin over at
 * most n worker tasks, gives each task its own bridge from the supplier, and runs the tasks on a
 * thread pool. Each task connects once and runs each of its DataQualityProfilers in turn on that
 * one connection. A profiler can first read data-quality rule rows from the object's DQ query. It
 * then opens the object and, unless the data is no newer than the recorded update time, feeds the
 * rows to per-column DataProfilers and a sampler. Counts, profiles, samples and rule records go
 * into a MimbGenericOperationResult that is sent to the output directory.
 */
package MITI.dataquality;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityImport;
import MITI.bridges.dataquality.ObjectMetadata;
import MITI.bridges.javabridgeinterface.DataQualityObjectId;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.javabridgeinterface.MimbGenericOperationResult;
import MITI.bridges.javabridgeinterface.MimbGenericOperationResult.Status;
import MITI.messages.DataQuality.DQ;
import MITI.util.Pair;
import MITI.util.StringUtil;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import java.time.Instant;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Supplier;

public class MIRDataQualityManager {
	/**
	 * One worker task. Its profilers list is filled by profile before the pool runs it, and all of
	 * those profilers share the connection opened from dqBridge.
	 */
	private static class DataQualityProfilerList extends SimpleTask
	{
		private List<DataQualityProfiler> profilers = new LinkedList<>();
		private DataQualityImport dqBridge;
		
		public DataQualityProfilerList(DataQualityImport dqBridge) {
			this.dqBridge = dqBridge;
		}
	
		/**
		 * profile catches its own Throwables, so one failing object does not stop the others. A
		 * false result therefore comes from connect or disconnect throwing.
		 */
		@Override
		protected Boolean internalCall() throws Exception {DQ.DBG_PROFILER_CONNECT.log();
			try {
				Object connection = dqBridge.connect();
	
				for(DataQualityProfiler profiler:profilers) {
					profiler.profile(connection);
				}DQ.DBG_PROFILER_DISCONNECT.log();
	
				dqBridge.disconnect(connection);
			}
			catch(Throwable t) {DQ.ERR_PROFILER_FAILED.log(t, t.getMessage());
				return false;
			}
	
			return true;
		}
	}
	
	/**
	 * Holds the state for one object. profilers, sampler and headers are set while profile runs
	 * and are set back to null in its finally block.
	 */
	private static class DataQualityProfiler
	{
		private final DataQualityImport dqBridge;
		private final DataQualityOptions dqOptions;
		private final DataQualityObjectId object;
		private Map<String, DataProfiler> profilers;
		private MITI.bridges.dataquality.DataSampler sampler;
		private String[] headers;
	
		DataQualityProfiler(DataQualityImport dqBridge, DataQualityOptions dqOptions, DataQualityObjectId object) {
			this.dqBridge = dqBridge;
			this.dqOptions = dqOptions;
			this.object = object;
		}
	
		void profile(Object Connection) {Object cursor = null;boolean closed = false;
			try {
				String objectName = StringUtil.join(object.getMimbObjectId(),"/");
				String query = object.getQuery();
				
				// A null or empty query falls back to the object's pattern, which is what gets
				// opened.
				if(query==null || query.isEmpty()) query = object.getPattern();
				
				// The row limit passed to open is the profiling limit when profiling is on,
				// otherwise the sampling limit.
				long rowLimit = dqOptions.isDataProfilingEnabled() ? dqOptions.getProfilingRowLimit() : dqOptions.getSamplingRowLimit();
	
				//***** data quality ********
				List<DataQualityRecord> records = new LinkedList<>();
	
				// Rule results are read only when a DQ query is set. Each row must have at least
				// three cells (rule name, column name, counter); shorter rows are dropped.
				if(object.getDqQuery() != null && !object.getDqQuery().isEmpty()) {Object dqCursor = null;
					try {DQ.DBG_DQ_OPEN.log(objectName);
						ObjectMetadata metadata = dqBridge.open(object.getMimbObjectId(), object.getType(), Connection, rowLimit, object.getDqQuery(), null);
						dqCursor = metadata.getCursor();
						
						String[] row;
						while((row = metadata.getTabularReader().read(object.getMimbObjectId(), dqCursor))!=null) {
							if(row.length>2) {
								String ruleName = row[0];
								String columnName = row[1];
								String counter = row[2];
	
								records.add(new DataQualityRecord(columnName, ruleName, counter));
							}
						}
					}
					finally {DQ.DBG_DQ_CLOSE.log(StringUtil.join(object.getMimbObjectId(),"/"));
						// Closing in finally releases the DQ cursor even if reading fails.
						// dqCursor is still null if open itself threw.
						dqBridge.close(object.getMimbObjectId(), dqCursor);
					}
				}
	
				//***** data sampling, profiling and meta data ********
				DQ.DBG_PROFILER_OPEN.log(objectName);
				ObjectMetadata metadata = dqBridge.open(object.getMimbObjectId(), object.getType(), Connection, rowLimit, query, object.getQueryType());
				// A null metadata ends the method without sending any result. The finally block
				// still calls close, with a null cursor.
				if(metadata==null) return;
				
				cursor = metadata.getCursor();
				
				long processedCount = 0;
				// -1 marks the total as unknown. Only a positive allCount is emitted as
				// allRecords.
				long allCount = -1;
				
				Map<String,String> profiledFeatures = new TreeMap<>();
				
				Status status = Status.SUCCESSFUL;
				// The object is up to date when both times are set and the data's update time is
				// not later than the recorded one. The comparison uses whole epoch seconds, so
				// 10:00:00.900 against a recorded 10:00:00.100 counts as up to date. In that case
				// no row is read, and the cursor is closed in finally.
				if(metadata.getLastDataUpdateTime()>0 && object.getLastUpdateTime()>0 && Instant.ofEpochMilli(metadata.getLastDataUpdateTime()).getEpochSecond()<=Instant.ofEpochMilli(object.getLastUpdateTime()).getEpochSecond()) {
					DQ.STS_OBJECT_UPTODATE.log(objectName);
					status = Status.UP_TO_DATE;
				}
				else {
					
					if(metadata.getTabularReader()!=null) headers = metadata.getTabularReader().getHeaders(object.getMimbObjectId(), cursor);
	
					if(dqOptions.isDataProfilingEnabled()) {
						profilers = new LinkedHashMap<>();
					}
					if(dqOptions.isDataSamplingEnabled()) {DQ.DBG_PROFILER_SAMPLE.log();
						sampler = dqBridge.getDataSampler(object.getMimbObjectId(), Connection, cursor, dqOptions.getSamplingRowLimit(), query);
						if(sampler instanceof TabularDataSampler) {
							((TabularDataSampler)sampler).setHeaders(headers);
						}
					}
	
					if(metadata.getTabularReader()!=null) {DQ.DBG_PROFILER_PROFILE.log();
						processedCount = profileTabularObject(metadata,Connection, cursor);
						
						// -1 means neither profiling nor sampling is on, so no row was read and
						// the total comes from getCountAll. Otherwise a custom query always needs
						// getCountAll. Reading fewer rows than the limit means the whole object
						// was read: with limit 1000 and 250 rows, allCount is 250. Reaching the
						// limit needs getCountAll.
						if(processedCount==-1) {processedCount = 0;
							allCount = metadata.getTabularReader().getCountAll(object.getMimbObjectId(), Connection, cursor);
						}else {if(object.getQuery()!=null && !object.getQuery().isEmpty()) allCount = metadata.getTabularReader().getCountAll(object.getMimbObjectId(), Connection, cursor);
						else if(processedCount<rowLimit) allCount = processedCount;
						else allCount = metadata.getTabularReader().getCountAll(object.getMimbObjectId(), Connection, cursor);}
					}
					else if(metadata.getHierarchicalReader()!=null) {DQ.DBG_PROFILER_PROFILE.log();
						processedCount = profileHierarchicalObject(metadata,Connection, cursor);
						
						// -1 means profiling is off. Without a custom query, allCount takes the
						// processed count only when fewer rows than the limit were read, or when
						// rowLimit is below 1 (no limit). Otherwise allCount stays -1.
						if(processedCount==-1) {processedCount = 0;
							allCount = metadata.getTabularReader().getCountAll(object.getMimbObjectId(), Connection, cursor);
						}else {if(object.getQuery()!=null && !object.getQuery().isEmpty()) allCount = metadata.getTabularReader().getCountAll(object.getMimbObjectId(), Connection, cursor);
						else if(processedCount<rowLimit || rowLimit<1) allCount  = processedCount;}
					}
	
					// Every DataProfiler is closed before any of their results are read below.
					if(profilers!=null) for(DataProfiler profiler : profilers.values()) profiler.close();
	
					DQ.DBG_PROFILER_SUMMARIZE.log();
					if(profilers!=null) {
						for(Entry<String,DataProfiler> entry : profilers.entrySet()) {
							// Only the first ProfiledColumn of each result set is kept. The keys
							// are column headers or joined hierarchical paths, and the TreeMap
							// orders them by name.
							ProfiledColumn[] results = entry.getValue().getResults();
	
							if(results!=null && results.length>0) {
								ProfiledColumn result = results[0];
	
								profiledFeatures.put(entry.getKey(), result.serialize());
							}
						}
					}DQ.DBG_PROFILER_CLOSE.log(StringUtil.join(object.getMimbObjectId(), "/"));
					// Setting closed stops the finally block from closing this cursor a second
					// time.
					dqBridge.close(object.getMimbObjectId(), cursor);closed = true;
				}
	
				// The container records the profiling time, the data update time, and the
				// processed and total counts.
				String container = new ProfiledTable(Instant.now(), Instant.ofEpochMilli(metadata.getLastDataUpdateTime()), processedCount, allCount).serialize();
				String sampling = sampler!=null ? sampler.serialize() : null;
	
				List<Pair<String,String>> values = new LinkedList<>();
				
				values.add(new Pair<>("processedRecords", String.valueOf(processedCount)));
				if(allCount>0) values.add(new Pair<>("allRecords", String.valueOf(allCount)));
				if(sampling!=null) values.add(new Pair<>("DataSampling", sampling));
				values.add(new Pair<>("container", container));
				
				// An UP_TO_DATE result is still sent, with processedRecords 0 and a container, but
				// with no profiles or samples.
				MimbGenericOperationResult result = new MimbGenericOperationResult(object.getMimbObjectId(), object.getMmObjectId(), dqOptions.getName(), status);
	
				result.addOption("values", values);
				for(Entry<String,String> entry : profiledFeatures.entrySet()) {
					result.addOption("DataProfiling", Arrays.asList(new Pair<>("name", entry.getKey()), new Pair<>("feature", entry.getValue())));
				}
				if(records!=null) for(DataQualityRecord record : records) {
					result.addOption("dataQualityRecords", Arrays.asList(new Pair<>("columnName", record.getColumnName()), new Pair<>("ruleName", record.getRuleName()), new Pair<>("counter", String.valueOf(record.getCounter()))));
				}
	
				result.send(dqOptions.getOutputDir());
			}
			catch(Throwable t) {DQ.ERR_PROFILER_FAILED.log(t, t.getMessage());}
			finally {
				// This close covers the up-to-date path, the early return and any exception.
				// Errors from close are logged, not rethrown.
				if(!closed) {
					try {DQ.DBG_PROFILER_CLOSE.log(StringUtil.join(object.getMimbObjectId(),"/"));
						dqBridge.close(object.getMimbObjectId(), cursor);
					} catch (MIRException e) {
						DQ.ERR_PROFILER_FAILED.log(e.getMessage(), e);
					}
				}

				if(profilers!=null) {
					profilers.clear();
				}profilers = null;
				sampler = null;
				headers = null;
			}
		}
	
		/**
		 * Returns -1 when neither profiling nor sampling is on, otherwise the number of rows read.
		 * One DataProfiler is created per header, and duplicate header names share one.
		 */
		long profileTabularObject(ObjectMetadata metadata, Object Connection, Object cursor) throws DataQualityException {
			if(profilers==null && sampler==null) return -1;
	
			long count = 0;
			try {
				String[] headers = this.headers;
				
				if(profilers!=null) {
					DataProfiler profiler;
					for(String header : headers) {
						profiler = profilers.get(header);if(profiler!=null) continue;
						
						profiler = new DataProfiler();
						profilers.put(header, profiler);
					}
				}
				
				TabularDataSampler sampler = null;
				if(this.sampler instanceof TabularDataSampler) {
					sampler = (TabularDataSampler)this.sampler;
					sampler.setHeaders(headers);
				}
				
				long limit = dqOptions.isDataProfilingEnabled() ? dqOptions.getProfilingRowLimit() : dqOptions.getSamplingRowLimit();
	
				long processed = 0;
				String[] row;
				// processed is incremented before each read. With limit 3 the checks pass for 1, 2
				// and 3 and fail at 4, so exactly 3 rows are read. A limit below 1 reads until the
				// reader returns null.
				while((++processed<=limit || limit<1) && (row = metadata.getTabularReader().read(object.getMimbObjectId(), cursor))!=null) {
					count++;
					
					if(profilers!=null) {
						
						// Cells beyond the last header, and headers beyond the last cell, are
						// skipped.
						for(int i=0;i<row.length && i<headers.length;i++) {
							profilers.get(headers[i]).analyze(row[i]);
						}
					}
					// Only the first samplingRowLimit rows are sampled. With a profiling limit of
					// 1000 and a sampling limit of 100, all 1000 rows are profiled and rows 1 to
					// 100 are sampled.
					if(sampler!=null && (processed<=dqOptions.getSamplingRowLimit() || dqOptions.getSamplingRowLimit()<1)) {
						sampler.addRecord(row);
					}
				}
	
				return count;
			}
			catch(MIRException e) {
				throw new DataQualityException(e.getMessage(), e);
			}
		}
		/**
		 * Only profiling applies here. Each record maps path arrays to string values, and each
		 * distinct path gets its own DataProfiler, created when the path is first seen.
		 */
		long profileHierarchicalObject(ObjectMetadata metadata, Object Connection, Object cursor) throws DataQualityException {
			if(profilers==null) return -1;
	
			long processed = 0;
			try {
						Map rec;
						while((rec = metadata.getHierarchicalReader().read(object.getMimbObjectId(), cursor))!=null) {
									// The limit is checked after the next record has been read.
									// With limit 3, the fourth record is read but not analyzed,
									// and the method returns.
									if(processed++>=dqOptions.getProfilingRowLimit() && dqOptions.getProfilingRowLimit()>=1) return processed;
							
									for(Entry entry : (Set<Entry>) rec.entrySet()) {
										// The path parts are joined with the Unicode line
										// separator to form the profiler key.
										String key = StringUtil.join((Object[]) entry.getKey(),"\u2028");
										
										DataProfiler profiler = profilers.get(key);
										if(profiler==null) {
											profiler = new DataProfiler();
											profilers.put(key, profiler);
										}
										
										profiler.analyze((String) entry.getValue()); 
									}
						}
			} catch (MIRException e) {
				throw new DataQualityException(e.getMessage(), e);
			}
	
			return processed;
		}
	}
	
	/**
	 * The output directory is created before the object list is checked, so it exists even when
	 * there is nothing to profile.
	 */
	public static void profile(DataQualityOptions options, int n, Supplier<DataQualityImport> dqBridgeSupplier) throws MIRException {
		List<DataQualityObjectId> objectIds = options.getObjectIds();
		options.getOutputDir().mkdirs();
		
		if(objectIds==null || objectIds.isEmpty()){
			DQ.WRN_PROFILINGOBJECTS_EMPTY.log();
			return;
		}
	
		// The thread count is capped so that no task is left without objects.
		n = adjustMaxThreds(n,objectIds.size());
		
		DQ.DBG_THREADS.log(n);
	
		SimpleThreadPool pool = new SimpleThreadPool("dataquality",n);
		List<DataQualityProfilerList> list = new LinkedList<>();
		for(int i=0;i<n;i++) {
			list.add(new DataQualityProfilerList(dqBridgeSupplier.get()));
		}
	
		// distribute the objects round-robin over the worker tasks
		Iterator<DataQualityProfilerList> it = list.iterator();
	
		for(DataQualityObjectId object:objectIds) {
			// Restarting the iterator spreads the objects round-robin: with 5 objects and 2 tasks,
			// the first task gets objects 1, 3 and 5 and the second gets 2 and 4.
			if(!it.hasNext()) it = list.iterator();
			DataQualityProfilerList profilers = it.next();
	
			profilers.profilers.add(new DataQualityProfiler(profilers.dqBridge, options, object));
		}
		try {
			pool.invokeAll(list);
		} catch (InterruptedException e) {
			// An interruption is rethrown as MIRException, and pool.close is then not reached.
			throw new MIRException(e.getMessage(), e);
		}
	
		pool.close();
	}

	/**
	 * A count of 0 or no objects gives 1. A count above the number of objects is capped: 8 threads
	 * for 3 objects becomes 3.
	 */
	private static int adjustMaxThreds(int n, int size) {
		if(n==0 || size==0) return 1;
		
		if(n>size) return size;
		return n;
	}
}
