/*
 * Wraps a SavedStateRegistry for one owner. restoreState must run while the owner's lifecycle is
 * still INITIALIZED: it attaches a Recreator observer, then has the registry restore from the
 * given bundle. saveState later writes the registry's contents into an outgoing bundle.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;


public final class SavedStateController {
    public final SavedStateRegistry registry;
    public final SavedStateRegistryOwner owner;

    public SavedStateController(SavedStateRegistryOwner savedStateRegistryOwner) {
        this.owner = savedStateRegistryOwner;
        this.registry = new SavedStateRegistry();
    }

    public void restoreState(Bundle bundle) {
        Lifecycle lifecycle = this.owner.getLifecycle();
        // The cast requires the owner's lifecycle to be a LifecycleRegistry. Any state past
        // INITIALIZED is rejected, so this call belongs in the owner's creation path.
        if (((LifecycleRegistry) lifecycle).getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(this.owner));
        SavedStateRegistry savedStateRegistry = this.registry;
        // Throws "SavedStateRegistry was already restored." on a second call.
        savedStateRegistry.performRestore(lifecycle, bundle);
    }

    public void saveState(Bundle bundle) {
        SavedStateRegistry savedStateRegistry = this.registry;
        savedStateRegistry.getClass();
        savedStateRegistry.performSave(bundle);
    }
}
