/*
 * Computes a value once on first use, with double-checked locking. The volatile value starts as
 * the Uninitialized.VALUE sentinel and is read without the lock on the fast path. Later readers
 * see the stored result directly.
 */
package util.result;

import functions.Producer;

import java.io.Serializable;

public final class SynchronizedLazy implements Serializable {

    public Producer initializer;
    public volatile Object value;
    public final Object lock;

    public SynchronizedLazy(Producer initializer) {
        this.initializer = initializer;
        value = Uninitialized.VALUE;
        lock = this;
    }

    public final Object getValue() {
        Object current = value;
        Uninitialized uninitialized = Uninitialized.VALUE;
        if (current != uninitialized) {
            return current;
        }
        Object result;
        synchronized (lock) {
            result = value;
            // The second check under the lock stops two threads from both running the producer. If
            // produce throws, value stays the sentinel and the next call tries again.
            if (result == uninitialized) {
                Producer initializer = this.initializer;
                result = initializer.produce();
                value = result;
                // The initializer is dropped after success so the producer and anything it holds
                // can be garbage collected.
                this.initializer = null;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        // toString does not force the computation; it reports the value only if it already exists.
        if (value != Uninitialized.VALUE) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
