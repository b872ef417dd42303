package com.draletro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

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
        int position = requireArguments().getInt("position");
        EditText input = new EditText(requireActivity());
        input.setText(requireArguments().getString("name"));
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.cab_edit_item)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    String name = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        ((ShoppingList) requireActivity()).editItem(position, name);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
