/*
 * Exports a model, either a single model or a directory-structure multi-model, by handing it to
 * ProfilerSDKDemo along with an output location. Both run overloads go straight to process.
 * process first calls decodeOptions to fill the option fields, then reads those fields to pick the
 * output path and configure the demo object, so the fields are shared state that must be decoded
 * before use. test runs only the decoding step and reports success, and the demo object is closed
 * whether or not processing throws.
 */
package MITI.bridges.MetaIntegrationProfilingXml.Export;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelExport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelExport;
import MITI.bridges.profilingxml.common.ProfilerSDKDemo;
import MITI.messages.MIRMetaIntegrationProfilingXml.MBE_PRFL;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.profiles.ProfilerOptions;
import MITI.util.MiscParams;

import java.io.File;

/**
 * Generates the metadata of a proprietary metamodel (represented in a MIR Profile) and exports it in MIR XML or CSV format.
 */
public class MIRMetaIntegrationProfilingXmlExport extends JavaBridge implements ModelExport, MultiModelExport, ModelTest {

    private String bo_DirectoryPath;
    private Integer profileId = null;
    private String bo_misc;
    private boolean useProfiledObjectIdentity = false;
    private boolean useCSVFormat = false;
    private boolean newProfilerImpl = false;
    private boolean mergeExternalConnections = false;
    /**
     * Number of models the new profiler may keep staged in memory; each decode sets it to 10
     * unless the miscellaneous options give a valid integer.
     */
    private int newProfilerCacheSize;
    private ProfilerOptions profilerOptions;

    @Override
    public void run(MIRStoreModel model, BridgeOptions options, MIRMixManager manager) throws MIRException {
        process(model, options, manager);
    }

    /**
     * Reads the bridge options and miscellaneous flags into the fields, then builds
     * profilerOptions from them. An unparseable profile ID leaves profileId as it was (null on a
     * fresh instance), so no root profile is set later.
     */
    private void decodeOptions(final BridgeOptions options) throws MIRException {
        bo_DirectoryPath = options.getValue(MBE_PRFL.BP_OUTPUT_DIRECTORY, true);

        final String value = options.getValue(MBE_PRFL.BP_PROFILE_ID);
        if (value != null && !value.isEmpty()) {
            try {
                profileId = Integer.parseInt(value);
            } catch (NumberFormatException ex) {
            }
        }

        // CSV is turned on only by an exact match with the CSV option id; any other format value
        // leaves the earlier setting, which starts as XML.
        if (options.getValue(MBE_PRFL.BP_OUTPUT_FORMAT).equals(MBE_PRFL.BP_OUTPUT_FORMAT_CSV.getId()))
            useCSVFormat = true;

        bo_misc = options.getValue(MBE_PRFL.BP_MISCELLANEOUS);
        final MiscParams params = MiscParams.parse(bo_misc);

        if (params.contains("-ProfiledObjectIdentity")) {
            useProfiledObjectIdentity = true;
        }
        newProfilerImpl = params.contains("-profiler.new");
        // Default first, then override: "-profiler.cache.size 25" gives 25, while
        // "-profiler.cache.size abc" or a missing value keeps 10 because the parse error is
        // swallowed.
        newProfilerCacheSize = 10;
        final String cacheSize = params.getValue("-profiler.cache.size");
        if (cacheSize != null && !cacheSize.isEmpty()) {
            try {
                newProfilerCacheSize = Integer.parseInt(cacheSize);
            } catch (NumberFormatException ex) {
            }
        }

        mergeExternalConnections = params.contains("-connection.dissolve");

        // The three lineage switches are independent and pass unchanged into ProfilerOptions; none
        // implies another here.
        boolean skipLineage = params.contains("-skip.lineage");
        boolean skipSummaryLineage = params.contains("-lineage.summary.skip");
        boolean skipDetailedLineage = params.contains("-lineage.detailed.skip");

        profilerOptions = new ProfilerOptions();
        profilerOptions.setCacheSize(newProfilerCacheSize);
        profilerOptions.setMergeExternalConnections(mergeExternalConnections);
        profilerOptions.setSkipLineage(skipLineage);
        profilerOptions.setSkipSummaryLineage(skipSummaryLineage);
        profilerOptions.setSkipDetailedLineage(skipDetailedLineage);
    }

    private void process(final MIRModel model, final BridgeOptions options, final MIRMixManager manager) throws MIRException {
        decodeOptions(options);

        // For a directory-structure model or CSV output the path stays a directory. Only a single
        // model exported as XML becomes a file, e.g. output directory "out" yields
        // "out/model.xml".
        File fileOutput = new File(bo_DirectoryPath);
        if (!(model instanceof MIRDirectoryStructureModel) && !useCSVFormat) {
            // make it a file name, so that the demo code writes it into a file
            // will be confused with a dir name otherwise
            fileOutput = new File(bo_DirectoryPath, "model.xml");
        }

        final ProfilerSDKDemo profilerSDKDemo = new ProfilerSDKDemo(profilerOptions);
        profilerSDKDemo.setUseProfiledObjectIdentity(useProfiledObjectIdentity);
        profilerSDKDemo.setUseCSVFormat(useCSVFormat);
        profilerSDKDemo.setUseNewProfiler(newProfilerImpl);
        if (profileId != null)
            profilerSDKDemo.setRootProfileId(profileId);
        try {
            profilerSDKDemo.processModel(model, new MIRMixCache(manager), fileOutput);
        } finally {
            profilerSDKDemo.close();
        }
    }

    @Override
    public boolean test(BridgeOptions options) throws MIRException {
        // Validation here only means that decoding completes without an exception; nothing is
        // written.
        decodeOptions(options);

        return true;
    }

    @Override
    public void run(MIRDirectoryStructureModel model, BridgeOptions options, MIRMixManager manager) throws MIRException {
        process(model, options, manager);
    }

}
