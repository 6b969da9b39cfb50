/*
 * Restores the theme resource id and calendar constraints on creation and writes them back under
 * the same bundle keys when state is saved. If a non-null parcelable is stored under the date
 * selector key, onCreate calls Errors.report instead of reading the constraints. onCreateView
 * builds an inflater themed with the restored theme id.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class DatePickerFragment<S> extends BaseFragment {

  public int themeResId;
  public DateConstraints calendarConstraints;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Saved state takes precedence, so a recreated fragment keeps its restored values rather than
    // the original arguments.
    Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
    themeResId = bundle.getInt("THEME_RES_ID_KEY");
    if (bundle.getParcelable("DATE_SELECTOR_KEY") == null) {
      calendarConstraints = (DateConstraints) bundle.getParcelable("CALENDAR_CONSTRAINTS_KEY");
      return;
    }
    Errors.report();
  }

  @Override
  public final View onCreateView(
      LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    LayoutInflater themedInflater =
        layoutInflater.cloneInContext(new ContextThemeWrapper(getContext(), themeResId));
    throw null;
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("THEME_RES_ID_KEY", themeResId);
    // Storing null here makes a later onCreate from this bundle take the constraints branch.
    outState.putParcelable("DATE_SELECTOR_KEY", null);
    outState.putParcelable("CALENDAR_CONSTRAINTS_KEY", calendarConstraints);
  }
}
