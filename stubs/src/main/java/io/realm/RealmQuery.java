// Stand-in for Realm Java's io.realm.RealmQuery: builds conditions on the fields of one model class
// and runs them over the rows of an in-memory Realm. As in Realm, conditions are joined by AND
// unless or() stands between them (AND binds tighter), not() negates the next condition or group,
// and beginGroup()/endGroup() bracket conditions.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * Each condition becomes a Java predicate, stored in a stack of bracket groups, and every row of
 * the class is tested one at a time when findAll, findFirst or count runs; Realm instead hands the
 * conditions to its native query engine.
 */
public class RealmQuery<E extends RealmModel> {

    private interface Predicate {
        boolean test(Object row);
    }

    /** Terms of one bracket: a list of AND-joined terms per OR branch. */
    private static final class Group {
        final List<List<Predicate>> branches = new ArrayList<>();
        final boolean negated;

        Group(boolean negated) {
            this.negated = negated;
            branches.add(new ArrayList<Predicate>());
        }

        boolean test(Object row) {
            boolean result = false;
            for (List<Predicate> branch : branches) {
                boolean all = true;
                for (Predicate predicate : branch) {
                    if (!predicate.test(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    result = true;
                    break;
                }
            }
            return negated != result;
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean notPending;
    private String[] sortFields;
    private Sort[] sortOrders;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(new Group(false));
    }

    // ---- grouping ----

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(takeNot()));
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Missing beginGroup() before endGroup()");
        }
        final Group group = groups.pop();
        add(new Predicate() {
            @Override
            public boolean test(Object row) {
                return group.test(row);
            }
        });
        return this;
    }

