/*
 * Wraps content for one-time handling: peek reads it any number of times, while ifUnhandled runs
 * its consumer at most once, even across threads.
 */
package com.galvitor.common;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class Event<T> {
    private final T content;
    private final AtomicBoolean handled;

    public Event(T content) {
        this.content = content;
        this.handled = new AtomicBoolean(false);
    }

    public T peek() {
        return content;
    }

    public boolean isHandled() {
        return handled.get();
    }

    public void ifUnhandled(Consumer<T> fn) {
        // compareAndSet checks and marks in one atomic step, so racing threads cannot both run fn;
        // a throwing fn still leaves the event handled.
        if(handled.compareAndSet(false, true)) {
            fn.accept(content);
        }
    }
}
