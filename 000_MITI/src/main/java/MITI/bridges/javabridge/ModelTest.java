package MITI.bridges.javabridge;

import MITI.MIRException;

/** A bridge that can test its parameters without importing. */
public interface ModelTest {
	boolean test(BridgeOptions options) throws MIRException;
}
