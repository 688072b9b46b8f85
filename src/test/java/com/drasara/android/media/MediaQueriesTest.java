package com.drasara.android.media;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.util.Pair;

import com.drasara.bean.Song;
import com.drasara.bean.FolderItem;
import com.drasara.bean.StorageGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Album and song queries over MediaStore rows served by a test provider for the media authority. */
@RunWith(RobolectricTestRunner.class)
public class MediaQueriesTest {
    private final String root = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** MediaStore's audio and album tables in an in-memory database, queried with the callers' SQL. */
    public static class TestMediaProvider extends ContentProvider {
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, duration INTEGER,"
                    + " track INTEGER, artist_id INTEGER, album_id INTEGER, _data TEXT, _size INTEGER, _display_name TEXT,"
                    + " is_music INTEGER, mime_type TEXT)");
            db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, artist_id INTEGER,"
                    + " numsongs INTEGER, minyear INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String table = uri.getPathSegments().contains("albums") ? "albums" : "audio";
            return db.query(table, projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert(uri.getPathSegments().contains("albums") ? "albums" : "audio", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    private TestMediaProvider media;

    @Before
    public void setUp() {
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
    }

    private void album(long id, String name, long artistId) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("album", name);
        v.put("artist_id", artistId);
        v.put("numsongs", 1);
        media.insert(Uri.parse("content://media/external/audio/albums"), v);
    }

    private void song(String title, long albumId, long artistId, String path, int isMusic, int duration) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("album_id", albumId);
        v.put("artist_id", artistId);
        v.put("_data", root + path);
        v.put("is_music", isMusic);
        v.put("duration", duration);
        v.put("mime_type", "audio/mpeg");
        media.insert(Uri.parse("content://media/external/audio/media"), v);
    }

    @Test
    public void eachAlbumListsTheSongsOfItsOwnId() {
        album(1, "Blue", 2);
        album(2, "Red", 1);
        song("blue song", 1, 2, "/Music/blue.mp3", 1, 100);
        song("red song", 2, 1, "/Music/red.mp3", 1, 100);

        List<FolderItem> albums = AlbumQuery.queryAlbums(RuntimeEnvironment.getApplication(), 0);
        assertEquals(2, albums.size());
        assertEquals("Blue", albums.get(0).title);
        assertEquals(1, albums.get(0).songs.size());
        assertEquals("blue song", albums.get(0).songs.get(0).title);
        assertEquals("red song", albums.get(1).songs.get(0).title);
    }

    @Test
    public void songsAreFilteredSortedAndGroupedByFolder() {
        song("c", 1, 1, "/Music/c.mp3", 1, 100);
        song("a", 1, 1, "/Music/a.mp3", 1, 100);
        song("b", 2, 1, "/Download/b.mp3", 1, 100);
        song("ringtone", 1, 1, "/Music/ring.mp3", 0, 100);
        song("silence", 1, 1, "/Music/empty.mp3", 1, 0);

        Pair<ArrayList<Song>, ArrayList<StorageGroup>> result =
                SongQuery.querySongs(RuntimeEnvironment.getApplication(), "title ASC");
        ArrayList<Song> songs = result.first;
        assertEquals(3, songs.size());
        assertEquals("a", songs.get(0).title);
        assertEquals(root + "/Music/a.mp3", songs.get(0).path);
        assertEquals("c", songs.get(2).title);
        ArrayList<StorageGroup> groups = result.second;
        assertEquals(2, groups.size());
        assertEquals("Download", groups.get(0).name);
        assertEquals(1, groups.get(0).items.size());
        assertEquals("Music", groups.get(1).name);
        assertEquals(2, groups.get(1).items.size());
    }
}
