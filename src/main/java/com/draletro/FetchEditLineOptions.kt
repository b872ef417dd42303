package com.draletro

/** Ask the server what this line can mean, for the correction editor. */
internal suspend fun fetchEditLineOptions(em: String, chain: String, line: SpendData.Line): SpendItemLabelApi.Options =
    SpendItemLabelApi.fetchOptions(em, chain, line.name)
