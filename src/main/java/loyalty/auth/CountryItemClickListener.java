/*
 * Turns a tap on a country in the dropdown into a selection. It reads the CountryCode at the
 * tapped position and passes it, with the text view, to showCountry, which stores it and fills the
 * field.
 */
package loyalty.auth;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import login.verification.CountryCode;

public final class CountryItemClickListener implements AdapterView.OnItemClickListener
{
	public final PhoneLookupFragment fragment;
	public final AutoCompleteTextView countryView;
	public final ArrayAdapter countryAdapter;

	public CountryItemClickListener(final PhoneLookupFragment fragment, final AutoCompleteTextView countryView, final ArrayAdapter countryAdapter)
	{
		this.fragment = fragment;
		this.countryView = countryView;
		this.countryAdapter = countryAdapter;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		// The adapter's items must be CountryCode, or this cast fails.
		final CountryCode selectedCountry = (CountryCode)countryAdapter.getItem(position);
		fragment.showCountry(countryView, selectedCountry);
	}
}
