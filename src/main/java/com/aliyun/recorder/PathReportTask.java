/*
 * Reports a path as a debug log event through the reporter registered under the Recorder class
 * name, and does nothing when no such reporter exists.
 */
package com.aliyun.recorder;

import com.aliyun.log.reporter.LogReporter;
import com.aliyun.log.reporter.LogReporterFactory;

import java.util.HashMap;

class PathReportTask implements Runnable {
    final Recorder recorder;
    final String path;

    PathReportTask(Recorder recorder, String path) {
        this.recorder = recorder;
        this.path = path;
    }

    @Override
    public void run() {
        HashMap map = new HashMap();
        map.put("path", this.path);
        LogReporter reporter = LogReporterFactory.getReporter(Recorder.class.getName());
        if (reporter != null) {
            reporter.report(map, "debug", "svideo_basic", "record", 2009);
        }

    }
}
