package com.melvevo.reddit.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * The service that provides the factory to be bound to the app widget
 * Responsible for setting the adapter for the collection.
 */
public class ListService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A new factory for each request, built with the application context and this intent.
        return new ListRemoteViewsFactory(getApplicationContext(), intent);
    }
}
