/*
 * Drives a locally installed replication server by running its repctl command-line tool and
 * parsing the JSON it prints, using Gson. init must run first: it reads paths from the Environment
 * singleton and sets repctl and taskDir, but only when no restore directory is configured. With a
 * restore directory, the task list comes from saved files instead of a live run. With a backup
 * directory, the task-list response is saved and every command and its result are appended to a
 * log file. The fields output and errOutput keep the last command's streams, and exportTaskTables
 * reads output after a failure.
 */
package MITI.bridges.QlikReplicate.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikReplicate.MBC_QR;
import MITI.util.Exec;
import MITI.util.StringUtil;
import MITI.util.file.FileUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class OnPremiseManager implements ApiManager{
	Environment environment;
	/**
	 * Restore and backup are exclusive: a non-empty restore setting wins and leaves
	 * backupDirectory null.
	 */
	private String restoreDirectory;
	private String backupDirectory;
	private String repctl;
	private String taskDir;
	/**
	 * Stays null unless backup mode created a new log file; while null, the request and response
	 * logging methods write nothing.
	 */
	private PrintWriter requestResponseWriter = null;

	/**
	 * Holds the stdout of the most recent command, including a failed one, and is overwritten by
	 * every run.
	 */
	String output = null; 
	String errOutput = null; 
	
	private static final String BACKUP_REQUESTS_LOG = "Log.txt";
	/**
	 * Relative to the backup or restore directory; for example it becomes "Local Replicate
	 * Server/TaskList.json" in getTaskList.
	 */
	private static final String BACKUP_REQUESTS_TASK_LIST = "%s/TaskList.json";



	@Override
	public void init(boolean skipBackupRestore) throws MIRException {
		environment = Environment.getInstance();
		// test() passes true, so only the install directories are checked and restoreDirectory
		// keeps its earlier value (null on a fresh object).
		if(!skipBackupRestore) {
			initBackupRestore();
		}
		
		// In restore mode the install checks are skipped, so saved responses can be replayed where
		// no server is installed.
		if(restoreDirectory == null) {
			/**
			 * Task List parameters
			 */
			String replicateRootDir = environment.getReplicateRootDir(); 
			File binDir = Paths.get(replicateRootDir, "bin").toFile();
			if(!binDir.exists()) {
				throw new MIRException(("Dir not found: ") + binDir.toString());
			}
			this.repctl = Paths.get(replicateRootDir, "bin", "repctl").toString();
			
			File tasksDir =  Paths.get(replicateRootDir, "data", "tasks").toFile();
			if(!tasksDir.exists()) {
				throw new MIRException(("Dir not found: ") + tasksDir.toString());
			}
			this.taskDir = tasksDir.toString();
		}
	}

	private void initBackupRestore() throws MIRException {
		// An empty setting counts as unset.
		restoreDirectory = environment.getRestore().isEmpty() ? null : environment.getRestore();
		backupDirectory  = restoreDirectory==null && !environment.getBackup().isEmpty() ? environment.getBackup() : null;

		if(backupDirectory!=null) {
			try { 
				Path path = Paths.get(backupDirectory,"$RequestResponseLog",BACKUP_REQUESTS_LOG);
				// The writer is opened only when the log file is new; if Log.txt already exists,
				// logging stays off for this run.
				if(!Files.exists(path)) {
					Files.createDirectories(path.getParent());
					Files.createFile(path);
					requestResponseWriter = new PrintWriter(path.toString(), "UTF-8");
				}
			}catch (IOException e) {
				MBC_QR.DEBUG_MSG.log(e,"Creating request-response log file failed at: '"+backupDirectory+"'.");
				// Closes the writer if it was opened before a later step threw, so the file handle
				// is not left open.
				if(requestResponseWriter!=null) {requestResponseWriter.flush();requestResponseWriter.close();}
			}
		}
	}

	@Override
	public boolean test() throws MIRException {
		// Reports success only by returning; a missing bin or data/tasks directory surfaces as the
		// MIRException thrown by init.
		init(true);
		return true;
	}

	@Override
	public String getServerList() throws MIRException {

		// Builds a fixed one-entry list without running any command, shaped as
		// {"serverList":[{...}]}, with most fields empty.
		JsonObject po = new JsonObject();

		JsonArray serverList = new JsonArray();
		po.add("serverList", serverList);

		/**
		 * Fill ReplicateServerInfo
		 */
		JsonObject serverInfo = new JsonObject();
		serverList.add(serverInfo);

		serverInfo.addProperty("$type", "ReplicateServerInfo");
		serverInfo.addProperty("name", "Local Server");
		serverInfo.addProperty("description", "");
		serverInfo.addProperty("host", "");
		serverInfo.addProperty("port", "");
		serverInfo.addProperty("state", "");
		serverInfo.addProperty("message", "");
		serverInfo.addProperty("platform", "");
		serverInfo.addProperty("version", "");
		serverInfo.addProperty("last_connection", "");
		serverInfo.addProperty("type", "REPLICATE");

		return po.toString();
	}

	@Override
	public String getTaskList(String datasourceName) throws MIRException {
		String[] cmdargs = {"gettasklist", "%"};
		// The three-argument overload lets this call be replayed from, or saved to, the backup
		// file.
		String response = executeComand(repctl, cmdargs, String.format(BACKUP_REQUESTS_TASK_LIST, "Local Replicate Server"));
		
		try {
			JsonObject taskListObject = JsonParser.parseString(response.toString()).getAsJsonObject();

			/**
			 * Rename property task_desc_list to taskList
			 */
			JsonArray taskList = taskListObject.get("task_desc_list").getAsJsonArray();
			if(taskList != null) {
				taskListObject.remove("task_desc_list");
				taskListObject.add("taskList", taskList);
			}
			
			response = taskListObject.toString();
		}
		
		catch (Exception e) {
		}

		return response;
	}

	@Override
	public String getLazyRestoreTaskList(String datasourceName) {
		return null;
	}

	@Override
	public String getTaskDetails(String datasourceName, String taskId) throws MIRException {
		return null;
	}

	@Override
	public String exportTask(String datasourceName, String taskId, File binDir) throws MIRException {
		// The tool writes the export into binDir, and its JSON reply gives the exported file's
		// location in file_path.
		String[] cmdargs = {"exportrepository", "task="+taskId, "include_server_settings=true", "folder_name="+binDir, "unique_name=true", "calculate_db_qri=true"};		
		
		String destStr = null;
		String response = executeComand(repctl, cmdargs);
		
		try {
			JsonObject  taskObject = JsonParser.parseString(response.toString()).getAsJsonObject();
			destStr = taskObject.get("file_path").getAsString();
		}
		catch (Exception e) {
			// A reply that is not JSON or lacks file_path becomes a MIRException.
			throw new MIRException(e);
		}
		
		return destStr;
	}

	@Override
	public String exportTaskTables(String datasourceName, String taskId, File binDir) throws MIRException {
		String result = null;
		// Reads the per-task metadata database at taskDir/taskId/dynamic_metadata.sqlite and asks
		// the tool to dump it into binDir.
		String[] cmdargs = {"dumpmetadata","sqlite_file="+Paths.get(taskDir, taskId, "dynamic_metadata.sqlite"),"out_dir="+binDir}; 

		try {
			
			String response = executeComand(repctl, cmdargs);
			JsonObject taskTableObject = JsonParser.parseString(response.toString()).getAsJsonObject();
			String outDir = taskTableObject.get("out_dir").getAsString();
			if(outDir!=null) {
				File tableDefDir = new File(outDir,"table_defs");
				// Returns null when the dump produced no table_defs folder.
				if(tableDefDir.exists() && tableDefDir.isDirectory()) {
					final JsonObject taskTables = new JsonObject();
					JsonArray tables = new JsonArray();
					taskTables.add("tables", tables);  
					// Each file must hold one JSON object; they are collected into
					// {"tables":[...]} in the unspecified order that listFiles returns.
					for( final File file: tableDefDir.listFiles()) {
						final JsonObject table = JsonParser.parseString(Util.readContent(file)).getAsJsonObject();
						tables.add(table);  
					}
					/**
					 * Save result to file
					 */
					File tableFile = MIRBridgeLib.makeTempFile(binDir,datasourceName+"_"+taskId+"_tables",".json");
					Util.writeContent(taskTables.toString(),tableFile);
					
					result = tableFile.toString();
				}

			}
			return result;
		}
		catch (MIRException e) {
			// output still holds the failed run's stdout, since it is assigned before the exit
			// code is checked.
			if(output!=null && output.contains("SQLite general error.") && output.contains("no such table: record_mapping"))
			{
				MBC_QR.DEBUG_MSG.log(e);
				throw new MIRException("Failed load tables: \'"+datasourceName+"/"+taskId+"\' was never run.");
			}else {
				throw e;
			}
		}
		catch (Exception e) {
			throw new MIRException(e);
		}
	}
	
	/**
	 * In restore mode the saved file is read and no command runs; otherwise the command runs, and
	 * the finally block saves the response, which is null if the run threw.
	 */
	private String executeComand(String path, String[] cmdargs, String backupPath) throws MIRException {
		String response = null;
		if(restoreDirectory!=null && backupPath !=null) {
			response = Util.tryRestore(Paths.get(restoreDirectory, backupPath).toString());
		}else {
			try {
				response = executeComand(path, cmdargs);
			}finally {
				if(backupPath!=null && backupDirectory!=null) {
					Util.tryBackup(response, Paths.get(backupDirectory, backupPath).toString());
				}
			}
		}
		return response;
	}
		
	private String executeComand(String path, String[] cmdargs) throws MIRException {
		logRequest(path,cmdargs);
		
		// Builds the full command line with the executable first, then the arguments in order.
		String[] args = new String[cmdargs.length+1];
		System.arraycopy(cmdargs, 0, args, 1, cmdargs.length);
		args[0]=path;
		// In the debug line, the value after the first "-pd" argument is masked.
		BLIB.DBG_DEBUG.log("Exec: \""+StringUtil.join(args,"\" \"").replaceFirst("\"-pd\" \"[^\"]+\"", "\"-pd\" \"*****\"")+"\"");		

		Path outFile  = null;
		Path errFile = null;
		
		
		// Stays -1 in the response log when the run throws before returning an exit code.
		int rc = -1;
		try {
			// The tool's streams go to temp files that are read back in UTF-8 after it exits.
			outFile  = MIRBridgeLib.makeTempFile("stdout", ".json").toPath();
			errFile = MIRBridgeLib.makeTempFile("stderr", ".txt").toPath();
			
			OutputStream out =new FileOutputStream( outFile.toString(), false ); 
			OutputStream err =new FileOutputStream(  errFile.toString(), false );

			rc = Exec.exec(args,(String[])null, null, new PrintStream(out),new PrintStream(err), FileUtil.UTF8);

			// The file streams are closed before reading back, so the written content is on disk.
			out.close(); err.close();
			
			output = Util.readContent(outFile.toFile());
			errOutput = Util.readContent(errFile.toFile());
			
			if(rc != 0) {
				MBC_QR.DEBUG_MSG.log("Dumping stdout:" + output);				
				MBC_QR.DEBUG_MSG.log("Dumping errOutput:" + errOutput);
				
				// The message includes stdout, since the tool may report errors there.
				throw new MIRException("Exec '"+String.format("Exec: \"%s\"",StringUtil.join(args,"\" \""))+"' failed. "+output);
			}
			
			// Removes the echo text around the JSON; for example, for gettasklist it strips
			// "command gettasklist response:" and "[gettasklist command] Succeeded".
			output = output.replace("command "+cmdargs[0]+" response:","");
			output = output.replace("["+cmdargs[0]+" command] Succeeded","");
			return output;
		}catch(MIRException e) {
			throw e;
		}catch (Exception e) {
			throw new MIRException(e);
		}finally {
			// Runs on success and failure alike: logs the result, flushes the log so each command
			// is kept, and deletes the temp files.
			logResponse(rc, output, errOutput);
			if(requestResponseWriter!=null) {
				requestResponseWriter.flush();
			}
			Util.deleteTempFile(outFile);
			Util.deleteTempFile(errFile);			
		}
	}

	@Override
	public void close() {}
	
	/**
	 *  
	 *  RequestResponse logging. 
	 *  
 	 */
	private void logRequest(String path, String[] cmdargs) {
		if(requestResponseWriter!=null) {
			log(   new StringBuilder()
			.append("\nInput:[\n")
			.append("Path: ").append(path==null?"":path).append("\n")
			.append("Command: ").append(StringUtil.join(cmdargs," ")).append("\n")	
			.append("]")
			.toString()
			);
		}
	}

	private void logResponse(int commandRespCode, String output, String errOutput) {
		if(requestResponseWriter!=null) {
			log(   new StringBuilder()
			.append("\nOutput:[\n")
			.append("Command response code: ").append(commandRespCode).append("\n")
			.append("Command response: ").append(output==null?"":output).append("\n")
			.append("Command response: ").append(errOutput==null?"":errOutput).append("\n")				
			.append("]")
			.toString()
			);
		}
	}

	private void log(String string) {
		if(requestResponseWriter!=null) {
			requestResponseWriter.println(string);
		}
	}	
}
