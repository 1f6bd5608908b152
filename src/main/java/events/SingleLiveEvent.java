package events;

import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    private void dispatchIfPending(Observer<? super T> observer, T t) {
        // compareAndSet clears the flag in the same step it is read, so each value set through setValue()
        // gets at most one onChanged call.
        boolean shouldDispatch = pending.compareAndSet(true, false);
        if (shouldDispatch) {
            observer.onChanged(t);
        }
    }

    @Override
    public void observe(LifecycleOwner lifecycleOwner, Observer<? super T> observer) {
        if (hasActiveObservers()) {
            Logger.log("Multiple observers registered but only one will be notified of changes.");
        }
        //This method registers our own observer as a delegate
        //that delegates the method call to the only observer we can support
        //the dispatchIfPending() will decide if the observer will be updated or not
        super.observe(lifecycleOwner, t -> dispatchIfPending(observer, t));
    }

    @Override
    public void setValue(T value) {
        // The flag is set before super.setValue runs, so any dispatchIfPending reached from there finds
        // it true.
        pending.set(true);
        super.setValue(value);
    }

}
