package MITI.bridges.oracle.bipublisher.report.model.rtf;

/**
 * Base type of the raw RTF objects, either an RTF command or an RTF group.
 *
 */
public abstract class RTFObject {
}
