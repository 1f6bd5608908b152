package base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.UUID;

/**
 * Gives each fragment a key that survives recreation, under which its presenter is kept in
 * ComponentRegistry.
 */
public abstract class BaseFragment extends Fragment {
    protected String fragmentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        fragmentId = savedInstanceState != null ? savedInstanceState.getString("fragment_id") : null;
        if (fragmentId == null) fragmentId = UUID.randomUUID().toString();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("fragment_id", fragmentId);
        super.onSaveInstanceState(outState);
    }
}
