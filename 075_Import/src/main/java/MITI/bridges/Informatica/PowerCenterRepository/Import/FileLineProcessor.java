package MITI.bridges.Informatica.PowerCenterRepository.Import;

import MITI.bridges.Informatica.PowerCenterRepository.Import.Util.FileHelper;
import MITI.messages.MIRModelBridge.BLIB;

/** Reads a text file line by line, handing each line that is not empty to processLine. */
public abstract class FileLineProcessor {
	protected abstract void processLine(String line);

	/** Processes the file's lines; a file that cannot be read is logged and gives no line. */
	public void run(FileHelper file) {
		if (file == null || !file.openRead()) {
			return;
		}
		try {
			String line;
			while ((line = file.readLine()) != null) {
				if (!line.isEmpty()) {
					processLine(line);
				}
			}
		} catch (Exception e) {
			BLIB.ERR_OPERATION_FAILED.log(e, e.getMessage());
		} finally {
			file.close();
		}
	}
}
