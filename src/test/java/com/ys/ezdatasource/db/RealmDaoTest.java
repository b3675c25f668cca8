/*
 * Checks that a Query combining an equality, an inequality and a sort selects, through RealmDao,
 * the right Task rows in the right order. A session on tasks.realm, limited to TaskModule, is
 * filled with five tasks in one transaction, then queried, then released in finally.
 */
package com.ys.ezdatasource.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A Query's conditions and sort run against the Realm store through RealmDao. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmDaoTest {

    public static class Task implements RealmModel {
        @PrimaryKey
        int id;
        String owner;
        boolean done;
        int priority;

        /**
         * Realm needs this public no-argument constructor to create instances.
         */
        public Task() {
        }

        Task(int id, String owner, boolean done, int priority) {
            this.id = id;
            this.owner = owner;
            this.done = done;
            this.priority = priority;
        }
    }

    public static class TaskDao extends RealmDao<Task, Integer> {
        public TaskDao(DbSession dbSession) {
            super(Task.class, dbSession);
        }
    }

    @RealmModule(classes = Task.class)
    static class TaskModule {
    }

    @Test
    public void twoConditionsAndSortSelectTheRightRowsInOrder() {
        DbSession session = new RealmSession("tasks.realm", new TaskModule());
        try {
            // Writes need an open transaction, and commit makes the five rows visible to the
            // select below.
            session.beginTransaction();
            session.dao(Task.class).insertOrUpdate(Arrays.asList(
                    new Task(1, "ann", false, 2),
                    new Task(2, "bob", false, 9),
                    new Task(3, "ann", true, 7),
                    new Task(4, "ann", false, 5),
                    new Task(5, "ann", false, 1)));
            session.commit();

            // Trace: owner ann keeps ids 1, 3, 4 and 5; done != true drops 3; sorting priority
            // with false orders them 4 (5), 1 (2), 5 (1), which is descending, as the expected
            // list shows.
            List<Task> tasks = session.dao(Task.class).select(new Query()
                    .equalTo("owner", "ann")
                    .notEqualTo("done", true)
                    .sort("priority", false));

            List<Integer> ids = new ArrayList<>();
            for (Task task : tasks) {
                ids.add(task.id);
            }
            assertEquals(Arrays.asList(4, 1, 5), ids);
        } finally {
            // Released even when an assertion fails.
            session.release();
        }
    }
}
