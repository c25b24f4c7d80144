// A small replacement for androidx.paging.rxjava2.PagingRx (paging-rxjava2, not served):
// the Pager's flow as a Flowable, through kotlinx-coroutines-rx2.
package androidx.paging.rxjava2;

import androidx.paging.Pager;
import androidx.paging.PagingData;

import io.reactivex.Flowable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.rx2.RxConvertKt;

public final class PagingRx {
    private PagingRx() {
    }

    public static <Key, Value> Flowable<PagingData<Value>> getFlowable(Pager<Key, Value> pager) {
        return RxConvertKt.asFlowable(FlowKt.conflate(pager.getFlow()), EmptyCoroutineContext.INSTANCE);
    }
}
