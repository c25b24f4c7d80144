/*
 * Checks the works database through its DAOs and through the PagingSource that getWorksByAccount
 * returns. Each test starts AccountServerStandIn, resets the account library's cached preferences,
 * initialises it and opens OpusDatabase. tearDown closes the database and nulls its static
 * instance, so the next setUp builds a new one. save writes a parent row and then its image rows,
 * blocking until each insert ends. load runs a PagingSource's suspend load from Java inside
 * runBlocking, and dirs reduces a returned page to the directories of its works.
 */
package com.obtador.artistalbum.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.paging.PagingSource;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.server.AccountServerStandIn;
import cn.rennolor.scyh_account.utils.LibSpCache;

import com.obtador.artistalbum.db.entity.ImageEntity;
import com.obtador.artistalbum.db.entity.ImageParentEntity;
import com.obtador.artistalbum.db.entity.ImageParentWithImages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpusDatabaseTest {
    /**
     * Opened in setUp and closed in tearDown, so no test sees another test's rows through it.
     */
    private OpusDatabase db;

    @Before
    public void setUp() throws Exception {
        AccountServerStandIn.start();
        ReflectionHelpers.setStaticField(LibSpCache.class, "instance", null); // start as the guest
        ScyhAccountLib.initLib(RuntimeEnvironment.getApplication(), "artistalbum");
        db = OpusDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        db.close();
        // The static instance field is nulled after close so that getInstance in the next setUp
        // does not hand back this closed database.
        Field instance = OpusDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The time argument becomes the work's file directory, which dirs reads back, so "w3" is both
     * the saved value and the expected string. The parent goes in before the image rows that carry
     * its id, each image has type 0, and the paths keep the order they were passed in.
     */
    private ImageParentEntity save(String time, String... paths) {
        ImageParentEntity work = new ImageParentEntity("/src/" + time + ".jpg", time);
        // Runs the insert on an io thread and blocks until it completes, so the rows exist before
        // anything reads them.
        db.imageParentDao().insert(work).subscribeOn(Schedulers.io()).blockingAwait();
        List<ImageEntity> images = new ArrayList<>();
        for (String path : paths) images.add(new ImageEntity(work.getId_(), path, 0));
        db.imageDao().insert(images).subscribeOn(Schedulers.io()).blockingAwait();
        return work;
    }

    /**
     * The cast assumes each load ends in a Page; an Error or Invalid result would fail here with a
     * ClassCastException. The lambda is the suspend function that runBlocking calls with its scope
     * and continuation.
     */
    @SuppressWarnings("unchecked")
    private static PagingSource.LoadResult.Page<Integer, ImageParentWithImages> load(
            PagingSource<Integer, ImageParentWithImages> source, PagingSource.LoadParams<Integer> params) throws InterruptedException {
        return (PagingSource.LoadResult.Page<Integer, ImageParentWithImages>)
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> source.load(params, c));
    }

    private static List<String> dirs(PagingSource.LoadResult.Page<Integer, ImageParentWithImages> page) {
        List<String> dirs = new ArrayList<>();
        for (ImageParentWithImages work : page.getData()) dirs.add(work.getImageParentEntity().getFile_directory_());
        return dirs;
    }

    @Test
    public void pagesTheOwnersWorksNewestFirstWithoutGapsOrRepeats() throws Exception {
        // Saved before any login, so this work belongs to the guest account and must not show up
        // in the 10001 listing.
        save("guest");
        AccountModel account = new AccountModel();
        account.setId("10001");
        ScyhAccountLib.getInstance().saveLoginAccount(account);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            save("w" + i);
            // Prepending makes the expected list newest first: w44, w43 … w0.
            expected.add(0, "w" + i);
        }
        PagingSource<Integer, ImageParentWithImages> source = db.imageParentDao().getWorksByAccount("10001");

        // The 45 works load as three pages of 20, 20 and 5. Refresh starts from a null key, and
        // each Append uses the previous page's nextKey.
        PagingSource.LoadResult.Page<Integer, ImageParentWithImages> first = load(source, new PagingSource.LoadParams.Refresh<>(null, 20, false));
        PagingSource.LoadResult.Page<Integer, ImageParentWithImages> second = load(source, new PagingSource.LoadParams.Append<>(first.getNextKey(), 20, false));
        PagingSource.LoadResult.Page<Integer, ImageParentWithImages> last = load(source, new PagingSource.LoadParams.Append<>(second.getNextKey(), 20, false));

        List<String> all = dirs(first);
        all.addAll(dirs(second));
        all.addAll(dirs(last));
        assertEquals(expected, all);
        // A null prevKey on the first page and a null nextKey on the last show the paging has ends
        // on both sides, and the equality check above shows there are no gaps or repeats between
        // pages.
        assertNull(first.getPrevKey());
        assertNull(last.getNextKey());
        // The work saved before login is the only one listed under the "游客" account.
        assertEquals(Arrays.asList("guest"), dirs(load(db.imageParentDao().getWorksByAccount("游客"), new PagingSource.LoadParams.Refresh<>(null, 20, false))));
    }

    @Test
    public void keepsPicturesInInsertionOrderAndInvalidatesOnChange() throws Exception {
        List<String> pieces = new ArrayList<>();
        // The paths run from 9_9 down to 9_1, so a result sorted by name would come back reversed.
        // Only insertion order matches pieces.
        for (int i = 9; i >= 1; i--) pieces.add("/NineCut/t/9_" + i + ".jpg");
        ImageParentEntity work = save("t", pieces.toArray(new String[0]));
        PagingSource<Integer, ImageParentWithImages> source = db.imageParentDao().getWorksByAccount("游客");

        List<String> paths = new ArrayList<>();
        for (ImageEntity image : load(source, new PagingSource.LoadParams.Refresh<>(null, 20, false)).getData().get(0).getImageEntities()) {
            paths.add(image.getPath_());
        }
        assertEquals(pieces, paths);

        // Deleting the parent should invalidate the open PagingSource. That happens on another
        // thread, so the loop below polls for up to 5 s before the assertion.
        db.imageParentDao().deleteOne(work).subscribeOn(Schedulers.io()).blockingAwait();
        long end = System.currentTimeMillis() + 5000;
        while (!source.getInvalid() && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(source.getInvalid());
    }
}
