/*
 * Task that, when run, turns one interaction into JSON and adds it to CacheManager's pending list.
 */
package com.testin.agent.report;

import com.testin.agent.cache.CacheManager;
import com.testin.agent.model.Interaction;

/**
 * 把交互的事件放进待写入缓存的列表
 */
class InteractionTask implements Runnable {
    private Interaction interaction;

    InteractionTask(InteractionMap map, Interaction interaction) {
        this.interaction = interaction;
    }

    @Override
    public void run() {
        // The JSON is built when the task runs, not when it is created.
        CacheManager.getInstance().addPending(interaction.toJson());
    }
}
