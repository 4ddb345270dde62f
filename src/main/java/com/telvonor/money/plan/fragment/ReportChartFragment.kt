/*
 * Shows a financial report for a chosen period as two pie charts (expenses and incomes by
 * category), two category lists, a bar chart and income and expense totals, and publishes the net
 * amount to ReportBalanceViewModel. loadPeriod is the entry point: it raises loadGeneration,
 * clears the shared lists and charts, then calls loadBalance for a single month or loadMonthData
 * once for each month in a range. These look up the month's Balance and query its Firestore
 * transactions, keeping only those flagged as added. A single month is drawn directly in the query
 * callback with four weekly bars. A range is collected in monthTransactions and drawn by
 * updateCharts once every expected month has an entry. setupCharts must run before any data is
 * drawn, because the charts and adapters it configures are used by the fill methods.
 */
package com.telvonor.money.plan.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.LargeValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.adapter.ReportPieAdapter
import com.telvonor.money.plan.chart.BaseValueFormatter
import com.telvonor.money.plan.custom.ChartMarkerView
import com.telvonor.money.plan.database.AppExecutors
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.ReportBalanceViewModel
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TreeMap

class ReportChartFragment : KeyboardFragment(), OnChartValueSelectedListener {

    /**
     * Created by setupIncomeList; until then it is null and the let blocks that update it are
     * skipped.
     */
    private var incomeAdapter: ReportPieAdapter? = null
    private var expenseAdapter: ReportPieAdapter? = null
    /**
     * Every added transaction of the current period, across all of its months; loadPeriod empties
     * it and the loaders append to it.
     */
    private val transactions = ArrayList<Transaction>()
    /**
     * Maps a yyyyMM month key to that month's added transactions, with an empty list when a month
     * has no balance or no documents. Its size is compared with monthCount to decide when all
     * months of a range have been collected.
     */
    private val monthTransactions = HashMap<Int, ArrayList<Transaction>>()
    /**
     * A key-ordered copy of monthTransactions made by updateCharts, so bar groups run from the
     * oldest month to the newest, and the bar x-axis formatter maps bar positions back to month
     * keys through it.
     */
    private var sortedMonthTransactions: TreeMap<Int, ArrayList<Transaction>> =
        TreeMap<Int, java.util.ArrayList<Transaction>>()

    /**
     * Zero for the single-month periods, which selects the weekly bar labels in fillBarChart;
     * otherwise the number of month entries updateCharts waits for.
     */
    private var monthCount = 1

    /**
     * Raised by every loadPeriod; a query started for an earlier period sees a different value and
     * drops its result.
     */
    private var loadGeneration = 0

    companion object {


        /**
         * Period codes accepted by loadPeriod: this month, last month, three and six months back
         * from now, the months of the current year so far, and the previous calendar year.
         */
        private const val TYPE_THIS = 0
        private const val TYPE_LAST = 1
        private const val TYPE_THREE = 2
        private const val TYPE_SIX = 3
        private const val TYPE_MONTH = 4
        private const val TYPE_YEAR = 5
    }

    /**
     * Empties the bar chart and drops its x-axis formatter, so labels built for an earlier period
     * cannot be applied to the next data set.
     */
    private fun resetBarChart() {
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.data?.clearValues()
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.xAxis?.valueFormatter =
            null

        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.notifyDataSetChanged()
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.clear()
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.invalidate()
    }

    /**
     * Empties a pie chart's data and redraws it; a null chart, for example when the view is gone,
     * is ignored.
     */
    private fun resetPieChart(chart: PieChart?) {
        chart?.data?.clearValues()
        chart?.clear()
        chart?.invalidate()
    }

