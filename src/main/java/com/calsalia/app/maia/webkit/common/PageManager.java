/*
 * Tracks open activities as a stack of weak references, so code can get the top activity, look one
 * up by class name, or remove and finish activities. Callers push an activity when it starts and
 * pop it when it ends. The stack is static and shared by every user of the single instance.
 * Because the references are weak, an entry can outlive its activity and then yields null.
 */
package com.calsalia.app.maia.webkit.common;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalia.app.maia.base.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * 页面管理器
 **/
public class PageManager {

    /**
     * Set in the constructor, so it is non-null for any instance method; this is why push,
     * getActivityIndex and pop(Activity, boolean) skip a null check.
     */
    private static Stack<WeakReference<Activity>> activityStack;
    public static final class InstanceHolder {
        private static final PageManager INSTANCE = new PageManager();

        private InstanceHolder() {
        }
    }

    public static final PageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PageManager() {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
    }
    /**
     * 获取当前的Activity（堆栈中最后一个压入的）
     */
    public Activity current() {
        if (activityStack != null && !activityStack.isEmpty()) {
            // Can return null when the top entry's activity has already been garbage-collected.
            return activityStack.lastElement().get();
        }
        return null;
    }

    public int currentStackSize(){
        return activityStack != null ? activityStack.size() : 0;
    }

    /**
     * The argument is compared with each live activity's component short class name, scanning from
     * the bottom of the stack, so the oldest match is returned; an empty argument returns null.
     */
    public Activity findActivity(String activityHashCode) {
        if (activityStack != null && !TextUtils.isEmpty(activityHashCode)) {
            for (WeakReference<Activity> activityReference : activityStack) {
                Activity activity = activityReference.get();
                if (activity != null && activityHashCode.equals(activity.getComponentName().getShortClassName())) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Searches from the top but returns the position counted from the bottom, for example 2 for
     * the top of a three-entry stack, or -1 when the activity is absent or null.
     */
    public int getActivityIndex(Activity activity){
        if(activity != null){
            for(int i = activityStack.size() - 1; i >= 0; i --){
                if(activity == activityStack.get(i).get()){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 出栈指定的Activity
     */
    public void pop(Activity activity, boolean finish) {
        LogUtils.d("####pop|activity|isNull|" + activityStack.size() + "|" +  (activity == null ? "" : activity.isFinishing()));
        if (activity != null) {
            boolean has = false;
            for(int i = activityStack.size() - 1; i >= 0; i --){
                LogUtils.d("####pop|activity|" + activityStack.get(i).get() + "|" +  activity);
                if (activity == activityStack.get(i).get()) {
                    activityStack.remove(i);
                    has = true;
                    break;
                }
            }
            LogUtils.d("####pop|activity|isFinishing|" + has + "|" + activityStack.size()  + "|" +  activity.isFinishing());
            if (finish && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 压栈
     */
    public void push(Activity activity){
        LogUtils.d("####pop|activity|isNull|" + activityStack.size() + "|" +  activity.getComponentName().getShortClassName());
        activityStack.add(new WeakReference(activity));
    }

    /**
     * 出栈
     */
    public void pop(boolean finish) {
        if (activityStack != null && !activityStack.isEmpty()) {
            activityStack.lastElement();
            Activity activity = activityStack.lastElement().get();
            LogUtils.d("####pop|activity|isNull|" + activityStack.size() + "|" +  (activity == null ? "" : activity.isFinishing()));
            activityStack.pop();
            if (finish && activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            LogUtils.d("####pop|activity|isNull|" + activityStack.size() + "|" +  (activity != null ? activity.isFinishing() : ""));
        }
    }

    /**
     * 出栈 N 个
     */
    public void pop(int count, boolean finish) {
        // Pops the top entry count times: for stack [A, B, C], pop(2, true) finishes C then B and
        // leaves [A], and pops on an empty stack do nothing.
        for (int i = 0; i < count; i++) {
            pop(finish);
        }
    }

}
