package MITI.bridges.filesystem.walker;

import java.io.IOException;

import MITI.MIRException;

import org.apache.hadoop.fs.Path;

/** Decides whether a file is read: the filters and the files that are never read. */
public interface FileProcessingDecider {
	boolean canProcessFile(Path path) throws IOException, MIRException;
}
