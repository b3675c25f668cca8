/*
 * Stores and reads four display strings for the flow-control screen (two titles and two prompts)
 * in the private "flow_control" SharedPreferences file, through one lazily created shared
 * instance. Callers must set the public context field before calling any getter or setter, because
 * every method opens the preferences through it. Setters save with apply, and getters fall back to
 * a string resource for any key never saved.
 */
package com.hikvision.hikconnect.flow.control.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.hikvision.hikconnect.flow.control.R;

public class FlowConfigurePreference {

    /**
     * Volatile is needed for the double-checked locking below, so no thread can see a reference to
     * a partly constructed object.
     */
    private static volatile FlowConfigurePreference instance = null;


    public static FlowConfigurePreference getInstance() {
        if (instance == null) {
            synchronized (FlowConfigurePreference.class) {
                // The second check under the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new FlowConfigurePreference();
                }
            }
        }
        return instance;
    }

    /**
     * Stays null until a caller assigns it, so any getter or setter called earlier throws
     * NullPointerException.
     */
    public Context context;


    /**
     * 设置标题一的文本
     *
     * @param titleOne the titleOne to set.
     */
    public final void setTitleOne(String titleOne) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("flow_control", Context.MODE_PRIVATE)
                        .edit();
        // Passing null removes the key, so the matching getter returns its resource default again.
        editor.putString("group_config_title_one", titleOne);
        // Apply updates the in-memory values at once and writes to disk in the background, so
        // later reads in this process see the new value.
        editor.apply();
    }

    /**
     * 设置标题二的文本
     *
     * @param titleTwo the titleTwo to set.
     */
    public final void setTitleTwo(String titleTwo) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("flow_control", Context.MODE_PRIVATE)
                        .edit();
        editor.putString("group_config_title_two", titleTwo);
        editor.apply();
    }

    /**
     * 设置等待进入的提示
     *
     * @param exception the exception to set.
     */
    public final void setException(String exception) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("flow_control", Context.MODE_PRIVATE)
                        .edit();
        editor.putString("group_config_exception", exception);
        editor.apply();
    }

    /**
     * 设置可进入的提示
     *
     * @param description the description to set.
     */
    public final void setDescription(String description) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("flow_control", Context.MODE_PRIVATE)
                        .edit();
        editor.putString("group_config_description", description);
        editor.apply();
    }

    /**
     * 获取标题二的文本
     *
     * @return the titleTwo.
     */
    public final String getTitleTwo() {
        // The default is looked up on each call, so it follows the current locale until a value is
        // saved.
        return context.getSharedPreferences("flow_control", Context.MODE_PRIVATE)
                .getString("group_config_title_two",context.getString(R.string.flow_c_available_enter_people));
    }

    /**
     * 获取等待进入的提示
     *
     * @return the exception.
     */
    public final String getException() {
        return context.getSharedPreferences("flow_control", Context.MODE_PRIVATE)
                .getString("group_config_exception",context.getString(R.string.flow_c_waitting_enter_tips));
    }

    /**
     * 获取标题一的文本
     *
     * @return the titleOne.
     */
    public final String getTitleOne() {
        return context.getSharedPreferences("flow_control", Context.MODE_PRIVATE)
                .getString("group_config_title_one",context.getString(R.string.flow_c_entered_people));
    }

    /**
     * 获取可进入的提示
     *
     * @return the description.
     */
    public final String getDescription() {
        return context.getSharedPreferences("flow_control", Context.MODE_PRIVATE)
                .getString("group_config_description",context.getString(R.string.flow_c_available_enter_tips));
    }



}
