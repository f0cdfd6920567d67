/*
 * Image button that keeps the visibility last set through setVisibility in a public field;
 * applyVisibility with recordValue false changes what is shown without updating that field.
 */
package unnamed;

import android.widget.ImageButton;

// Remembers the visibility last set through setVisibility.
public class VisibilityButton extends ImageButton{
    public int visibility;

    @Override
    public void setVisibility(int visibility) {
        applyVisibility(visibility, true);
    }

    final void applyVisibility(int visibility, boolean recordValue) {
        super.setVisibility(visibility);
        if (recordValue) {
            this.visibility = visibility;
        }
    }

    protected VisibilityButton() {
        super(null);
    }
}
