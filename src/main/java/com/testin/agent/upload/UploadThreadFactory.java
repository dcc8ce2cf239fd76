/*
 * Gives each thread it makes the name "TestinAgent", the same name StartupThread uses.
 */
package com.testin.agent.upload;

import java.util.concurrent.ThreadFactory;

/**
 * agent 自己的工作线程
 */
public class UploadThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "TestinAgent");
    }
}
