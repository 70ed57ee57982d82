/*
 * Static helpers for the data-quality import that turn text into numbers and dates and back, split
 * escaped lists, and walk folder and repository object hierarchies. The parsers return a marker
 * value instead of throwing on bad text: -1 for numbers, null for dates. The writers drop
 * non-positive floats and dates not after the epoch. writeDate uses the same UTC pattern that
 * readDate tries first, so its output reads back.
 */
package MITI.bridges.MetaIntegrationDataQuality.Import;

import MITI.bridges.MetaIntegrationDataQuality.Folder;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.regex.Pattern;

public class DqRulesUtil {

	/**
	 * Pattern shared by readDate, which tries every entry of dateTimeFormats in order.
	 */
	static final String DATATIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	static final List<String> dateTimeFormats =
			new LinkedList<String>(Arrays.asList(DATATIME_FORMAT));

	// statics
	public static int max(int...integers){
		// Starting at 0 means an empty argument list, or one with only negative values, yields 0.
		int result=0;
		for (int value : integers) {
			if(value>result) {result=value;}
		}
		return result;
	}

	public static int min(int...integers){
		if(integers.length==0){return -1;}
		int result=integers[0];
		for (int value : integers) {
			if(value<result) {result=value;}
		}
		return result;
	}

	public static int avg(int...integers){
		if(integers.length==0){return -1;}
		int result=0;
		for (int value : integers) {
			result += value;
		}
		// Integer division truncates, so avg(3, 4) gives 7/2 = 3.
		return result/integers.length;
	}

	public static long readLong(String data){
		// Both null and empty text, as well as text that is not a number, map to -1.
		if(data==null || data.isEmpty()){return -1;}
        try{
            return Long.valueOf(data);
        }catch(NumberFormatException e){
            return -1;
        }
    }

	public static float[] readFloats(String data){
		if(data.isEmpty()){return new float[0];}
		String[] split = data.split(",");
		float[] result = new float[split.length];
		for (int i = 0; i < split.length; i++) {
			if(result[i]==0){
				result[i] = readFloat(split[i]);
			}
		}
		return result;
	}

	public static float readFloat(String data){
		if(data==null || data.isEmpty()){return -1;}
        try{
            return Float.valueOf(data);
        }catch(NumberFormatException e){
            return -1;
        }
    }

    public static Date readDate(String data){
    	// Each pattern is parsed in UTC and the first one that succeeds wins. If none matches, the
    	// text is taken as epoch milliseconds, but only a positive value becomes a Date.
    	if (data==null || data.isEmpty()) { return null; }
    	Date result = null;
    	for (String mInfoPseudoConst : dateTimeFormats) {
			try{
				SimpleDateFormat sdf = new SimpleDateFormat(mInfoPseudoConst);
				sdf.setTimeZone(new SimpleTimeZone(SimpleTimeZone.UTC_TIME, "UTC"));
				result = sdf.parse(data);
				break;
			}catch(ParseException pe){}
		}
    	if (result==null) {
			long longResult = readLong(data);
			if (longResult>0) {
				result = new Date(longResult);
			}
		}
    	return result;
    }

    public static String writeFloat(float... floats){
	    List<String> strings = new LinkedList<>();
	    for (float f : floats) {
	    	// Values that are zero or less are left out, so writeFloat(1.5f, 0f, 2f) gives
	    	// "1.50,2.00".
	    	if(f>0){strings.add(String.format(Locale.US, "%.2f", f));}
		}
		return StringUtil.join(strings, ",");
    }

    public static String writeDate(Date v){
    	// Null, the epoch itself, or any earlier date is written as an empty string.
    	if (v==null || !v.after(new Date(0))) { return "";}
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	dateFormat.setTimeZone(new SimpleTimeZone(SimpleTimeZone.UTC_TIME, "UTC"));
		return dateFormat.format(v);
	}

    public static String[] split(String string, String dek, String esc){
	    if( string==null || string.isEmpty() ){
	    	return new String[0];
		}
		// A negative lookbehind skips delimiters preceded by the escape, which stays in the
		// output: splitting a,b\,c on "," with escape "\" gives "a" and "b\,c".
		return string.split("(?<!" + Pattern.quote(esc) + ")"+Pattern.quote(dek));
    }

    public static String[] getPath(Folder folder){
    	List<String> path = new LinkedList<>();
		for(Folder i=folder; i!=null; i=i.getParentFolder()){
			// Inserting at the front while climbing to the root puts the path in root-first order.
			path.add(0, i.getName());
		}
		return path.toArray(new String[path.size()]);
	}

    public static MIRStoreConnection getConnection(MIRObject parent){
    	MIRStoreConnection result = null;
    	// Climbs parent links and returns the nearest store connection. It returns null if none is
    	// found before reaching an object that has no parent.
    	while(parent.getParent()!=null){
			if( parent instanceof MIRStoreConnection ){
				result = (MIRStoreConnection) parent;
				break;
			}
			parent = parent.getParent();
		}
    	return result;
	}
}
