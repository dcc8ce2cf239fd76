/*
 * As a Runnable, turns one transaction into JSON and adds it to the cache manager's pending list,
 * to be written to the cache later.
 */
package com.testin.agent.report;

import com.testin.agent.cache.CacheManager;
import com.testin.agent.model.Transaction;

/**
 * 把事务的事件放进待写入缓存的列表
 */
class TransactionTask implements Runnable {
    private Transaction transaction;

    TransactionTask(TransactionMap map, Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void run() {
        CacheManager.getInstance().addPending(transaction.toJson());
    }
}
