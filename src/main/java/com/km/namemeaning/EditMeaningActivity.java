/*
 * Builds the letter rows at runtime, restores earlier choices from the shared
 * AppConfig.meaningList, and on OK writes the new choices back to that list and saves both colours
 * through PrefsHelper. The colour dialogs change only the working fields until OK. Every exit (OK,
 * cancel, the back arrow, system back) sets RESULT_OK with an empty intent and shows an ad when
 * one is ready. The caller therefore cannot tell OK from cancel by the result code. Only OK
 * changes meaningList and the saved colours.
 */
package com.km.namemeaning;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.km.namemeaning.model.AppConfig;
import com.km.namemeaning.utils.PrefsHelper;
import com.km.namemeaning.utils.WordLists;

import lib.colorpicker.view.dialog.ColorPickerDialog;

/**
 * One row per character of AppConfig.inputString, each with a spinner of words for that
 * letter. The screen also holds the text and name colour pickers.
 */
public class EditMeaningActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Sized from inputString when the activity object is created. onCreate and onClickOk loop over
     * the same length, so inputString must not change in between.
     */
    private Spinner spinners[] = new Spinner[AppConfig.inputString.length()];
    private ImageView backButton;
    private TextView textColorView;
    private TextView nameColorView;
    /**
     * Working colours, loaded from PrefsHelper in onCreate and changed by the dialogs. They are
     * saved only in onClickOk.
     */
    private int textColor;
    private int nameColor;

    @Override
    public void onBackPressed()
    {

        // System back also returns RESULT_OK and leaves meaningList and the saved colours
        // unchanged.
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        if (com.dexati.adclient.AdHelper.isAdAvailable(getApplication()))
            com.dexati.adclient.AdHelper.showAd(EditMeaningActivity.this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        // The back arrow does the same as system back, then finishes.
        if (view.getId() == R.id.action_back)
        {
            Intent resultIntent = new Intent();
            setResult(Activity.RESULT_OK, resultIntent);
            if (com.dexati.adclient.AdHelper.isAdAvailable(getApplication()))
                com.dexati.adclient.AdHelper.showAd(EditMeaningActivity.this);
            finish();
        }
    }

    public void onClickCancel(View view)
    {
        // Cancel discards the spinner and colour choices but still reports RESULT_OK.
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        if (com.dexati.adclient.AdHelper.isAdAvailable(getApplication()))
            com.dexati.adclient.AdHelper.showAd(EditMeaningActivity.this);
        this.finish();
    }

    /**
     * Rebuilds meaningList in character order with one entry per character. A selected word "X" is
     * stored as "X \n".
     */
    public void onClickOk(View view)
    {
        // The list is cleared first so entries from a longer earlier name cannot remain. Hidden
        // space rows still add their selected word. Example: "Al Bo" produces five entries, the
        // third coming from the space row.
        AppConfig.meaningList.clear();
        for (int i = 0; i < AppConfig.inputString.length(); i++)
        {
            AppConfig.meaningList.add(spinners[i].getSelectedItem() + " \n");
        }
        // The colours chosen in the dialogs reach the preferences only here.
        PrefsHelper.setSelectedTextColor(this, textColor);
        PrefsHelper.setSelectedNameColor(this, nameColor);
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        if (com.dexati.adclient.AdHelper.isAdAvailable(getApplication()))
            com.dexati.adclient.AdHelper.showAd(EditMeaningActivity.this);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_meaning);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar_edit_name_meaning);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_Layout);
        // Rows go into innerLayout inside a ScrollView, and the ScrollView is added to
        // linear_Layout after the loop so long names can scroll.
        ScrollView scroll = new ScrollView(this);
        scroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout innerLayout = new LinearLayout(this);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setGravity(Gravity.CENTER);
        scroll.addView(innerLayout);
        textColorView = (TextView) findViewById(R.id.textViewTextColor);
        nameColorView = (TextView) findViewById(R.id.textViewNameColor);
        // The swatches and the working colours start from the saved preferences.
        textColorView.setBackgroundColor(PrefsHelper.getSelectedTextColorValue(this));
        nameColorView.setBackgroundColor(PrefsHelper.getSelectedNameColor(this));
        textColor = PrefsHelper.getSelectedTextColorValue(this);
        nameColor = PrefsHelper.getSelectedNameColor(this);
        backButton = (ImageView) findViewById(R.id.action_back);
        backButton.setOnClickListener(this);
        int textViewPadding = (int) getResources().getDimension(R.dimen.edit_meaning_text_view_padding);
        int commonPadding = (int) getResources().getDimension(R.dimen.edit_meaning_layout_padding);
        for (int i = 0; i < AppConfig.inputString.length(); i++)
        {
            LinearLayout curLayout = new LinearLayout(this);
            curLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            curLayout.setOrientation(LinearLayout.HORIZONTAL);
            curLayout.setGravity(Gravity.CENTER);
            curLayout.setPadding(commonPadding, commonPadding, 0, commonPadding);
            TextView textView = new TextView(this);
            textView.setText("" + AppConfig.inputString.charAt(i));
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            textView.setBackgroundResource(R.color.white);
            textView.setPadding(0, 0, textViewPadding, 0);
            spinners[i] = new Spinner(this);
            // Picks the word list for this character. getLetterOptions shows which characters have
            // one.
            String[] letterString = getLetterOptions("" + AppConfig.inputString.charAt(i));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, letterString);
            spinners[i].setAdapter(adapter);
            // Restores the earlier choice by matching with the " \n" suffix included. With an
            // empty meaningList the spinner stays on its first item.
            for (int j = 0; j < adapter.getCount(); j++)
            {
                // When meaningList is non-empty, it must hold at least one entry per character, built
                // from the same input.
                if (AppConfig.meaningList.size() > 0 && AppConfig.meaningList.get(i).equals(adapter.getItem(j) + " \n"))
                {
                    spinners[i].setSelection(j);
                    break;
                }
            }
            LinearLayout.LayoutParams spinnerparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            spinners[i].setLayoutParams(spinnerparams);
            // A one-character string contains a space only when it is the space itself. Such rows
            // show just the label, and the hidden spinner keeps its first or restored item for
            // onClickOk.
            if (("" + AppConfig.inputString.charAt(i)).contains(" "))
                spinners[i].setVisibility(View.GONE);
            curLayout.addView(textView);
            curLayout.addView(spinners[i]);
            innerLayout.addView(curLayout);
        }
        linearLayout.addView(scroll);
        // Shows an ad on entry when one is ready.
        if (com.dexati.adclient.AdHelper.isAdAvailable(getApplication()))
            com.dexati.adclient.AdHelper.showAd(EditMeaningActivity.this);
    }

    /**
     * Maps one character to its WordLists array, with upper and lower case A to Z sharing a list
     * (for example "k" and "K" both give wordsK). A space gives spaceWords. Any other character,
     * such as a digit, leaves the result null.
     */
    private String[] getLetterOptions(String curLetter)
    {
        String[] letterOptions = null;
        switch (curLetter)
        {
            case "a":
            case "A":
                letterOptions = WordLists.wordsA;
                break;
            case "b":
            case "B":
                letterOptions = WordLists.wordsB;
                break;
            case "c":
            case "C":
                letterOptions = WordLists.wordsC;
                break;
            case "d":
            case "D":
                letterOptions = WordLists.wordsD;
                break;
            case "e":
            case "E":
                letterOptions = WordLists.wordsE;
                break;
            case "f":
            case "F":
                letterOptions = WordLists.wordsF;
                break;
            case "g":
            case "G":
                letterOptions = WordLists.wordsG;
                break;
            case "h":
            case "H":
                letterOptions = WordLists.wordsH;
                break;
            case "i":
            case "I":
                letterOptions = WordLists.wordsI;
                break;
            case "j":
            case "J":
                letterOptions = WordLists.wordsJ;
                break;
            case "k":
            case "K":
                letterOptions = WordLists.wordsK;
                break;
            case "l":
            case "L":
                letterOptions = WordLists.wordsL;
                break;
            case "m":
            case "M":
                letterOptions = WordLists.wordsM;
                break;
            case "n":
            case "N":
                letterOptions = WordLists.wordsN;
                break;
            case "o":
            case "O":
                letterOptions = WordLists.wordsO;
                break;
            case "p":
            case "P":
                letterOptions = WordLists.wordsP;
                break;
            case "q":
            case "Q":
                letterOptions = WordLists.wordsQ;
                break;
            case "r":
            case "R":
                letterOptions = WordLists.wordsR;
                break;
            case "s":
            case "S":
                letterOptions = WordLists.wordsS;
                break;
            case "t":
            case "T":
                letterOptions = WordLists.wordsT;
                break;
            case "u":
            case "U":
                letterOptions = WordLists.wordsU;
                break;
            case "v":
            case "V":
                letterOptions = WordLists.wordsV;
                break;
            case "w":
            case "W":
                letterOptions = WordLists.wordsW;
                break;
            case "x":
            case "X":
                letterOptions = WordLists.wordsX;
                break;
            case "y":
            case "Y":
                letterOptions = WordLists.wordsY;
                break;
            case "z":
            case "Z":
                letterOptions = WordLists.wordsZ;
                break;
            case " ":
                letterOptions = WordLists.spaceWords;
                break;
        }
        return letterOptions;
    }

    public void openNameColorPickerDialog(View v)
    {
        // The dialog opens on the current working name colour. OK copies the picked colour into
        // nameColor, updates the swatch and sets AppConfig.isNameColorPicked. Cancel changes
        // nothing. The flag stays set even if the screen is later left without pressing OK.
        final ColorPickerDialog colorPicker = new ColorPickerDialog(this, nameColor);
        colorPicker.setTitle(getString(R.string.msg_pick_color));
        colorPicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_caps), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                nameColor = colorPicker.getColor();
                nameColorView.setBackgroundColor(nameColor);
                AppConfig.isNameColorPicked = true;
            }
        });

        colorPicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_caps), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        colorPicker.show();
    }

    public void openTextColorPickerDialog(View v)
    {
        // Works like the name colour dialog, but for textColor, its swatch and
        // AppConfig.isTextColorPicked.
        final ColorPickerDialog colorPicker = new ColorPickerDialog(this, textColor);
        colorPicker.setTitle(getString(R.string.msg_pick_color));
        colorPicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_caps), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                textColor = colorPicker.getColor();
                textColorView.setBackgroundColor(textColor);
                AppConfig.isTextColorPicked = true;
            }
        });

        colorPicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_caps), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        colorPicker.show();
    }
}
