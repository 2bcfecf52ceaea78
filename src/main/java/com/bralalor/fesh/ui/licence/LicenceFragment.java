/*
 * Shows the static licence layout. On creation it reads two optional arguments without keeping
 * them. If a view in the host activity has focus, it hides the soft keyboard, so a keyboard left
 * open by the previous screen does not cover the licence text.
 */
package com.bralalor.fesh.ui.licence;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bralalor.fesh.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class LicenceFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View root = inflater.inflate(R.layout.fragment_licence, container, false);



        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
        // remove keyboard from view
        View view = getActivity().getCurrentFocus();
        // A focused view supplies the window token that hideSoftInputFromWindow needs; when
        // nothing has focus, this step is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
