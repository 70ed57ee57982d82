/*
 * Marker element for a picture group; it holds only inherited child elements.
 */
package MITI.bridges.oracle.bipublisher.report.model.rtf;

public class RTFPicture extends RTFElement {
}
