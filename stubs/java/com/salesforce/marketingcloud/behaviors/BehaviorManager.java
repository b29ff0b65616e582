// Stand-in for com.salesforce.marketingcloud.behaviors.BehaviorManager, which the repo lacks: a
// registry of listeners per behavior. dispatch() is how the host reports a behavior.
package com.salesforce.marketingcloud.behaviors;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BehaviorManager {

    private final Map<BehaviorType, Set<BehaviorListener>> listeners = new EnumMap<>(BehaviorType.class);

    public synchronized void registerListener(BehaviorListener listener, EnumSet<BehaviorType> types) {
        for (BehaviorType type : types) {
            Set<BehaviorListener> set = listeners.get(type);
            if (set == null) {
                set = new LinkedHashSet<>();
                listeners.put(type, set);
            }
            set.add(listener);
        }
    }

    public synchronized void unregisterListener(BehaviorListener listener) {
        for (Set<BehaviorListener> set : listeners.values()) {
            set.remove(listener);
        }
    }

    /** Calls every listener registered for the type, on this thread; a null bundle is sent as an empty one. */
    public void dispatch(BehaviorType type, Bundle data) {
        List<BehaviorListener> targets;
        synchronized (this) {
            Set<BehaviorListener> set = listeners.get(type);
            targets = set == null ? new ArrayList<BehaviorListener>() : new ArrayList<>(set);
        }
        Bundle bundle = data == null ? new Bundle() : data;
        for (BehaviorListener listener : targets) {
            listener.onBehaviorOccurred(type, bundle);
        }
    }
}
