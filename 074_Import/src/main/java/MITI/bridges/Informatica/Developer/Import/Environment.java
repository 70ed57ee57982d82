/*
 * Holds the import's bridge options in one lazily created shared instance and answers option and
 * miscellaneous-parameter lookups from them. setOptions must be called before any getter because
 * every lookup reads the stored options; miscellaneous values come from the options' miscellaneous
 * string.
 */
package MITI.bridges.Informatica.Developer.Import;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRInformaticaDesigner.MBI_IDES;
import MITI.util.MiscParams;
import MITI.util.text.BridgeOptionLiteral;

public class Environment {
    private static Environment instance = null;
    private BridgeOptions options;
    private MiscParams miscParams;
    
    private Environment() {
    }
    
    public static Environment getInstance(){
        if (instance == null) {
            synchronized (Environment.class) {
                // Rechecking inside the lock keeps two threads that both passed the first check
                // from creating two instances.
                if (instance == null) {
                    instance = new Environment();
                }
            }
        }
        return instance;
    }
    
    public String getOptionValue(BridgeOptionLiteral option, boolean noSubstitution) throws MIRException {
        return options.getValue(option, noSubstitution);
    }
    
    public String getOptionValue(BridgeOptionLiteral option) {
        return options.getValue(option);
    }
    
    public boolean getOptionBooleanValue(BridgeOptionLiteral option) throws MIRException {
        return options.getBooleanValue(option);
    }
    
    public int getOptionIntValue(BridgeOptionLiteral option) throws MIRException {
        return options.getIntValue(option);
    }
    
    // simple functions
    public boolean getBooleanMiscellaneous(String param, boolean defaultValue) {
        // Only an empty value, TRUE or YES (case ignored) gives true, so "1" or "on" reads as
        // false; the default applies only when the parameter is absent.
        String v = getMiscellaneous(param);
        if (v != null) {
            // Empty means "Misc|param" was found with no value --> TRUE
            return (v.isEmpty() || v.equalsIgnoreCase("TRUE") || v.equalsIgnoreCase("YES"));
        } else {
            return defaultValue;
        }
    }
    
    public boolean containsMiscellaneous(String param) {
        MiscParams mp = getInstanceMiscParams();
        return mp.contains(param);
    }
    
    public String getMiscellaneous(String param, String defaultValue) {
        String v = getMiscellaneous(param);
        // Only an absent (null) value takes the default; an empty value is returned unchanged.
        return (v == null) ? defaultValue : v;
    }
    
    public String getMiscellaneous(String param) {
        MiscParams mp = getInstanceMiscParams();
        return mp.getValue(param);
    }
    
    public MiscParams getMiscParams() {
        return getInstanceMiscParams();
    }

    // Setup

    public void setOptions(BridgeOptions options) {
        // A replaced options object is seen by the next lookup, including miscellaneous
        // parameters, while no parsed set is held.
        this.options = options;
    }
    
    private MiscParams getInstanceMiscParams() {
        // Parsed from the current options each time unless a parsed set is present
        if (miscParams == null) {
            // Fails if setOptions has not been called yet, since options is still null.
            return MiscParams.parse(options.getValue(MBI_IDES.BP_MISCELLANEOUS));
        }
        return miscParams;
    }
    
}
