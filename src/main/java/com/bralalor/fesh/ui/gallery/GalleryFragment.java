/*
 * Inflates a layout, checks that its text view exists, and keeps that view's text in step with the
 * observable text of a GalleryViewModel scoped to this fragment.
 */
package com.bralalor.fesh.ui.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bralalor.fesh.R;

import gallery.GalleryViewModel;

import util.Utils;

public class GalleryFragment extends Fragment {

    public GalleryViewModel galleryViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        galleryViewModel = new ViewModelProvider(this).get(GalleryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        final TextView textView = (TextView) Utils.findChildViewById(root, R.id.text_gallery);
        // If the inflated layout lacks the text view, this fails at once with the view's resource
        // name in the message instead of failing later inside the observer.
        if (textView == null) {
            String resourceName = root.getResources().getResourceName(R.id.text_gallery);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        ConstraintLayout layout = (ConstraintLayout) root;
        // Observing with the view lifecycle owner stops updates once the view is destroyed, so the
        // captured textView is not written to after that.
        galleryViewModel.text.observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                textView.setText(s);
            }
        });
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
