/*
 * Empty Activity subclass in this package; it declares no members or overrides.
 */
package fortytwo.android.lib;

import android.app.Activity;

public class AdActivity extends Activity
{
}
