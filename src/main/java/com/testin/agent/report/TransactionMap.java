/*
 * Tracks open transactions in a HashMap keyed by "0" plus the name. begin stores and dispatches a
 * new transaction; cancel, succeed and fail remove it and dispatch a finished copy with status 1,
 * 2 or 3 respectively. TransactionTasks run one at a time on a single-thread pool in submission
 * order, and the public methods are synchronized on the map.
 */
package com.testin.agent.report;

import android.text.TextUtils;

import com.testin.agent.model.Transaction;
import com.testin.agent.crash.Logger;
import com.testin.agent.upload.UploadThreadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransactionMap extends HashMap {

    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private void dispatch(Transaction transaction) {
        // execute runs this Thread object's run on the pool worker; it is not started as a thread
        // of its own.
        Thread t = new UploadThreadFactory().newThread(new TransactionTask(this, transaction));
        executor.execute(t);
    }

    /**
     * Closing an unknown name does nothing, so repeated succeed, fail or cancel calls after the
     * first have no effect.
     */
    private void finish(String transaction_name, String tag, int status) {
        Transaction oldTransaction = this.take(transaction_name);
        if (oldTransaction != null) {
            Transaction newTransaction = new Transaction(transaction_name, oldTransaction.getStartTime(), status);
            newTransaction.setTag(tag);
            this.dispatch(newTransaction);
        }

    }

    private Transaction take(String name) {
        // A null or empty name returns null without touching the map.
        if (!TextUtils.isEmpty(name)) {
            if (this.containsKey("0" + name)) {
                Transaction transaction = (Transaction) this.get("0" + name);
                this.remove("0" + name);
                return transaction;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public synchronized List collectOlderThan(long timestamp) {
        List collectedTransactions = new ArrayList();
        for (Iterator iterator = this.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry iEntry = (Map.Entry) iterator.next();
            if (((Transaction) iEntry.getValue()).getTimestamp() < timestamp) {
                // Only start times are collected, not names, and matching entries remain in the
                // map.
                collectedTransactions.add(((Transaction) iEntry.getValue()).getStartTime());
            }
        }

        return collectedTransactions;
    }

    public synchronized void succeed(String transaction_name, String tag) {
        this.finish(transaction_name, tag, 2);
    }

    public synchronized boolean begin(String name) {
        // For a transaction named "pay" the key is "0pay"; while it exists, a second begin is
        // refused.
        if (this.containsKey("0" + name)) {
            Logger.logInfo("You had set the Transaction with the same name of " + name);
            return false;
        } else {
            Transaction transaction = new Transaction(name, 0);
            this.put("0" + name, transaction);
            this.dispatch(transaction);
            return true;
        }
    }

    public synchronized void cancel(String name) {
        this.finish(name, "", 1);
    }

    public synchronized void fail(String transaction_name, String tag) {
        this.finish(transaction_name, tag, 3);
    }

}
