/*
 * Copies or moves the currently selected items of a view model into the target list of a request,
 * as a resumable coroutine body. The first step checks the target, filters the items by the
 * selection and awaits a value from the repository's deferred. The second step runs a
 * TransferItemsTask on the data source's dispatcher, and its result drives analytics and at most
 * one event. Before each suspension the working values are stored in fields and state is advanced,
 * and o() restores them on resume. Thrown exceptions are caught into up2 values and logged, and
 * flush() is called on the view model whether or not the transfer went ahead.
 */
package unnamed

/**
 * Copies ([variant] 0) or moves (any other [variant]) the selected items of [viewModel] into the
 * list given by [request], logs each item and posts the outcome as an event.
 */
class ListItemTransfer(
  @JvmField val viewModel: ItemListViewModel,
  @JvmField val request: ListTransferRequest,
  completion: pa0,
  @JvmField val variant: Int,
  ) : jb3(2, completion), j41 {
  /**
   * These fields hold the working values across suspensions; they are written just before each
   * state change and read back by states 1 and 2.
   */
  @JvmField var copiedItems: List<ListItem>? = null
  @JvmField var listId: Long = 0
  /**
   * state is 0 at the start, 1 while awaiting the deferred flag and 2 while awaiting the transfer
   * task.
   */
  @JvmField var state: Int = 0

  @JvmField var scope: Any? = null
  @JvmField var savedRequest: ListTransferRequest? = null
  @JvmField var savedViewModel: ItemListViewModel? = null

  /**
   * Builds a fresh instance through m and starts it with Unit; both variants take the same path.
   */
  override fun k(value: Any?, completion: Any?): Any? {
    val unit = jn3.a
    val coroutineScope = value as cc0
    val continuation = completion as pa0
    return when (variant) {
      0 -> (m(continuation, coroutineScope) as ListItemTransfer).o(unit)
      else -> (m(continuation, coroutineScope) as ListItemTransfer).o(unit)
    }
  }

  /**
   * Any variant other than 0 becomes 1 in the new instance, so a move instance always carries
   * variant 1.
   */
  override fun m(completion: pa0, value: Any?): pa0 {
    when (variant) {
      0 -> {
        val f = ListItemTransfer(viewModel, request, completion, 0)
        f.scope = value
        return f
      }
      else -> {
        val f = ListItemTransfer(viewModel, request, completion, 1)
        f.scope = value
        return f
      }
    }
  }

  override fun o(result: Any?): Any? {
    val fi = TargetListMissing.TARGET_LIST_MISSING
    var request = this.request
    val suspended = dc0.COROUTINE_SUSPENDED
    val viewModel = this.viewModel
    val unit = jn3.a

    when (variant) {
      0 -> {
        val label = state
        // Either Unit or a failed result holding the thrown exception.
        val outcome: Any = run copy@{
          var items: List<ListItem> = emptyList()
          var owner = viewModel
          var cid = 0L
          var flag: Any? = null
          var copied: Any? = null
          when (label) {
            0 -> {
              iv.C(result)
              try {
                // A null target id, or a target equal to the current list, ends the copy as Unit
                // with no event, but flush() still runs.
                cid = request.targetListId ?: return@copy unit
                if (cid == viewModel.listState.currentListId.value) return@copy unit
                // Keeps the items, in list order, whose id is in the selection. For example, ids
                // 1, 2, 3 with selection {2, 5} give just item 2. An empty result also ends
                // quietly.
                items = viewModel.items.value.filter { it.id in viewModel.selection.value }
                if (items.isEmpty()) return@copy unit
                val def = viewModel.repository.deferred
                // Every working value goes into a field before the await, because a suspension
                // returns from o() and the locals are lost.
                scope = null
                savedRequest = request
                savedViewModel = viewModel
                copiedItems = items
                listId = cid
                state = 1
                // The awaited value is later cast to Boolean and passed to the task as addFlag.
                flag = fi6.j(def, this)
                if (flag === suspended) return suspended
              } catch (e: Throwable) {
                return@copy up2(e)
              }
            }
            1 -> {
              // Resuming after the await restores cid as well, because the transfer task still
              // needs it; state 2 skips cid since only the result handling remains.
              cid = listId
              items = copiedItems!!
              owner = savedViewModel!!
              request = savedRequest!!
              try {
                iv.C(result)
                flag = result
              } catch (e: Throwable) {
                return@copy up2(e)
              }
            }
            2 -> {
              items = copiedItems!!
              owner = savedViewModel!!
              request = savedRequest!!
              try {
                iv.C(result)
                copied = result
              } catch (e: Throwable) {
                return@copy up2(e)
              }
            }
            else -> {
              vj3.f("call to 'resume' before 'invoke' with coroutine")
              return null
            }
          }
          // Label 2 already holds the task result, so only entries 0 and 1 start the task.
          if (label != 2) {
            try {
              val addFlag = flag as Boolean
              val source = owner.dataSource
              scope = null
              savedRequest = request
              savedViewModel = owner
              copiedItems = items
              listId = cid
              state = 2
              // The last argument here is 0; the move branch passes 1 in the same place.
              copied = da1.R(source.dispatcher as vb0,
                  TransferItemsTask(items, source, cid, addFlag, null, 0), this)
              if (copied === suspended) return suspended
            } catch (e: Throwable) {
              return@copy up2(e)
            }
          }
          try {
            val copyResult = copied as CopyResult?
            if (copyResult != null && copyResult.copiedCount > 0) {
              val count = copyResult.copiedCount
              // For three selected items and copiedCount 3, three item_added entries are logged,
              // each with the result's listSize, followed by one ItemsCopiedEvent(3, target name).
              for (item in items) {
                Analytics.logEvent("item_added", wc2("item_name", item.name), wc2("method", "copied"),
                    wc2("list_size", copyResult.listSize), wc2("name_length", item.name.length))
              }
              owner.events.post(ItemsCopiedEvent(count, request.targetListName))
            } else if (copyResult == null) {
              owner.events.post(TransferFailedEvent(fi))
            }
          } catch (e: Throwable) {
            return@copy up2(e)
          }
          unit
        }
        // A non-null value from vp2.a on the outcome is logged as the copy failure; the normal
        // Unit outcome logs nothing.
        val failure = vp2.a(outcome)
        if (failure != null) {
          vh3.a.d(failure, "Copy to list failed")
        }
        // flush() runs after every finished path, early exits and caught failures included, but
        // not while suspended.
        viewModel.flush()
        return unit
      }
      else -> {
        // This branch follows the same steps as the copy branch; only the task argument, the
        // result type, the analytics and the event differ.
        val label = state
        // Either Unit or a failed result holding the thrown exception.
        val outcome: Any = run move@{
          var items: List<ListItem> = emptyList()
          var owner = viewModel
          var cid = 0L
          var flag: Any? = null
          var moved: Any? = null
          when (label) {
            0 -> {
              iv.C(result)
              try {
                cid = request.targetListId ?: return@move unit
                if (cid == viewModel.listState.currentListId.value) return@move unit
                items = viewModel.items.value.filter { it.id in viewModel.selection.value }
                if (items.isEmpty()) return@move unit
                val def = viewModel.repository.deferred
                scope = null
                savedRequest = request
                savedViewModel = viewModel
                copiedItems = items
                listId = cid
                state = 1
                flag = fi6.j(def, this)
                if (flag === suspended) return suspended
              } catch (e: Throwable) {
                return@move up2(e)
              }
            }
            1 -> {
              cid = listId
              items = copiedItems!!
              owner = savedViewModel!!
              request = savedRequest!!
              try {
                iv.C(result)
                flag = result
              } catch (e: Throwable) {
                return@move up2(e)
              }
            }
            2 -> {
              items = copiedItems!!
              owner = savedViewModel!!
              request = savedRequest!!
              try {
                iv.C(result)
                moved = result
              } catch (e: Throwable) {
                return@move up2(e)
              }
            }
            else -> {
              vj3.f("call to 'resume' before 'invoke' with coroutine")
              return null
            }
          }
          if (label != 2) {
            try {
              val addFlag = flag as Boolean
              val source = owner.dataSource
              scope = null
              savedRequest = request
              savedViewModel = owner
              copiedItems = items
              listId = cid
              state = 2
              moved = da1.R(source.dispatcher as vb0,
                  TransferItemsTask(items, source, cid, addFlag, null, 1), this)
              if (moved === suspended) return suspended
            } catch (e: Throwable) {
              return@move up2(e)
            }
          }
          try {
            val moveResult = moved as MoveResult?
            if (moveResult != null && moveResult.movedItems.isNotEmpty()) {
              for (item in items) {
                Analytics.logEvent("item_added", wc2("item_name", item.name), wc2("method", "moved"),
                    wc2("list_size", moveResult.listSize), wc2("name_length", item.name.length))
              }
              // Besides one item_added entry per item, a single items_removed entry records the
              // count, for example quantity 2 for two selected items.
              Analytics.logEvent("items_removed", wc2("quantity", items.size), wc2("method", "moved"))
              // The event carries both the selected items and the movedItems that the task
              // returned.
              owner.events.post(ItemsMovedEvent(items, moveResult.movedItems, request.targetListName))
            } else if (moveResult == null) {
              owner.events.post(TransferFailedEvent(fi))
            }
          } catch (e: Throwable) {
            return@move up2(e)
          }
          unit
        }
        // Only a failure outcome is logged, and then flush() runs as in the copy branch.
        val failure = vp2.a(outcome)
        if (failure != null) {
          vh3.a.d(failure, "Move to list failed")
        }
        viewModel.flush()
        return unit
      }
    }
  }
}
