/*
 * Keeps a process-wide stack of activities that callers push and later finish and remove one at a
 * time.
 */
package com.dorridex.me.palmreader.app;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;

    /**
     * Static, so every caller of getInstance shares the same stack.
     */
    private static Stack<Activity> stack = new Stack<Activity>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class){
                if (instance == null){
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void push(Activity activity){
        if(stack == null){
            stack = new Stack<Activity>();
        }
        stack.add(activity);
    }

    /**
     * Removal matches by equals, so an activity that was never pushed is still finished and
     * nothing is removed.
     */
    public void finishActivity(Activity activity){
        if(activity != null){
            activity.finish();
            stack.remove(activity);
        }
    }
}
