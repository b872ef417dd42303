/*
 * Adds non-blank pending text to the owner's list and tracks an item_added event, otherwise posts
 * an EMPTY_ITEM error. The helpers read a stored value with its hash and a code, or load a result
 * and wrap any throwable with a code.
 */
package unnamed

/**
 * 处理添加新列表项的会话
 */
internal suspend fun addListItemSession(owner: ItemListViewModel, pending: String, useHint: Boolean) {
    if (!TextChecks.isBlankText(pending)) {
        // Read before addItem, so 2 existing items report list_size 3.
        val listSize = (owner.itemStore.items.value as List<*>).size + 1
        owner.addItem(pending)
        val itemName = ValuePair("item_name", pending)
        val method = if (useHint) "hint" else "typed"

        val params = arrayOf(
            itemName,
            ValuePair("method", method),
            ValuePair("list_size", listSize),
            ValuePair("name_length", pending.length)
        )

        EventTracker.track("item_added", params)
        val input = owner.input
        input.updateState(null, "")
    } else {
        owner.events.post(ErrorEvent(ErrorType.EMPTY_ITEM))
    }
}

/**
 * 读取存储的值，并附带其哈希值和代码
 */
internal suspend fun hashedResult(source: ResultSource, fallbackCode: Int, fetchCode: Boolean): HashedValue {
    val store = source.store
    val step = StoreStep(3, null)
    val access = store.value as StoreAccess
    val value = access.read(step)
    val code: Int
    // The code comes from codeProvider only when fetchCode is set, as in checkAndWrap's error
    // path.
    if (!fetchCode) {
        code = fallbackCode
    } else {
        code = source.codeProvider().fetch()
    }
    // A null value gets hash 0.
    return HashedValue(value?.hashCode() ?: 0, code, value)
}

/**
 * 加载结果；失败时包装为带代码的错误
 */
internal suspend fun checkAndWrap(source: ResultSource, fallbackCode: Int, fetchCode: Boolean): ValuePair {
    return try {
        ValuePair(source.load(fetchCode), fetchCode)
    } catch (t: Throwable) {
        val code = if (!fetchCode) fallbackCode else source.codeProvider().fetch()
        ValuePair(LoadError(code, t), fetchCode)
    }
}
