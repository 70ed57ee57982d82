/*
 * Turns a web request into a data source object whose URL is the request address, optionally
 * extended by a relative path from the options record. The first argument is the URL and the
 * second an options record; both are Pairs whose right side carries the value. Headers, Timeout
 * and Query are looked up in the options but do not reach the stored URL.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTypeValue;
import MITI.util.rest.RestUtil;

import java.util.LinkedList;
import java.util.List;

public class Web_Contents extends PowerQueryHandlerBase {
    public Web_Contents(PowerQueryParseContext ctxt) {
        super(ctxt);
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom fidx, MIRModel model) throws MIRException {
        List<MIRObject> ans = new LinkedList<MIRObject>();
        ExecutionAtom url = null;
        ExecutionAtom opt = null;
        if ((arguments.size() >= 1)) {
            ExecutionAtom a = arguments.get(0);
            if ((a instanceof Pair)) {
                url = ((Pair)a).getRight();
            }
        }
        if ((arguments.size() >= 2)) {
            ExecutionAtom a = arguments.get(1);
            if ((a instanceof Pair)) {
                opt = ((Pair)a).getRight();
            }
        }
        ExecutionAtom headers=null;
        ExecutionAtom relPath=null;
        ExecutionAtom timeout=null;
        ExecutionAtom query=null;
        // Options are read only when the second argument is a Sequence; otherwise all four stay
        // null.
        if ((opt instanceof Sequence)) {
            headers = MUtil.getOption((Sequence)opt, "Headers");
            relPath = MUtil.getOption((Sequence)opt, "RelativePath");
            timeout = MUtil.getOption((Sequence)opt, "Timeout");
            query = MUtil.getOption((Sequence)opt, "Query");
        }
        // Without a URL argument nothing is produced and an empty list is returned.
        if (url!=null) {
            PowerQueryDataSource ds = MUtil.getPowerQueryDataSource(url, this, model);
            ans.add(ds);
            // An atom with no literal value falls back to its operation text.
            String url0 = url.getValue();
            if (url0==null) {
                url0 = url.getOperation();
            }
            if ((headers!=null) && (headers instanceof Sequence)) {
                for (ExecutionAtom ea : ((Sequence)headers).getValues()) {
                    String ha = ea.getName();
                    String hv = ea.getValue();
                    String.format("Http header parameter %s = %s", ha, hv);
                }
            }
            if ((query!=null) && (query instanceof Sequence)) {
                for (ExecutionAtom ea : ((Sequence)query).getValues()) {
                    String ha = ea.getName();
                    String hv = ea.getValue();
                    String.format("Http request parameter %s = %s", ha, hv);
                }
            }
            if (relPath!=null) {
                String rp = relPath.getValue();
                // A relative path with no direct value is taken, for a Sequence, from the name of
                // its MIRTypeValue attachment, the last one winning if there are several; for any
                // other atom its operation text is used.
                if (rp == null) {
                    if (relPath instanceof Sequence) {
                        for (MIRObject object : relPath.getAttachments()) {
                            if (object instanceof MIRTypeValue) {
                                rp = object.getName();
                            }
                        }
                    }
                    else {
                        rp = relPath.getOperation();
                    }
                }
                // E.g. a base URL with path items/list yields that base with items/list appended
                // by RestUtil, and that joined address is what setUrl stores.
                url0 = RestUtil.appendURLPath(url0, rp);
            }
            ds.setUrl(url0);
        }
        return ans;
    }
}
