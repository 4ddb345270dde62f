/*
 * Shows the expense or income categories from the application singleton as a sectioned list, and
 * passes the user's pick back to MainActivity through view models scoped to that activity.
 * onViewCreated calls setupRecyclerView, which reads the transfer flag, attaches a
 * SectionedRecyclerViewAdapter and calls loadCategories. loadCategories builds one
 * CategorySectionAdapter per category and gives each one a listener bound to that category and to
 * this fragment. Each listener tags the clicked item with parentType and parentID, selects it on a
 * view model and pops the back stack. Adding a sub-category opens a dialog, writes a new Category
 * to Firestore under the user's document and appends it to the in-memory sub-list.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentReference
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.adapter.CategorySectionAdapter
import com.telvonor.money.plan.custom.AddSubCategoryDialog
import com.telvonor.money.plan.model.Category
import com.telvonor.money.plan.model.CategoryTransferViewModel
import com.telvonor.money.plan.model.CategoryViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import kotlinx.android.synthetic.main.fragment_category.*

class CategoryListFragment : KeyboardFragment() {

    // Stays null until setupRecyclerView runs. Every use goes through a safe call, so
    // loadCategories does nothing before then: the section arguments are not even evaluated.
    private var adapter: SectionedRecyclerViewAdapter? = null
    // Remembers which list is showing, so IncomeCategoryListener can rebuild the same list through
    // loadCategories(fragment.isExpense).
    private var isExpense = true

    // Set from the arguments in setupRecyclerView. IncomeCategoryListener reads it to choose
    // between CategoryTransferViewModel and CategoryViewModel.
    private var isTransfer = false

    // Rebuilds every section from the singleton's categories or incomeCategories list. If the
    // singleton or that list is null, the adapter is left empty, but it is still notified. The
    // cast `activity as LoadingActivity` throws if the fragment is detached or its host is some
    // other activity.
    fun loadCategories(isExpense: Boolean) {
        this.isExpense = isExpense

        if (isExpense) {
            // Clearing the sections first keeps repeated calls from stacking duplicate sections.
            adapter?.removeAllSections()
            MyAppication.getInstance()?.categories?.let {
                for (category in it) {
                    adapter?.addSection(CategorySectionAdapter(activity as LoadingActivity,
                        category,
                        isExpense,
                        ExpenseCategoryListener(category, this))
                    )
                }
            }
        }
        else {
            // Same clearing as the expense branch, so switching lists replaces the sections rather
            // than appending to them.
            adapter?.removeAllSections()
            MyAppication.getInstance()?.incomeCategories?.let {
                for (category in it) {
                    adapter?.addSection(CategorySectionAdapter(activity as LoadingActivity,
                        category,
                        isExpense,
                        IncomeCategoryListener(category, this))
                    )
                }
            }
        }
        // Sections were replaced wholesale, so the whole adapter is refreshed instead of single
        // items.
        adapter?.notifyDataSetChanged()
    }

    private fun setupRecyclerView() {
        // Requires an arguments bundle, or the !! throws. A bundle without the key reads as false,
        // which selects the expense list.
        isTransfer = arguments!!.getBoolean(AppConstants.Keys.transferMoneyKey)
        adapter = SectionedRecyclerViewAdapter()
        // The sections are laid out as one vertical list.
        mRecyclerView1.layoutManager = LinearLayoutManager(activity)

        // With nested scrolling off, the list does not dispatch nested scroll events to an
        // enclosing scrolling parent.
        ViewCompat.setNestedScrollingEnabled(mRecyclerView1, false)

        mRecyclerView1.adapter = adapter
        // Transfer mode lists incomeCategories with IncomeCategoryListener. Otherwise it lists
        // categories with ExpenseCategoryListener.
        if (isTransfer){
            loadCategories(false)
        } else {
            loadCategories(true)
        }
        mRecyclerView1.adapter = adapter
    }

    // mRecyclerView1 is a synthetic property looked up in the view inflated here, so
    // setupRecyclerView can only run after this returns.
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here, once the view exists, because setupRecyclerView touches mRecyclerView1
        // straight away.
        setupRecyclerView()
    }



    // Created once per expense section. It holds that section's category, plus the fragment it
    // needs to reach the activity and the adapter.
    class ExpenseCategoryListener(
        private val category: Category,
        private val fragment: CategoryListFragment
    ) : CategorySectionAdapter.CategoryListener {
        override fun onSubCategoryClick(position: Int) {
            // position indexes the category's subList. An index out of range throws. A null
            // subList yields null, and select then receives null.
            val subCategory = category.subList?.get(position)
            // These writes change the shared Category objects held by the singleton, so the tags
            // stay on them after the screen closes.
            subCategory?.parentType = AppConstants.Keys.expenseType
            subCategory?.parentID = category.id
            // ViewModelProviders.of(activity) gives the view model scoped to the activity, so
            // other fragments of the same MainActivity see the selection. onBackPressed then
            // leaves this screen.
            ViewModelProviders.of(fragment.activity as MainActivity).get(
                CategoryViewModel::class.java
            )
                .select(subCategory)
            (fragment.activity as MainActivity).onBackPressed()
        }

        /**
         * Selects the parent category itself. Only parentType is set. parentID keeps whatever it
         * already held.
         */
        override fun onHeaderClick() {
            category.parentType = AppConstants.Keys.expenseType
            ViewModelProviders.of(fragment.activity as MainActivity).get(
                CategoryViewModel::class.java
            )
                .select(category)
            (fragment.activity as MainActivity).onBackPressed()
        }

        /**
         * parentCategory comes from the section adapter, and its name only titles the dialog.
         */
        override fun onAddClick(parentCategory: Category?) {
            val dialog = AddSubCategoryDialog.newInstance(parentCategory?.name)
            // The callback runs when the user confirms a name in the dialog.
            dialog.setAddSubCategoryDialogListener(object : AddSubCategoryDialog.AddSubCategoryDialogListener {
                override fun onSubCategoryAdded(subCategoryName: String) {
                    val subCategory = Category()
                    subCategory.name = subCategoryName
                    // The user types a single name, so it fills both name fields.
                    subCategory.name_vi = subCategoryName
                    subCategory.icon = AppConstants.Keys.otherKey
                    // parentID tolerates a null parent here, but the id below uses !! on the
                    // parent, its id and its subList, and throws if any is null. Example: parent
                    // id 5 with three sub-categories gives 5*100 + 4 = 504.
                    subCategory.parentID = parentCategory?.id
                    subCategory.parentType = AppConstants.Keys.expenseType
                    // Sub-category id is derived from the parent id and the current sub-list size
                    subCategory.id =
                        (parentCategory!!.id!! * 100) + (parentCategory.subList!!.size + 1)

                    // Online, the item joins the local list only after Firestore reports success.
                    // On failure the dialog stays open and shows an error.
                    if (AppUtils.isNetworkAvailable(fragment.activity as LoadingActivity)) {
                        MyAppication.getInstance()?.firestore?.collection(AppConstants.Keys.tableUser)
                            ?.let {
                                // The user's path must be non-null or !! throws. The document goes
                                // into tableCategories under tableUser/path.
                                val path = MyAppication.getInstance()?.user?.path!!
                                it.document(path)
                                    .collection(AppConstants.Keys.tableCategories)?.let {
                                        // add() creates a document with a generated key. The
                                        // numeric id travels inside the map, and toMap() returning
                                        // null throws.
                                        it.add(subCategory.toMap()!!).addOnSuccessListener(object :
                                            OnSuccessListener<DocumentReference> {
                                            override fun onSuccess(documentReference: DocumentReference?) {
                                                // The in-memory list is updated even if the fragment
                                                // has detached. Only the UI steps below are guarded.
                                                category.subList?.add(subCategory)
                                                // The callback can arrive after the fragment has
                                                // left its activity, and then dismissing the dialog
                                                // or using the adapter is skipped.
                                                if (fragment.activity != null) {
                                                    dialog.dismiss()
                                                    fragment.adapter?.notifyDataSetChanged()
                                                }
                                            }
                                        })
                                        .addOnFailureListener(object : OnFailureListener {
                                            override fun onFailure(e: Exception) {
                                                if (fragment.activity != null) {
                                                    dialog.showError()
                                                }
                                            }
                                        })
                                    }
                            }
                    } else {
                        // Offline, add() is fired without listeners and the item appears at once
                        // without waiting for the server. If the fragment is detached, nothing is
                        // written at all.
                        if (fragment.activity != null) {
                            MyAppication.getInstance()?.firestore?.collection(AppConstants.Keys.tableUser)
                                ?.let {
                                    val path = MyAppication.getInstance()?.user?.path!!
                                    it.document(path)
                                        .collection(AppConstants.Keys.tableCategories)
                                        ?.add(subCategory.toMap()!!)
                                }
                            dialog.dismiss()
                            category.subList?.add(subCategory)
                            fragment.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
            // The dialog is shown only when a fragment manager is available, under the tag
            // "addsub".
            fragment.fragmentManager?.let { dialog.show(it, "addsub") }
        }
    }

    // Mirrors ExpenseCategoryListener for income sections. In transfer mode, the selections go to
    // a separate view model.
    class IncomeCategoryListener(
        private val category: Category,
        private val fragment: CategoryListFragment
    ) : CategorySectionAdapter.CategoryListener {
        override fun onSubCategoryClick(position: Int) {
            val subCategory = category.subList?.get(position)
            subCategory?.parentType = AppConstants.Keys.incomeType
            subCategory?.parentID = category.id
            // Transfer mode routes the pick to CategoryTransferViewModel, so it does not overwrite
            // the ordinary selection held in CategoryViewModel.
            if (fragment.isTransfer) {
                ViewModelProviders.of(fragment.activity as MainActivity).get(
                    CategoryTransferViewModel::class.java
                )
                    .select(subCategory)
            } else {
                ViewModelProviders.of(fragment.activity as MainActivity).get(
                    CategoryViewModel::class.java
                )
                    .select(subCategory)
            }
            (fragment.activity as MainActivity).onBackPressed()
        }

        /**
         * As with expenses, only parentType is set on the header category before it is selected.
         */
        override fun onHeaderClick() {
            category.parentType = AppConstants.Keys.incomeType
            if (fragment.isTransfer) {
                ViewModelProviders.of(fragment.activity as MainActivity).get(
                    CategoryTransferViewModel::class.java
                )
                    .select(category)
            } else {
                ViewModelProviders.of(fragment.activity as MainActivity).get(
                    CategoryViewModel::class.java
                )
                    .select(category)
            }
            (fragment.activity as MainActivity).onBackPressed()
        }

        /**
         * Builds the sub-category as the expense listener does, except for the income tag and the
         * persistence details below.
         */
        override fun onAddClick(parentCategory: Category?) {
            val dialog = AddSubCategoryDialog.newInstance(parentCategory?.name)
            dialog.setAddSubCategoryDialogListener(object : AddSubCategoryDialog.AddSubCategoryDialogListener {
                override fun onSubCategoryAdded(subCategoryName: String) {
                    val subCategory = Category()
                    subCategory.name = subCategoryName
                    subCategory.name_vi = subCategoryName
                    subCategory.icon = AppConstants.Keys.otherKey
                    subCategory.parentID = parentCategory?.id
                    // Sub-categories added from this listener are tagged as income, and those from
                    // ExpenseCategoryListener as expense.
                    subCategory.parentType = AppConstants.Keys.incomeType
                    // Sub-category id is derived from the parent id and the current sub-list size
                    subCategory.id =
                        (parentCategory!!.id!! * 100) + (parentCategory.subList!!.size + 1)

                    // Online, success first appends to subList, and then the fragment rebuilds its
                    // sections for the list it is showing.
                    if (AppUtils.isNetworkAvailable(fragment.activity as LoadingActivity)) {
                        MyAppication.getInstance()?.firestore?.collection(AppConstants.Keys.tableUser)
                            ?.let {
                                val path = MyAppication.getInstance()?.user?.path!!
                                it.document(path)
                                    .collection(AppConstants.Keys.tableCategories)?.let {
                                        // Unlike ExpenseCategoryListener, this passes the Category
                                        // object itself to add() rather than its map.
                                        it.add(subCategory).addOnSuccessListener(object :
                                            OnSuccessListener<DocumentReference> {
                                            override fun onSuccess(documentReference: DocumentReference?) {
                                                category.subList?.add(subCategory)
                                                if (fragment.activity != null) {
                                                    dialog.dismiss()
                                                    // The sections are rebuilt from the singleton
                                                    // through isExpense, the flag loadCategories last
                                                    // stored.
                                                    fragment.loadCategories(fragment.isExpense)
                                                    fragment.adapter?.notifyDataSetChanged()
                                                }
                                            }
                                        }).addOnFailureListener(object : OnFailureListener {
                                            override fun onFailure(e: Exception) {
                                                if (fragment.activity != null) {
                                                    dialog.showError()
                                                }
                                            }
                                        })
                                    }
                            }
                    } else {
                        // As in the expense branch, a detached fragment skips both the write and
                        // the local update.
                        if (fragment.activity != null) {
                            MyAppication.getInstance()?.firestore?.collection(AppConstants.Keys.tableUser)
                                ?.let {
                                    val path = MyAppication.getInstance()?.user?.path!!
                                    it.document(path)
                                        .collection(AppConstants.Keys.tableCategories)
                                        ?.add(subCategory)
                                }
                            // Unlike ExpenseCategoryListener, this also reloads the category list
                            // after adding.
                            dialog.dismiss()
                            // Here the sections are rebuilt before the new item joins subList. The
                            // online branch appends first and reloads afterwards.
                            fragment.loadCategories(fragment.isExpense)
                            category.subList?.add(subCategory)
                            fragment.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
            // Shown with the same "addsub" tag, and only if a fragment manager is available.
            fragment.fragmentManager?.let { dialog.show(it, "addsub") }
        }
    }
}
