/*
 * Its single callback takes no arguments, so the implementer receives neither the thread nor the
 * throwable.
 */
package com.testin.agent;

/**
 * 由应用设置到 CrashHandler.bugoutHandler：崩溃上报之后代替系统的默认处理
 */
public interface BugoutUncaughtExceptionHandler {
    void bugoutUncaughtException();
}
