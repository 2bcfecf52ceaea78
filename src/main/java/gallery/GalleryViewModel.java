/*
 * Holds one LiveData string, initialized with a fixed label, which DrawerActivityTest expects the
 * gallery screen's text view to show.
 */
package gallery;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class GalleryViewModel extends ViewModel {
    public final MutableLiveData<String> text = new MutableLiveData<>("Galeria");
}
