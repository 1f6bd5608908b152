/*
 * Bottom sheet fragment that shows a list of menu options in a MenuView and forwards the tapped
 * option to its host. The options travel in the fragment arguments, so they can be read back when
 * the view is created. The host context must implement MenuOptionListener. onAttach binds it and
 * onDetach clears it.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;

import java.util.ArrayList;
import java.util.List;

public class MenuBottomSheet extends BottomSheetDialogFragment {

    public interface MenuOptionListener {
        void onMenuOptionSelected(MenuOption option);
    }

    private ArrayList<MenuOption> options;

    private MenuOptionListener listener;

    public MenuBottomSheet() {
    }

    public static MenuBottomSheet newInstance(final List<MenuOption> options) {
        final MenuBottomSheet fragment = new MenuBottomSheet();
        final Bundle args = new Bundle();
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        args.putParcelableArrayList("options", (ArrayList<MenuOption>) options);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MenuOptionListener) {
            listener = (MenuOptionListener) context;
        } else {
            // Throwing in onAttach makes a host without MenuOptionListener fail when the sheet
            // attaches, rather than have taps go nowhere.
            throw new RuntimeException(context.toString() + " must implement BottomSheetMenuListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without arguments, options stays null and that null is passed on to setMenuOptions.
        if (getArguments() != null) {
            options = getArguments().getParcelableArrayList("options");
        }

        MenuView menuView = new MenuView(getContext());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption menuOption) {
                // The null check covers a tap that arrives after onDetach has cleared the
                // listener.
                if (listener != null) {
                    listener.onMenuOptionSelected(menuOption);
                }
            }
        });
        menuView.setMenuOptions(options);

        return menuView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
