package com.draletro.meals

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.draletro.buildListMeta
import com.draletro.database.ShoppingDatabase
import com.draletro.loadAllLists
import com.draletro.viewmodel.ShoppingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A bottom sheet that adds ingredient lines to a shopping list: each list (with its item count),
 * or a new list named after what the lines are for. Lines naming the same item are merged first;
 * an item already on the chosen list has its quantity bumped instead of being added again.
 */
object AddToListSheet {

    fun show(activity: AppCompatActivity, anchor: View, vm: ShoppingViewModel, lines: List<String>, title: String) {
        val items = IngredientParser.parseAndMerge(lines)
        val sheet = BottomSheetDialog(activity)
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val box = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        box.addView(TextView(activity).apply {
            text = "Add ${items.size} items to…"
            textSize = 18f
            setPadding(0, 0, 0, pad / 2)
        })
        fun row(label: String, onTap: () -> Unit) = box.addView(TextView(activity).apply {
            text = label
            textSize = 16f
            setPadding(0, pad / 2, 0, pad / 2)
            setOnClickListener { sheet.dismiss(); onTap() }
        })
        sheet.setContentView(box)
        sheet.show()
        activity.lifecycleScope.launch {
            val db = ShoppingDatabase.getDatabase(activity)
            val lists = withContext(Dispatchers.IO) { buildListMeta(loadAllLists(db), db) }
            lists.forEach { (id, name, count) ->
                row("$name · $count items") {
                    vm.addOrBumpItems(id, items) { added, bumped ->
                        Snackbar.make(anchor, "Added $added, updated $bumped in $name", Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
            row("+ New list: $title") {
                vm.createNewListWithItems(title, System.currentTimeMillis(), items) {
                    Snackbar.make(anchor, "Created \"$title\" with ${items.size} items", Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }
}
