/*
 * Lists the keys of a stored key-value map in a plain ListView and deletes a key when its row is
 * tapped; getAll and removeKey are the two hooks a subclass overrides to point the same screen at
 * another store.
 */
package com.melvevo.reddit.ui.subscriptions;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvevo.reddit.ui.activities.BaseActivity;

import app.util.SortPerSubscriptionStore;

import java.util.ArrayList;
import java.util.Map;

/**
 * The sorts saved per subscription; a tap removes one.
 */
public class SavedSortsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys are copied once into a new list the adapter can remove from; changes made to
        // the store elsewhere do not show until the screen is recreated.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(getAll().keySet()));
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = adapter.getItem(position);
                removeKey(key);
                adapter.remove(key);
            }
        });
        setContentView(listView);
    }

    protected Map<String, ?> getAll() {
        return SortPerSubscriptionStore.getInstance().getAll();
    }

    protected void removeKey(String key) {
        SortPerSubscriptionStore.getInstance().removeKey(key);
    }
}
