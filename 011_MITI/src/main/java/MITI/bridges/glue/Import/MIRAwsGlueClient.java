package MITI.bridges.glue.Import;

import MITI.bridges.glue.Import.graph.adapter.JobGraph;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.DefaultAWSCredentialsProviderChain;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.glue.AWSGlue;
import com.amazonaws.services.glue.AWSGlueClientBuilder;
import com.amazonaws.services.glue.model.GetDataflowGraphRequest;
import com.amazonaws.services.glue.model.GetDataflowGraphResult;
import com.amazonaws.services.glue.model.GetJobRequest;
import com.amazonaws.services.glue.model.GetJobsRequest;
import com.amazonaws.services.glue.model.GetJobsResult;
import com.amazonaws.services.glue.model.GetTableRequest;
import com.amazonaws.services.glue.model.Job;
import com.amazonaws.services.glue.model.Table;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls that the import makes to the AWS Glue service (jobs, catalog tables, job graphs) and
 * to S3 (job scripts), through the AWS SDK. An endpoint, when given, replaces the region's.
 */
public class MIRAwsGlueClient {
	private final AWSGlue glue;
	private final AmazonS3 s3;

	public MIRAwsGlueClient(String region, String accessKey, String secretKey, String endpoint) {
		// The SDK would print its end-of-support notice, with a stack trace, on every run.
		if (System.getProperty("aws.java.v1.disableDeprecationAnnouncement") == null) {
			System.setProperty("aws.java.v1.disableDeprecationAnnouncement", "true");
		}
		AWSCredentialsProvider credentials = accessKey != null && !accessKey.isEmpty()
				? new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey))
				: DefaultAWSCredentialsProviderChain.getInstance();
		AWSGlueClientBuilder glueBuilder = AWSGlueClientBuilder.standard().withCredentials(credentials);
		AmazonS3ClientBuilder s3Builder = AmazonS3ClientBuilder.standard().withCredentials(credentials);
		if (endpoint != null && !endpoint.isEmpty()) {
			glueBuilder.withEndpointConfiguration(new EndpointConfiguration(endpoint, region));
			s3Builder.withEndpointConfiguration(new EndpointConfiguration(endpoint, region)).withPathStyleAccessEnabled(true);
		} else {
			glueBuilder.withRegion(region);
			s3Builder.withRegion(region);
		}
		glue = glueBuilder.build();
		s3 = s3Builder.build();
	}

	/** The names of every job. */
	public List<String> getJobNames() {
		List<String> names = new ArrayList<String>();
		String token = null;
		do {
			GetJobsResult result = glue.getJobs(new GetJobsRequest().withNextToken(token));
			for (Job job : result.getJobs()) {
				names.add(job.getName());
			}
			token = result.getNextToken();
		} while (token != null);
		return names;
	}

	/** The Python script of the job, read from its S3 location. */
	public String getJobScript(String jobName) {
		String location = glue.getJob(new GetJobRequest().withJobName(jobName)).getJob().getCommand().getScriptLocation();
		String path = location.replaceFirst("^s3a?://", "");
		int slash = path.indexOf('/');
		return s3.getObjectAsString(path.substring(0, slash), path.substring(slash + 1));
	}

	public Table getTable(String databaseName, String tableName) {
		return glue.getTable(new GetTableRequest().withDatabaseName(databaseName).withName(tableName)).getTable();
	}

	/** The graph of the job's script, as the service reads it from the script's annotations. */
	public JobGraph getGraph(String jobName) {
		GetDataflowGraphResult result = glue.getDataflowGraph(new GetDataflowGraphRequest().withPythonScript(getJobScript(jobName)));
		return new JobGraph(result.getDagNodes(), result.getDagEdges());
	}
}
