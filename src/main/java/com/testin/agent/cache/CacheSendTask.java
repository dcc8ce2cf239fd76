/*
 * Uploads one given cache file, or, with a null path, every Tcache_ or Lastsave file in the cache
 * directory, calling CacheManager.sendFile for each.
 */
package com.testin.agent.cache;

import java.io.File;

class CacheSendTask implements Runnable {

    final CacheManager owner;
    final String path;

    CacheSendTask(CacheManager owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        if (path == null) {
            File fcache = new File(owner.cacheDir);
            // Nothing is sent if the directory is missing.
            if (!fcache.isDirectory())
                return;
            String[] files = fcache.list();
            for (int i = 0; i < files.length; i++) {
                if (files[i].startsWith("Tcache_") || files[i].startsWith("Lastsave"))
                    owner.sendFile(owner.cacheDir + "/" + files[i]);
            }
        } else {
            owner.sendFile(path);
        }
    }

}
