package MITI.bridges.TibcoSpotfire.Document.Import;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTibcoSpotfire.MBI_TISF;
import MITI.util.file.FileUtil;
import MITI.util.rest.RestUtil;

import java.io.InputStream;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Value;

/**
 * This class evaluates static expressions that contain other expressions (embedded).
 */
public class SpotfireExpressionEvaluator {

    /**
     * The leading slash makes the lookup start at the class path root rather than at this package.
     */
    private static final String JS_FUNCTIONS_RESOURCE = "/JavascriptFunctions.js";

    // Javascript engine and functions to evaluate Spotfire embedded expressions
    private String jsFunctions = "";
    /**
     * Both fields are set only by configure(). Before configure runs, expressions are evaluated
     * without the helper functions.
     */
    private ScriptEngine jsEngine;



    /**
     * Configures the evaluator: loads the javascript functions resource and looks up the Graal.js script engine.
     *
     * @throws MIRException when the functions resource is missing or the javascript engine is not available
     */
    public void configure() throws MIRException {

        //Initialize Javascript engine.
        InputStream jsFunctionsIn = getClass().getResourceAsStream(JS_FUNCTIONS_RESOURCE);
        // getResourceAsStream returns null when the resource is absent, so the failure is reported
        // here instead of later during evaluation.
        if (jsFunctionsIn == null)
            throw new MIRException(BLIB.WRN_FILE_NOT_FOUND.getMessage(JS_FUNCTIONS_RESOURCE));
        jsFunctions = RestUtil.readStream(jsFunctionsIn, FileUtil.UTF8.name());


        // Every available engine is logged at debug level, which helps diagnose a missing
        // "Graal.js" engine.
        ScriptEngineManager factory = new ScriptEngineManager();
        for (ScriptEngineFactory factor : factory.getEngineFactories()) {
            BLIB.DBG_DEBUG.log("Script engine: " + factor.getEngineName() + " (" + factor.getEngineVersion() + ")");
            BLIB.DBG_DEBUG.log("Script language: " + factor.getLanguageName() + " (" + factor.getLanguageVersion() + ")");
            BLIB.DBG_DEBUG.log("Script aliases: " + factor.getNames().toString());
        }

        // This returns null when no factory registers the name "Graal.js", for example when
        // js-scriptengine is not on the class path.
        jsEngine = factory.getEngineByName("Graal.js");

        if (jsEngine == null)
            throw new MIRException(MBI_TISF.ERROR_INIT_JAVASCRIPT.getMessage());
    }

    /**
     * Evaluates a given Expression,
     * @param expression the expression to evaluate
     * @return the evaluated value, an empty string for an empty expression, or null if it cannot be evaluated.
     */
    public Object evaluateExpression(String expression) {
        Object result = null;

        // A null expression yields null, and an empty one yields "", without starting a JavaScript
        // context.
        if (expression != null) {

            //If the expression is empty, it results in an empty string value
            if(expression.isEmpty()){
                result = "";
            }else {
                result = evaluateGraalExpression(expression);
            }
        }

        return result;
    }

    /**
     * Evaluates the given javascript expression
     * @param expression the javascript expression
     * @return the evaluated string or number, or null if it cannot be evaluated.
     */
    private Object evaluateGraalExpression(String expression)
    {
        Object result = null;
        // Any exception, such as a syntax or runtime error in the script, is logged at debug level
        // and the method returns null.
        try {
            // A Context allows execution of guest languages inside a Java application.
            try (Context context = Context.create()) {
                // Evaluate the methods (don't need to expose properly, e.g. with @HostAccess.Export, they work just javascript global functions glued through GraalVM API
                context.eval("js", jsFunctions);

                // Evaluate the expression
                Value value = context.eval("js",expression);

                //String or Number
                if (value.isString())
                {
                    String ret = value.asString();
                    result = ret;
                }
                else if (value.isNumber())
                {
                    // The narrowest fitting type is chosen: 42 becomes Integer, 3000000000 becomes
                    // Long, and 1.5 becomes Double.
                    if (value.fitsInInt())
                        result = value.asInt();
                    else if (value.fitsInLong())
                        result = value.asLong();
                    else if (value.fitsInDouble())
                        result = value.asDouble();
                }

            }
        }
        catch (Exception e) {
            BLIB.DBG_DEBUG.log(e, "Error evaluating expression '" + expression + "' :" + e.getMessage());
        }
        return result;
    }

}
