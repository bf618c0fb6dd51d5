/*
 * Opens a themed date picker for the date-of-birth field of an UpdateProfileFragment. The dialog
 * starts at the date held in the fragment's calendar and is limited to the two bounds given at
 * construction. A confirmed date is written back into that same calendar and into the dobInput
 * text, which the profile submit handler reads later.
 */
package loyalty.auth;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import my.com.tordenor.R;

public final class DatePickerClickListener implements View.OnClickListener {

    public final UpdateProfileFragment fragment;
    public final Calendar maxDate;
    public final Calendar minDate;

    /**
     * The first calendar becomes the upper bound and the second the lower bound; their times are
     * read on each click, so later changes to them take effect.
     */
    public DatePickerClickListener(UpdateProfileFragment updateProfileFragment, Calendar calendar, Calendar calendar2) {
        this.fragment = updateProfileFragment;
        this.maxDate = calendar;
        this.minDate = calendar2;
    }

    @Override
    public void onClick(View view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this.fragment.requireContext(),
                R.style.Widget_LoyaltyDesign_Auth_DatePickerDialogStyle,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
                        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The month
                        // is zero-based, so the text adds one: picking 7 March 1990 gives i2 = 2
                        // and the text "7/3/1990".
                        DatePickerClickListener.this.fragment.calendar.set(1, i);
                        DatePickerClickListener.this.fragment.calendar.set(2, i2);
                        DatePickerClickListener.this.fragment.calendar.set(5, i3);
                        DatePickerClickListener.this.fragment.dobInput.setText(String.format("%s/%s/%s", new Object[]{Integer.valueOf(i3), Integer.valueOf(i2 + 1), Integer.valueOf(i)}));
                    }
                },
                this.fragment.calendar.get(1),
                this.fragment.calendar.get(2),
                this.fragment.calendar.get(5));
        datePickerDialog.setButton(-2, this.fragment.getString(R.string.general_cancel), new DatePickerCancelListener(datePickerDialog));

        // Both bounds are applied before show(), so no date outside them can be picked.
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());

        datePickerDialog.show();
    }
}
