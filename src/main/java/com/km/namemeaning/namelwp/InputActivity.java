/*
 * Provides the settings screen for a single name and one of four background styles, and saves both
 * to preferences. onCreate shows the single-name section of the shared input layout and hides the
 * two-name section. It then restores the saved text and style index and marks that style's
 * indicator as checked. onRadioButtonClicked moves the check mark and updates selectedStyle in
 * memory, and OnClickSave validates the text, persists text and style, then finishes.
 * AdHelper.showAd is called on open, save and back whenever AdHelper.isAdAvailable is true, and a
 * bottom banner is loaded unless WelcomeScreen.adFree is set.
 */
package com.km.namemeaning.namelwp;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dexati.adclient.AdBannerLoader;
import com.dexati.adclient.AdHelper;
import com.km.namemeaning.R;
import com.km.namemeaning.WelcomeScreen;
import com.km.namemeaning.utils.PrefsHelper;

public class InputActivity extends AppCompatActivity {
    private EditText nameInput;
    /**
     * Style index from 0 to 3, matching which of the four indicators is checked. onCreate reads it
     * from preferences, and only OnClickSave writes it back.
     */
    private int selectedStyle = 0;

    private LinearLayout singleNameLayout;
    private LinearLayout doubleNameLayout;

    private ImageView styleImage1;
    private ImageView styleImage2;
    private ImageView styleImage3;
    private ImageView styleImage4;

    private EditText nameOneInput, nameTwoInput;

    /**
     * Unchecks all four indicators, so callers can then check exactly one.
     */
    private void resetRadioButtons() {
        styleImage1.setImageResource(R.drawable.ic_radio_button_unchecked_48px);
        styleImage2.setImageResource(R.drawable.ic_radio_button_unchecked_48px);
        styleImage3.setImageResource(R.drawable.ic_radio_button_unchecked_48px);
        styleImage4.setImageResource(R.drawable.ic_radio_button_unchecked_48px);
    }

    /**
     * Validation runs in two stages on the trimmed text. "   " trims to length 0 and shows the
     * enter-text toast. "Ann" has length 3 and shows the length toast. "Annabel" has length 7 and
     * is saved, so at least six non-blank-bounded characters are required.
     */
    public void OnClickSave(View view) {
        if (nameInput.getText().toString().trim().length() > 0) {
            if (nameInput.getText().toString().trim().length() > 5) {
                // The untrimmed text is stored, so leading and trailing spaces are kept.
                PrefsHelper.setEnteredText(this, nameInput.getText().toString());
                PrefsHelper.setSelectedStyle(this, this.selectedStyle);
                if (AdHelper.isAdAvailable(getApplication())) {
                    AdHelper.showAd(this);
                }
                // Closes the screen only after both preferences are written.
                finish();
            } else {
                Toast.makeText(this, R.string.lbl_length_invalid, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.enter_text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes without saving, so unsaved edits to the name and style are
        // dropped.
        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        // The toolbar must be installed first, or getSupportActionBar below would return null.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.wallpaper_settings_label) + "</font>"));

        singleNameLayout = findViewById(R.id.linearLayoutForName);
        doubleNameLayout = findViewById(R.id.linearLayoutForNames);

        styleImage1 = findViewById(R.id.radio_button_style1);
        styleImage2 = findViewById(R.id.radio_button_style2);
        styleImage3 = findViewById(R.id.radio_button_style3);
        styleImage4 = findViewById(R.id.radio_button_style4);

        // Single-name mode on the shared layout; InputLoveActivity applies the opposite
        // visibility.
        singleNameLayout.setVisibility(View.VISIBLE);
        doubleNameLayout.setVisibility(View.GONE);
        // The hidden two-name fields are still filled from preferences, but this screen never
        // saves them.
        nameOneInput = findViewById(R.id.inputTextNameOne);
        nameTwoInput = findViewById(R.id.inputTextNameTwo);


        this.nameInput = (EditText) findViewById(R.id.inputText);
        this.nameInput.setText(PrefsHelper.getEnteredText(this));
        // Places the cursor after the restored text.
        this.nameInput.setSelection(this.nameInput.getText().length());
        nameOneInput.setText(PrefsHelper.getEnteredTextName1(this));
        nameTwoInput.setText(PrefsHelper.getEnteredTextName2(this));

        nameOneInput.setSelection(nameOneInput.getText().length());
        nameTwoInput.setSelection(nameTwoInput.getText().length());

        // Clearing all indicators first means a stored value outside 0 to 3 leaves none checked,
        // while selectedStyle keeps that value.
        resetRadioButtons();
        selectedStyle = PrefsHelper.getSelectedStyle(this);
        switch (selectedStyle) {
            case 0:
                styleImage1.setImageResource(R.drawable.ic_radio_button_checked_48px);
                break;
            case 1:
                styleImage2.setImageResource(R.drawable.ic_radio_button_checked_48px);
                break;
            case 2:
                styleImage3.setImageResource(R.drawable.ic_radio_button_checked_48px);
                break;
            case 3:
                styleImage4.setImageResource(R.drawable.ic_radio_button_checked_48px);
                break;
        }

        // Called on every creation, including recreation after a configuration change.
        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd(this);
        }

        if (!WelcomeScreen.adFree) {
            FrameLayout adContainer = findViewById(R.id.adViewBottom);
            AdBannerLoader.loadBanner(adContainer, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the toolbar up arrow through onBackPressed, so it gets the same ad call and exit
        // without saving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The radio indicator and the style preview image of each style map to the same index. Any
     * other view falls to default and changes nothing.
     */
    public void onRadioButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.radio_button_style1:
            case R.id.imageview_style1:
                resetRadioButtons();
                selectedStyle = 0;
                styleImage1.setImageResource(R.drawable.ic_radio_button_checked_48px);
                return;
            case R.id.radio_button_style2:
            case R.id.imageview_style2:
                resetRadioButtons();
                selectedStyle = 1;
                styleImage2.setImageResource(R.drawable.ic_radio_button_checked_48px);
                return;
            case R.id.radio_button_style3:
            case R.id.imageview_style3:
                resetRadioButtons();
                selectedStyle = 2;
                styleImage3.setImageResource(R.drawable.ic_radio_button_checked_48px);
                return;
            case R.id.radio_button_style4:
            case R.id.imageview_style4:
                resetRadioButtons();
                selectedStyle = 3;
                styleImage4.setImageResource(R.drawable.ic_radio_button_checked_48px);
                return;
            default:
                return;
        }
    }
}
