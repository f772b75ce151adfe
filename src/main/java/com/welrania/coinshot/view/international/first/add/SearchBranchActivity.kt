/*
 * Shows a searchable, full-screen list of branches for the bank sequence passed in the "seq"
 * intent extra. The list is fetched once with no search term on creation, then again after every
 * edit of the search field. Each fetch cancels the previous one, so only the latest request can
 * fill the list. When a fetch completes, the branches are regrouped under "state / city" headers
 * and given to a BranchAdapter on the RecyclerView. The window is resized to fill the screen on
 * every resume, and any pending request is disposed when the activity is destroyed.
 */
package com.welrania.coinshot.view.international.first.add

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.BranchHeader
import com.welrania.coinshot.data.BranchItem
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.international.first.add.spinner.BranchAdapter
import com.rengwuxian.materialedittext.MaterialEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class SearchBranchActivity : AppCompatActivity() {

    private val retrofitService by inject<RetrofitService>()
    /**
     * Holds the current branch request; it is replaced on each search and disposed in onDestroy,
     * and it is readable from outside but only set here.
     */
    var disposable: Disposable? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_search_branch)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        setupWindow()
    }

    private fun initViews() {
        loadBranches(null)
        findViewById<MaterialEditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edit: Editable?) {
                loadBranches(edit.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
        findViewById<ImageView>(R.id.close_icon).setOnClickListener {
            finish()
        }
    }

    private fun loadBranches(search: String?) {
        // A missing "seq" extra falls back to 0, which is still sent to the service.
        val seq = intent.getIntExtra("seq", 0)

        var branchList = ArrayList<BranchItem>()
        // Cancelling the previous request keeps an older, slower search from overwriting the
        // results of the newest one.
        disposable?.dispose()
        // Results are shown only from onComplete; after an error onComplete does not run, so the
        // list on screen stays as it was.
        disposable = retrofitService.getBranchList(seq, search)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { branches ->
                        branchList = branches
                        Logger.debug("get branch list size: ${branches.size}")
                    },
                    { error -> Logger.debug("get branch error : $error") },
                    { showBranchList(branchList) }
                )
    }

    private fun showBranchList(branchList: ArrayList<BranchItem>) {
        val newList = arrayListOf<com.welrania.coinshot.data.Branch>()
        // mutableMapOf keeps insertion order, so branches keep their order; an item equal to an
        // earlier one is listed once, at the earlier position.
        val listMap = mutableMapOf<BranchItem, String>()

        branchList.forEachIndexed { index, element ->
            listMap[element] = "${branchList[index].state} / ${branchList[index].city}"
        }

        // A header is inserted whenever the "state / city" group changes
        var state = ""
        // An empty result adds no header, so the adapter gets an empty list.
        if (branchList.isNotEmpty()) {
            state = "${branchList[0].state} / ${branchList[0].city}"
            newList.add(BranchHeader(state))
        }
        // A header is added only where the group differs from the previous item's. For example,
        // groups A/X, A/X, B/Y, A/X give header A/X, two items, header B/Y, an item, header A/X,
        // an item.
        listMap.keys.forEach { branchItem ->
            val compareState = listMap[branchItem]!!
            newList.add(
                if (state == compareState) {
                    BranchItem(branchItem.code, branchItem.name, branchItem.state, branchItem.city)
                } else {
                    state = "${branchItem.state} / ${branchItem.city}"
                    // This inner add runs before the outer add, so the new header lands just ahead
                    // of its first item.
                    newList.add(
                        BranchHeader(
                            "${branchItem.state} / ${branchItem.city}"
                        )
                    )
                    BranchItem(branchItem.code, branchItem.name, branchItem.state, branchItem.city)
                }
            )
        }

        Logger.debug("newList size : ${newList.size}")

        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list).adapter = BranchAdapter(newList, this)
    }

    private fun setupWindow() {
        val params = window.attributes
        params.copyFrom(window.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT

        // Assigning the attributes back to the window is what applies the new size.
        window.attributes = params
        window.setWindowAnimations(R.style.WithdrawalPopupAnimation)
    }
}
