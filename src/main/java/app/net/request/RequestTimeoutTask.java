/*
 * Ends a pending request as timed out with code -202 unless its finished flag is already set. It
 * claims that flag, records the failure on the request's statistic once, cancels the underlying
 * task and sends a finish event to the callback.
 */
package app.net.request;

import anet.channel.appmonitor.AppMonitor;
import anet.channel.statist.ExceptionStatistic;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.ALog;
import anet.channel.util.ErrorConstant;

import anetwork.channel.aidl.DefaultFinishEvent;

public class RequestTimeoutTask implements Runnable {

    public final RequestHolder holder;

    public RequestTimeoutTask(RequestHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Only the first one to finish the request reports the timeout
        if (holder.context.finished.compareAndSet(false, true)) {
            RequestStatistic rs = holder.context.request.statistic;
            // The statistic has its own flag, so status, message and end time are written and
            // committed only if no other path has closed it.
            if (rs.isDone.compareAndSet(false, true)) {
                rs.statusCode= -202;
                rs.msg= ErrorConstant.getErrMsg(-202);
                rs.rspEnd=System.currentTimeMillis();
                ALog.e("anet.UnifiedRequestTask", "task time out", holder.context.seqNo, "rs", rs);
                AppMonitor.getInstance().commitStat(new ExceptionStatistic(-202, null, rs, null));
            }
            holder.context.cancelTask();
            // Runs even when the statistic was already done, so the callback gets the -202 event
            // with whatever the statistic holds.
            holder.context.callback.onFinish(new DefaultFinishEvent(-202,null, rs));
        }
    }
}
