/*
 * A process-wide singleton map from string keys to presenters, so a presenter can be stored under
 * a key and looked up again.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

import presenter.BasePresenter;

public class ComponentRegistry {
    /**
     * The field is volatile so that the double-checked locking in getInstance creates only one
     * instance.
     */
    static volatile ComponentRegistry instance;
    private Map<String, BasePresenter> entries = new HashMap<>();

    private ComponentRegistry() {
    }

    public static ComponentRegistry getInstance() {
        if (instance == null) {
            synchronized (ComponentRegistry.class) {
                if (instance == null) {
                    instance = new ComponentRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * A missing key gives null. If the entry is not a T, the cast fails with ClassCastException at
     * the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends BasePresenter> T get(String key) {
        return (T) entries.get(key);
    }

    public void put(String key, BasePresenter value) {
        entries.put(key, value);
    }

    public void remove(String key) {
        entries.remove(key);
    }
}
