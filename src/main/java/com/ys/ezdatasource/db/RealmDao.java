/*
 * Maps the library's Query conditions and sorts onto a RealmQuery built from the Realm that the
 * session opens on first use. Reads copy their results out of Realm, so callers get detached
 * objects that stay usable after the session releases the Realm. Writes and deletes act on the
 * Realm directly and then queue change or delete notifications on the session, which run only when
 * the session commits. Conditions are applied one at a time in list order, so grouping, OR and NOT
 * markers work by position, just as in the RealmQuery builder.
 */
package com.ys.ezdatasource.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ys.ezdatasource.utils.Logger;

import io.realm.Case;
import io.realm.ImportFlag;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.internal.RealmObjectProxy;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 基于Realm的Dao层实现
 *
 * @param <Model> 数据模型
 * @param <Key> 主键
 */
public abstract class RealmDao<Model extends RealmModel, Key> extends BaseDao<Model, Key> {
    protected RealmDao(@NonNull Class<Model> modelClass, @NonNull DbSession dbSession) {
        super(modelClass, dbSession);
    }

    /**
     * Each call goes through the session; the first one opens the database and may block on the
     * session's semaphore, and later calls return the same cached Realm until release.
     */
    private Realm getRealm() {
        return (Realm) getDbSession().getDbObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Model dbSelectOne(@Nullable Query query) {
        Logger.d(getClass().getSimpleName() + " dbSelectOne <thread=" + Thread.currentThread().getId() + ">");

        // With a null query no condition is added, so the first row of the whole table is
        // returned.
        RealmQuery<Model> realmQuery = getRealm().where(mModelClass);
        setConditions(realmQuery, query);

        // No sort is applied here, so when several rows match, which one comes first is decided by
        // Realm rather than by query.sorts.
        Model model = realmQuery.findFirst();

        // The copy is detached from Realm, so changing it does not touch the database until it is
        // written back with insertOrUpdate. No match gives null.
        return model != null ? getRealm().copyFromRealm(model) : null;
    }

    @Override
    protected List<Model> dbSelect(@Nullable Query query) {
        // A page size of 0 means no limit, so this returns every matching row.
        return dbSelect(query, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<Model> dbSelect(@Nullable Query query, int pageSize) {
        Logger.d(getClass().getSimpleName() + " dbSelect <thread=" + Thread.currentThread().getId() + ">");

        RealmQuery<Model> realmQuery = getRealm().where(mModelClass);
        setConditions(realmQuery, query);

        List<Model> results;

        // Without sorts, the results come in Realm's own order, and every match is copied out
        // before any paging.
        if (query == null || query.sorts.size() == 0) {
            results = getRealm().copyFromRealm((Iterable) realmQuery.findAll());
        } else {
            // The two arrays are filled in parallel, so sortFields[i] is always paired with
            // sorts[i].
            String[] sortFields = new String[query.sorts.size()];
            io.realm.Sort[] sorts = new io.realm.Sort[query.sorts.size()];

            int index = 0;
            // Sort priority follows the iteration order of query.sorts. For example, entries
            // name→true then age→false sort by name ascending, and rows with equal names by age
            // descending.
            for (Map.Entry<String, Boolean> entry : query.sorts.entrySet()) {
                sortFields[index] = entry.getKey();
                // true means ascending and false means descending. A null value would fail on
                // unboxing.
                sorts[index] = entry.getValue() ? io.realm.Sort.ASCENDING : io.realm.Sort.DESCENDING;
                index++;
            }

            // Sorting happens in Realm before the copy, so the copied list is already in its final
            // order.
            results = getRealm().copyFromRealm((Iterable) realmQuery.sort(sortFields, sorts).findAll());
        }

        // Paging trims the copied list, keeping items from index 0 up to, but not including, the
        // smaller of the result size and pageSize. With 12 results, a pageSize of 5 keeps items 0
        // to 4, while 20 keeps all 12. The returned list is a subList view over the full copy, and
        // a negative pageSize makes subList throw.
        return pageSize == 0 ? results : results.subList(0, Math.min(results.size(), pageSize));
    }

    @Override
    protected void dbInsertOrUpdate(@NonNull Model cache) {
        Logger.d(getClass().getSimpleName() + " dbInsertOrUpdate <thread=" + Thread.currentThread().getId() + ">");

        // Realm allows writes only inside a write transaction, so this relies on the session's
        // beginTransaction having been called first. The object passed in is not itself attached
        // to the Realm.
        getRealm().insertOrUpdate(cache);
        // Wrapped in a one-item list so listeners always receive a list. The callback is only
        // queued here and runs on commit.
        getDbSession().listenChanged(Collections.singletonList(cache));
    }

    @Override
    protected void dbInsertOrUpdate(@NonNull List<Model> list) {
        Logger.d(getClass().getSimpleName() + " dbInsertOrUpdate <thread=" + Thread.currentThread().getId() + ">");

        // The whole list is written in one call. An empty list changes nothing, and listenChanged
        // then queues nothing.
        getRealm().insertOrUpdate(list);
        // Listeners receive the caller's list itself, not managed copies, and its first element
        // decides which listeners are looked up.
        getDbSession().listenChanged(list);
    }

    @Override
    protected void dbDelete(@NonNull Model cache) {
        Logger.d(getClass().getSimpleName() + " dbDelete <thread=" + Thread.currentThread().getId() + ">");

        // A managed object, one that came from this Realm and was not copied out, can be deleted
        // in place.
        if (cache instanceof RealmObjectProxy) {
            RealmObject.deleteFromRealm(cache);
        } else {
            // A detached object, such as one returned by the select methods, is first merged into
            // Realm by primary key. The object returned from that is managed and is then deleted.
            // The model therefore needs a primary key, and the stored row is overwritten with the
            // given values just before it is removed.
            RealmObject.deleteFromRealm(getRealm().copyToRealmOrUpdate(cache, new ImportFlag[0]));
        }

        // Listeners get the object the caller passed in, not the managed one that was deleted.
        getDbSession().listenDeleted(Collections.singletonList(cache));
    }

    @Override
    protected void dbDelete(@NonNull List<Model> list) {
        Logger.d(getClass().getSimpleName() + " dbDelete <thread=" + Thread.currentThread().getId() + ">");

        // Each element is handled on its own, so managed and detached objects may be mixed in the
        // same list.
        for (Model cache : list) {
            if (cache instanceof RealmObjectProxy) {
                RealmObject.deleteFromRealm(cache);
            } else {
                RealmObject.deleteFromRealm(getRealm().copyToRealmOrUpdate(cache, new ImportFlag[0]));
            }
        }

        // The whole list is passed to the listeners after every element has been deleted. An empty
        // list deletes nothing and queues no callback.
        getDbSession().listenDeleted(list);
    }

    @Override
    protected void dbTruncate() {
        Logger.d(getClass().getSimpleName() + " dbTruncate <thread=" + Thread.currentThread().getId() + ">");

        // Rows are copied out before deletion, so listeners are notified of every removed row.
        RealmResults<Model> results = getRealm().where(mModelClass).findAll();
        // A copy of an empty table is an empty list, and listenDeleted then queues no callback.
        List<Model> removed = getRealm().copyFromRealm(results);
        // Deletes row by row through the managed results, so the Realm must be in a write
        // transaction, as for the other writes.
        for (Model cache : results) {
            RealmObject.deleteFromRealm(cache);
        }
        getDbSession().listenDeleted(removed);
    }

    @Override
    protected long dbCount(@Nullable Query query) {
        // Counting runs inside Realm and copies no objects. A null query counts every row of the
        // model.
        RealmQuery<Model> realmQuery = getRealm().where(mModelClass);
        setConditions(realmQuery, query);

        return realmQuery.count();
    }

    /**
     * Conditions are applied in list order, and consecutive filters are combined with AND unless
     * an OR marker sits between them. For example, BEGIN_GROUP, EQUAL_TO a, OR, EQUAL_TO b,
     * END_GROUP, EQUAL_TO c gives (a OR b) AND c.
     */
    private void setConditions(RealmQuery<Model> realmQuery, Query query) {
        if (query != null) {
            for (Condition condition : query.conditions) {
                setCondition(realmQuery, condition);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void setCondition(RealmQuery<Model> realmQuery, Condition condition) {
        // Every value-taking case checks values for null or empty before use. Type dispatch looks
        // only at the runtime class of values[0].
        switch (condition.operation) {
            // BEGIN_GROUP, END_GROUP, OR and NOT are positional markers that use neither fieldName
            // nor values, so their effect depends on the conditions around them.
            case BEGIN_GROUP:
                realmQuery.beginGroup();
                break;
            case END_GROUP:
                realmQuery.endGroup();
                break;
            case OR:
                realmQuery.or();
                break;
            // NOT negates the condition or group that follows it in the list.
            case NOT:
                realmQuery.not();
                break;
            case IS_NULL:
                realmQuery.isNull(condition.fieldName);
                break;
            // Null and empty count as empty. The group keeps the inner OR from spreading to the
            // conditions around it, and lets a preceding NOT negate both checks together.
            case IS_EMPTY:
                realmQuery.beginGroup()
                        .isNull(condition.fieldName).or().isEmpty(condition.fieldName)
                        .endGroup();
                break;
            case IS_NOT_NULL:
                realmQuery.isNotNull(condition.fieldName);
                break;
            // The two checks inside the group are joined by an implicit AND, so a row matches only
            // when the field is both non-null and non-empty.
            case IS_NOT_EMPTY:
                realmQuery.beginGroup()
                        .isNotNull(condition.fieldName).isNotEmpty(condition.fieldName)
                        .endGroup();
                break;
            // The three string operations use only values[0]; caseSensitive chooses between
            // Case.SENSITIVE and Case.INSENSITIVE. A non-String value fails the cast with a
            // ClassCastException.
            case BEGINS_WITH:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                realmQuery.beginsWith(condition.fieldName, (String) condition.values[0], condition.caseSensitive ? Case.SENSITIVE : Case.INSENSITIVE);
                break;
            case ENDS_WITH:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                realmQuery.endsWith(condition.fieldName, (String) condition.values[0], condition.caseSensitive ? Case.SENSITIVE : Case.INSENSITIVE);
                break;
            case CONTAINS:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }
                realmQuery.contains(condition.fieldName, (String) condition.values[0], condition.caseSensitive ? Case.SENSITIVE : Case.INSENSITIVE);
                break;
            // Only values[0] is used. Its runtime class picks the matching RealmQuery overload, so
            // the value's boxed type must match the field's type in the model.
            case EQUAL_TO:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }

                // Only a String value uses the caseSensitive flag; every other type is compared
                // exactly.
                if (condition.values[0] instanceof String) {
                    realmQuery.equalTo(condition.fieldName, (String) condition.values[0], condition.caseSensitive ? Case.SENSITIVE : Case.INSENSITIVE);
                } else if (condition.values[0] instanceof Integer) {
                    realmQuery.equalTo(condition.fieldName, (Integer) condition.values[0]);
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.equalTo(condition.fieldName, (Long) condition.values[0]);
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.equalTo(condition.fieldName, (Float) condition.values[0]);
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.equalTo(condition.fieldName, (Double) condition.values[0]);
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.equalTo(condition.fieldName, (Date) condition.values[0]);
                } else if (condition.values[0] instanceof Byte) {
                    realmQuery.equalTo(condition.fieldName, (Byte) condition.values[0]);
                } else if (condition.values[0] instanceof Short) {
                    realmQuery.equalTo(condition.fieldName, (Short) condition.values[0]);
                } else if (condition.values[0] instanceof Boolean) {
                    realmQuery.equalTo(condition.fieldName, (Boolean) condition.values[0]);
                } else {
                    // Any other type, for example Character, ends with an IllegalArgumentException
                    // that names the class.
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }

                break;
            // This mirrors EQUAL_TO over the same set of types, with notEqualTo.
            case NOT_EQUAL_TO:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }

                if (condition.values[0] instanceof String) {
                    realmQuery.notEqualTo(condition.fieldName, (String) condition.values[0], condition.caseSensitive ? Case.SENSITIVE : Case.INSENSITIVE);
                } else if (condition.values[0] instanceof Integer) {
                    realmQuery.notEqualTo(condition.fieldName, (Integer) condition.values[0]);
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.notEqualTo(condition.fieldName, (Long) condition.values[0]);
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.notEqualTo(condition.fieldName, (Float) condition.values[0]);
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.notEqualTo(condition.fieldName, (Double) condition.values[0]);
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.notEqualTo(condition.fieldName, (Date) condition.values[0]);
                } else if (condition.values[0] instanceof Byte) {
                    realmQuery.notEqualTo(condition.fieldName, (Byte) condition.values[0]);
                } else if (condition.values[0] instanceof Short) {
                    realmQuery.notEqualTo(condition.fieldName, (Short) condition.values[0]);
                } else if (condition.values[0] instanceof Boolean) {
                    realmQuery.notEqualTo(condition.fieldName, (Boolean) condition.values[0]);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }

                break;
            // Only values[0] is inspected, yet the whole values array is cast to a typed array.
            // The array must therefore have been created with that element type; an Object[]
            // holding Strings fails the cast.
            case IN:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }

                if (condition.values[0] instanceof String) {
                    // Only the String form passes the caseSensitive flag to Realm.
                    realmQuery.in(condition.fieldName, (String[]) condition.values, condition.caseSensitive ? Case.SENSITIVE : Case.INSENSITIVE);
                } else if (condition.values[0] instanceof Integer) {
                    realmQuery.in(condition.fieldName, (Integer[]) condition.values);
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.in(condition.fieldName, (Long[]) condition.values);
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.in(condition.fieldName, (Float[]) condition.values);
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.in(condition.fieldName, (Double[]) condition.values);
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.in(condition.fieldName, (Date[]) condition.values);
                } else if (condition.values[0] instanceof Byte) {
                    realmQuery.in(condition.fieldName, (Byte[]) condition.values);
                } else if (condition.values[0] instanceof Short) {
                    realmQuery.in(condition.fieldName, (Short[]) condition.values);
                } else if (condition.values[0] instanceof Boolean) {
                    realmQuery.in(condition.fieldName, (Boolean[]) condition.values);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }

                break;
            // The four range operations accept only numeric and Date values, with no String or
            // Boolean support. Numeric values are unboxed to their primitive type before the call.
            case GREATER_THAN:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }

                if (condition.values[0] instanceof Integer) {
                    realmQuery.greaterThan(condition.fieldName, ((Integer) condition.values[0]).intValue());
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.greaterThan(condition.fieldName, ((Long) condition.values[0]).longValue());
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.greaterThan(condition.fieldName, ((Float) condition.values[0]).floatValue());
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.greaterThan(condition.fieldName, ((Double) condition.values[0]).doubleValue());
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.greaterThan(condition.fieldName, (Date) condition.values[0]);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }

                break;
            // This follows the same type rules as GREATER_THAN.
            case LESS_THAN:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }

                if (condition.values[0] instanceof Integer) {
                    realmQuery.lessThan(condition.fieldName, ((Integer) condition.values[0]).intValue());
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.lessThan(condition.fieldName, ((Long) condition.values[0]).longValue());
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.lessThan(condition.fieldName, ((Float) condition.values[0]).floatValue());
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.lessThan(condition.fieldName, ((Double) condition.values[0]).doubleValue());
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.lessThan(condition.fieldName, (Date) condition.values[0]);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }

                break;
            // This follows the same type rules as GREATER_THAN, with the bound included.
            case GREATER_THAN_OR_EQUAL_TO:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }

                if (condition.values[0] instanceof Integer) {
                    realmQuery.greaterThanOrEqualTo(condition.fieldName, ((Integer) condition.values[0]).intValue());
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.greaterThanOrEqualTo(condition.fieldName, ((Long) condition.values[0]).longValue());
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.greaterThanOrEqualTo(condition.fieldName, ((Float) condition.values[0]).floatValue());
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.greaterThanOrEqualTo(condition.fieldName, ((Double) condition.values[0]).doubleValue());
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.greaterThanOrEqualTo(condition.fieldName, (Date) condition.values[0]);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }

                break;
            // This follows the same type rules as LESS_THAN, with the bound included.
            case LESS_THAN_OR_EQUAL_TO:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }

