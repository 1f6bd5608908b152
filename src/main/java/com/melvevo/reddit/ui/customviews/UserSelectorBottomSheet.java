/*
 * Bottom sheet fragment that inflates a layout holding a UserSelectorView and connects that view
 * to the host's UserSelectorView.Callback2. onAttach requires the host to implement the callback
 * and throws otherwise, and onDetach clears the field.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.dialogs.UserSelectorView;

public class UserSelectorBottomSheet extends BottomSheetDialogFragment {

    private UserSelectorView.Callback2 listener;

    public UserSelectorBottomSheet() {
    }

    public static UserSelectorBottomSheet newInstance() {
        return new UserSelectorBottomSheet();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UserSelectorView.Callback2) {
            listener = (UserSelectorView.Callback2) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement UserSelectorListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.user_selector_bottom_sheet, container, false);

        UserSelectorView userSelectorView = v.findViewById(R.id.user_selector_view);
        // onAttach runs before onCreateView in the fragment lifecycle, so the host callback is
        // already bound here. The view reports to the host directly rather than through this
        // fragment.
        userSelectorView.setCallback(listener);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
