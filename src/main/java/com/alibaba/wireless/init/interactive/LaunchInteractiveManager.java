/*
 * Process-wide singleton that tells callbacks about two launch milestones, interactive and launch
 * completed. A listener added before its milestone goes into one shared queue, and a listener
 * added after it is called at once. Because both add methods share the queue, a queued listener
 * gets each milestone callback that fires while it waits, whichever method added it. Every public
 * method is synchronized on the instance. The queue is dropped once both milestones have passed.
 */
package com.alibaba.wireless.init.interactive;

import java.util.ArrayList;

public class LaunchInteractiveManager {

    private boolean isInteractive;
    private boolean isLaunchCompleted;
    ArrayList<InteractiveCallback> listeners = new ArrayList<>();

    /**
     * The holder class defers creating the instance until getInstance first runs, and JVM class
     * initialization builds it exactly once.
     */
    private static class InteractiveManagerHolder {
        private static final LaunchInteractiveManager mInstance = new LaunchInteractiveManager();
    }

    public static LaunchInteractiveManager getInstance() {
        return InteractiveManagerHolder.mInstance;
    }


    public synchronized void addListenerWhenInteractive(InteractiveCallback listener) {
        if (isInteractive) {
            listener.onLaunchInteractive();
        } else {
            listeners.add(listener);
        }
        clearListenerIfNeeded();
    }

    public synchronized void addListenerWhenLaunchCompleted(InteractiveCallback listener) {
        if (isLaunchCompleted) {
            listener.onLaunchCompleted();
        } else {
            listeners.add(listener);
        }
        clearListenerIfNeeded();
    }

    /**
     * Once both flags are true, nothing can be queued again because both add methods call back
     * immediately, so the list can be emptied.
     */
    private void clearListenerIfNeeded() {
        if (isInteractive && isLaunchCompleted) {
            listeners.clear();
        }
    }

    public synchronized void onInteractive() {
        // This guard keeps a repeated onInteractive call from notifying queued listeners a second
        // time.
        if (!isInteractive) {
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onLaunchInteractive();
                }
            }
        }
        isInteractive = true;
        clearListenerIfNeeded();
    }

    public synchronized void onLaunchCompleted() {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onLaunchCompleted();
            }
            // Queued listeners are kept until onInteractive has fired as well, so they still
            // receive onLaunchInteractive.
            if (isInteractive) {
                listeners.clear();
            }
        }
        isLaunchCompleted = true;
        clearListenerIfNeeded();
    }
}