                if (condition.values[0] instanceof Integer) {
                    realmQuery.lessThanOrEqualTo(condition.fieldName, ((Integer) condition.values[0]).intValue());
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.lessThanOrEqualTo(condition.fieldName, ((Long) condition.values[0]).longValue());
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.lessThanOrEqualTo(condition.fieldName, ((Float) condition.values[0]).floatValue());
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.lessThanOrEqualTo(condition.fieldName, ((Double) condition.values[0]).doubleValue());
                } else if (condition.values[0] instanceof Date) {
                    realmQuery.lessThanOrEqualTo(condition.fieldName, (Date) condition.values[0]);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }

                break;
            // values[0] is the lower bound and values[1] the upper bound. Both must be of the same
            // type, since each is cast to the type found for values[0].
            case BETWEEN:
                if (condition.values == null || condition.values.length == 0) {
                    throw new IllegalArgumentException(condition.operation.name() + " operation must have value");
                }

                if (condition.values[0] instanceof Integer) {
                    realmQuery.between(condition.fieldName, ((Integer) condition.values[0]).intValue(), ((Integer) condition.values[1]).intValue());
                } else if (condition.values[0] instanceof Long) {
                    realmQuery.between(condition.fieldName, ((Long) condition.values[0]).longValue(), ((Long) condition.values[1]).longValue());
                } else if (condition.values[0] instanceof Float) {
                    realmQuery.between(condition.fieldName, ((Float) condition.values[0]).floatValue(), ((Float) condition.values[1]).floatValue());
                } else if (condition.values[0] instanceof Double) {
                    realmQuery.between(condition.fieldName, ((Double) condition.values[0]).doubleValue(), ((Double) condition.values[1]).doubleValue());
                } else if (condition.values[0] instanceof Date) {
                    // Dates are passed as objects and compared by Realm, like the Date branches of
                    // the other range operations.
                    realmQuery.between(condition.fieldName, (Date) condition.values[0], (Date) condition.values[1]);
                } else {
                    throw new IllegalArgumentException(condition.operation.name() + " operation is not support this value type " + condition.values[0].getClass().getCanonicalName());
                }

                break;
        }
    }
}
