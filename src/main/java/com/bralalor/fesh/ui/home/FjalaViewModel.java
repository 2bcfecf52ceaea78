/*
 * Holds one LiveData string that starts with a fixed label, for observers to read.
 */
package com.bralalor.fesh.ui.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FjalaViewModel extends ViewModel {
    public final MutableLiveData<String> text = new MutableLiveData<>("Fjala e ditës");
}
