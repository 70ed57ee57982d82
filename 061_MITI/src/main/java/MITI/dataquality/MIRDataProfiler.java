/*
 * Collects per-column profiling and a data sample for one table while rows are fed in, then stores
 * the results on the model as property values when closed. Features are set first through
 * setClassifier or setFeatures, which also give a tabular sampler its column headers. analyze
 * passes each row to the profiler, when profiling is enabled, and to a tabular sampler. close
 * finishes the profiler and writes a DataQuality value per feature plus DataQuality and
 * DataSampling values on the first feature's classifier.
 */
package MITI.dataquality;

import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.dataquality.DataQualityOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPropertyType;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class MIRDataProfiler implements AutoCloseable {

	DataProfiler		profiler;
	DataSampler			sampler;

	List<MIRFeature>	features;

	/**
	 * Zero means unset, and close then takes the count from the first profiled column.
	 */
	long 				rowCount;				// used to allow overwriting countAll from MIRDataProfiler

	boolean dataProfilingEnabled = true;		// we do not always want to disable the whole thing

	/**
	 * Null or no analyzer types passes null to DataProfiler; otherwise the types are copied into
	 * an EnumSet, which drops duplicates.
	 */
	public MIRDataProfiler(DataQualityOptions options, DataSampler sampler, DataAnalyzerType... analyzerTypes) {

		EnumSet<DataAnalyzerType> enabledAnalyzers = null;

		if (analyzerTypes != null && analyzerTypes.length != 0) {
			// copy the payload of analyzerTypes
			enabledAnalyzers = EnumSet.copyOf(Arrays.asList(analyzerTypes));
		}

		this.profiler = new DataProfiler(0, enabledAnalyzers);
		this.sampler = sampler;

		dataProfilingEnabled = options.isProfilingEnabled();
	}

	public void setClassifier(MIRClassifier classifier) {

		if (classifier == null) {
			return;
		}

		// Features are kept in position order because close pairs each with the profiled column of
		// the same index.
		this.features = classifier.getFeatureByPosition();

		if (sampler instanceof TabularDataSampler) {
			TabularDataSampler tsampler = (TabularDataSampler)this.sampler;
			tsampler.setHeaders(getHeaders(classifier.getFeatureByPosition()));
		}
	}

	public void setFeatures(MIRFeature... features) {

		// A null or empty array is ignored, keeping any features set before.
		if (features == null || features.length <= 0) {
			return;
		}

		this.features = Arrays.asList(features);

		if (sampler instanceof TabularDataSampler) {
			TabularDataSampler tsampler = (TabularDataSampler)this.sampler;
			tsampler.setHeaders(getHeaders(this.features));
		}
	}

	public void initPropertyTypes(List<MIRFeature> features) {

		if (features == null || features.size() == 0) {
			return;
		}

		MIRFeature feature0 = features.get(0);
		MIRModel model = feature0.getRootModel();

		// These are the same three property types, with the same arguments, that close fetches
		// later, all taken from the first feature's model.
		MIRUdpLib.fetchPropertyType(model, feature0.getElementType(), "DataQuality", (byte) 0, "dataProfiler", "", "SQL_VARCHAR", true);

		MIRElement container = getProfilingContainer(feature0);
		MIRUdpLib.fetchPropertyType(model, container.getElementType(), "DataQuality", (byte) 0, "dataProfiler", "", "SQL_VARCHAR", true);
		MIRUdpLib.fetchPropertyType(model, container.getElementType(), "DataSampling", (byte) 0, "dataProfiler", "", "SQL_VARCHAR", true);
	}

	public void analyze(String... values) throws DataQualityException {

		if (dataProfilingEnabled) {
			this.profiler.analyze(values);
		}

		// The sampler is fed even with profiling off, so close can still store a sample.
		if (sampler instanceof TabularDataSampler) {
			TabularDataSampler tabularDataSampler = (TabularDataSampler) sampler;
			tabularDataSampler.addRecord(values);
		}

	}

	/**
	 * Allows to disable profiling while keeping sampling active
	 */
	public void disableDataProfiling() {
		// allow desactivating the profiler but keep required information (eg rowCount)
		this.dataProfilingEnabled = false;
	}

	/**
	 * Allows to change the current Data Sampler.
	 */
	public void setSampler(DataSampler sampler) {
		this.sampler = sampler;
	}

	public DataSampler getSampler() {
		return this.sampler;
	}

	/**
	 * Enables to overwrite the number of rows found.
	 */
	public void setRowCount(long nb) {
		this.rowCount = nb;
	}

	@Override
	public void close() throws DataQualityException {

		// With no features the container is null, and close still closes the profiler but then
		// stores nothing.
		MIRElement profilingContainer = this.features != null && !this.features.isEmpty() ? getProfilingContainer(this.features.get(0)) : null;

		BLIB.DBG_DEBUG.log("Summarizing dataProfiling information for " + "'" + (profilingContainer != null ? profilingContainer.getName() : "") + "'");

		try {
			// schedule completion of columns profiling - may take some time
			this.profiler.close();

			if (this.features == null || this.features.isEmpty()) {
				return;
			}

			BLIB.DBG_DEBUG.log("Serializing Profiling information");

			MIRModel model = this.features.get(0).getRootModel();

			if (this.dataProfilingEnabled) {

				// ProfiledColumns
				ProfiledColumn[] results = this.profiler.getResults();

				// create an empty list of profiledcolumns in case we cannot retrieve the columns profiling
				if (results == null) {
					// One placeholder column per feature, sharing one timestamp, so each feature
					// still receives a DataQuality value.
					results = new ProfiledColumn[features.size()];
					Date time = new Date();

					for (int idx = 0; idx < results.length; idx++) {
						results[idx] = new ProfiledColumn(null, time);
					}
				}

				Iterator<MIRFeature> it = this.features.iterator();

				// Results and features are paired by index and the loop stops at the shorter of
				// the two.
				for (int idx = 0; idx < results.length && it.hasNext(); idx ++) {
					MIRFeature feature = it.next();
					ProfiledColumn col = results[idx];

					MIRPropertyType type = MIRUdpLib.fetchPropertyType(model, feature.getElementType(), "DataQuality", (byte) 0, "dataProfiler", "", "SQL_VARCHAR", true);
					String value = col.serialize();

					// The write is made under a lock on the property type object, so writers that
					// lock the same type do not interleave.
					synchronized (type) {
						MIRUdpLib.setPropertyValue(type, value, feature);
					}
				}

				// ProfiledTable
				if (profilingContainer != null) {

					// Example: if setRowCount was never called and the first column reports a
					// countAll of 500, the table is stored with 500 rows; with no columns it is 0.
					if (this.rowCount == 0) {
						this.rowCount = results.length > 0 ? results[0].getCountAll() : 0;
					}

					MIRPropertyType type = MIRUdpLib.fetchPropertyType(model, profilingContainer.getElementType(), "DataQuality", (byte) 0, "dataProfiler", "", "SQL_VARCHAR", true);
					String value = new ProfiledTable(Instant.now(), null, this.rowCount, 0L).serialize();

					synchronized (type) {
						MIRUdpLib.setPropertyValue(type, value, profilingContainer);
					}
				}
			}

			// samples
			if (profilingContainer != null) {
				// Samples are stored whether or not profiling ran, but only when the serialized
				// sample is non-empty.
				String value = this.sampler.serialize();

				if (value != null && !value.isEmpty()) {

					MIRPropertyType type = MIRUdpLib.fetchPropertyType(model, profilingContainer.getElementType(), "DataSampling", (byte) 0, "dataProfiler", "", "SQL_VARCHAR", true);

					synchronized (type) {
						MIRUdpLib.setPropertyValue(type, value, profilingContainer);
					}
				}
			}

		} catch(Throwable t) {
			// Any failure, runtime errors included, is rethrown as a DataQualityException with the
			// same message.
			throw new DataQualityException(t.getMessage(), t);
		}
	}

	public MIRElement getProfilingContainer(MIRFeature firstFeature) {
		return firstFeature.getClassifier();
	}

	/**
	 * Returns the feature names in list order, or null for a null list.
	 */
	private static String[] getHeaders(List<MIRFeature> features) {

		if (features == null) {
			return null;
		}

		String[] headers = new String[features.size()];

		int idx = 0;
		for (MIRFeature v : features) {
			headers[idx ++] = v.getName();
		}

		return headers;
	}

}
