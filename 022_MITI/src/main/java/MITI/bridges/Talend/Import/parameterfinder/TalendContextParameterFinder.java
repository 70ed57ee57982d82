/*
 * Finds Talend context parameters in expression text using the inherited search, then strips the
 * prefix (and the suffix, when it is not empty) from the match so that only the bare parameter
 * name is returned.
 */
package MITI.bridges.Talend.Import.parameterfinder;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;

public class TalendContextParameterFinder extends MIRSimpleParameterFinder {

    private String prefix = "context.";
    private String suffix = "";

    public TalendContextParameterFinder() {
        super("context.", "", " .,()[]+-*/|\\\"'!`~%^&$#@?<>\t\n\r:");
    }

    public TalendContextParameterFinder(String prefix, String suffix, String parameterSourrounders) {
        super(prefix, suffix, parameterSourrounders);
        this.prefix = prefix;
        this.suffix = suffix;
    }

    @Override
    public String findParameter(String sourceText, MIRParameterFinder.Positions position) {
        String value = super.findParameter(sourceText, position);
        if (value != null && !value.isEmpty()) {
            // String.replace removes every occurrence, not just a leading one, so with the default
            // prefix "context.dbHost" becomes "dbHost"; null or empty results are returned
            // unchanged.
            value = value.replace(prefix, "");
            if (!suffix.isEmpty()) {
                value = value.replace(suffix, "");
            }
        }
        return value;
    }
}
