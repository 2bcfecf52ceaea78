/*
 * Holds one LiveData string, initialized with a fixed label, for observers to read.
 */
package search;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NotificationsViewModel extends ViewModel {
    public final MutableLiveData<String> text = new MutableLiveData<>("Kërkimi");
}
