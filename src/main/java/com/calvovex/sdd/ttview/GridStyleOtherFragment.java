/*
 * Inflates the frag_task layout and binds no data or listeners, so its widgets keep whatever the
 * layout defines.
 */
package com.calvovex.sdd.ttview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvovex.sdd.R;

/**
 * 这里也可以是别的类型的Fragment
 */

public class GridStyleOtherFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing false lets the host attach the view itself; the container only supplies the
        // layout parameters.
        return inflater.inflate(R.layout.frag_task, container, false);
    }

}
