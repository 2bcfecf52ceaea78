package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.util.Map;

import collection.IterableMap;

public final class SavedStateController {
    public final SavedStateRegistry registry;
    public final SavedStateRegistryOwner owner;

    public SavedStateController(SavedStateRegistryOwner savedStateRegistryOwner) {
        this.owner = savedStateRegistryOwner;
        this.registry = new SavedStateRegistry();
    }

    /**
     * Must be called once, while the owner's lifecycle is still INITIALIZED. A second call throws
     * because the registry is already marked restored.
     */
    public void restoreState(Bundle bundle) {
        Lifecycle lifecycle = this.owner.getLifecycle();
        // The cast assumes the owner's lifecycle is a LifecycleRegistry. Any other type throws
        // ClassCastException here.
        if (((LifecycleRegistry) lifecycle).state != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(this.owner));
        SavedStateRegistry savedStateRegistry = this.registry;
        if (!savedStateRegistry.restored) {
            if (bundle != null) {
                savedStateRegistry.restoredState = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            }
            lifecycle.addObserver(new SavedStateRegistry$1(savedStateRegistry));
            savedStateRegistry.restored = true;
            return;
        }
        throw new IllegalStateException("SavedStateRegistry was already restored.");
    }

    /**
     * All provider bundles go into one nested bundle under a fixed key. Restored keys with no
     * registered provider are carried over. A registered provider overwrites a restored entry with
     * the same key.
     */
    public void saveState(Bundle bundle) {
        SavedStateRegistry savedStateRegistry = this.registry;
        savedStateRegistry.getClass();
        Bundle bundle2 = new Bundle();
        Bundle bundle3 = savedStateRegistry.restoredState;
        if (bundle3 != null) {
            bundle2.putAll(bundle3);
        }
        IterableMap.EntryIterator iterator = savedStateRegistry.components.entryIterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            bundle2.putBundle((String) entry.getKey(), ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState());
        }
        bundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle2);
    }
}
