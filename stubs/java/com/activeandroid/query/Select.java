// Stand-in for the unserved ActiveAndroid ORM: starts a SELECT of whole rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type);
    }
}
