package solrovo.teacherapp;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fidelity: Robolectric's own spinner shadow calls onItemSelected at once on every
 * setSelection, even on a hidden spinner that was never laid out. Android only reports a changed
 * selection, after layout; this shadow keeps Android's own code.
 */
@Implements(AbsSpinner.class)
public class AndroidSpinnerSelection extends ShadowAdapterView {
    @RealObject
    private AbsSpinner realSpinner;

    @Implementation
    protected void setSelection(int position) {
        reflector(AbsSpinnerReflector.class, realSpinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface AbsSpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
