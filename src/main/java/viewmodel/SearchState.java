package viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.bralalor.fesh.model.Fjala;
import com.bralalor.fesh.model.FjalaSearch;

import java.util.List;

/**
 * The search results and the word whose details are shown.
 */
public class SearchState {
    public final MutableLiveData<List<FjalaSearch>> words = new MutableLiveData<>();
    public final MutableLiveData<Fjala> selectedWord = new MutableLiveData<>();
}
