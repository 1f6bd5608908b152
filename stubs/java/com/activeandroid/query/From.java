// Stand-in for the unserved ActiveAndroid ORM: a SELECT with AND-ed where clauses whose values are bound as parameters.
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Joins where clauses with AND, collects their bound values in order and passes both with the
 * ordering to Model.query; executeSingle asks for one row and gives null when none match.
 */
public final class From {
    private final Class<? extends Model> type;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause, Object... values) {
        where.append(where.length() == 0 ? "(" : " AND (").append(clause).append(')');
        Collections.addAll(args, values);
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) run(null);
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        List<? extends Model> rows = run("1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    private List<? extends Model> run(String limit) {
        return Model.query(type, where.length() == 0 ? null : where.toString(), orderBy, limit, args.toArray());
    }
}
