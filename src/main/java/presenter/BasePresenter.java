package presenter;

/**
 * Holds the attached view of a presenter. A presenter outlives its view across configuration
 * changes (it is kept in ComponentRegistry while retained), so results check isViewAttached first.
 */
public abstract class BasePresenter<V> {
    private V view;
    private boolean active = true;
    private boolean retained;
    private boolean refreshing;

    public void attachView(V view) {
        this.view = view;
        this.active = true;
    }

    public void attach(V view) {
        attachView(view);
    }

    public void detachView(boolean retain) {
        this.view = null;
        this.retained = retain;
    }

    public void detach(boolean retain) {
        detachView(retain);
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null && active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void onVisibleChanged(boolean visible) {
    }

    public void onBackgroundChanged(boolean inBackground) {
    }

    public boolean isRetained() {
        return retained;
    }

    public void setRetained(boolean retained) {
        this.retained = retained;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
