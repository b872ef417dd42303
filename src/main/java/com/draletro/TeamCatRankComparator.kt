package com.draletro

/** Sorts category names by [teamCatRank], ascending. */
class TeamCatRankComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Throws ClassCastException unless both arguments are Strings, whatever T is.
        return teamCatRank(o1 as String).compareTo(teamCatRank(o2 as String))
    }
}
