/*
 * Looks up a typed name in NameDatabase and shows its meaning, origin, gender and variations on
 * the same screen. Three layouts share the screen: name entry, result and no result. showResult
 * swaps them, and goBack returns to entry before it closes the activity. Two input fields feed the
 * same search, and searching from one clears the other.
 */
package com.km.namemeaning;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dexati.adclient.AdBannerLoader;
import com.dexati.adclient.AdHelper;
import com.km.namemeaning.database.NameDatabase;
import com.km.namemeaning.model.NameDetails;

public class SearchNameMeaning extends AppCompatActivity
{
    private EditText nameEditText, anotherNameEditText;

    @Override
    public void onBackPressed()
    {
        goBack();
    }

    public void onClickSearch(View view)
    {
        // Clears the other field so only the searched name stays filled.
        anotherNameEditText.setText("");
        searchName(nameEditText.getText().toString(), nameEditText);
    }

    public void onClickSearchAnotherName(View view)
    {
        nameEditText.setText("");
        searchName(anotherNameEditText.getText().toString(), anotherNameEditText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_name_meaning);
        setupToolbar();
        bindViews();
        if (AdHelper.isAdAvailable(getApplication()))
            AdHelper.showAd(SearchNameMeaning.this);

        // The bottom banner loads only when WelcomeScreen.adFree is false. Otherwise its frame is
        // removed from the layout.
        FrameLayout adViewBottom = (FrameLayout) findViewById(R.id.adViewBottom);
        if (!WelcomeScreen.adFree)
        {
            AdBannerLoader.loadBanner(adViewBottom, this);
        } else
            adViewBottom.setVisibility(View.GONE);
    }

    private void goBack()
    {
        // Back from a result layout returns to the entry layout. Only from the entry layout does
        // back show an ad and finish.
        if (findViewById(R.id.layout_no_name_meaning_result).isShown())
        {
            findViewById(R.id.layout_no_name_meaning_result).setVisibility(View.GONE);
            findViewById(R.id.layout_enter_name).setVisibility(View.VISIBLE);
        } else if (findViewById(R.id.layout_name_meaning_result).isShown())
        {
            findViewById(R.id.layout_name_meaning_result).setVisibility(View.GONE);
            findViewById(R.id.layout_enter_name).setVisibility(View.VISIBLE);
        } else
        {
            if (AdHelper.isAdAvailable(getApplication()))
                AdHelper.showAd(SearchNameMeaning.this);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar up arrow uses the same steps as system back.
            case android.R.id.home:
                goBack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void hideKeyboard(Context context, View view)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the searched field's window token to close the soft keyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void bindViews()
    {
        nameEditText = (EditText) findViewById(R.id.edittext_name);
        anotherNameEditText = (EditText) findViewById(R.id.edittext_another_name);
    }

    private void showResult(NameDetails nameDetails)
    {
        findViewById(R.id.layout_enter_name).setVisibility(View.GONE);
        if (nameDetails == null)
        {
            findViewById(R.id.layout_no_name_meaning_result).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_name_meaning_result).setVisibility(View.GONE);
        } else
        {
            findViewById(R.id.layout_name_meaning_result).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_no_name_meaning_result).setVisibility(View.GONE);
            ((EditText) findViewById(R.id.edittext_name_value)).setText(nameDetails.getName());
            ((TextView) findViewById(R.id.textview_name_meaning)).setText(nameDetails.getMeaning());
            ((TextView) findViewById(R.id.textview_origin)).setText(nameDetails.getOrigin());
            ((TextView) findViewById(R.id.textview_gender)).setText(nameDetails.getGender());
            // TextUtils.isEmpty is true for both null and "", so the variations row is hidden in
            // either case.
            if (TextUtils.isEmpty(nameDetails.getVariations()))
            {
                findViewById(R.id.ll_variations).setVisibility(View.GONE);
            } else
            {
                findViewById(R.id.ll_variations).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textview_variations)).setText(nameDetails.getVariations());

            }
        }
    }

    private void searchName(String name, EditText editText)
    {
        hideKeyboard(this, editText);
        // Input of only whitespace shows a toast and keeps the entry layout. Otherwise the trimmed
        // name is searched, for example "  Ana " is looked up as "Ana".
        if (TextUtils.isEmpty(name.trim()))
        {
            Toast.makeText(this, getString(R.string.please_enter_name), Toast.LENGTH_LONG).show();
        } else
        {
            // A null result from findNameDetails makes showResult show the no-result layout.
            NameDetails nameDetails = NameDatabase.getInstance(this).findNameDetails(name.trim());
            showResult(nameDetails);

        }
    }

    private void setupToolbar()
    {
        Toolbar toolBarTop = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBarTop);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

    }
}
