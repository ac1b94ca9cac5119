/*
 * Gives flight pages one way to log a trace. logActionTrace asks the page's getActionTrace
 * override for its data, adds the page name and the trigger, and logs the result under
 * actionTraceCode. A subclass has to set actionTraceCode before logging, or nothing is logged.
 */
package ctrip.android.flight.view.common.fragment;

import com.alibaba.fastjson.JSONObject;

import ctrip.base.component.CtripServiceFragment;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Base of the flight pages that log an action trace: a page names its trace code in
 * actionTraceCode and supplies its own trace data through getActionTrace.
 */
public class FlightBaseServiceFragment extends CtripServiceFragment {

    /**
     * What made the page log its trace.
     */
    public enum TraceLogTriggerType {
        EXIT
    }

    /**
     * Set by the subclass; when it is null or empty, logActionTrace does nothing.
     */
    protected String actionTraceCode;

    /**
     * The page's own trace data; none by default.
     */
    public JSONObject getActionTrace(TraceLogTriggerType triggerType) {
        return new JSONObject();
    }

    /**
     * Logs the page's trace under actionTraceCode with the page name and the trigger; pages without
     * a trace code log nothing.
     */
    public void logActionTrace(TraceLogTriggerType triggerType) {
        if (StringUtil.emptyOrNull(actionTraceCode)) {
            return;
        }
        JSONObject trace = getActionTrace(triggerType);
        // These two keys overwrite any keys of the same name from getActionTrace. PageCode is
        // inherited from the base fragment.
        trace.put("Pagename", PageCode);
        // The enum constant itself, such as EXIT, goes into the fastjson object.
        trace.put("TriggerType", triggerType);
        CtripActionLogUtil.logTrace(actionTraceCode, trace);
    }
}
