package nl.ixnotia.cure;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The pickup registration switch of one collection-day row. setCheckboxValue changes the switch
 * without running the stored action, so reverting it does not start a new request.
 */
class RequestPickUpRow {
	public Switch Checkbox;
	private CompoundButton.OnCheckedChangeListener checkboxAction;

	public RequestPickUpRow(Activity activity, TextView top, TextView bottom, ImageView icon, Switch checkbox) {
		Checkbox = checkbox;
	}

	public void setCheckboxValue(boolean value) {
		Checkbox.setOnCheckedChangeListener(null);
		Checkbox.setChecked(value);
		Checkbox.setOnCheckedChangeListener(checkboxAction);
	}

	public void setCheckboxAction(CompoundButton.OnCheckedChangeListener action) {
		checkboxAction = action;
		Checkbox.setOnCheckedChangeListener(action);
	}
}
