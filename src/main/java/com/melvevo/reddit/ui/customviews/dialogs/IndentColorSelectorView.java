/*
 * Offers a list of comment indent colour patterns, each drawn by a ColorPatternView row, and
 * reports the tapped pattern's int array to a listener. The list holds eleven presets read from
 * resource arrays. The user's current pattern is added at the top when it matches none of them.
 * The adapter and the click handler both read the list by position.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.ColorPatternView;

import app.preferences.SettingsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IndentColorSelectorView extends LinearLayout {
    @BindView(R.id.theme_recyclerview)
    RecyclerView recyclerView;

    /**
     * Each entry holds one pattern's colour ints; list order is row order.
     */
    List<int[]> colorPatterns;

    ColorAdapter adapter;

    /**
     * Taps are ignored while this is null.
     */
    ColorSelectedListener callback;

    public IndentColorSelectorView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        inflate(getContext(), R.layout.theme_base_dialog_layout, this);
        ButterKnife.bind(this);

        // Presets are added in a fixed order, so a preset's row index is its place here, shifted
        // by one when the current pattern is inserted first.
        colorPatterns = new ArrayList<>();
        colorPatterns.add(getContext().getResources().getIntArray(R.array.diverging));
        colorPatterns.add(getContext().getResources().getIntArray(R.array.divergingTrans));
        colorPatterns.add(getContext().getResources().getIntArray(R.array.pain));
        colorPatterns.add(getContext().getResources().getIntArray(R.array.Rainbow));
        colorPatterns.add(getContext().getResources().getIntArray(R.array.viridis2));
        colorPatterns.add(getContext().getResources().getIntArray(R.array.blues));
        colorPatterns.add(getContext().getResources().getIntArray(R.array.YlOrRd));
        colorPatterns.add(getContext().getResources().getIntArray(R.array.gradient_gray));
        colorPatterns.add(getContext().getResources().getIntArray(R.array.secondary));
        colorPatterns.add(getContext().getResources().getIntArray(R.array.standard));
        colorPatterns.add(getContext().getResources().getIntArray(R.array.transparent));

        // The current pattern is listed first when it is not one of the presets
        int[] current = SettingsUtils.getInstance().getCommentsColorArray(getContext());
        boolean foundCurrent = false;
        // Compares contents with Arrays.equals, so a stored copy of a preset counts as found even
        // though it is a different array. If the saved pattern equals the blues values, the list
        // stays at eleven entries; otherwise it grows to twelve, with the current pattern in row
        // 0.
        for (int[] ints : colorPatterns) {
            if (Arrays.equals(current, ints)) {
                foundCurrent = true;
            }
        }

        if (!foundCurrent) {
            colorPatterns.add(0, current);
        }

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapter = new ColorAdapter();
        recyclerView.setAdapter(adapter);
    }

    protected class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            holder.patternView.setPattern(colorPatterns.get(position));
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are plain ColorPatternView instances with no inflated layout, which is why the
            // holder casts its item view back to that type.
            ColorPatternView patternView = new ColorPatternView(getContext());
            return new ColorViewHolder(patternView);
        }

        @Override
        public int getItemCount() {
            return colorPatterns.size();
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ColorPatternView patternView;

            public ColorViewHolder(View itemView) {
                super(itemView);

                patternView = (ColorPatternView) itemView;

                patternView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (callback != null) {
                    final int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // The listener receives the very array object held in the list.
                    callback.onColorSelected(colorPatterns.get(position));
                }
            }
        }

    }

    public void setCallback(ColorSelectedListener callback) {
        this.callback = callback;
    }

    public interface ColorSelectedListener {
        void onColorSelected(int[] color);
    }
}
