/*
 * Runnable that waits for its command to report started, then stops the command's receiver and
 * tells the status listener that the receiver is ready. It sleeps up to PCCmd.maxWaitCount times
 * for PCCmd.waitInterval ms each, which is 600 × 50 ms = 30 s by default. If the command never
 * starts, it logs an error and skips both stop and onReady.
 */
package com.elvoro.iVMS.business.play.command;

import com.elvoro.iVMS.base.CustomLog;

class PCCmd$2 implements Runnable {
    PCCmd cmd;

    public void run() {
        // Wait for the command to start before stopping its receiver
        for (int i = 0; i < PCCmd.maxWaitCount && !this.cmd.started; i++) {
            try {
                Thread.sleep((long) PCCmd.waitInterval);
            } catch (InterruptedException e) {
                // An interrupt only cuts one sleep short, and polling carries on.
                e.printStackTrace();
            }
            // On the last pass the loop would end anyway, so this check turns a timeout into an
            // early return instead of falling through to stop().
            if ((PCCmd.maxWaitCount - 1) == i && !this.cmd.started) {
                CustomLog.logError(new Throwable("不应该发生，开启预览阻塞!"));
                return;
            }
        }
        this.cmd.receiver.stop();

        if (this.cmd.statusListener != null) {
            this.cmd.statusListener.onReady(this.cmd.receiver);
        }
    }
}
