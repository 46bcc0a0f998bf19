/*
 * Holds the worksheet screen's list and action results as LiveData and fills them from a
 * repository that is cast to ContentRepositoryImpl for every call. loadWorksheets syncs content,
 * then fetches the first 50 active and 50 completed items. loadMoreActive and loadMoreCompleted
 * append further pages, using the current list size as the offset. The write actions (due date,
 * reopen, rename) call the repository, update the passed item in place and publish a result. They
 * then reload both paged lists through fetchWsPage and patch the pending list through
 * syncPendingWs. Shared flags stop repeated calls and refuse paging while a full refresh is
 * running.
 */
package app.homework.ws

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.content2.ContentRepositoryImpl
import app.data.content2.SettingsRepository
import app.model.WorksheetItem
import app.state.DataState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random

class WsViewModel(
    wsRepo: SettingsRepository
) : BaseViewModel() {
    private val repository: SettingsRepository = wsRepo

    // 各接口独立状态容器（私有可变 + 暴露不可变）
    // 待处理列表
    private val pendingWsState = MutableLiveData(DataState<ArrayList<WorksheetItem>>(loading = true))
    /**
     * Only searchWorksheets and syncPendingWs write this state, and it starts in a loading state
     * with no data, so syncPendingWs changes nothing until a search has published a list.
     */
    override val loadResult: LiveData<DataState<ArrayList<WorksheetItem>>> = pendingWsState

    // Active worksheets, paged
    private val activeWsState =
        MutableLiveData(DataState<ArrayList<WorksheetItem>>(loading = true))
    override val activeWorksheets: LiveData<DataState<ArrayList<WorksheetItem>>> = activeWsState

    // Completed worksheets, paged
    private val completedWsState = MutableLiveData(DataState<ArrayList<WorksheetItem>>(loading = true))
    override val completedWorksheets: LiveData<DataState<ArrayList<WorksheetItem>>> = completedWsState

    // 设置截止日期
    private val wsDetailState = MutableLiveData(DataState<WorksheetContent>(loading = true))
    override val dueDateResult: LiveData<DataState<WorksheetContent>> = wsDetailState

    // 保存作业
    private val wsSaveState = MutableLiveData(DataState<WorksheetContent>(loading = true))
    override val worksheetsResult: LiveData<DataState<WorksheetContent>> = wsSaveState

    // 重命名作业
    private val wsRenameState = MutableLiveData(DataState<WorksheetRenameResult>(loading = true))
    override val renameResult: LiveData<DataState<WorksheetRenameResult>> = wsRenameState

    // 分页状态：返回的一页不足 50 条（已到最后一页）时为 true
    private val activeEndReachedState = MutableLiveData(false)
    override val activeEndReached: LiveData<Boolean> = activeEndReachedState

    private val completedEndReachedState = MutableLiveData(false)
    override val completedEndReached: LiveData<Boolean> = completedEndReachedState

    // 重复点击拦截
    private var refreshing = false
    private var loadingActive = false
    private var loadingCompleted = false
    /**
     * Token for the newest loadWorksheets call; each launched refresh compares its captured copy
     * against it before publishing, so an older refresh that finishes late cannot overwrite newer
     * results.
     */
    private var requestId = 0
    /**
     * Ids of the latest refresh, used only to drop a duplicate call for the same student and
     * subject while that refresh is still running.
     */
    private var cachedStudentId: String = ""
    private var cachedSubjectId: String = ""

    override fun loadWorksheets(
        studentId: String,
        subjectId: String,
        forceSync: Boolean,
        clearLocal: Boolean
    ) {
        // A call for a different student or subject passes even while refreshing, and it
        // supersedes the running request by taking a new requestId.
        if (refreshing && studentId == cachedStudentId && subjectId == cachedSubjectId) return
        requestId = Random.nextInt()
        val currentId = requestId
        refreshing = true
        cachedStudentId = studentId
        cachedSubjectId = subjectId
        // Both lists are fetched before either is published, so observers see them change
        // together. A failure in the sync or in either fetch sets the same error on both lists and
        // leaves their end flags unchanged.
        viewModelScope.launch {
            try {
                (repository as ContentRepositoryImpl).syncContent(studentId, subjectId, forceSync, clearLocal)
                // Loads the active, then the completed worksheets
                val active = (repository as ContentRepositoryImpl).fetchPagedItems(studentId, subjectId, false, 0, 50)
                val completed = (repository as ContentRepositoryImpl).fetchPagedItems(studentId, subjectId, true, 0, 50)

                // 已有更新的刷新请求：直接返回，由该请求复位 refreshing
                if (requestId != currentId) return@launch
                activeWsState.value = DataState(loading = false, data = active)
                completedWsState.value = DataState(loading = false, data = completed)
                // A first page of 37 items sets the flag to true; exactly 50 leaves it false, so
                // one more page is requested later even if that page comes back empty.
                activeEndReachedState.value = active.size < 50
                completedEndReachedState.value = completed.size < 50
            } catch (e: Exception) {
                if (requestId != currentId) return@launch
                activeWsState.value = DataState(loading = false, error = e)
                completedWsState.value = DataState(loading = false, error = e)
            }
            // Only the newest request reaches this line, because superseded ones return earlier,
            // and clearing the flag here is what lets paging and same-id refreshes run again.
            refreshing = false
        }
    }

    /**
     * Appends the next active page; with 50 items already loaded the offset is 50, so the request
     * asks for items 50 through 99.
     */
    override fun loadMoreActive(studentId: String, subjectId: String) {
        if (refreshing || loadingActive) return
        loadingActive = true
        viewModelScope.launch {
            try {
                val offset = activeWsState.value?.data?.size ?: 0
                val page = (repository as ContentRepositoryImpl).fetchPagedItems(studentId, subjectId, false, offset, 50)
                val existing = activeWsState.value?.data ?: arrayListOf()
                // The page is added to the list object the state already holds, and that list is
                // then republished inside a new DataState.
                existing.addAll(page)
                activeWsState.value = DataState(loading = false, data = existing)
                activeEndReachedState.value = page.size < 50
            } catch (e: Exception) {
                // On failure the loaded items are kept and only the error is attached; if the
                // state held null, null is set again.
                activeWsState.value = activeWsState.value?.copy(loading = false, error = e)
            }
            // Runs after success and after a caught failure alike, so a later call can try the
            // page again.
            loadingActive = false
        }
    }

    /**
     * Mirrors loadMoreActive for the completed list, with its own in-flight flag, so both lists
     * can page at the same time.
     */
    override fun loadMoreCompleted(studentId: String, subjectId: String) {
        if (refreshing || loadingCompleted) return
        loadingCompleted = true
        viewModelScope.launch {
            try {
                val offset = completedWsState.value?.data?.size ?: 0
                val page = (repository as ContentRepositoryImpl).fetchPagedItems(studentId, subjectId, true, offset, 50)
                val existing = completedWsState.value?.data ?: arrayListOf()
                existing.addAll(page)
                completedWsState.value = DataState(loading = false, data = existing)
                completedEndReachedState.value = page.size < 50
            } catch (e: Exception) {
                completedWsState.value = completedWsState.value?.copy(loading = false, error = e)
            }
            loadingCompleted = false
        }
    }

    /**
     * Reads local data filtered by q and publishes it with no loading step; this method has no
     * catch, so it publishes no error state.
     */
    override fun searchWorksheets(studentId: String, subjectId: String, q: String) {
        viewModelScope.launch {
            val data = (repository as ContentRepositoryImpl).loadLocal(studentId, subjectId, q)
            pendingWsState.value = DataState(loading = false, data = data)
        }
    }

    override fun updateDueDate(
        studentId: String,
        subjectId: String,
        ws: WorksheetItem,
        dueDate: String
    ) {
        // The item is changed only after the repository call returns; on failure it keeps its old
        // date, while the error state still carries the requested date.
        viewModelScope.launch {
            try {
                (repository as ContentRepositoryImpl).changeDueDate(studentId, ws.id.orEmpty(), dueDate)
                ws.dueDate = dueDate
                wsDetailState.value = DataState(
                    loading = false, data = WorksheetContent(ws, dueDate)
                )
                // These reloads run after the success state is published, and an exception from
                // either one falls into the catch below, which replaces that state with an error
                // state.
                fetchWsPage(studentId, subjectId)
                syncPendingWs(ws)
            } catch (e: Exception) {
                wsDetailState.value = DataState(
                    loading = false, error = e, data = WorksheetContent(ws, dueDate)
                )
            }
        }
    }

    override fun reopenWorksheet(
        studentId: String,
        subjectId: String,
        ws: WorksheetItem,
        dueDate: String
    ) {
        // Same flow as updateDueDate, but the result goes to the save state and the item's status
        // is also set to 2 locally.
        viewModelScope.launch {
            try {
                (repository as ContentRepositoryImpl).reopenWorksheet(studentId, ws.id.orEmpty(), dueDate)
                ws.dueDate = dueDate
                ws.status = 2
                wsSaveState.value = DataState(
                    loading = false, data = WorksheetContent(ws, dueDate)
                )
                fetchWsPage(studentId, subjectId)
                syncPendingWs(ws)
            } catch (e: Exception) {
                wsSaveState.value = DataState(
                    loading = false, error = e, data = WorksheetContent(ws, dueDate)
                )
            }
        }
    }

    override fun renameWorksheet(
        studentId: String,
        subjectId: String,
        ws: WorksheetItem,
        wsName: String
    ) {
        // Same flow again, publishing a WorksheetRenameResult with the new name to the rename
        // state.
        viewModelScope.launch {
            try {
                (repository as ContentRepositoryImpl).renameWorksheet(studentId, ws.id.orEmpty(), wsName)
                ws.name = wsName
                wsRenameState.value = DataState(
                    loading = false, data = WorksheetRenameResult(ws, wsName)
                )
                fetchWsPage(studentId, subjectId)
                syncPendingWs(ws)
            } catch (e: Exception) {
                wsRenameState.value = DataState(
                    loading = false, error = e, data = WorksheetRenameResult(ws, wsName)
                )
            }
        }
    }

    // 公共操作：写操作后重新加载分页列表（至少 50 条，保留已加载的数量）
    suspend fun fetchWsPage(
        studentId: String, subjectId: String
    ) {
        // Reloads from offset 0 with a limit of at least 50 that keeps what the user has already
        // paged in: 120 loaded items give a limit of 120, while 30 give 50.
        val activeCount = activeWsState.value?.data?.size ?: 0
        val active = (repository as ContentRepositoryImpl).fetchPagedItems(
            studentId, subjectId, false, 0, if (activeCount >= 50) activeCount else 50
        )
        activeWsState.value = DataState(loading = false, data = active)
        activeEndReachedState.value = active.size < 50

        // The active list is published before this fetch starts, so if this fetch throws, the
        // active list stays refreshed and the exception goes to the caller.
        val completedCount = completedWsState.value?.data?.size ?: 0
        val completed = (repository as ContentRepositoryImpl).fetchPagedItems(
            studentId, subjectId, true, 0, if (completedCount >= 50) completedCount else 50
        )
        completedWsState.value = DataState(loading = false, data = completed)
        completedEndReachedState.value = completed.size < 50
    }

    // 公共操作：更新待处理列表中的单项（对比 id，原地替换避免全量刷新）
    suspend fun syncPendingWs(
        ws: WorksheetItem
    ) {
        // Returns early when no pending list has been loaded yet.
        val list = ArrayList(pendingWsState.value?.data ?: return)
        // Only the search runs on Dispatchers.Default; the state is set after returning to the
        // caller's context, where LiveData.value may be assigned.
        val replaced = withContext(Dispatchers.Default) {
            // Only the first item with a matching id is replaced, in a copy of the list the state
            // already holds. With no match, nothing is published.
            val index = list.indexOfFirst { it.id == ws.id }
            if (index != -1) {
                list[index] = ws
                true
            } else false
        }
        if (replaced) {
            pendingWsState.value = DataState(loading = false, data = list)
        }
    }
}
