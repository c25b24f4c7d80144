/*
 * Pages forward through a LIMIT/OFFSET query supplied by the caller and invalidates itself when
 * any of the given tables change. The first load adds an invalidation observer, and the callback
 * registered in the constructor removes it once the source is invalidated, so each source watches
 * the tables only during its own lifetime.
 */
package com.obtador.artistalbum.db;

import androidx.annotation.NonNull;
import androidx.paging.PagingSource;
import androidx.paging.PagingState;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.ExecutorsKt;

// LIMIT/OFFSET paging; the key is the offset of the page's first row
public class LimitOffsetPagingSource<T> extends PagingSource<Integer, T> {

    public interface PageQuery<T> {
        List<T> query(int limit, int offset);
    }

    private final RoomDatabase db;
    private final PageQuery<T> pageQuery;
    private final InvalidationTracker.Observer observer;
    private boolean observing;

    public LimitOffsetPagingSource(RoomDatabase db, PageQuery<T> pageQuery, String... tables) {
        this.db = db;
        this.pageQuery = pageQuery;
        observer = new InvalidationTracker.Observer(tables) {
            @Override
            public void onInvalidated(@NonNull Set<String> set) {
                invalidate();
            }
        };
        registerInvalidatedCallback(() -> {
            db.getInvalidationTracker().removeObserver(observer);
            return Unit.INSTANCE;
        });
    }

    @Override
    public Object load(@NonNull LoadParams<Integer> params, @NonNull Continuation<? super LoadResult<Integer, T>> continuation) {
        // withContext runs the blocking query on Room's query executor instead of the caller's
        // coroutine.
        return BuildersKt.withContext(ExecutorsKt.from(db.getQueryExecutor()), (scope, c) -> loadPage(params), continuation);
    }

    private synchronized LoadResult<Integer, T> loadPage(LoadParams<Integer> params) {
        // The observer is added only once, and never after invalidation, because by then the
        // removal callback may already have run.
        if (!observing && !getInvalid()) {
            observing = true;
            db.getInvalidationTracker().addObserver(observer);
        }
        int offset = params.getKey() == null ? 0 : params.getKey();
        int limit = params.getLoadSize();
        List<T> data;
        try {
            data = pageQuery.query(limit, offset);
        } catch (RuntimeException e) {
            return new LoadResult.Error<>(e);
        }
        // The tables changed during the query, so these rows may be stale; returning Invalid makes
        // Paging replace this source.
        if (getInvalid()) {
            return new LoadResult.Invalid<>();
        }
        // There is no previous key, so paging only moves forward. Example: at offset 40 with limit
        // 20, 20 rows give a next key of 60, while 7 rows give null and end the list.
        return new LoadResult.Page<>(data, null, data.size() < limit ? null : offset + data.size());
    }

    @Override
    public Integer getRefreshKey(@NonNull PagingState<Integer, T> state) {
        return null;
    }
}
