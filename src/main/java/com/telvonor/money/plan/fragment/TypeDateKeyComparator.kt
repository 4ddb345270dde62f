package com.telvonor.money.plan.fragment

import com.telvonor.money.plan.model.Transaction
import java.util.Comparator

class TypeDateKeyComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        o1 as MutableMap.MutableEntry<Int, ArrayList<Transaction>>
        o2 as MutableMap.MutableEntry<Int, ArrayList<Transaction>>
        return compareValues(o1.key, o2.key)
    }
}
