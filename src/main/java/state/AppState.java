package state;

import androidx.lifecycle.MutableLiveData;

import com.bralalor.fesh.model.Fjala;
import com.bralalor.fesh.model.UserLoginModel;

import viewmodel.SearchState;

/**
 * State shared by the screens for the life of the process.
 */
public final class AppState {
    public static SearchState viewModel = new SearchState();
    public static SharedViewModel sharedViewModel = new SharedViewModel();
    public static UserStore userStore = new UserStore();

    /** The word of the day, once loaded. */
    public static class SharedViewModel {
        public final MutableLiveData<Fjala> fjala = new MutableLiveData<>();
    }

    /** The signed-in user. */
    public static class UserStore {
        public final MutableLiveData<UserLoginModel> user = new MutableLiveData<>();
    }
}
