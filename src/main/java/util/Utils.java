package util;

import android.view.View;
import android.view.ViewGroup;

import tasks.Task;

public final class Utils {
    /** A task already completed with the value. */
    public static <T> Task<T> completedTask(T value) {
        Task<T> task = new Task<>();
        task.setResult(value);
        return task;
    }

    /** The view with the id among the root's children and their descendants, or null. */
    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
