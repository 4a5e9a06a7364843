/*
 * Base for adapters that report process progress to ProcessReporter under one session id:
 * initSession stores a new id, and sendStep and sendRecord pass the stored id, which stays null
 * until initSession runs.
 */
package com.welvetec.opendoor.callback.adapter;

import com.welvetec.opendoor.core.callback.IProcessStateCallback;

import data.stat.report.ProcessReporter;
import data.stat.report.ProcessReporter.Step;

public abstract class BaseCallbackAdapter implements IProcessStateCallback {
    /**
     * Replaced on each initSession call, so any later steps and records go under the newest
     * session.
     */
    private String sessionId;

    public void initSession() {
        sessionId = ProcessReporter.getInstance().newSessionId();
    }

    public void sendStep(Step step) {
        ProcessReporter.getInstance().reportStep(sessionId, step);
    }

    public void sendRecord(String uid, Long timestamp, String ssid, int type, int resultCode, String msgId) {
        ProcessReporter.getInstance().reportRecord(sessionId, uid, timestamp, ssid, type, resultCode, msgId);
    }

}
