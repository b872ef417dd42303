/*
 * Shows the saved repeat-list templates and lets the user apply, rename, delete or preview each
 * one. The adapter gets callbacks into this activity, plus a function that fetches a template's
 * items from the view model. observeData pushes the view model's template list into the adapter
 * and toggles the empty-state view. Rename and delete go through a confirmation dialog before
 * calling the view model. Applying a template asks the view model to build a shopping list and
 * returns to the main screen in its completion callback.
 */
package com.draletro

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.draletro.databinding.ActivityRepeatListsBinding
import com.draletro.model.RepeatList
import com.draletro.model.RepeatListItem
import com.draletro.viewmodel.ShoppingViewModel

class RepeatListsActivity : AppCompatActivity() {

    private lateinit var adapter: RepeatListsAdapter
    private lateinit var binding: ActivityRepeatListsBinding
    private val viewModel: ShoppingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRepeatListsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title = ""
        // Posting defers the icon and click listener until after the action bar setup above.
        // Home-as-up is disabled, so this listener alone provides back navigation.
        binding.toolbar.post {
            binding.toolbar.navigationIcon =
                ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
            binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        }

        // Must run before observeData, because the observer calls submitList on the lateinit
        // adapter.
        setupRecyclerView()
        observeData()
    }

    private fun setupRecyclerView() {
        adapter = RepeatListsAdapter(
            onUse    = { repeatList -> useRepeatList(repeatList) },
            onRename = { repeatList -> showRenameDialog(repeatList) },
            onDelete = { repeatList -> confirmDelete(repeatList) },
            onPreview = { repeatList -> showPreview(repeatList) },
            getItems = { listId -> viewModel.getItemsForRepeatList(listId) },
            owner = this
        )
        binding.rvRepeatLists.apply {
            adapter = this@RepeatListsActivity.adapter
            layoutManager = LinearLayoutManager(this@RepeatListsActivity)
        }
    }

    private fun observeData() {
        viewModel.allRepeatLists.observe(this) { lists ->
            adapter.submitList(lists)
            // The empty-state view and the list are driven by the same emission, so they never
            // disagree.
            binding.emptyRepeatState.visibility =
                if (lists.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun useRepeatList(repeatList: RepeatList) {
        val today = System.currentTimeMillis()
        // The new list reuses the template's name and the current epoch milliseconds; the
        // callback's argument is ignored.
        viewModel.createListFromRepeat(repeatList, repeatList.name, today) { _ ->
            Snackbar.make(binding.root, "\"${repeatList.name}\" created ✓", Snackbar.LENGTH_SHORT).show()
            // Bring the main screen to the front and close this one
            val intent = Intent(this, MainActivity::class.java)
            // REORDER_TO_FRONT brings an existing MainActivity instance forward rather than
            // stacking a new one, and finish then drops this screen from the back stack.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivity(intent)
            finish()
        }
    }

    private fun showRenameDialog(repeatList: RepeatList) {
        val v      = layoutInflater.inflate(R.layout.dialog_save_repeat, null)
        val etName = v.findViewById<TextInputEditText>(R.id.etRepeatName)
        etName.setText(repeatList.name)

        MaterialAlertDialogBuilder(this)
            .setTitle("Rename Template")
            .setView(v)
            .setPositiveButton("Save") { _, _ ->
                val newName = etName.text.toString().trim()
                // A blank or whitespace-only entry trims to "", so the template keeps its old
                // name.
                viewModel.renameRepeatList(repeatList, newName.ifEmpty { repeatList.name })
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun confirmDelete(repeatList: RepeatList) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Delete Template")
            .setMessage("Delete \"${repeatList.name}\"? This won't affect any existing shopping lists.")
            .setPositiveButton("Delete") { _, _ ->
                viewModel.deleteRepeatList(repeatList)
                Snackbar.make(binding.root, "Template deleted", Snackbar.LENGTH_SHORT).show()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showPreview(repeatList: RepeatList) {
        val liveData = viewModel.getItemsForRepeatList(repeatList.id)
        // Observe only the first emission, then detach
        var detach: (() -> Unit)? = null
        val observer = Observer<List<RepeatListItem>> { items ->
            detach?.invoke()
            if (items.isEmpty()) {
                Snackbar.make(binding.root, "This template has no items yet", Snackbar.LENGTH_SHORT).show()
                return@Observer
            }
            // For example, an item named Milk with quantity 2 renders as "• Milk  ×2", with one
            // line per item.
            val preview = items.joinToString("\n") { "• ${it.name}  ×${it.quantity}" }
            MaterialAlertDialogBuilder(this)
                .setTitle("${repeatList.name} — Items")
                .setMessage(preview)
                .setPositiveButton("Use This Template") { _, _ -> useRepeatList(repeatList) }
                .setNegativeButton("Close", null)
                .show()
        }
        detach = { liveData.removeObserver(observer) }
        liveData.observe(this, observer)
    }
}
