/*
 * Bottom sheet fragment with two buttons that report a buy or decline choice to its host through
 * ProListener. The host context must implement ProListener. onAttach binds it and throws
 * otherwise, and onDetach drops it. newInstance attaches an empty arguments bundle.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvevo.reddit.R;

public class ProBottomSheet extends BottomSheetDialogFragment {

    public interface ProListener {
        void onBottomSheetPro(boolean buy);
    }

    private ProListener listener;

    public ProBottomSheet() {
    }

    public static ProBottomSheet newInstance() {
        final ProBottomSheet fragment = new ProBottomSheet();

        final Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProListener) {
            listener = (ProListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement BottomSheetProListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getArguments();

        View v = inflater.inflate(R.layout.pro_bottom_sheet, container, false);

        View proButton = v.findViewById(R.id.buy_pro_button);
        // The buy button sends true; the cancel button below sends false for the same callback.
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a click that arrives after onDetach has cleared the
                // listener.
                if (listener != null) {
                    listener.onBottomSheetPro(true);
                }
            }
        });

        View freeButton = v.findViewById(R.id.cancel_pro_button);
        freeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBottomSheetPro(false);
                }
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
