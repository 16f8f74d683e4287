// Stand-in for the support library's AppCompatActivity (its AARs are not served here): a plain Activity.
package android.support.v7.app;

/**
 * Lacks the support library's extras, such as getSupportActionBar.
 */
public class AppCompatActivity extends android.app.Activity {
}
