package androidx.paging

import kotlinx.coroutines.flow.FlowCollector

internal class PagingDataMapSyncCollector<T : Any, R : Any> constructor(
    private val downstream: FlowCollector<PageEvent<R>>,
    private val parent: PagingDataMapSyncTransform<T, R>
): FlowCollector<PageEvent<T>> {
    override suspend fun emit(pageEvent: PageEvent<T>) {
        // Every event is mapped with the parent's transform before it goes downstream
        val originalResult = pageEvent.map { parent.transform(it) }
        downstream.emit(originalResult)
    }
}
