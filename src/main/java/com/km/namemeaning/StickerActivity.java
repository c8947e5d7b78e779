/*
 * Builds a styled name-meaning text block and places it as a sticker over a background image, then
 * saves and shares the composed picture. Startup sets up the views, loads the background once the
 * sticker view has been laid out, and opens the name dialog. Confirming a name calls
 * applyMeaningText, which either reuses a word list cached in preferences under that name or picks
 * one word per letter and caches it. The TextView is rendered and wrapped in a TextSticker once it
 * has been measured. Results from the edit, background and image screens update the same shared
 * state: static AppConfig fields plus the static stickerView and textResult. Saving renders the
 * sticker view's final bitmap through SaveImageTask, whose callback opens the share screen.
 */
package com.km.namemeaning;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dexati.adclient.AdHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.km.birthannouncement.path.StickerItem;
import com.km.namemeaning.model.AppConfig;
import com.km.namemeaning.utils.ImageLoader;
import com.km.namemeaning.utils.PrefsHelper;
import com.km.namemeaning.utils.SaveImageTask;
import com.km.namemeaning.utils.StickerEvents;
import com.km.namemeaning.utils.TextSticker;
import com.km.namemeaning.utils.WordLists;
import com.km.nameonpictures.edit.ExportCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

public class StickerActivity extends AppCompatActivity implements StickerView.OnStickerActionListener, ExportCallback, View.OnClickListener {
    /**
     * Static, so it always refers to the view of the most recently created instance of this
     * activity.
     */
    public static StickerView stickerView;
    private Bitmap backgroundBitmap;
    /**
     * Holds the rendered meaning text; its measured size and content feed the TextSticker created
     * in applyMeaningText and refreshed after request 111.
     */
    public static TextView textResult;
    /**
     * Snapshot of AppConfig.meaningList, used only to build the comma-joined string written to
     * preferences.
     */
    private Object[] meaningsArray;
    private FloatingActionButton editFab;
    /**
     * Measured in onCreate and used as the target size when decoding an image returned for request
     * 1011.
     */
    private Point displaySize;
    private ImageView backButton, saveButton;
    private android.app.ProgressDialog progressDialog;

