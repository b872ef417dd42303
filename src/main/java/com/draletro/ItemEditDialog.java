/*
 * Builds the rename dialog from the position and current name kept in its fragment arguments, so
 * both survive the fragment being recreated. Confirming passes that position and the entered name
 * to the hosting ShoppingList activity's editItem.
 */
package com.draletro;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** Renames the item at a position of the older version's list screen. */
public class ItemEditDialog extends DialogFragment {

    public static ItemEditDialog newInstance(int position, String name) {
        ItemEditDialog dialog = new ItemEditDialog();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("name", name);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The position is read before the form is built so the callback captures it. The activity
        // is looked up again only when the name is confirmed.
        int position = requireArguments().getInt("position");
        return NameEditForm.builder(requireActivity(), R.string.cab_edit_item,
                        requireArguments().getString("name"),
                        name -> ((ShoppingList) requireActivity()).editItem(position, name))
                .create();
    }
}
