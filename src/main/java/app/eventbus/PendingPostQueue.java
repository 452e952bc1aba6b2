/*
 * Singly linked FIFO of PendingPost nodes with head and tail pointers. Every method locks the
 * queue, and enqueue wakes any thread blocked in pollWithTimeout.
 */
package app.eventbus;

public final class PendingPostQueue {
    public PendingPost head;
    public PendingPost tail;

    public synchronized void enqueue(PendingPost pendingPost) {
        // Head and tail are either both null or both set; the exception fires if that breaks.
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else if (head == null) {
            tail = head = pendingPost;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        notifyAll();
    }

    public synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }

    public synchronized PendingPost pollWithTimeout(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            // A single timed wait: a wakeup and a timeout both fall through to poll, which can
            // still return null.
            wait(maxMillisToWait);
        }
        return poll();
    }
}
