/*
 * Tracks open interactions in a HashMap keyed by "10" plus the name, and hands both the begin and
 * the end event of each to an InteractionTask. Tasks run on a one-thread pool, so events are
 * processed one at a time in submission order. begin, end and collectOlderThan are synchronized on
 * the map.
 */
package com.testin.agent.report;

import com.testin.agent.model.Interaction;
import com.testin.agent.crash.Logger;
import com.testin.agent.upload.UploadThreadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InteractionMap extends HashMap {

    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private void dispatch(Interaction interaction) {
        // The Thread from UploadThreadFactory is passed to execute as a Runnable, so its run
        // method executes on the pool's worker rather than as a separate thread.
        Thread t = new UploadThreadFactory().newThread(new InteractionTask(this, interaction));
        executor.execute(t);
    }

    private Interaction take(String name) {
        // For example, beginning "login" stores the key "10login".
        if (this.containsKey("10" + name)) {
            Interaction interaction = (Interaction) this.get("10" + name);
            this.remove("10" + name);
            return interaction;
        } else {
            return null;
        }
    }

    /**
     * Matching entries stay in the map; each is reported as the string startTime###name.
     */
    public synchronized List collectOlderThan(long timestamp) {
        List collectedInteractions = new ArrayList();
        for (Iterator iterator = this.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry iEntry = (Map.Entry) iterator.next();
            if (((Interaction) iEntry.getValue()).getTimestamp() < timestamp) {
                collectedInteractions.add(((Interaction) iEntry.getValue()).getStartTime() + "###" + ((Interaction) iEntry.getValue()).getName());
            }
        }

        return collectedInteractions;
    }

    public synchronized boolean begin(String interactionName) {
        // A second begin for a name that is still open is refused and returns false.
        if (this.containsKey("10" + interactionName)) {
            Logger.logInfo("You had set the Interaction with the same name of " + interactionName);
            return false;
        } else {
            Interaction interaction = new Interaction(interactionName);
            this.put("10" + interactionName, interaction);
            this.dispatch(interaction);
            return true;
        }
    }

    public synchronized void end(String interactionName) {
        Interaction interaction = this.take(interactionName);
        if (interaction != null) {
            // A fresh object with the original start time is dispatched for the end; take has
            // removed the open entry, so the name can be begun again.
            Interaction finishedInteraction = new Interaction(interactionName, interaction.getStartTime());
            this.dispatch(finishedInteraction);
        }
    }

}
