/*
 * Declares the operations on saved searches: update, insert and delete by entity, and a live list
 * of all of them.
 */
package app.data;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface SearchDao {

    void update(SavedSearch search);

    void insert(SavedSearch search);

    LiveData<List<SavedSearch>> getAll();

    void delete(SavedSearch search);
}
