// Stand-in for Cobblemon's EventObservable: one event's subscribers, each told of every event posted, by priority.
package com.cobblemon.mod.common.api.reactive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.cobblemon.mod.common.api.Priority;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EventObservable<T> {
    private record Subscriber<T>(Priority priority, Function1<T, Unit> handler) {}

    private final List<Subscriber<T>> subscribers = new ArrayList<>();

    public synchronized void subscribe(Priority priority, Function1<T, Unit> handler) {
        subscribers.add(new Subscriber<>(priority, handler));
        subscribers.sort(Comparator.comparing(Subscriber::priority));
    }

    /** Tells every subscriber of {@code event}, the highest priority first; in Cobblemon the game's code posts it. */
    public void post(T event) {
        List<Subscriber<T>> copy;
        synchronized (this) {
            copy = List.copyOf(subscribers);
        }
        for (Subscriber<T> subscriber : copy) {
            subscriber.handler().invoke(event);
        }
    }
}
