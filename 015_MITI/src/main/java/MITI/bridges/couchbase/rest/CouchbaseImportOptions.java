/*
 * Holds Couchbase import settings on top of the shared NoSQL options: SSL switches, inference
 * tuning and the temporary infer-file path, all read from the miscellaneous text in
 * setMiscellaneous. Scopes are stored as given. The folder depth is fixed at three, for bucket,
 * scope and collection.
 */
package MITI.bridges.couchbase.rest;

import MITI.MIRException;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;
import MITI.util.MiscParams;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.net.ssl.SSLContext;

public class CouchbaseImportOptions extends JsonNoSqlDbOptionsCommon {
    private boolean sslCheck = false;
    private boolean sslValidate =  false;
    private boolean sslTrustAll = false;
    private boolean isInfer = false;
    public static final String SECUREPROTOCOL = "https://";


    /**
     * Public and null by default; nothing in this class sets it.
     */
    public SSLContext sslContext = null;
    private String scopes = "";
    private String tempInferFilePath;
    /**
     * These defaults hold unless the misc parameters override them: similarity 1, dictionary
     * threshold 0, infer sample size 10000.
     */
    private double similarityMetric = 1D;
    private double dictionaryThreshold = 0D;
    private int inferSampleSize = 10000;
    /**
     * Flags are substring tests on the raw text. When "-ssl.trustall" is present, check and
     * validate are not read and keep their earlier values. A numeric option that fails to parse
     * throws NumberFormatException. "-couchbase.infer" can only set isInfer to true here. The
     * infer path is computed last.
     */
    @Override
    public void setMiscellaneous(String miscellaneous) throws MIRException {
        super.setMiscellaneous(miscellaneous);
        sslTrustAll = miscellaneous.contains("-ssl.trustall");
        if (!sslTrustAll) {
            sslCheck = miscellaneous.contains("-ssl.check");
            sslValidate = miscellaneous.contains("-ssl.validate");
        }

        MiscParams param = getMiscParams();

        String similarity_metric = param.getValue("-similarity.metric");
        if(similarity_metric != null && !similarity_metric.isEmpty())
            similarityMetric = Double.parseDouble(similarity_metric);

        String dictionaryThresholdStr = param.getValue("-dictionary.threshold");
        if(dictionaryThresholdStr != null && !dictionaryThresholdStr.isEmpty())
            dictionaryThreshold = Double.parseDouble(dictionaryThresholdStr);

        String inferSampleSizeStr = param.getValue("-sample.size");
        if(inferSampleSizeStr != null && !inferSampleSizeStr.isEmpty())
            inferSampleSize = Integer.parseInt(inferSampleSizeStr);

        if(miscellaneous.contains("-couchbase.infer")){
            isInfer = true;
        }

        tempInferFilePath = calculateTempInferFilePath();
    }


    /**
     * Joins the root folder path and "$infer$.txt" with the platform separator; for example, root
     * "/tmp/cb" gives "/tmp/cb/$infer$.txt".
     */
    private String calculateTempInferFilePath(){

        String tmpDir = getRootFolderPath();
        File file = new File(CouchbaseImportBridge.INFERFILE);
        return tmpDir + File.separator + file;
    }

    public String getTempInferFilePath() {
        return tempInferFilePath;
    }


    public boolean isSSLInitializeRequired() {
        return isSslEnabled() || sslCheck || sslValidate || getConnectionString().contains(SECUREPROTOCOL);
    }

    /**
     * Returns the samples path joined with the backup metadata folder, or an empty string when the
     * samples path is null or empty.
     */
    @Override
    public String getMetadataJsonSamplePath() {
        String filename = "";
        String databaseJsonSamplePath = super.getDatabaseJsonSamplesPath();
        if(databaseJsonSamplePath != null && !databaseJsonSamplePath.isEmpty())
        {
            Path path = Paths.get(databaseJsonSamplePath, super.getBackupMetadataFolder());
            filename = path.toString();
        }

        return filename;
    }

    public boolean isSslTrustAll()
    {
        return sslTrustAll;
    }

    public boolean isSslCheck() {
        return sslCheck;
    }

    public boolean isSslValidate() {
        return sslValidate;
    }

    public boolean isInfer() {
        return isInfer;
    }

    public void setInfer(boolean infer) {
        isInfer = infer;
    }

    /**
     * ID filtering is on unless "-debug.idfiltering" appears among the misc parameters.
     */
    @Override
    public boolean isIDFiltering() {
        return !getMiscParams().contains("-debug.idfiltering");
    }

    @Override
    public byte getFolderLevel() {
        return 3;
    }

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }

    public String getScopes() {
        return scopes;
    }

    public double getSimilarityMetric() {
        return similarityMetric;
    }

    public double getDictionaryThreshold() {
        return dictionaryThreshold;
    }

    public int getInferSampleSize() {
        return inferSampleSize;
    }
}
