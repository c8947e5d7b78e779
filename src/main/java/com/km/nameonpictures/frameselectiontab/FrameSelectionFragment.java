/*
 * Shows one category's templates as a two-column grid. newInstance stores the category,
 * onCreateView inflates the list, and onActivityCreated takes the category from the field or the
 * arguments before attaching a TemplateAdapter.
 */
package com.km.nameonpictures.frameselectiontab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.km.namemeaning.R;

public class FrameSelectionFragment extends Fragment {
    private AutofitRecyclerView recyclerView;
    private Category category;

    /**
     * The category is also kept in the arguments, so a fragment recreated by the system gets it
     * back.
     */
    public static FrameSelectionFragment newInstance(Category category) {
        FrameSelectionFragment fragment = new FrameSelectionFragment();
        fragment.category = category;
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view of list_fragment must be an AutofitRecyclerView, or this cast throws.
        recyclerView = (AutofitRecyclerView) inflater.inflate(R.layout.list_fragment, container, false);
        return recyclerView;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));
        if (category == null)
            category = (Category) getArguments().getSerializable("category");
        if (category == null) {
            return;
        }
        // With a null or empty template list no adapter is attached and the grid stays blank.
        if (category.templates != null && category.templates.size() > 0) {
            recyclerView.setAdapter(new TemplateAdapter(recyclerView.getContext(), category.templates));
        }
    }
}
