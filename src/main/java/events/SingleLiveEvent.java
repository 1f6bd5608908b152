package events;

import androidx.lifecycle.Observer;
import androidx.lifecycle.q_2;
import androidx.lifecycle.v_2;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

public class SingleLiveEvent<T> extends v_2<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    private void dispatchIfPending(Observer<? super T> observer, T t) {
        // compareAndSet clears the flag in the same step it is read, so each value set through n()
        // gets at most one onChanged call.
        boolean shouldDispatch = pending.compareAndSet(true, false);
        if (shouldDispatch) {
            observer.onChanged(t);
        }
    }

    @Override
    public void h(q_2 lifecycleOwner, Observer<? super T> observer) {
        if (g()) {
            Logger.log("Multiple observers registered but only one will be notified of changes.");
        }
        //This method registers our own observer as a delegate
        //that delegates the method call to the only observer we can support
        //the dispatchIfPending() will decide if the observer will be updated or not
        super.h(lifecycleOwner, t -> dispatchIfPending(observer, t));
    }

    @Override
    public void n(T value) {
        // The flag is set before super.n runs, so any dispatchIfPending reached from there finds
        // it true.
        pending.set(true);
        super.n(value);
    }

}