    public RealmQuery<E> or() {
        List<List<Predicate>> branches = groups.peek().branches;
        if (branches.get(branches.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        branches.add(new ArrayList<Predicate>());
        return this;
    }

    public RealmQuery<E> not() {
        notPending = !notPending;
        return this;
    }

    // ---- null and empty ----

    public RealmQuery<E> isNull(String fieldName) {
        final Field field = field(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                return RealmStore.get(field, row) == null;
            }
        });
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        final Field field = field(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                return RealmStore.get(field, row) != null;
            }
        });
    }

    /** Matches the empty string, an empty byte array or an empty list; null is not empty. */
    public RealmQuery<E> isEmpty(String fieldName) {
        final Field field = field(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                return isEmptyValue(RealmStore.get(field, row));
            }
        });
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        final Field field = field(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                return !isEmptyValue(RealmStore.get(field, row));
            }
        });
    }

    // ---- strings ----

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return matchString(fieldName, value, casing, StringMatch.EQUAL);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        not();
        return equalTo(fieldName, value, casing);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return matchString(fieldName, value, casing, StringMatch.BEGINS);
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        return matchString(fieldName, value, casing, StringMatch.ENDS);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return matchString(fieldName, value, casing, StringMatch.CONTAINS);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        checkValues(values);
        beginGroup();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                or();
            }
            equalTo(fieldName, values[i], casing);
        }
        return endGroup();
    }

    private enum StringMatch { EQUAL, BEGINS, ENDS, CONTAINS }

    private RealmQuery<E> matchString(String fieldName, final String value, final Case casing, final StringMatch match) {
        final Field field = field(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                Object fieldValue = RealmStore.get(field, row);
                if (fieldValue == null || value == null) {
                    return match == StringMatch.EQUAL && fieldValue == value;
                }
                String text = fieldValue.toString();
                String pattern = value;
                if (casing == Case.INSENSITIVE) {
                    text = text.toLowerCase(Locale.ROOT);
                    pattern = pattern.toLowerCase(Locale.ROOT);
                }
                switch (match) {
                    case EQUAL:
                        return text.equals(pattern);
                    case BEGINS:
                        return text.startsWith(pattern);
                    case ENDS:
                        return text.endsWith(pattern);
                    default:
                        return text.contains(pattern);
                }
            }
        });
    }

    // ---- equality of other types ----

    public RealmQuery<E> equalTo(String fieldName, Byte value) {
        return equalValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return equalValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return equalValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return equalValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equalValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equalValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Byte value) {
        return not().equalTo(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Short value) {
        return not().equalTo(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return not().equalTo(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return not().equalTo(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Float value) {
        return not().equalTo(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Double value) {
        return not().equalTo(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return not().equalTo(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Date value) {
        return not().equalTo(fieldName, value);
    }

    public RealmQuery<E> in(String fieldName, Byte[] values) {
        return inValues(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Short[] values) {
        return inValues(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return inValues(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return inValues(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Float[] values) {
        return inValues(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Double[] values) {
        return inValues(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Boolean[] values) {
        return inValues(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Date[] values) {
        return inValues(fieldName, values);
    }

    private RealmQuery<E> inValues(String fieldName, Object[] values) {
        checkValues(values);
        beginGroup();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                or();
            }
            equalValue(fieldName, values[i]);
        }
        return endGroup();
    }

    private RealmQuery<E> equalValue(String fieldName, final Object value) {
        final Field field = field(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                Object fieldValue = RealmStore.get(field, row);
                if (fieldValue == null || value == null) {
                    return fieldValue == value;
                }
                if (fieldValue instanceof Number && value instanceof Number) {
                    return compareNumbers((Number) fieldValue, (Number) value) == 0;
                }
                return fieldValue.equals(value);
            }
        });
    }

    // ---- ordering comparisons ----

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return compare(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compare(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThan(String fieldName, float value) {
        return compare(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return compare(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return compare(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return compare(fieldName, value, 1, true);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return compare(fieldName, value, 1, true);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, float value) {
        return compare(fieldName, value, 1, true);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) {
        return compare(fieldName, value, 1, true);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return compare(fieldName, value, 1, true);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return compare(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compare(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThan(String fieldName, float value) {
        return compare(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return compare(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return compare(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return compare(fieldName, value, -1, true);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return compare(fieldName, value, -1, true);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, float value) {
        return compare(fieldName, value, -1, true);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) {
        return compare(fieldName, value, -1, true);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return compare(fieldName, value, -1, true);
    }

    public RealmQuery<E> between(String fieldName, int from, int to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    public RealmQuery<E> between(String fieldName, float from, float to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    public RealmQuery<E> between(String fieldName, double from, double to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    /** sign 1: the field's value above the given one; -1: below it; orEqual also lets equal values pass. */
    private RealmQuery<E> compare(String fieldName, final Object value, final int sign, final boolean orEqual) {
        final Field field = field(fieldName);
        return add(new Predicate() {
            @Override
            public boolean test(Object row) {
                Object fieldValue = RealmStore.get(field, row);
                if (fieldValue == null) {
                    return false;
                }
                int order = compareValues(fieldValue, value);
                return order == 0 ? orEqual : Integer.signum(order) == sign;
            }
        });
    }

    // ---- sorting and results ----

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames == null || sortOrders == null || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (String fieldName : fieldNames) {
            field(fieldName);
        }
        this.sortFields = fieldNames.clone();
        this.sortOrders = sortOrders.clone();
        return this;
    }

    public RealmResults<E> findAll() {
        // The results are a fixed list taken when the query runs and do not change after later
        // commits, unlike Realm, whose RealmResults update themselves as the Realm changes.
        return new RealmResults<>(run());
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run().size();
    }

    @SuppressWarnings("unchecked")
    private List<E> run() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup() for a beginGroup()");
        }
        Group root = groups.peek();
        List<E> found = new ArrayList<>();
        for (Object row : realm.rows(clazz)) {
            if (root.test(row)) {
                found.add((E) row);
            }
        }
        if (sortFields != null) {
            final Field[] fields = new Field[sortFields.length];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = field(sortFields[i]);
            }
            found.sort(new Comparator<E>() {
                @Override
                public int compare(E left, E right) {
                    for (int i = 0; i < fields.length; i++) {
                        Object a = RealmStore.get(fields[i], left);
                        Object b = RealmStore.get(fields[i], right);
                        // Nulls come first in ascending order.
                        int order = a == null ? (b == null ? 0 : -1) : b == null ? 1 : compareValues(a, b);
                        if (order != 0) {
                            return sortOrders[i] == Sort.ASCENDING ? order : -order;
                        }
                    }
                    return 0;
                }
            });
        }
        return found;
    }

    // ---- helpers ----

    private Field field(String fieldName) {
        // Only fields declared on the model class itself are found, so a dotted link path such as
        // "owner.name" throws here, unlike Realm, which follows the link to the linked object's
        // field.
        return RealmStore.field(clazz, fieldName);
    }

    private boolean takeNot() {
        boolean not = notPending;
        notPending = false;
        return not;
    }

    private RealmQuery<E> add(final Predicate predicate) {
        Predicate term = predicate;
        if (takeNot()) {
            term = new Predicate() {
                @Override
                public boolean test(Object row) {
                    return !predicate.test(row);
                }
            };
        }
        List<List<Predicate>> branches = groups.peek().branches;
        branches.get(branches.size() - 1).add(term);
        return this;
    }

    private static void checkValues(Object[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
    }

    private static boolean isEmptyValue(Object value) {
        if (value instanceof String) {
            return ((String) value).isEmpty();
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).length == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        return false;
    }

    private static int compareNumbers(Number a, Number b) {
        if (a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double) {
            return Double.compare(a.doubleValue(), b.doubleValue());
        }
        return Long.compare(a.longValue(), b.longValue());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compareNumbers((Number) a, (Number) b);
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        throw new IllegalArgumentException("Values of " + a.getClass().getSimpleName() + " and "
                + b.getClass().getSimpleName() + " cannot be compared");
    }
}
