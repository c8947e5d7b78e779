/*
 * Provides the settings screen for two names and one of four background styles, stored under the
 * love-style preference. onCreate reuses the single-name input layout but shows its two-name
 * section and hides the single-name section. It then restores both saved names and the saved love
 * style and checks that style's indicator. onRadioButtonClicked updates selectedStyle and the
 * indicator images, and OnClickSave requires both names, persists them with the style, then
 * finishes. AdHelper.showAd is called on open, save and back when an ad is available, and a banner
 * is loaded unless WelcomeScreen.adFree is set.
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

public class InputLoveActivity extends AppCompatActivity {
    private EditText nameInput;
    /**
     * Love-style index from 0 to 3. It is kept apart from the single-name style through
     * setSelectedLoveStyle and getSelectedLoveStyle.
     */
    private int selectedStyle = 0;

    private LinearLayout singleNameLayout;
    private LinearLayout doubleNameLayout;

    private ImageView styleImage1;
    private ImageView styleImage2;
    private ImageView styleImage3;
    private ImageView styleImage4;

    private EditText nameOneInput,nameTwoInput;


    /**
     * Unchecks all four indicators, so the caller can check exactly one.
     */
    private void resetRadioButtons() {
        styleImage1.setImageResource(R.drawable.ic_radio_button_unchecked_48px);
        styleImage2.setImageResource(R.drawable.ic_radio_button_unchecked_48px);
        styleImage3.setImageResource(R.drawable.ic_radio_button_unchecked_48px);
        styleImage4.setImageResource(R.drawable.ic_radio_button_unchecked_48px);
    }

    /**
     * Both names must contain a non-blank character after trimming, and there is no minimum
     * length. For example, "Jo" and "Al" pass, while "Jo" and "  " show the enter-text toast.
     */
    public void OnClickSave(View view) {
        if (nameOneInput.getText().toString().trim().length() > 0 && nameTwoInput.getText().toString().trim().length() > 0) {
                // Names are stored untrimmed.
                PrefsHelper.setEnteredTextName1(this, nameOneInput.getText().toString());
                PrefsHelper.setEnteredTextName2(this, nameTwoInput.getText().toString());
                // Uses the love-style key, so the single-name style chosen in InputActivity is
                // unaffected.
                PrefsHelper.setSelectedLoveStyle(this, this.selectedStyle);
                if (AdHelper.isAdAvailable(getApplication())) {
                    AdHelper.showAd(this);
                }
                // Finishes only after all three values are written.
                finish();

        } else {
            Toast.makeText(this, R.string.enter_text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed leaves without saving, so edits are discarded.
        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        // Must precede getSupportActionBar, which is null without an installed toolbar.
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

        // Two-name mode on the shared layout, the reverse of InputActivity.
        singleNameLayout.setVisibility(View.GONE);
        doubleNameLayout.setVisibility(View.VISIBLE);
        nameOneInput = (EditText) findViewById(R.id.inputTextNameOne);
        nameTwoInput= (EditText) findViewById(R.id.inputTextNameTwo);


        // The hidden single-name field is filled from preferences but never saved here.
        this.nameInput = (EditText) findViewById(R.id.inputText);
        this.nameInput.setText(PrefsHelper.getEnteredText(this));
        this.nameInput.setSelection(this.nameInput.getText().length());
        nameOneInput.setText(PrefsHelper.getEnteredTextName1(this));
        nameTwoInput.setText(PrefsHelper.getEnteredTextName2(this));

        // Moves each cursor to the end of its restored name.
        nameOneInput.setSelection( nameOneInput.getText().length());
        nameTwoInput.setSelection(nameTwoInput.getText().length());

        // Clearing first leaves every indicator unchecked if the stored love style is outside 0 to
        // 3.
        resetRadioButtons();
        selectedStyle = PrefsHelper.getSelectedLoveStyle(this);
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

        // Called on each creation of the activity.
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
        // The up arrow shares the back behaviour, including the ad call and discarding edits.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each style's indicator and preview image select the same index. Unmatched views return
     * without changes.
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
