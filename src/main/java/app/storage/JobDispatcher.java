/*
 * Hands each decoded result for a download request to the attached host and processes it directly
 * on the main thread. If processing is already under way, the result is instead posted to the
 * host's handler as message 1. The size reported for an entry is the result's own getSize value.
 */
package app.storage;

import jobs.ThreadUtils;

import jobs.JobWorker;

import service.ServiceState;

import app.layer.JobHolder;

import android.os.Handler;

import download.DownloadRequest;

import decode.DecodeResult;

public final class JobDispatcher extends JobWorker {
    public JobHolder host;

    public JobDispatcher(int capacity) {
        super(capacity);
    }

    @Override
    public final void dispatch(Object arg1, Object arg2) {
        DownloadRequest request = (DownloadRequest) arg1;
        DecodeResult decodeResult = (DecodeResult) arg2;
        JobHolder host = this.host;
        // With no host attached, the result is dropped without being processed or posted.
        if (host != null) {
            ThreadUtils.assertMainThread();
            ServiceState wrapper = (ServiceState) host.state;
            ThreadUtils.assertMainThread();
            // already processing: hand the result to the handler instead of recursing
            if (wrapper.busy) {
                ((Handler) wrapper.handler).obtainMessage(1, decodeResult).sendToTarget();
                return;
            }
            wrapper.busy = true;
            decodeResult.process();
            wrapper.busy = false;
        }
    }

    @Override
    public final int size(Object arg) {
        return ((DecodeResult) arg).getSize();
    }
}
