/*
 * Builds a minimal repository around one Realm-stored Note type to exercise BaseDataRequest's
 * local and remote flow. getNote wires rawLocal to a Realm lookup by id. It wires rawRemote to a
 * map-backed fake server, whose hit is written into Realm before it is returned. Recorder keeps
 * the callback's values, their source and whether it ran on the main looper, and await pumps that
 * looper until a callback comes. The tests show that a second read is served locally once the
 * server is emptied, and that a missing id reaches onError and stores nothing.
 */
package com.ys.ezdatasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;
import com.ys.ezdatasource.db.RealmDao;
import com.ys.ezdatasource.db.RealmSession;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * A repository's request reads its local store first and falls back to its remote source, which
 * stores what it fetched; results and errors reach the listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDataRequestTest {

    /** A stored note; found by DbSession.dao through NoteDao. */
    public static class Note implements RealmModel {
        /**
         * With a primary key, insertOrUpdate replaces the row that has the same id instead of
         * adding a second one.
         */
        @PrimaryKey
        int id;
        String title;

        /**
         * Realm needs a public no-argument constructor to create instances when it reads.
         */
        public Note() {
        }

        Note(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    public static class NoteDao extends RealmDao<Note, Integer> {
        public NoteDao(DbSession dbSession) {
            super(Note.class, dbSession);
        }
    }

    /**
     * Limits the notes.realm schema to Note.
     */
    @RealmModule(classes = Note.class)
    static class NoteModule {
    }

    /**
     * Carries the fake server's code, so a test can check the exact failure, such as 404.
     */
    static class NoteException extends Exception {
        final int errorCode;

        NoteException(int errorCode) {
            super("note error " + errorCode);
            this.errorCode = errorCode;
        }
    }

    static class NoteRepository extends BaseRepository {
        /** What the server holds; an id it lacks answers with error 404. */
        final Map<Integer, String> server = new HashMap<>();
        /**
         * Counts fetches, so a test can prove that a later read never reached the server.
         */
        int remoteCalls;
    }

    static class NoteLocalDataSource extends DbDataSource {
        NoteLocalDataSource(BaseRepository repository) {
            super(repository);
        }

        @Override
        public DbSession newSession() {
            // Both the local path and the remote path open notes.realm with this module, which is
            // how the remote path's write becomes visible to rawLocal.
            return new RealmSession("notes.realm", new NoteModule());
        }
    }

    static class NoteRemoteDataSource extends BaseDataSource {
        NoteRemoteDataSource(NoteRepository repository) {
            super(repository);
        }

        Note fetch(int id) throws NoteException {
            NoteRepository repository = (NoteRepository) mRepository;
            // Counted before the lookup, so a failing fetch is counted too.
            repository.remoteCalls++;
            String title = repository.server.get(id);
            if (title == null) {
                // An id that the map lacks gives 404, which remoteFailureReachesOnError checks.
                throw new NoteException(404);
            }
            return new Note(id, title);
        }
    }

    static DataRequest<Note, NoteException> getNote(final NoteRepository repository, final int id) {
        return new BaseDataRequest<Note, NoteException>() {
            @Override
            public Note rawLocal(Object preResult) {
                NoteLocalDataSource local = new NoteLocalDataSource(repository);
                // initDbSession opens the session that getDbSession returns. The finally block
                // releases it whether or not a row matches.
                local.initDbSession();
                try {
                    return local.getDbSession().dao(Note.class).selectOne(new Query().equalTo("id", id));
                } finally {
                    local.getDbSession().release();
                }
            }

            @Override
            public Note rawRemote(Object preResult) throws NoteException {
                // Fetches first: if this throws, nothing is written and the NoteException goes to
                // the caller.
                final Note note = new NoteRemoteDataSource(repository).fetch(id);
                // The note is saved in a transaction before it is returned, so the next rawLocal
                // for this id finds it.
                new NoteLocalDataSource(repository).executeTransaction(new DbDataSource.DbProcess() {
                    @Override
                    public Object process(DbSession session) {
                        session.dao(Note.class).insertOrUpdate(note);
                        return null;
                    }
                });
                return note;
            }
        };
    }

    static class Recorder extends AsyncListener<Note, NoteException> {
        Note result;
        From from;
        NoteException error;
        boolean done;
        /**
         * Set in finish, which both callbacks share, so the thread check covers success and
         * failure alike.
         */
        boolean onMainThread;

        @Override
        public void onResult(Note result, From from) {
            this.result = result;
            this.from = from;
            finish();
        }

        @Override
        public void onError(NoteException error) {
            this.error = error;
            finish();
        }

        private void finish() {
            // True only when the callback runs on the main looper's thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        /**
         * Idles the main looper every 5 ms so callbacks posted there get delivered, for at most 15
         * s. On timeout, assertTrue fails with "no callback".
         */
        Recorder await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(5);
            }
            assertTrue("no callback", done);
            return this;
        }
    }

    @Test
    public void remoteResultIsStoredAndReadLocallyNextTime() throws Exception {
        NoteRepository repository = new NoteRepository();
        repository.server.put(7, "buy milk");

        Recorder first = new Recorder();
        // The local store is still empty, so this result has to come from the server.
        getNote(repository, 7).asyncGet(first);
        first.await();
        assertEquals(From.REMOTE, first.from);
        assertEquals("buy milk", first.result.title);

        // With the server emptied, only the stored copy can answer the second read.
        repository.server.clear();
        Recorder second = new Recorder();
        getNote(repository, 7).asyncGet(second);
        second.await();
        assertEquals(From.LOCAL, second.from);
        assertEquals(7, second.result.id);
        assertEquals("buy milk", second.result.title);
        // One remote call in all: the second read never reached the server.
        assertEquals(1, repository.remoteCalls);
        assertTrue(second.onMainThread);
    }

    @Test
    public void remoteFailureReachesOnError() throws Exception {
        NoteRepository repository = new NoteRepository();

        Recorder recorder = new Recorder();
        // asyncRemote goes to the remote source without a local read first.
        getNote(repository, 3).asyncRemote(recorder);
        recorder.await();
        assertNull(recorder.result);
        assertEquals(404, recorder.error.errorCode);
        assertTrue(recorder.onMainThread);
        // The failed fetch wrote nothing, so a local read of id 3 finds no note.
        assertNull(getNote(repository, 3).local());
    }
}
