// A small replacement for androidx.paging.PagingDataAdapter (paging-runtime, not served): a RecyclerView
// adapter over paging-common's PagingDataPresenter, collecting on the main thread while the Lifecycle lives.
package androidx.paging;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public abstract class PagingDataAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final DiffUtil.ItemCallback<T> diffCallback;
    private final PagingDataPresenter<T> presenter;
    private Lifecycle lifecycle;
    private Job job;

    protected PagingDataAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        this.diffCallback = diffCallback;
        presenter = new PagingDataPresenter<T>(Dispatchers.getMain(), null) {
            @Override
            public Object presentPagingDataEvent(@NonNull PagingDataEvent<T> event, @NonNull Continuation<Unit> continuation) {
                present(event);
                return Unit.INSTANCE;
            }
        };
    }

    public void submitData(@NonNull Lifecycle lifecycle, @NonNull PagingData<T> pagingData) {
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return;
        if (lifecycle != this.lifecycle) {
            this.lifecycle = lifecycle;
            lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY && job != null) job.cancel(null);
            });
        }
        // a new collection cancels the previous one (PagingDataPresenter.collectFrom)
        job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, continuation) -> presenter.collectFrom(pagingData, (Continuation<Unit>) continuation));
    }

    protected T getItem(int position) {
        return presenter.get(position);
    }

    @Override
    public int getItemCount() {
        return presenter.getSize();
    }

    public void addLoadStateListener(@NonNull Function1<CombinedLoadStates, Unit> listener) {
        presenter.addLoadStateListener(listener);
    }

    /**
     * Only Refresh and Append events notify the RecyclerView in this stub; Prepend, DropPrepend
     * and DropAppend events send nothing, whereas the paging-runtime adapter reports each of them.
     */
    private void present(PagingDataEvent<T> event) {
        if (event instanceof PagingDataEvent.Refresh) {
            PagingDataEvent.Refresh<T> refresh = (PagingDataEvent.Refresh<T>) event;
            PlaceholderPaddedList<T> before = refresh.getPreviousList(), after = refresh.getNewList();
            // The diff is computed right away on the main thread in this stub, whereas the
            // paging-runtime adapter computes it on a worker dispatcher.
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return before.getSize();
                }

                @Override
                public int getNewListSize() {
                    return after.getSize();
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                    T a = item(before, oldPosition), b = item(after, newPosition);
                    return a == null || b == null ? a == b : diffCallback.areItemsTheSame(a, b);
                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                    T a = item(before, oldPosition), b = item(after, newPosition);
                    return a == null || b == null ? a == b : diffCallback.areContentsTheSame(a, b);
                }
            }).dispatchUpdatesTo(this);
        } else if (event instanceof PagingDataEvent.Append) {
            PagingDataEvent.Append<T> e = (PagingDataEvent.Append<T>) event;
            tail(e.getStartIndex(), e.getOldPlaceholdersAfter(), e.getInserted().size() + e.getNewPlaceholdersAfter());
        }
    }

    private T item(PlaceholderPaddedList<T> list, int position) {
        int index = position - list.getPlaceholdersBefore();
        return index < 0 || index >= list.getDataCount() ? null : list.getItem(index);
    }

    // the rows from start to the end went from oldCount to newCount
    private void tail(int start, int oldCount, int newCount) {
        notifyItemRangeChanged(start, Math.min(oldCount, newCount));
        if (newCount > oldCount) notifyItemRangeInserted(start + oldCount, newCount - oldCount);
        else if (oldCount > newCount) notifyItemRangeRemoved(start + newCount, oldCount - newCount);
    }
}
