/*
 * Play window holding a keyed list of queued commands, a listener for window events and the
 * handler those events are posted on. The commands list doubles as its lock, which getCommandCount
 * and PlayWindow$1 both take.
 */
package com.elvoro.iVMS.business.play.invoker;

import android.os.Handler;

import com.elvoro.iVMS.business.play.command.PCCmd;
import com.elvoro.iVMS.business.play.receiver.BasePCReceiver;

import java.util.ArrayList;

public class PlayWindow {

    /**
     * PlayBusiness.findWindow compares this by reference against a receiver's windowKey.
     */
    Object key;

    ArrayList<PCCmd> commands;

    OnWindowListener listener;

    Handler handler;

    private static final String TAG = PlayWindow.class.getName();

    public final int getCommandCount() {
        synchronized (this.commands) {
            return this.commands.size();
        }
    }

    public interface OnWindowListener {
        void onStartFailed();

        void onWindowStopped(BasePCReceiver receiver);

        void onCommandReplaced();
    }
}
