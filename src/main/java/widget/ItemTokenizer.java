package widget;

import android.widget.MultiAutoCompleteTextView;

/**
 * Splits the item input of the older version's list screen into items at commas, so a
 * suggestion completes the item being typed.
 */
public class ItemTokenizer extends MultiAutoCompleteTextView.CommaTokenizer {
}
