/*
 * Wraps an Android Handler so the message queue holds posted runnables and the message callback
 * only weakly. Each posted Runnable gets a node in a lock-guarded, doubly linked list hanging from
 * head, which keeps the task strongly reachable from this WeakHandler, and only the node's
 * WeakRunnable wrapper is queued. When a wrapper runs, it unlinks its node, then runs the task if
 * it is still alive. If the WeakHandler becomes unreachable, its nodes and tasks can be collected,
 * and wrappers still queued do nothing. Messages go straight to the inner handler, which forwards
 * them to the weakly held callback.
 */
package com.jaltalor.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WeakHandler {  
  
    /**
     * One lock shared by head and every node, so all link changes in the list are serialized.
     */
    private Lock lock = new ReentrantLock();  
    /**
     * Sentinel with no runnable that is never unlinked; it anchors the list and gives this object
     * its strong path to pending nodes.
     */
    final TaskNode head = new TaskNode(lock, null);  
  
    private final Handler.Callback callback;  
  
    private final WeakCallbackHandler handler;  
  
    /**
     * Uses Handler's no-argument constructor, which binds to the calling thread's Looper; with no
     * callback, messages are dropped.
     */
    public WeakHandler() {  
        callback = null;  
        handler = new WeakCallbackHandler();  
    }  
  
    public WeakHandler(Looper looper) {  
        callback = null;  
        handler = new WeakCallbackHandler(looper);  
    }  
  
    public WeakHandler(Looper looper, Handler.Callback callback) {  
        // keeps a strong reference so the weakly referenced callback stays alive
        this.callback = callback;  
        this.handler = new WeakCallbackHandler(looper, new WeakReference<Handler.Callback>(callback));  
    }  
  
    public final boolean post(Runnable r) {  
        // Queues the wrapper, not r, and returns Handler.post's result; r stays reachable only
        // through the list.
        return handler.post(enqueue(r));  
    }  
  
    public final boolean postDelayed(Runnable r, long delayMillis) {  
        return handler.postDelayed(enqueue(r), delayMillis);  
    }  
  
    /**
     * Messages bypass the list and reach the callback only through its weak reference.
     */
    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {  
        return handler.sendEmptyMessageDelayed(what, delayMillis);  
    }  
  
    public final boolean sendMessageDelayed(Message msg, long delayMillis) {  
        return handler.sendMessageDelayed(msg, delayMillis);  
    }  
  
    public final void removeMessages(int what) {  
        handler.removeMessages(what);  
    }  
  
    /**
     * With a null token, Handler clears every pending callback and message.
     */
    public final void removeCallbacksAndMessages(Object token) {  
        handler.removeCallbacksAndMessages(token);  
    }  
  
    private WeakRunnable enqueue(Runnable r) {  
        // A null task is rejected before any node is linked.
        if (r == null) {  
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, ""));  
        }  
  
        final TaskNode node = new TaskNode(lock, r);  
        // New nodes go right after head, newest first; run order is decided by the Handler, not by
        // the list.
        head.insertAfter(node);  
        return node.wrapper;  
    }  
  
    /**
     * Holds both the task and its node weakly, so a queued wrapper keeps neither of them alive.
     */
    static class WeakRunnable implements Runnable {  
        private final WeakReference<Runnable> runnableRef;  
        private final WeakReference<TaskNode> nodeRef;  
  
        WeakRunnable(WeakReference<Runnable> runnableRef,  
                     WeakReference<TaskNode> nodeRef) {  
            this.runnableRef = runnableRef;  
            this.nodeRef = nodeRef;  
        }  
  
        @Override  
        public void run() {  
            final Runnable r = runnableRef.get();  
            final TaskNode node = nodeRef.get();  
            // The node is unlinked before the task runs, so it leaves the list even if r throws.
            if (node != null) {  
                node.remove();  
            }  
            // A collected task means its node, and thus the WeakHandler, was collected; the
            // wrapper then does nothing.
            if (r != null) {  
                r.run();  
            }  
        }  
    }  
  
    /**
     * List node that holds its runnable strongly; its wrapper is created once here and points back
     * to the node weakly.
     */
    static class TaskNode {  
  
        final Runnable runnable;  
        final WeakRunnable wrapper;  
        Lock lock;  
  
        TaskNode prev;  
        TaskNode next;  
  
        public TaskNode(Lock lock, Runnable runnable) {  
            this.runnable = runnable;  
            this.lock = lock;  
            this.wrapper = new WeakRunnable(new WeakReference<Runnable>(runnable), new WeakReference<TaskNode>(this));  
        }  
  
        public WeakRunnable remove() {  
            lock.lock();  
            try {  
                // Example: head<->A<->B; removing A sets head.next = B and B.prev = head.
                if (prev != null) {  
                    prev.next = next;  
                }  
                if (next != null) {  
                    next.prev = prev;  
                }  
                // Clearing its own links makes a second remove a no-op.
                prev = null;  
                next = null;  
            } finally {  
                lock.unlock();  
            }  
            return wrapper;  
        }  
  
        public void insertAfter(TaskNode candidate) {  
            lock.lock();  
            try {  
                // Example: head<->A; inserting C sets A.prev = C, then C's links, then head.next =
                // C, giving head<->C<->A.
                if (this.next != null) {  
                    this.next.prev = candidate;  
                }  
  
                candidate.prev = this;  
                candidate.next = this.next;  
                this.next = candidate;  
  
            } finally {  
                lock.unlock();  
            }  
        }  
    }  
  
    /**
     * Static nested class, so it holds no reference to the outer WeakHandler.
     */
    private static class WeakCallbackHandler extends Handler {  
        private final WeakReference<Callback> callbackRef;  
  
        WeakCallbackHandler() {  
            this.callbackRef = null;  
        }  
  
        WeakCallbackHandler(Looper looper) {  
            super(looper);  
            callbackRef = null;  
        }  
  
        WeakCallbackHandler(Looper looper, WeakReference<Callback> callbackRef) {  
            super(looper);  
            this.callbackRef = callbackRef;  
        }  
  
        @Override  
        public void handleMessage(Message msg) {  
            // Built without a callback, so every message is dropped.
            if (callbackRef == null) {  
                return;  
            }  
  
            final Callback callback = callbackRef.get();  
            // The callback was collected, so the message is dropped.
            if (callback == null) {  
                return;  
            }  
  
            callback.handleMessage(msg);  
        }  
    }  
}
