/*
 * Flushes CacheManager's in-memory pending entries to the Lastsave file in one append.
 */
package com.testin.agent.cache;

import java.util.ArrayList;

class CacheWriteTask implements Runnable {

    final CacheManager owner;

    CacheWriteTask(CacheManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        int len = owner.pendingList.size();
        // Each entry gets a trailing comma, so a and b give a,b, and the list is cleared only on
        // success.
        for (int i = 0; i < len; i++)
            sb.append(owner.pendingList.get(i) + ",");
        if (owner.appendLastSave(sb.toString())) {
            owner.pendingList = new ArrayList();
        }
    }

}
