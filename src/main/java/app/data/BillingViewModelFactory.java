/*
 * Hands ViewModelProvider a BillingViewModel backed by one shared BillingRepository.
 */
package app.data;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class BillingViewModelFactory implements ViewModelProvider.Factory {

    private final BillingRepository repository;

    public BillingViewModelFactory(BillingRepository repository) {
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom accepts BillingViewModel or any supertype of it, such as ViewModel
        // itself. Any other class, including a subclass of BillingViewModel, gets
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(BillingViewModel.class)) {
            return (T) new BillingViewModel(repository);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
