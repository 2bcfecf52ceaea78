/*
 * Holds one LiveData string, initialized with a fixed label, for observers to read.
 */
package dashboard;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DashboardViewModel extends ViewModel {
    public final MutableLiveData<String> text = new MutableLiveData<>("Paneli");
}
