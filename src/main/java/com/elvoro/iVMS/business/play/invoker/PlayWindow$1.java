/*
 * Command-status listener for a PlayWindow that turns command outcomes into window events posted
 * on the window's handler. A failed start is reported as onStartFailed after 100 ms. When a
 * stopped receiver becomes ready, the window's command list is collapsed. With one command, the
 * window is emptied and reported stopped. With several, only the newest command survives, is
 * started and is reported as a replacement.
 */
package com.elvoro.iVMS.business.play.invoker;

import com.elvoro.iVMS.business.play.command.PCCmd;
import com.elvoro.iVMS.business.play.receiver.BasePCReceiver;

class PlayWindow$1 implements PCCmd.OnCommandStatusListener {
    PlayWindow window;

    public final void onStartResult(boolean success, int errorCode, final BasePCReceiver receiver) {
        // This is posted 100 ms later only when the start fails, so onStartFailed fires for
        // failed starts alone.
        if (success) {
            return;
        }
        this.window.handler.postDelayed(new Runnable() {
            public void run() {
                if (window.listener != null) {
                    window.listener.onStartFailed();
                }
            }
        }, 100);
    }

    public final void onReady(final BasePCReceiver receiver) {
        this.window.handler.post(new Runnable() {
            public void run() {
                synchronized (window.commands) {
                    // An empty list means there is nothing to resolve, so no listener is called.
                    if (window.commands.size() > 0) {
                        if (window.commands.size() == 1) {
                            // Clearing before onWindowStopped lets PlayBusiness read a zero count
                            // and drop the window.
                            window.commands.clear();
                            if (window.listener != null) {
                                window.listener.onWindowStopped(receiver);
                            }
                        } else {
                            // Example: commands [A, B, C] become [C], C.start() is called and
                            // onCommandReplaced fires, while A and B are removed from the list.
                            PCCmd cmd = window.commands.get(window.commands.size() - 1);
                            window.commands.clear();
                            window.commands.add(cmd);
                            // PCCmd.start returns at once if the command already started, so
                            // calling it again is harmless.
                            cmd.start();
                            if (window.listener != null) {
                                window.listener.onCommandReplaced();
                            }
                        }
                    }
                }
            }
        });
    }
}
