/*
 * Tests SavedStateController against a minimal owner whose lifecycle state is set by hand. One
 * test restores a bundle, registers a provider, saves, and checks how restored entries and
 * provider output merge, and that a second restore fails. The other checks that restoring once the
 * owner is past INITIALIZED is refused.
 */
package androidx.savedstate;

import static org.junit.Assert.*;

import android.os.Bundle;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateControllerTest {
    /**
     * The key under which the controller nests every registry entry when saving and reads them
     * back when restoring.
     */
    static final String KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    static SavedStateController controller(Lifecycle.State state) {
        // The one-element array lets the anonymous owner return the registry of a controller that
        // can only be built after the owner exists.
        SavedStateController[] c = new SavedStateController[1];
        SavedStateRegistryOwner owner = new SavedStateRegistryOwner() {
            final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

            public Lifecycle getLifecycle() {
                return lifecycle;
            }

            public SavedStateRegistry getSavedStateRegistry() {
                return c[0].registry;
            }
        };
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(state);
        // Storing the controller in c[0] before returning is what makes getSavedStateRegistry work
        // from then on.
        return c[0] = new SavedStateController(owner);
    }

    static Bundle bundle(String k, String v) {
        Bundle b = new Bundle();
        b.putString(k, v);
        return b;
    }

    // Restored entries without a provider are kept; a provider's bundle replaces its restored entry.
    @Test
    public void restoreThenSaveWritesProviders() {
        SavedStateController c = controller(Lifecycle.State.INITIALIZED);
        Bundle restored = new Bundle(), in = new Bundle(), out = new Bundle();
        restored.putBundle("old", bundle("o", "1"));
        restored.putBundle("p", bundle("v", "old"));
        in.putBundle(KEY, restored);
        c.restoreState(in);
        // Registered after the restore, so on save its bundle replaces the restored "p" entry,
        // while "old" passes through untouched.
        c.registry.registerSavedStateProvider("p", () -> bundle("v", "new"));
        c.saveState(out);
        Bundle saved = out.getBundle(KEY);
        assertEquals("1", saved.getBundle("old").getString("o"));
        assertEquals("new", saved.getBundle("p").getString("v"));
        // The controller has already restored once, so even a null bundle is refused, with a
        // message containing "already".
        assertTrue(assertThrows(IllegalStateException.class, () -> c.restoreState(null)).getMessage().contains("already"));
    }

    @Test
    public void restoreAfterInitializedThrows() {
        SavedStateController c = controller(Lifecycle.State.CREATED);
        // CREATED is past INITIALIZED, so the restore is rejected before the null bundle is ever
        // read.
        assertTrue(assertThrows(IllegalStateException.class, () -> c.restoreState(null)).getMessage().contains("initialization"));
    }
}
