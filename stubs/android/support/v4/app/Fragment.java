// Stand-in for the Android support library's Fragment (android.support.v4.app): no members; only
// named so Glide 3.7.0's with(...) overloads resolve. The app has no support fragments.
package android.support.v4.app;

public class Fragment {
}
