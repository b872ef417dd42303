/*
 * Sorts receipts by date in reverse order, so the greatest date comes first.
 */
package com.draletro

import java.util.Comparator

internal class ReceiptsInBucketDateComparator : Comparator<SpendData.Receipt> {
    override fun compare(a: SpendData.Receipt, b: SpendData.Receipt): Int = compareValues(b.date, a.date)
}
