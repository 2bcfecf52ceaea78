package com.bralalor.fesh.ui.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.n_2;
import androidx.lifecycle.t_2;

import com.bralalor.fesh.R;

import gallery.GalleryViewModel;

import util.Utils;

/**
 * Shows the view model's text in a single TextView.
 */
public class GalleryFragment extends n_2 {

    public GalleryViewModel galleryViewModel;

    @Override
    public View J(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        galleryViewModel = new t_2(this).a(GalleryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        // The TextView is required: if the id is missing, this fails at once with its resource
        // name instead of a later null dereference.
        final TextView textView = (TextView) Utils.findChildViewById(root, R.id.text_gallery);
        if (textView == null) {
            String resourceName = root.getResources().getResourceName(R.id.text_gallery);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // This cast holds only while fragment_gallery has a ConstraintLayout root; any other root
        // throws ClassCastException.
        ConstraintLayout layout = (ConstraintLayout) root;
        galleryViewModel.text.e(C(), new androidx.lifecycle.n_2<String>() {
            @Override
            public void a(@Nullable String s) {
                // Each new value replaces the whole text, null included.
                textView.setText(s);
            }
        });
        return layout;
    }

    @Override
    public void K() {
        G = true;
    }
}