    /**
     * Recycled in onDestroy when set.
     */
    private Bitmap previewBitmap;
    private Bitmap cachedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Sticker_action_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar_background_selectionlayout);
        backButton = (ImageView) findViewById(R.id.action_back);
        saveButton = (ImageView) findViewById(R.id.action_save);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Seeds the shared input string so the name dialog opened below starts prefilled with the
        // default text.
        AppConfig.inputString = getString(R.string.default_text);
        textResult = (TextView) findViewById(R.id.textview_result);
        editFab = (FloatingActionButton) findViewById(R.id.edit_meaning_button);

        stickerView = (StickerView) findViewById(R.id.sticker);
        stickerView.setOnActionListener(this);

        progressDialog = new android.app.ProgressDialog(this);
        progressDialog.setMessage("Saving Image...");
        progressDialog.setCancelable(false);

        final String croppedBmpPath = getIntent().getStringExtra("croppedBmpPath");

        // Waiting for layout gives the sticker view its real width and height before the
        // background is set and a cropped sticker is positioned.
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the background and sticker are added only on the first layout
                // pass.
                stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                backgroundBitmap = BitmapFactory.decodeResource(StickerActivity.this.getResources(),
                        AppConfig.backgroundIds[PrefsHelper.getSelectedBackgroundImage(StickerActivity.this)]);
                stickerView.setBitmap(backgroundBitmap);
                if (croppedBmpPath != null) {
                    // Passing true adds the image through addSticker rather than addText.
                    addStickerFromPath(croppedBmpPath, true);
                }
                stickerView.invalidate();
            }
        });

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        displaySize = getDisplaySize(display);

        // True gives a dialog with only an OK button and no cancel, so the screen starts by asking
        // for a name.
        showInputDialog(true);

        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd(this);
        }
    }

    /**
     * Fills textResult with one line per meaning word, each led by its enlarged, bold, coloured
     * initial. The word list comes from preferences when the name was seen before; otherwise it is
     * built letter by letter and stored. It ends by queuing a TextSticker sized to the laid-out
     * text.
     */
    private void applyMeaningText(String name) {
        int textSize = 25;
        // number of meaning lines shown, decides the text size
        int meaningCount;
        // The cache key is the name exactly as typed, before upper-casing, so different
        // capitalisations are cached separately.
        if (PrefsHelper.getValue(this, name) != null) {
            // The stored string ends in a comma, and split drops the trailing empty piece. For
            // example, "Able \n,Nice \n," gives two entries, each still ending in " \n", which
            // puts each word on its own line.
            AppConfig.selectedList = Arrays.asList(PrefsHelper.getValue(this, name).split(","));
            textResult.setText("");
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/KaushanScript-Regular.otf");
            textResult.setTypeface(typeface);
            AppConfig.inputString = name;
            // Locale.ROOT keeps upper-casing independent of the device locale.
            AppConfig.inputString = AppConfig.inputString.toUpperCase(Locale.ROOT);

            if (AppConfig.inputString.length() > 0) {
                editFab.setVisibility(View.VISIBLE);
            }

            // the edit screen and its result read the shown words from meaningList
            AppConfig.meaningList = new ArrayList<>(AppConfig.selectedList);

            for (int i = 0; i < AppConfig.selectedList.size(); i++) {
                // Only the first character gets the larger, bold, coloured spans; the full word,
                // including that letter again, follows after the tabs.
                String firstLetter = Character.toString(AppConfig.selectedList.get(i).charAt(0));
                SpannableString red = new SpannableString(firstLetter);
                red.setSpan(new RelativeSizeSpan(1.5f), 0, 1, 0);
                red.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);

                if (!AppConfig.isNameColorPicked) {
                    red.setSpan(new ForegroundColorSpan(Color.parseColor("#d41a07")), 0, 1, 0);
                } else {
                    red.setSpan(new ForegroundColorSpan(PrefsHelper.getSelectedNameColor(this)), 0, 1, 0);
                }

                textResult.append(red);
                textResult.append("\t\t\t" + AppConfig.selectedList.get(i));
            }
            // The cached branch takes its line count from the stored list, which may differ from
            // the name's length.
            meaningCount = AppConfig.selectedList.size();

        } else {
            AppConfig.meaningList = new ArrayList<>();
            textResult.setText("");
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/KaushanScript-Regular.otf");
            textResult.setTypeface(typeface);
            AppConfig.inputString = name;
            AppConfig.inputString = AppConfig.inputString.toUpperCase(Locale.ROOT);

            if (AppConfig.inputString.length() > 0) {
                editFab.setVisibility(View.VISIBLE);
            }

            // Letters add one word and spaces add a blank line. Any other character adds nothing,
            // so meaningList can be shorter than the name.
            for (int index = 0; index < AppConfig.inputString.length(); index++) {
                String alphabet = Character.toString(AppConfig.inputString.charAt(index));
                addLetterWords(alphabet);
            }
            StringBuilder meaningsBuilder = new StringBuilder();
            meaningsArray = AppConfig.meaningList.toArray();
            for (int j = 0; j < AppConfig.meaningList.size(); j++) {
                meaningsBuilder.append(meaningsArray[j]);
                meaningsBuilder.append(",");
            }

            // Caching the generated words means the same name shows the same words the next time
            // it is entered.
            PrefsHelper.putValue(this, name, meaningsBuilder.toString());

            for (int i = 0; i < AppConfig.meaningList.size(); i++) {
                Log.e("Devon", "Meaning " + AppConfig.meaningList.get(i));
                String firstLetter = Character.toString(AppConfig.meaningList.get(i).charAt(0));
                SpannableString red = new SpannableString(firstLetter);
                red.setSpan(new RelativeSizeSpan(1.5f), 0, 1, 0);
                red.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);

                if (!AppConfig.isNameColorPicked) {
                    red.setSpan(new ForegroundColorSpan(Color.parseColor("#d41a07")), 0, 1, 0);
                } else {
                    red.setSpan(new ForegroundColorSpan(PrefsHelper.getSelectedNameColor(this)), 0, 1, 0);
                }

                textResult.append(red);
                textResult.append("\t\t\t" + AppConfig.meaningList.get(i));
            }
            meaningCount = AppConfig.meaningList.size();
        }

        // Shrinks the text as lines grow. For example, 5 lines give 25, 12 lines give 13 and 20
        // lines give 7; more than 26 lines keep the starting 25.
        if (meaningCount <= 8) {
            textSize = 25;
        } else if (meaningCount >= 9 && meaningCount <= 16) {
            textSize = 13;
        } else if (meaningCount >= 17 && meaningCount <= 26) {
            textSize = 7;
        }

        textResult.setTextSize(textSize);

        // The TextSticker needs the TextView's measured width and height, which are only known
        // after the next layout pass.
        textResult.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textResult.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w = textResult.getWidth();
                int h = textResult.getHeight();

                TextSticker textSticker = new TextSticker(w, h, textResult, StickerActivity.this.getResources());
                stickerView.addSticker(textSticker);

                int[] textPosition = new int[2];
                // Centres the text in the sticker view. For example, a 1080x1200 view and 600x400
                // text give (240, 400).
                textPosition[0] = (stickerView.getWidth() / 2) - (w / 2);
                textPosition[1] = (stickerView.getHeight() / 2) - (h / 2);

                stickerView.placeTopSticker(StickerActivity.this, textPosition);
                stickerView.invalidate();
            }
        });
    }

    /**
     * Appends one random word from the list that meaningList does not already hold. It makes at most
     * words.length random draws, so on repeated hits nothing is added for that letter. An empty
     * array adds nothing.
     */
    private void addRandomWord(String[] words) {
        // A fresh Random is created on each call, so every letter draws independently.
        Random random = new Random();
        for (int j = 0; j < words.length; j++) {
            String word = words[random.nextInt(words.length)];
            if (!AppConfig.meaningList.contains(word)) {
                // The " \n" suffix ends the line in the TextView and stays part of the string
                // cached in preferences.
                AppConfig.meaningList.add(word + " \n");
                break;
            }
        }
    }

    /**
     * Decodes the image at path down to roughly screen size and applies its EXIF rotation. Gives
     * null if the file cannot be decoded; EXIF read failures are ignored and leave the image
     * unrotated.
     */
    private Bitmap loadScaledBitmap(String path) throws FileNotFoundException {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screen_w = display.getWidth();
        int screen_h = display.getHeight();
        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, for
        // choosing the sample size below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
        }

        int factorX, factorY;
        // The target is the shorter screen side, used for both dimensions.
        if (screen_w < screen_h) {
            factorX = factorY = screen_w;
        } else {
            factorX = factorY = screen_h;
        }
        int scale = 1;
        int width_tmp = options.outWidth;
        int height_tmp = options.outHeight;
        // Doubles the sample size while both halved sides stay at or above the target. For
        // example, a 4000x3000 image with target 1080: halving to 2000x1500 passes, so scale
        // becomes 2; 1000 is below 1080, so the loop stops and the decode is 2000x1500.
        while (true) {
            width_tmp /= 2;
            if (width_tmp < factorX) {
                break;
            }
            height_tmp /= 2;
            if (height_tmp < factorY) {
                break;
            }
            scale *= 2;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // The sample size is always a power of two, starting at 1 for images already near or below
        // the target.
        options2.inSampleSize = scale;
        Bitmap resultBitmap = BitmapFactory.decodeFile(file.getPath(), options2);

        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap rotatedBitmap = Bitmap.createBitmap(resultBitmap, 0, 0,
                    resultBitmap.getWidth(), resultBitmap.getHeight(),
                    matrix, true);
            // Once the rotated copy exists, the unrotated source is released.
            resultBitmap.recycle();
            resultBitmap = rotatedBitmap;
        }
        return resultBitmap;
    }

    @Deprecated
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Maps one character, in either case, to its letter's word list via addRandomWord. A space
     * adds a blank-line entry, and any other character adds nothing.
     */
    private void addLetterWords(String alphabet) {
        switch (alphabet) {
            case "A":
            case "a":
                addRandomWord(WordLists.wordsA);
                break;
            case "B":
            case "b":
                addRandomWord(WordLists.wordsB);
                break;
            case "C":
            case "c":
                addRandomWord(WordLists.wordsC);
                break;
            case "D":
            case "d":
                addRandomWord(WordLists.wordsD);
                break;
            case "E":
            case "e":
                addRandomWord(WordLists.wordsE);
                break;
            case "F":
            case "f":
                addRandomWord(WordLists.wordsF);
                break;
            case "G":
            case "g":
                addRandomWord(WordLists.wordsG);
                break;
            case "H":
            case "h":
                addRandomWord(WordLists.wordsH);
                break;
            case "I":
            case "i":
                addRandomWord(WordLists.wordsI);
                break;
            case "J":
            case "j":
                addRandomWord(WordLists.wordsJ);
                break;
            case "K":
            case "k":
                addRandomWord(WordLists.wordsK);
                break;
            case "L":
            case "l":
                addRandomWord(WordLists.wordsL);
                break;
            case "M":
            case "m":
                addRandomWord(WordLists.wordsM);
                break;
            case "N":
            case "n":
                addRandomWord(WordLists.wordsN);
                break;
            case "O":
            case "o":
                addRandomWord(WordLists.wordsO);
                break;
            case "P":
            case "p":
                addRandomWord(WordLists.wordsP);
                break;
            case "Q":
            case "q":
                addRandomWord(WordLists.wordsQ);
                break;
            case "R":
            case "r":
                addRandomWord(WordLists.wordsR);
                break;
            case "S":
            case "s":
                addRandomWord(WordLists.wordsS);
                break;
            case "T":
            case "t":
                addRandomWord(WordLists.wordsT);
                break;
            case "U":
            case "u":
                addRandomWord(WordLists.wordsU);
                break;
            case "V":
            case "v":
                addRandomWord(WordLists.wordsV);
                break;
            case "W":
            case "w":
                addRandomWord(WordLists.wordsW);
                break;
            case "X":
            case "x":
                addRandomWord(WordLists.wordsX);
                break;
            case "Y":
            case "y":
                addRandomWord(WordLists.wordsY);
                break;
            case "Z":
            case "z":
                addRandomWord(WordLists.wordsZ);
                break;
            case " ":
                AppConfig.meaningList.add(" " + "\n");
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the image at imgPath and adds it to the sticker view, as a sticker when isSticker is
     * true and through addText otherwise. If the file cannot be decoded, the view is left
     * unchanged.
     */
    private void addStickerFromPath(String imgPath, boolean isSticker) {
        // Because aw and ah are read from the sticker view itself, the position computed below
        // works out to (0, 0); for example, 1080/2 - 1080/2 = 0.
        int aw = stickerView.getWidth(); // actual width
        int ah = stickerView.getHeight(); // actual height
        Bitmap bitmap = null;

        try {
            bitmap = loadScaledBitmap(imgPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            StickerItem sticker = new StickerItem(bitmap, getResources());
            if (isSticker) {
                stickerView.addSticker(sticker);
            } else {
                stickerView.addText(sticker);
            }

            int[] stickerPosition = new int[2];
            stickerPosition[0] = (stickerView.getWidth() / 2) - (aw / 2);
            stickerPosition[1] = (stickerView.getHeight() / 2) - (ah / 2);

            stickerView.placeTopSticker(StickerActivity.this, stickerPosition);
            stickerView.invalidate();
        }
    }

    /**
     * Asks for a name, prefilled from AppConfig.inputString. With newName false the dialog also
     * gets a Cancel button. A non-blank entry is rendered through applyMeaningText before the
     * dialog closes.
     */
    private void showInputDialog(final boolean newName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_input_text_dialog, null);
        final EditText editText = (EditText) layout.findViewById(R.id.editTextInput1);
        editText.setText(AppConfig.inputString);
        editText.setSelection(editText.getText().length());

        // Accepts only letters and spaces. A rejected insertion is dropped as a whole, so pasting
        // "Ann2" inserts nothing. Deletions arrive as an empty source and always pass.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.equals("")) {
                    return source;
                }
                if (source.toString().matches("[a-zA-Z ]+")) {
                    return source;
                }
                return "";
            }
        };
        // The length filter caps the name at 26 characters after the character filter has run.
        editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(26)});

        builder.setView(layout);
        builder.setCancelable(false);

        if (newName) {
            // The listener is left empty because the real handler is attached to the button after
            // show, which keeps the dialog open when the input is blank.
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
        } else {
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        }

        final AlertDialog dialog = builder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();

        lp.copyFrom(window.getAttributes());
        int dialogWidth = (int) getResources().getDimension(R.dimen.dialog_width);
        lp.width = dialogWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Buttons exist only after show, so the getButton calls below must follow it.
        dialog.show();

        Button addNameButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        addNameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Boolean wantToCloseDialog = false;

                // The trim check rejects whitespace-only input, but the untrimmed text is passed
                // on, so leading or trailing spaces become blank lines.
                if (editText.getText().toString().trim().length() > 0) {
                    wantToCloseDialog = true;
                    applyMeaningText(editText.getText().toString());
                } else {
                    Toast.makeText(StickerActivity.this, R.string.please_enter_name, Toast.LENGTH_SHORT).show();
                }

                if (wantToCloseDialog) {
                    dialog.dismiss();
                }
            }
        });

        // The width taken from the dialog_width dimension is applied to the window after it is
        // shown.
        window.setAttributes(lp);

        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setBackgroundColor(getResources().getColor(R.color.gray));
        cancelButton.setTextSize(16);
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setBackgroundColor(getResources().getColor(R.color.gray));
        okButton.setTextSize(16);
    }

    @Override
    public void onStickerTouched(Object sticker, StickerEvents.TouchPoint touchPoint) {
        // Not used
    }

    @Override
    public void onTopLeftHandleTouched(Object sticker, boolean selected) {
        // Not used
    }

    @Override
    public void onTopRightHandleTouched(Object sticker, boolean changed) {
        // Not used
    }

    @Override
    protected void onDestroy() {
        // Clean up bitmaps
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }

        super.onDestroy();
    }

    /**
     * Handles three request codes. 1011 uses a returned image path as the background, finishing
     * the activity if it cannot be decoded. 111 follows the meaning editor: it saves and redraws
     * AppConfig.meaningList. 112 follows background selection: it reloads the chosen background
     * and may add a cropped image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1011:
                    if (resultCode == RESULT_OK && null != data) {
                        String imagePath = data.getStringExtra("path");
                        if (imagePath != null) {
                            overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                            // Decoded to the display size measured in onCreate.
                            backgroundBitmap = ImageLoader.decodeSampledBitmap(this, displaySize.x, displaySize.y, true, null, imagePath);

                            if (backgroundBitmap != null) {
                                stickerView.setBitmap(backgroundBitmap);
                                stickerView.invalidate();
                            } else {
                                Toast.makeText(this, getString(R.string.unable_to_load), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }
                    break;

                case 111:
                    if (resultCode == RESULT_OK) {
                        textResult.setText("");
                        StringBuilder meaningsBuilder = new StringBuilder();
                        meaningsArray = AppConfig.meaningList.toArray();

                        for (int j = 0; j < AppConfig.meaningList.size(); j++) {
                            meaningsBuilder.append(meaningsArray[j]);
                            meaningsBuilder.append(",");
                        }
                        // The edited list is saved under the upper-cased name held in
                        // AppConfig.inputString.
                        PrefsHelper.putValue(this, AppConfig.inputString, meaningsBuilder.toString());

                        // Loops over the name's length, so a list longer than the name is cut to
                        // that many lines.
                        for (int index = 0; index < AppConfig.inputString.length(); index++) {
                            // Shows at most one line per character of the name; extra entries in
                            // meaningList are left out.
                            if (index < AppConfig.meaningList.size()) {
                                String firstLetter = Character.toString(AppConfig.meaningList.get(index).charAt(0));
                                SpannableString red = new SpannableString(firstLetter);

                                if (!AppConfig.isNameColorPicked) {
                                    red.setSpan(new ForegroundColorSpan(Color.parseColor("#d41a07")), 0, 1, 0);
                                } else {
                                    red.setSpan(new ForegroundColorSpan(PrefsHelper.getSelectedNameColor(this)), 0, 1, 0);
                                }

                                red.setSpan(new RelativeSizeSpan(1.5f), 0, 1, 0);
                                red.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);
                                textResult.append(red);

                                // The text colour applies to the whole TextView; it is set inside
                                // the loop but has the same value on each pass.
                                if (!AppConfig.isTextColorPicked) {
                                    textResult.setTextColor(Color.BLACK);
                                } else {
                                    textResult.setTextColor(PrefsHelper.getSelectedTextColorValue(this));
                                }

                                textResult.append("\t\t\t" + AppConfig.meaningList.get(index));
                            }
                        }

                        // After relayout, hands the updated TextView to the first TextSticker
                        // found in the sticker view. If none exists, nothing changes on screen.
                        textResult.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                textResult.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                if (stickerView.getImages().size() > 0) {
                                    TextSticker textSticker = null;
                                    for (int i = 0; i < stickerView.getImages().size(); i++) {
                                        if (stickerView.getImages().get(i) instanceof TextSticker) {
                                            textSticker = (TextSticker) stickerView.getImage(i);
                                            break;
                                        }
                                    }
                                    if (textSticker != null) {
                                        textSticker.setTextView(textResult);
                                        stickerView.invalidate();
                                    }
                                }
                            }
                        });
                    }
                    break;

                case 112:
                    // The background is reloaded from preferences whether or not data is present.
                    backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                            AppConfig.backgroundIds[PrefsHelper.getSelectedBackgroundImage(this)]);
                    stickerView.setBitmap(backgroundBitmap);

                    if (data != null) {
                        final String croppedBmpPath = data.getStringExtra("croppedBmpPath");
                        if (croppedBmpPath != null) {
                            // The cropped image is added through addText, unlike the addSticker
                            // call made at startup.
                            addStickerFromPath(croppedBmpPath, false);
                        }
                    }
                    stickerView.invalidate();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Shows an ad, when one is available, before the default back handling closes the screen.
        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd(this);
        }

        super.onBackPressed();
    }

    public void onClickBackgroundSelection(View view) {
        Intent intent = new Intent(this, BackgroundSelectionActivity.class);
        // The extra tells the background screen it was opened from here; its result returns as
        // request 112.
        intent.putExtra(AppConfig.fromStickerExtraKey, true);
        startActivityForResult(intent, 112);
        overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
    }

    public void onClickEditText(View view) {
        // Stores the current text colour before opening the meaning editor, whose result returns
        // as request 111.
        PrefsHelper.setSelectedTextColor(this, textResult.getCurrentTextColor());
        startActivityForResult(new Intent(this, EditMeaningActivity.class), 111);
        overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
    }

    public void onClickText(View view) {
        // Reopens the name dialog with a Cancel button, prefilled with the current name.
        showInputDialog(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                if (AdHelper.isAdAvailable(getApplication())) {
                    AdHelper.showAd(this);
                }
                finish();
                break;

            case R.id.action_save:
                // Saves only when the sticker view has at least one image or a non-empty path;
                // otherwise it shows the saving alert instead.
                if (stickerView.getImages().size() > 0 || (stickerView.getPath() != null && !stickerView.getPath().isEmpty())) {
                    final Bitmap bitmap = stickerView.getFinalBitmap();
                    // This activity is passed as the export callback, so a finished save arrives
                    // at onImageSaved.
                    new SaveImageTask(this, bitmap, this).execute();
                } else {
                    Toast.makeText(this, R.string.saving_alert, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the background on every resume; the index is checked against the array length
        // first. Because onActivityResult runs before onResume, this replaces any background set
        // there with the one stored in preferences.
        int selectedBgImageIndex = PrefsHelper.getSelectedBackgroundImage(this);
        if (selectedBgImageIndex < AppConfig.backgroundIds.length) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                    AppConfig.backgroundIds[selectedBgImageIndex]);
            stickerView.setBitmap(backgroundBitmap);
            stickerView.invalidate();
        }
    }

    @Override
    public void onImageSaved(final Uri inputUri, final String outputFilePath) {
        // Opens the share screen with the saved image's Uri as its data and the output file path
        // as an extra.
        Intent shareIntent = new Intent(this, ShareActivity.class);
        shareIntent.setData(inputUri);
        shareIntent.putExtra("imageUrl",outputFilePath);
        startActivity(shareIntent);
    }
}
