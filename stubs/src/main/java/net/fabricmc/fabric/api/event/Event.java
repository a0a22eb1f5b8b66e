// Stand-in for the loader API's Event (net.fabricmc.fabric.api.event.Event): listeners in phases, one invoker.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_2960;

public class Event<T> {
    public static final class_2960 DEFAULT_PHASE = class_2960.method_60655("fabric", "default");

    private final Class<? super T> type;
    private final Function<T[], T> invokerFactory;
    private final Map<class_2960, List<T>> phases = new LinkedHashMap<>();
    private final List<class_2960[]> orderings = new ArrayList<>();
    protected volatile T invoker;

    Event(Class<? super T> type, Function<T[], T> invokerFactory) {
        this.type = type;
        this.invokerFactory = invokerFactory;
        this.phases.put(DEFAULT_PHASE, new ArrayList<>());
        rebuild();
    }

    public final T invoker() {
        return this.invoker;
    }

    public void register(T listener) {
        register(DEFAULT_PHASE, listener);
    }

    /**
     * Fabric rejects a null phase or listener at registration, while this stub stores them without
     * a check.
     */
    public synchronized void register(class_2960 phase, T listener) {
        this.phases.computeIfAbsent(phase, p -> new ArrayList<>()).add(listener);
        rebuild();
    }

    /** Listeners of the first phase run before those of the second. */
    public synchronized void addPhaseOrdering(class_2960 firstPhase, class_2960 secondPhase) {
        this.phases.computeIfAbsent(firstPhase, p -> new ArrayList<>());
        this.phases.computeIfAbsent(secondPhase, p -> new ArrayList<>());
        this.orderings.add(new class_2960[] {firstPhase, secondPhase});
        rebuild();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        // Phases run in an order that keeps every ordering; otherwise in the order they were first named.
        List<class_2960> pending = new ArrayList<>(this.phases.keySet());
        List<T> all = new ArrayList<>();
        while (!pending.isEmpty()) {
            class_2960 next = pending.get(0);
            for (class_2960 phase : pending) {
                boolean blocked = false;
                for (class_2960[] order : this.orderings) {
                    if (order[1].equals(phase) && pending.contains(order[0]) && !order[0].equals(phase)) {
                        blocked = true;
                        break;
                    }
                }
                if (!blocked) {
                    next = phase;
                    break;
                }
            }
            pending.remove(next);
            all.addAll(this.phases.get(next));
        }
        T[] array = (T[]) Array.newInstance(this.type, all.size());
        this.invoker = this.invokerFactory.apply(all.toArray(array));
    }
}
