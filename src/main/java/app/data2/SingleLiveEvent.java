/*
 * A MutableLiveData whose values reach observers at most once: setValue raises a shared pending
 * flag, and the wrapping observer clears it atomically before forwarding. A value that was already
 * consumed is therefore dropped when an owner becomes active again.
 */
package app.data2;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override@SuppressWarnings("unchecked")
        public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        if (hasObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Observe the internal MutableLiveData
        super.observe(owner, new Observer() {
            @Override
            public void onChanged(@Nullable Object t) {
                // With two observers, only the first to flip the flag from true to false gets the
                // value; the second is skipped.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged((T) t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        pending.set(true);
        super.setValue(t);
    }

}