    /**
     * Builds one pie slice per distinct transaction name, each holding that name's share of the
     * list total. For example, amounts 30 and 20 under one name and 50 under another give slices
     * 0.5 and 0.5. setupPieChart enables percent values, so PercentFormatter shows them as
     * percentages.
     */
    private fun fillPieChart(
        chart: PieChart, list: List<Transaction>, title: String, color: String
    ) {

        val entries: ArrayList<PieEntry> = ArrayList()
        var total = 0.0
        // The total covers the whole list and is reused for the center text, so the slice shares
        // add up to one.
        for (item in list) total += item.amount

        // Slices are grouped by name, so two transactions with the same name but different
        // categories end up in the same slice.
        val categoryItems = list.groupBy { it.name }
        for (categoryItem in categoryItems) {
            var totalCategory = 0.0
            for (item in categoryItem.value) totalCategory += item.amount
            entries.add(PieEntry(totalCategory.toFloat() / total.toFloat(), categoryItem.key))
        }

        chart.setCenterText(createCenterText(title, total, color))
        val dataSet = PieDataSet(entries, title)
        dataSet.sliceSpace = 3f
        dataSet.setSelectionShift(5f)
        // The combined library palettes are shuffled on every fill, so the same category can
        // change color between redraws.
        val colors = ArrayList<Int>()
        for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)
        for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)
        for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)
        colors.add(ColorTemplate.getHoloBlue())
        colors.shuffle()
        dataSet.colors = colors

        dataSet.valueLinePart1OffsetPercentage = 80f
        dataSet.valueLinePart1Length = 0.2f
        dataSet.valueLinePart2Length = 0.4f
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        val data = PieData(dataSet)
        data.setValueFormatter(
            PercentFormatter()
        )
        data.setValueTextSize(11f)
        data.setValueTextColor(Color.BLACK)
        chart.setData(data)
        // Clears any slice highlight left over from the previous data.
        chart.highlightValues(null)
        chart.invalidate()
    }

    /**
     * Title on the first line at 1.5 times the text size; the formatted amount on the second line
     * in italics, in the given color string. The italic and color spans start at title.length, so
     * they also cover the newline.
     */
    private fun createCenterText(title: String, amount: Double, color: String): SpannableString {
        val spanText = SpannableString(title + "\n" + AppUtils.getNumberFormat().format(amount))
        spanText.setSpan(RelativeSizeSpan(1.5f), 0, title.length, 0)
        spanText.setSpan(StyleSpan(Typeface.ITALIC), title.length, spanText.length, 0)
        spanText.setSpan(
            ForegroundColorSpan(Color.parseColor(color)),
            title.length,
            spanText.length,
            0
        )
        return spanText
    }

    /**
     * Loads one month's balance and draws it: the expense and income pies, the category lists, the
     * totals, the net amount in the view model, and a bar chart of four weekly groups.
     */
    fun loadTransactionsForBalance(balance: Balance?) {
        (view?.findViewById(ViewIdentifiers.layoutLoading2) as View?)?.visibility = View.VISIBLE
        // Captures the period counter so the callback can tell whether loadPeriod has run again
        // since this query started.
        val generation = loadGeneration

        MyAppication.getInstance()?.firestore?.collection(AppConstants.tableUser)
            ?.document(MyAppication.getInstance()?.user?.path!!)?.collection(AppConstants.tableBalance)
            ?.document(balance?.dateCreate.toString())?.collection(AppConstants.tableTransaction)?.get()
            ?.addOnCompleteListener(object :
                OnCompleteListener<QuerySnapshot> {
                override fun onComplete(task: Task<QuerySnapshot>) {
                    // The query can complete after the fragment has left its activity, or after
                    // another period was chosen. Skipping the work then keeps requireView and the
                    // MainActivity cast from failing, and the old period out of the lists.
                    if (activity != null && generation == loadGeneration) {

                        // An empty or failed query leaves the charts as loadPeriod reset them and
                        // shows zero totals instead.
                        if (task.isSuccessful && task.result != null && !task.result!!.isEmpty) {
                            for (doc in task.result!!) {
                                val transaction: Transaction? = doc.toObject(Transaction::class.java)

                                if (transaction != null) {
                                    // The three flags are read straight from the raw document
                                    // fields and written onto the mapped object, and the document
                                    // id is kept as tid.
                                    transaction.isAdded = doc.data[AppConstants.keyIsAdded] as Boolean
                                    transaction.isDone = doc.data[AppConstants.keyIsDone] as Boolean
                                    transaction.isRemind = doc.data[AppConstants.keyIsRemind] as Boolean
                                    transaction.tid = doc.id
                                    // Every mapped document is handed on, whether or not it is
                                    // flagged as added; only added ones are reported.
                                    saveTransaction(transaction)

                                    if (transaction.isAdded) transactions.add(transaction)
                                }
                            }
                            //tim ra danh sach cac khoan chi
                            val expenses = java.util.ArrayList<Transaction>()
                            // Expenses exclude the savings category, the two parent IDs checked
                            // here, and any transaction with a non-zero transfer value.
                            for (transactionCheck in transactions) {
                                if (
                                    transactionCheck.type == AppConstants.expenseType
                                    && transactionCheck.childID != AppConstants.savingsCategoryId
                                    && transactionCheck.parentID != 16
                                    && transactionCheck.parentID != 19
                                    && transactionCheck.transfer == 0
                                ) {
                                    expenses.add(transactionCheck)

                                }
                            }
                            //tim ra danh sach cac khoan thu
                            val incomes = java.util.ArrayList<Transaction>()
                            // Incomes only exclude transactions with a non-zero transfer value.
                            for (transaction in transactions) {
                                if (
                                    transaction.type == AppConstants.incomeType
                                    && transaction.transfer == 0
                                ) {
                                    incomes.add(transaction)

                                }
                            }

                            val expenseChart =
                                requireView().findViewById(ViewIdentifiers.pieChartExpense) as PieChart

                            fillPieChart(
                                expenseChart,
                                expenses,
                                getString(R.string.title_expense),
                                "#eb534c"
                            )

                            val incomeChart =
                                requireView().findViewById(ViewIdentifiers.pieChartIncome) as PieChart
                            fillPieChart(
                                incomeChart,
                                incomes,
                                getString(R.string.title_income),
                                "#55ae68"
                            )

                            incomeAdapter?.let {
                                val categoryIncomes = incomes.groupBy { it.name }
                                it.updateData(categoryIncomes)
                            }

                            expenseAdapter?.let {
                                val categoryExpenses = expenses.groupBy { it.name }
                                it.updateData(categoryExpenses)
                            }

                            // The net amount sent to the view model is income minus expense,
                            // formatted with the app's number format.
                            val totalExpense = expenses.sumOf { it.amount }
                            val totalIncome = incomes.sumOf { it.amount }
                            (requireView().findViewById(ViewIdentifiers.tvExpense) as TextView).text = AppUtils.getNumberFormat().format(totalExpense)
                            (requireView().findViewById(ViewIdentifiers.tvIncome) as TextView).text = AppUtils.getNumberFormat().format(totalIncome)
                            ViewModelProviders.of(activity as MainActivity)
                                .get(ReportBalanceViewModel::class.java).select(
                                    AppUtils.getNumberFormat().format(totalIncome - totalExpense)
                                )


                            //tim ra cac khoan chi trong tung tuan trog thang
                            val expensesWeek1 = expenses.filter { isFirstWeek(it) }
                            // Weeks come from Calendar.WEEK_OF_MONTH. Only weeks one to four are
                            // bucketed, so transactions falling in a fifth or sixth week of the
                            // month are left out of the bar chart but still count in the pies and
                            // totals.
                            val incomesWeek1 = incomes.filter { isFirstWeek(it) }

                            val expensesWeek2 = expenses.filter { isSecondWeek(it) }
                            val incomesWeek2 = incomes.filter { isSecondWeek(it) }

                            val expensesWeek3 = expenses.filter { isThirdWeek(it) }
                            val incomesWeek3 = incomes.filter { isThirdWeek(it) }

                            val expensesWeek4 = expenses.filter { isFourthWeek(it) }
                            val incomesWeek4 = incomes.filter { isFourthWeek(it) }

                            val values1 = ArrayList<BarEntry>()
                            val values2 = ArrayList<BarEntry>()

                            // Every entry gets x = 0, because groupBars in fillBarChart places the
                            // bars and overrides these positions.
                            values1.add(BarEntry(0f,expensesWeek1.sumOf { it.amount }.toFloat()))
                            values2.add(BarEntry(0f,incomesWeek1.sumOf { it.amount }.toFloat()))

                            values1.add(BarEntry(0f,expensesWeek2.sumOf { it.amount }.toFloat()))
                            values2.add(BarEntry(0f,incomesWeek2.sumOf { it.amount }.toFloat()))

                            values1.add(BarEntry(0f,expensesWeek3.sumOf { it.amount }.toFloat()))
                            values2.add(BarEntry(0f,incomesWeek3.sumOf { it.amount }.toFloat()))

                            values1.add(BarEntry(0f,expensesWeek4.sumOf { it.amount }.toFloat()))
                            values2.add(BarEntry(0f,incomesWeek4.sumOf { it.amount }.toFloat()))

                            // monthCount is 0 for the single-month periods, so with four groups
                            // fillBarChart labels them as weeks.
                            fillBarChart(
                                values1,
                                values2
                            )
                        } else {
                            (requireView().findViewById(ViewIdentifiers.tvIncome) as TextView).text = "0"
                            (requireView().findViewById(ViewIdentifiers.tvExpense) as TextView).text = "0"
                            ViewModelProviders.of(activity as MainActivity)
                                .get(ReportBalanceViewModel::class.java).select(
                                    AppUtils.getNumberFormat().format(0L)
                                )

                        }
                        (requireView().findViewById(ViewIdentifiers.layoutLoading2) as View).visibility = View.GONE
                    }
                }
            })
    }

    /**
     * Queries one month of a range and stores its added transactions in monthTransactions under
     * the balance's dateCreate. This is the same yyyyMM key loadMonthData matched on. Whichever
     * month completes the map, whether in this callback or in loadMonthData, triggers
     * updateCharts.
     */
    fun loadMonthTransactions(balance: Balance?) {
        (requireView().findViewById(ViewIdentifiers.layoutLoading2) as View).visibility = View.VISIBLE
        val generation = loadGeneration

        MyAppication.getInstance()?.firestore?.collection(AppConstants.tableUser)
            ?.document(MyAppication.getInstance()?.user?.path!!)?.collection(AppConstants.tableBalance)
            ?.document(balance?.dateCreate.toString())?.collection(AppConstants.tableTransaction)?.get()
            ?.addOnCompleteListener(object :
                OnCompleteListener<QuerySnapshot?> {
                override fun onComplete(task: Task<QuerySnapshot?>) {
                    // As in the single-month loader: nothing is drawn once the fragment has left
                    // its activity, and a result of an earlier period is not mixed into this one.
                    if (activity == null || generation != loadGeneration) return

                    // A failed or empty result still records an empty list for the month, so the
                    // count can reach monthCount and the charts are drawn.
                    if (task.isSuccessful && task.result != null && !task.result!!.isEmpty) {
                        val addedTransactions = java.util.ArrayList<Transaction>()
                        for (doc in task.result!!) {

                            val transaction = doc.toObject(Transaction::class.java)

                            if (transaction != null) {
                                transaction.isAdded = doc.data[AppConstants.keyIsAdded] as Boolean
                                transaction.isDone = doc.data[AppConstants.keyIsDone] as Boolean
                                transaction.isRemind = doc.data[AppConstants.keyIsRemind] as Boolean
                                transaction.tid = doc.id
                                saveTransaction(transaction)

                                if (transaction.isAdded) {
                                    addedTransactions.add(transaction)
                                }
                            }
                        }
                        // Transactions are appended to the shared list only after the whole
                        // snapshot is mapped, so a month's documents are added together.
                        transactions.addAll(addedTransactions)
                        monthTransactions[balance!!.dateCreate] = addedTransactions

                    } else {
                        monthTransactions[balance!!.dateCreate] = ArrayList()
                    }
                    AppUtils.log("mapmonth2 : $monthTransactions")
                    // Callbacks may return in any order. For a three-month range, the third month
                    // to be stored, by any path, brings the size to 3 and triggers the draw.
                    if (monthTransactions.size == monthCount) {
                        updateCharts()
                    }
                }
            })
    }

    /**
     * Sets the fixed look of the bar chart: no zoom, no description, no legend, no right axis, x
     * labels at the bottom and a marker view. fillBarChart later sets the data, the label
     * formatter and the axis range.
     */
    fun setupBarChart() {
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.setOnChartValueSelectedListener(this)

        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.description?.isEnabled = false

        // scaling can now only be done on x- and y-axis separately
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.setPinchZoom(false)

        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.setScaleEnabled(false)
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.setDrawBarShadow(false)
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.setDrawGridBackground(
            false
        )
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.xAxis?.position =
            XAxis.XAxisPosition.BOTTOM

        // The marker view is built with the host activity cast to LoadingActivity and bound to the
        // chart it is shown on.
        val mv: ChartMarkerView = ChartMarkerView(activity as LoadingActivity,
            R.layout.custom_marker_view
        )
        mv.chartView = view?.findViewById(ViewIdentifiers.barChart) as BarChart?
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.marker = mv
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.legend?.isEnabled = false

        val xAxis = (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.xAxis
        // Granularity 1 keeps one axis label per unit, and each bar group is one unit wide.
        // Centered labels sit in the middle of each group rather than at its left edge.
        xAxis?.granularity = 1f
        xAxis?.setCenterAxisLabels(true)

        val leftAxis = (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.axisLeft

        // The left axis starts at zero and keeps 35 percent headroom above the tallest bar, for
        // the marker.
        leftAxis?.valueFormatter = LargeValueFormatter()
        leftAxis?.spaceTop = 35f
        leftAxis?.axisMinimum = 0f

        val rightAxis = (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.axisRight
        rightAxis?.isEnabled = false
    }

    /**
     * Draws expense (values1) and income (values2) as side-by-side bar groups, one group per
     * index. The x-axis labels are chosen by period type, and horizontal scrolling is enabled when
     * there are many groups.
     */
    fun fillBarChart(values1: ArrayList<BarEntry>, values2: ArrayList<BarEntry>) {
        val set1 = BarDataSet(values1, getString(R.string.title_expense))
        set1.setColor(Color.parseColor("#eb534c"))

        val set2 = BarDataSet(values2, getString(R.string.title_income))
        set2.setColor(Color.parseColor("#55ae68"))

        val data = BarData(set1, set2)
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.data = data
        val groupCount = values1.size
        // Single-month loads pass exactly four groups with monthCount 0, so the groups are labeled
        // as week 1 to 4. Any other case uses month labels.
        if (monthCount == 0 && groupCount == 4) {
            (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.xAxis?.valueFormatter = object :
                BaseValueFormatter() {
                override fun format(value: Float): String {
                    return getString(R.string.title_week) + " " + value.toInt().toString()
                }
            }
        } else (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.xAxis?.valueFormatter = object :
            BaseValueFormatter() {
            override fun format(value: Float): String {
                AppUtils.log("value: $value")
                // bar positions 1..n map to the sorted yyyyMM month keys
                if (value > 0 && value <= sortedMonthTransactions.size){
                    // A label value of 2 reads the second smallest key in sortedMonthTransactions,
                    // parses it as yyyyMM and shows it as MM/yyyy.
                    return SimpleDateFormat("MM/yyyy").format(
                            SimpleDateFormat("yyyyMM").parse((sortedMonthTransactions.keys.toList()[value.toInt() - 1]).toString())!!
                        )
                }
                else return ""
            }
        }

        // Beyond six groups, the minimum x scale is set to groupCount/6, so about six groups fit
        // on screen. For twelve months the scale is 2 and the chart scrolls over the other half.
        // Otherwise the zoom is reset so earlier scrolling does not persist.
        if (groupCount > 6){
            (requireView().findViewById(ViewIdentifiers.barChart) as BarChart).setScaleMinima(
                groupCount / 6f,
                1f
            )
            (requireView().findViewById(ViewIdentifiers.barChart) as BarChart).isScrollContainer = true
        }
        else {
            (requireView().findViewById(ViewIdentifiers.barChart) as BarChart).fitScreen()
            (requireView().findViewById(ViewIdentifiers.barChart) as BarChart).resetZoom()
        }
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.barData?.barWidth = 0.5f
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.xAxis?.axisMinimum = 1f
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.xAxis?.axisMaximum = 1f.plus(
            (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.barData?.getGroupWidth(
                0F, 0F
            )!! * groupCount
        )
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.groupBars(1f, 0f, 0f)
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.invalidate()
        (view?.findViewById(ViewIdentifiers.barChart) as BarChart?)?.animateXY(2000, 2000)
    }

    /**
     * Draws a multi-month range from the collected data. It applies the same expense and income
     * filters as the single-month path to the pies, lists and totals, and builds one bar group per
     * month in key order.
     */
    fun updateCharts() {

        sortedMonthTransactions.clear()
        // A TreeMap orders the Int keys numerically, and since the keys are year × 100 + month,
        // this is also chronological order.
        sortedMonthTransactions = TreeMap<Int, ArrayList<Transaction>>(monthTransactions)

        (requireView().findViewById(ViewIdentifiers.layoutLoading2) as View).visibility = View.GONE


        //tim ra danh sach cac khoan chi
        val expenses = transactions.filter {
            it.type == AppConstants.expenseType
                    && it.childID != AppConstants.savingsCategoryId
                    && it.parentID != 16
                    && it.parentID != 19
                    && it.transfer == 0
        }

        //tim ra danh sach cac khoan thu
        val incomes = transactions.filter {
            it.type == AppConstants.incomeType
                    && it.transfer == 0
        }

        val expenseChart =
            requireView().findViewById(ViewIdentifiers.pieChartExpense) as PieChart

        fillPieChart(
            expenseChart,
            expenses,
            getString(R.string.title_expense),
            "#eb534c"
        )

        val incomeChart =
            requireView().findViewById(ViewIdentifiers.pieChartIncome) as PieChart
        fillPieChart(
            incomeChart,
            incomes,
            getString(R.string.title_income),
            "#55ae68"
        )

        incomeAdapter?.let {
            val categoryIncomes = incomes.groupBy { it.name }
            it.updateData(categoryIncomes)
        }

        expenseAdapter?.let {
            val categoryExpenses = expenses.groupBy { it.name }
            it.updateData(categoryExpenses)
        }

        val totalExpense = expenses.sumOf { it.amount }
        val totalIncome = incomes.sumOf { it.amount }
        (requireView().findViewById(ViewIdentifiers.tvExpense) as TextView).text = AppUtils.getNumberFormat()
            .format(totalExpense)
        (requireView().findViewById(ViewIdentifiers.tvIncome) as TextView).text = AppUtils.getNumberFormat()
            .format(totalIncome)
        ViewModelProviders.of(activity as MainActivity)
            .get(ReportBalanceViewModel::class.java).select(
                AppUtils.getNumberFormat().format(totalIncome - totalExpense)
            )


        val values1 = ArrayList<BarEntry>()
        val values2 = ArrayList<BarEntry>()
        // Bar heights filter by type only, so unlike the pies and totals they include transfers,
        // savings and the excluded parent categories.
        for (monthTransactionMap in sortedMonthTransactions) {

            values1.add(BarEntry(0f,monthTransactionMap.value.filter { it.type == AppConstants.expenseType }.sumOf { it.amount }.toFloat()))
            values2.add(BarEntry(0f,monthTransactionMap.value.filter { it.type == AppConstants.incomeType }.sumOf { it.amount }.toFloat()))
        }

        fillBarChart(
            values1,
            values2
        )
    }

    /**
     * Creates the expense category adapter, a two-column grid, with no-op item clicks. Nested
     * scrolling is turned off on the list so that it does not handle nested scrolls itself.
     */
    fun setupExpenseList() {
        expenseAdapter = ReportPieAdapter(
            activity as LoadingActivity,
            AppConstants.expenseType,
            EmptyItemClickListener()
        )
        (requireView().findViewById(ViewIdentifiers.mRecyclerViewExpense) as RecyclerView).layoutManager =
            GridLayoutManager(activity as LoadingActivity, 2)
        ViewCompat.setNestedScrollingEnabled(
            (requireView().findViewById(ViewIdentifiers.mRecyclerViewExpense) as RecyclerView), false
        )
        (requireView().findViewById(ViewIdentifiers.mRecyclerViewExpense) as RecyclerView).adapter = expenseAdapter
    }

    /**
     * Same setup as the expense list, for the income adapter and its RecyclerView.
     */
    fun setupIncomeList() {
        incomeAdapter = ReportPieAdapter(
            activity as LoadingActivity,
            AppConstants.incomeType,
            EmptyItemClickListener()
        )
        (requireView().findViewById(ViewIdentifiers.mRecyclerViewIncome) as RecyclerView).layoutManager =
            GridLayoutManager(activity as LoadingActivity, 2)
        ViewCompat.setNestedScrollingEnabled(
            (requireView().findViewById(ViewIdentifiers.mRecyclerViewIncome) as RecyclerView), false
        )
        (requireView().findViewById(ViewIdentifiers.mRecyclerViewIncome) as RecyclerView).adapter = incomeAdapter
    }

    /**
     * Sizes a pie chart to a square five sixths of the screen width, for example 900 × 900 px on a
     * 1080 px wide screen. It also configures the donut hole, rotation, tap highlight and entry
     * animation, and hides the legend.
     */
    fun setupPieChart(pieChart: PieChart) {
        pieChart.layoutParams.width =
            (activity?.resources?.displayMetrics?.widthPixels?.times(5))?.div(6)!!

        pieChart.layoutParams.height =
            (activity?.resources?.displayMetrics?.widthPixels?.times(5))?.div(6)!!

        // Percent mode makes the chart show each slice relative to the data set total, which is
        // what PercentFormatter in fillPieChart expects.
        pieChart.setUsePercentValues(true)
        pieChart.description.isEnabled = false
        pieChart.setExtraOffsets(5f, 10f, 5f, 5f)

        pieChart.dragDecelerationFrictionCoef = 0.95f

        pieChart.isDrawHoleEnabled = true
        pieChart.setHoleColor(Color.WHITE)
        pieChart.setTransparentCircleColor(Color.WHITE)
        pieChart.setTransparentCircleAlpha(110)
        pieChart.holeRadius = 58f
        pieChart.transparentCircleRadius = 61f
        pieChart.setDrawCenterText(true)
        pieChart.rotationAngle = 0f

        // enable rotation of the chart by touch
        pieChart.isRotationEnabled = true
        pieChart.isHighlightPerTapEnabled = true

        // add a selection listener
        pieChart.setOnChartValueSelectedListener(this)

        pieChart.animateY(1400, Easing.EaseInOutQuad)
        val l = pieChart.getLegend()
        l?.isEnabled = false
    }

    /**
     * Configures the bar chart, both pies and both category lists on the current view; it needs
     * the inflated view, since it uses requireView.
     */
    fun setupCharts() {
        setupBarChart()
        val incomeChart =
            requireView().findViewById(ViewIdentifiers.pieChartIncome) as PieChart
        setupPieChart(incomeChart)

        val expenseChart =
            requireView().findViewById(ViewIdentifiers.pieChartExpense) as PieChart
        setupPieChart(expenseChart)

        setupIncomeList()
        setupExpenseList()
    }

    /**
     * Selection on either chart only logs the entry and the data set index; the marker view does
     * the visible feedback on the bar chart.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
        AppUtils.log(
            "Selected: " + e.toString() + ", dataSet: " + h.dataSetIndex
        )
    }

    override fun onNothingSelected() {
        AppUtils.log("Nothing selected.")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_report_chart, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The charts are configured here, once the layout is inflated and requireView can resolve
     * them.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        setupCharts()
    }

    /**
     * Queues TransactionSyncTask for the transaction on the diskIO executor of AppExecutors,
     * instead of running it inside the query callback.
     */
    fun saveTransaction(transactionCheck: Transaction) {
        AppExecutors.getInstance().diskIO().execute(TransactionSyncTask(transactionCheck))
    }

    /**
     * dateCreate is read as a yyyyMMdd number. WEEK_OF_MONTH follows the default Calendar's first
     * day of the week and minimal days in the first week, so week numbers depend on the device
     * locale.
     */
    fun isFirstWeek(transaction: Transaction): Boolean {
        val date = SimpleDateFormat("yyyyMMdd").parse(transaction.dateCreate.toString())
        val calendar = Calendar.getInstance()
        calendar.time = date
        AppUtils.log("week of month: " + calendar.get(Calendar.WEEK_OF_MONTH))
        return calendar.get(Calendar.WEEK_OF_MONTH) == 1
    }

    fun isSecondWeek(transaction: Transaction): Boolean {
        val date = SimpleDateFormat("yyyyMMdd").parse(transaction.dateCreate.toString())
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.WEEK_OF_MONTH) == 2
    }

    fun isThirdWeek(transaction: Transaction): Boolean {
        val date = SimpleDateFormat("yyyyMMdd").parse(transaction.dateCreate.toString())
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.WEEK_OF_MONTH) == 3
    }

    fun isFourthWeek(transaction: Transaction): Boolean {
        val date = SimpleDateFormat("yyyyMMdd").parse(transaction.dateCreate.toString())
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.WEEK_OF_MONTH) == 4
    }

    /**
     * Looks up the Balance whose dateCreate equals the yyyyMM key and loads it. Without a balance
     * list or a matching balance, both totals and the net amount are shown as zero.
     */
    fun loadBalance(key: Int) {
        if (MyAppication.getInstance()?.balances == null) {
            (requireView().findViewById(ViewIdentifiers.tvIncome) as TextView).text = "0"
            (requireView().findViewById(ViewIdentifiers.tvExpense) as TextView).text = "0"
            ViewModelProviders.of(getActivity() as MainActivity)
                .get(ReportBalanceViewModel::class.java).select(
                    AppUtils.getNumberFormat().format(0L)
                )
        } else {
            AppUtils.log("balances: " + MyAppication.getInstance()?.balances)
            val balance =
                MyAppication.getInstance()?.balances?.firstOrNull { it.dateCreate == key }
            if (balance != null) {
                loadTransactionsForBalance(balance)
            } else {
                (view?.findViewById(ViewIdentifiers.tvIncome) as TextView?)?.text = "0"
                (view?.findViewById(ViewIdentifiers.tvExpense) as TextView?)?.text = "0"
                // The non-matching branch uses the nullable view and checks the activity, so it
                // does nothing visible when the fragment is detached.
                if (getActivity() == null) return
                ViewModelProviders.of(getActivity() as MainActivity)
                    .get(ReportBalanceViewModel::class.java).select(
                        AppUtils.getNumberFormat().format(0L)
                    )
            }
        }
    }

    /**
     * For a range, records an empty month immediately when there is no balance for the key;
     * otherwise it starts the asynchronous query. The check that follows draws the charts if this
     * synchronous entry completed the range, for example when no month in it has a balance.
     */
    fun loadMonthData(key: Int) {
        if (MyAppication.getInstance()?.balances == null) {
            monthTransactions[key] = ArrayList()
        } else {
            val balance =
                MyAppication.getInstance()?.balances?.firstOrNull { it.dateCreate == key }
            if (balance != null) {
                loadMonthTransactions(balance)
            } else {
                monthTransactions[key] = ArrayList()
            }
        }
        if (monthTransactions.size == monthCount) {
            updateCharts()
        }
        AppUtils.log("mapmonth1 : $monthTransactions")
    }

    /**
     * Starts loading a new period. It invalidates queries in flight by raising loadGeneration,
     * empties the shared lists, the adapters and all three charts, sets monthCount, and requests
     * each month by its yyyyMM key.
     */
    fun loadPeriod(type: Int) {
        var calendar: Calendar?
        loadGeneration++
        transactions.clear()
        monthTransactions.clear()
        incomeAdapter?.updateData(HashMap())
        expenseAdapter?.updateData(HashMap())
        resetPieChart(view?.findViewById(ViewIdentifiers.pieChartIncome) as PieChart?)
        resetPieChart(view?.findViewById(ViewIdentifiers.pieChartExpense) as PieChart?)
        resetBarChart()
        when (type) {
            TYPE_THIS -> {
                monthCount = 0
                calendar = Calendar.getInstance()
                // The key is year × 100 + the one-based month, since Calendar.MONTH counts from
                // zero; the fourth month of a year gives year × 100 + 4.
                loadBalance(calendar!!.get(Calendar.YEAR) * 100 + calendar!![Calendar.MONTH] + 1)


            }

            TYPE_LAST -> {
                monthCount = 0
                calendar = Calendar.getInstance()
                // Calendar.add rolls across year boundaries, so in the first month of a year this
                // gives the twelfth month of the year before.
                calendar.add(Calendar.MONTH, -1)

                loadBalance(calendar.get(Calendar.YEAR) * 100 + calendar[Calendar.MONTH] + 1)

            }

            TYPE_THREE -> {
                monthCount = 3

                // i = 0 is the current month and each step goes one month further back, covering
                // the current month and the two before it.
                for (i in 0 until monthCount) {
                    calendar = Calendar.getInstance()
                    calendar.add(Calendar.MONTH, i * -1)
                    loadMonthData(calendar.get(Calendar.YEAR) * 100 + calendar[Calendar.MONTH] + 1)
                }
            }

            TYPE_SIX -> {
                monthCount = 6
                for (i in 0 until monthCount) {
                    calendar = Calendar.getInstance()
                    calendar.add(Calendar.MONTH, i * -1)
                    loadMonthData(calendar.get(Calendar.YEAR) * 100 + calendar[Calendar.MONTH] + 1)
                }

            }

            TYPE_MONTH -> {
                // The range runs from the current month back to the first month of the current
                // year, so the count equals the one-based current month.
                monthCount = Calendar.getInstance()[Calendar.MONTH] + 1
                AppUtils.log("monthSize: $monthCount")
                for (i in 0 until monthCount) {
                    AppUtils.log("monthSize i: $i")
                    calendar = Calendar.getInstance()
                    calendar.add(Calendar.MONTH, i * -1)
                    loadMonthData(calendar.get(Calendar.YEAR) * 100 + calendar[Calendar.MONTH] + 1)
                }

            }

            TYPE_YEAR -> {
                monthCount = 12
                for (i in 0 until monthCount) {
                    AppUtils.log("monthSize i: $i")
                    calendar = Calendar.getInstance()
                    // Starting from the first month of the previous year and adding i months gives
                    // the twelve months of the previous calendar year, oldest first.
                    calendar.set(Calendar.MONTH, Calendar.JANUARY)
                    calendar.add(Calendar.YEAR, -1)
                    calendar.add(Calendar.MONTH, i * 1)

                    loadMonthData(calendar.get(Calendar.YEAR) * 100 + calendar[Calendar.MONTH] + 1)
                }

            }
        }
    }
}
