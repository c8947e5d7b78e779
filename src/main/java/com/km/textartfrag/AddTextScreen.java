/*
 * Runs the screen where the user types text, styles it and saves it as an image. The typed text is
 * copied into a TextArtViewFrag preview, and the tabbed pages report choices back through the
 * listener methods, which restyle that preview. On done, the preview is drawn into a bitmap and
 * written to external storage, and the file path is returned as the activity result. The static
 * shadowColor and savedPreview outlive each instance: savedPreview keeps the last saved preview so
 * an edit launch can restore its settings. onCreate must look up every view before
 * readIntentExtras uses them.
 */
package com.km.textartfrag;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dexati.adclient.AdHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.km.namemeaning.R;
import com.km.namemeaning.WelcomeScreen;
import com.km.textartfrag.font.ShaderCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddTextScreen extends AppCompatActivity implements
        FontFragment.FontListener, ColorPickerFragment.ColorListener, StyleFragment.ColorStyleListener,
        ShaderCallback, FormatFragment.FormatListener {
    /**
     * Shared by all instances; onDestroy sets it back to green so the next screen starts with the
     * default shadow colour.
     */
    public static int shadowColor = Color.GREEN;
    /**
     * The preview view from the last successful save; restoreFromPreview reads its settings when
     * the screen is opened for editing.
     */
    public static TextArtViewFrag savedPreview;
    public EditText editText;
    public TextArtViewFrag previewView;
    TabLayout tabLayout;
    int menuIconColor, navigationIconColor, previewBackgroundColor;
    /**
     * previewBackgroundResource is -1 when no background image extra is given, which selects the
     * plain background colour instead.
     */
    int previewBackgroundResource, tabBackgroundResource, titleTextColor;
    int toolbarColor, previewTextColor, fontSizeBackgroundColor, fontSizeTextColor, editTextBackgroundColor, editTextColor;
    RelativeLayout previewLayout;
    private Context dxContext;
    private Intent dxIntent;
    private SeekBar textSizeSeekBar;
    private InputMethodManager dxImm;
    private TextView fontSizeText;
    private LinearLayout fontSizeLayout;
    private View rootView;
    private String imagePath;
    private int shadowStyle;
    private Toolbar dxToolbar;
    private int textColor = Color.BLACK;
    private int curveSeekValue;
    private int letterSpacingValue;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    /**
     * True when the launching intent carried the edit extra, which is what triggers restoring from
     * savedPreview.
     */
    private boolean isPrefilled;

    /**
     * Copies text, curve, colour, shadow, spacing, size, shader and typeface from savedPreview
     * onto the live editor. It does nothing if either view is missing.
     */
    private void restoreFromPreview() {
        if (savedPreview == null || previewView == null) {
            return;
        }

        editText.setText(savedPreview.getText());
        previewView.setText(savedPreview.getText());
        setCurveAngle(savedPreview.getCurvingAngle());

        int storedTextColor = savedPreview.getCurrentTextColor();
        previewView.getPaint().setColor(storedTextColor);
        previewView.setTextColor(storedTextColor);
        setTextColorValue(storedTextColor);

        // The shadow getters on TextView only exist from Jelly Bean on, so older devices keep the
        // default shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // updateText also stores the colour in the static shadowColor, so later colour or
            // style changes start from the restored shadow.
            updateText(savedPreview.getShadowRadius(), savedPreview.getShadowDx(), savedPreview.getShadowDy(),
                    savedPreview.getmShadowColor());
            shadowColor = savedPreview.getmShadowColor();
            setShadowRadius((int) savedPreview.getShadowRadius());
            setShadowDx((int) savedPreview.getShadowDx());
            setShadowDy((int) savedPreview.getShadowDy());
            previewView.setShadowLayer(savedPreview.getShadowRadius(), savedPreview.getShadowDx(),
                    savedPreview.getShadowDy(), shadowColor);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSpacing(savedPreview.getLetterSpacing());
            // The spacing bar's progress is ten times the letter spacing. For example, 0.5 is
            // stored as 5.
            setLetterSpacingValue(Math.round(savedPreview.getLetterSpacing() * 10));
        }

        previewView.setTextSize(savedPreview.getTextSizeSeekBarValue());
        previewView.getPaint().setShader(savedPreview.getPaint().getShader());
        previewView.setTypeface(savedPreview.getTypeface());
        previewView.invalidate();

        // Moving the bar fires its listener, which sets the preview size and its stored value once
        // more.
        textSizeSeekBar.setProgress(savedPreview.getTextSizeSeekBarValue());
        // The curve bar value is only kept when the saved text was actually curved.
        if (savedPreview.getCurvingAngle() != 0) {
            setCurveSeekValue(savedPreview.getCurveseekbarvalue());
        }
    }

    /**
     * Applies the colours and background passed by the launching intent, falling back to app
     * resources when an extra is absent. It then restores the saved preview if the edit flag is
     * set. The toolbar, preview, layouts, edit field and tabs must already be looked up.
     */
    private void readIntentExtras() {
        dxIntent = getIntent();
        if (dxIntent != null) {
            toolbarColor = dxIntent.getIntExtra(IntentKeys.titleBarBackgroundColorExtra, getResources().getColor(R.color.colorPrimary));
            menuIconColor = dxIntent.getIntExtra(IntentKeys.titleBarDoneColorExtra, getResources().getColor(R.color.white));
            navigationIconColor = dxIntent.getIntExtra(IntentKeys.titleBarBackColorExtra, getResources().getColor(R.color.white));
            titleTextColor = dxIntent.getIntExtra(IntentKeys.titleBarBackColorExtra, getResources().getColor(R.color.white));

            previewBackgroundResource = dxIntent.getIntExtra(IntentKeys.previewBgImageExtra, -1);
            previewBackgroundColor = dxIntent.getIntExtra(IntentKeys.previewBgImageColorExtra, Color.parseColor("#000000"));
            previewTextColor = dxIntent.getIntExtra(IntentKeys.previewTextColorExtra, Color.parseColor("#ffffff"));
            fontSizeBackgroundColor = dxIntent.getIntExtra(IntentKeys.fontSizeBgColorExtra, getResources().getColor(R.color.colorPrimary));
            fontSizeTextColor = dxIntent.getIntExtra(IntentKeys.fontSizeTextColorExtra, getResources().getColor(R.color.white));
            editTextBackgroundColor = dxIntent.getIntExtra(IntentKeys.inputFieldBgColorExtra, getResources().getColor(R.color.white));
            editTextColor = dxIntent.getIntExtra(IntentKeys.inputFieldTextColorExtra, getResources().getColor(R.color.black));
            dxIntent.getIntExtra(IntentKeys.inputFieldHintColorExtra, getResources().getColor(R.color.edit_text_hint_color));
            tabBackgroundResource = dxIntent.getIntExtra(IntentKeys.tabSelectorImageExtra, R.drawable.textart_frag_tab_selector);

            dxToolbar.setBackgroundColor(toolbarColor);
            dxToolbar.setTitleTextColor(titleTextColor);

            Drawable navigationDrawable = dxToolbar.getNavigationIcon();
            if (navigationDrawable != null) {
                // mutate() gives this icon its own drawable state, so the colour filter does not
                // tint other users of the same drawable.
                navigationDrawable.mutate();
                navigationDrawable.setColorFilter(navigationIconColor, PorterDuff.Mode.SRC_ATOP);
            }

            previewView.setTextColor(previewTextColor);
            // A background image takes priority; the colour is only used when the resource is the
            // -1 default.
            if (previewBackgroundResource != -1) {
                previewLayout.setBackgroundResource(previewBackgroundResource);
            } else {
                previewLayout.setBackgroundColor(previewBackgroundColor);
            }

            fontSizeLayout.setBackgroundColor(fontSizeBackgroundColor);
            fontSizeText.setTextColor(fontSizeTextColor);
            editText.setBackgroundColor(editTextBackgroundColor);
            editText.setTextColor(editTextColor);
            tabLayout.setBackgroundResource(tabBackgroundResource);

            isPrefilled = dxIntent.getBooleanExtra(IntentKeys.editExtra, false);
            if (isPrefilled) {
                restoreFromPreview();
            }
        }
    }

    /**
     * Maps a style position to a fixed shadow radius and offset in the current shadowColor. For
     * example, position 2 gives radius 10 with no offset, an even glow, and position 1 moves the
     * shadow 3 up instead of down. Positions outside 0 to 6 fall back to the position 0 preset.
     */
    private void applyShadowPreset(int position) {
        switch (position) {
            case 0:
                previewView.setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                break;
            case 1:
                previewView.setShadowLayer(1.5f, 3.0f, -3.0f, shadowColor);
                break;
            case 2:
                previewView.setShadowLayer(10.0f, 0.0f, 0.0f, shadowColor);
                break;
            case 3:
                previewView.setShadowLayer(15.0f, 0.0f, 0.0f, shadowColor);
                break;
            case 4:
                previewView.setShadowLayer(2.0f, 0.0f, 0.0f, shadowColor);
                break;
            case 5:
                previewView.setShadowLayer(7.0f, 5.0f, 9.0f, shadowColor);
                break;
            case 6:
                previewView.setShadowLayer(20.0f, 0.0f, 0.0f, shadowColor);
                break;
            default:
                previewView.setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                break;
        }
    }

    /**
     * Mirrors the edit field into the preview; called once at startup and after each text change.
     */
    private void syncPreviewText() {
        previewView.setText(editText.getText().toString());
    }

    private void closeScreen() {
        finish();
    }

    /**
     * Writes the bitmap under the app's external pictures directory and stores its path in
     * imagePath. On failure it shows the error message, leaves imagePath unchanged and returns false.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        String fileName;
        File fileDir = new File(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "pixelcraft" + "/TextArt/");
        // Creates the pixelcraft/TextArt folder if needed; an existing folder is left as it is.
        fileDir.mkdirs();

        fileName = "MyArt_" + System.currentTimeMillis() + ".jpg";
        File file = new File(fileDir, fileName);

        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // A false result from compress is turned into an exception, so it takes the same
            // toast-and-false path as a write error.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos))
                throw new IOException(getString(R.string.msg_savefailed));
            fos.flush();
            fos.close();
            imagePath = file.getPath();
            return true;
        } catch (Exception e) {
            Toast.makeText(dxContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Clears any shader first so the preset shadow is applied to plain-coloured text.
     */
    protected void refreshShadowStyle(int position) {
        previewView.getPaint().setShader(null);
        applyShadowPreset(position);
    }

    @Override
    public void setCurveAngle(int curvingAngle) {
        previewView.setCurvingAngle(curvingAngle);
        previewView.invalidate();
    }

    public void setCurveSeekValue(int curveSeekValue) {
        this.curveSeekValue = curveSeekValue;
    }

    @Override
    public void setCurveProgress(int progress) {
        previewView.setCurveseekbarvalue(progress);
    }

    public void setShadowDx(int shadowDx) {
        this.shadowDx = shadowDx;
    }

    public void setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setLetterSpacingValue(int letterSpacingValue) {
        this.letterSpacingValue = letterSpacingValue;
    }

    @Override
    public void onColorSelected(int color) {
        // Dropping the shader lets the solid colour show; a gradient would otherwise paint over
        // it.
        previewView.getPaint().setShader(null);
        previewView.getPaint().setColor(color);
        previewView.invalidate();
        previewView.setTextColor(color);
        // Kept in two places: the field read by getTextColor and the same field through
        // setTextColorValue.
        textColor = color;
        setTextColorValue(color);
    }

    @Override
    public void onTypefaceSelected(Typeface typeface) {
        previewView.setTypeface(typeface);
    }

    @Override
    public void setSpacing(float spacing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            previewView.setLetterSpacing(spacing);
        }
    }

    @Override
    public void updateText(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        AddTextScreen.shadowColor = shadowColor;
        previewView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    public void applyShader(Shader shader) {
        // Taking focus off the edit field triggers its focus listener, which hides the keyboard.
        editText.clearFocus();
        previewView.getPaint().setShader(shader);
        previewView.invalidate();
    }

    @Override
    public void onColorChanged(int color) {
        AddTextScreen.shadowColor = color;
        refreshShadowStyle(shadowStyle);
    }

    @Override
    public void onStyleChanged(int position) {
        previewView.getPaint().setShader(null);
        // Remembered so a later shadow colour change can redraw the same preset.
        shadowStyle = position;
        refreshShadowStyle(position);
    }

    @Override
    public void onBackPressed() {
        // When an ad is available it is shown in place of going back; super.onBackPressed is not
        // called in that case.
        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text_frag);

        dxContext = this;
        rootView = findViewById(R.id.layout_add_text);
        previewLayout = findViewById(R.id.relativeLayoutPreview);
        fontSizeLayout = findViewById(R.id.linearLayoutFontSize);
        fontSizeText = findViewById(R.id.txtViewFontSize);
        //toolbar area
        dxToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(dxToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        dxImm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        editText = findViewById(R.id.editTextContent);
        previewView = findViewById(R.id.txtPreview);

        // The preview starts with the font at index 0 of the font_path array, loaded from assets.
        String fontAssetPath = getResources().getStringArray(R.array.font_path)[0];
        Typeface initialTypeface = Typeface.createFromAsset(getAssets(), fontAssetPath);
        previewView.setTypeface(initialTypeface);

        syncPreviewText();

        textSizeSeekBar = findViewById(R.id.seekBartxtsize);
        // The listener is not yet attached, so this initial progress of 50 only reaches the
        // preview through the explicit call below.
        textSizeSeekBar.setMax(150);
        textSizeSeekBar.setProgress(50);
        previewView.setTextSizeSeekBarValue(50);

        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                previewView.setTextSize(progress);
                previewView.setTextSizeSeekBarValue(progress);
                previewView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Now the listener is attached, so lowering the progress to 25 fires onProgressChanged.
        // The preview text size and its stored seek value both become 25; lowering the maximum to
        // 75 leaves 50 unchanged and fires nothing.
        textSizeSeekBar.setMax(75);
        textSizeSeekBar.setProgress(25);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                syncPreviewText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // hide the keyboard when the text field loses focus
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    dxImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        // tabs
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.textart_format));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.textart_fonts));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.textart_shader));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.textart_color));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.text_art_style));

        // The pager and tabs are linked both ways: swiping updates the selected tab, and selecting
        // a tab moves the pager.
        final ViewPager viewPager = findViewById(R.id.pager);
        // The adapter gets the tab count, which is five, so it can build one page per tab.
        final SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // called when a tab is selected
                viewPager.setCurrentItem(tab.getPosition());

            }
        });
        // Must come after every findViewById above, because it styles those views and may restore
        // the saved preview into them.
        readIntentExtras();
        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_addtext_screen, menu);
        // Only the first menu item's icon is tinted with the colour from the intent.
        Drawable drw = menu.getItem(0).getIcon();
        if (drw != null) {
            drw.mutate();
            drw.setColorFilter(menuIconColor, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {

        // Resets the shared colour so a later instance does not inherit this session's shadow
        // colour.
        shadowColor = Color.GREEN;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Home closes without a result; done renders, saves and returns the image path.
            closeScreen();
        } else if (id == R.id.action_done) {
            confirmAndReturn();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled here; others go to the superclass. A grant counts only
        // when exactly one result came back and it is granted.
        if (requestCode == 0) {

            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(rootView, R.string.permision_available_write, Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar snackbar = Snackbar.make(rootView, R.string.write_permissions_not_granted, Snackbar.LENGTH_SHORT);
                snackbar
                        .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The snackbar action opens the app's system settings page so the
                                // user can grant storage permission.
                                WelcomeScreen.openAppSettings(AddTextScreen.this);
                            }
                        })
                ;
                snackbar.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Set only when restoring an edit whose curve angle is non-zero; otherwise it stays at its
     * default 0.
     */
    public int getCurveSeekValue() {
        return curveSeekValue;
    }

    public int getShadowDx() {
        return shadowDx;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public int getLetterSpacingValue() {
        return letterSpacingValue;
    }

    public boolean isPrefilled() {
        return isPrefilled;
    }

    /**
     * Renders the preview into a bitmap, saves it, remembers this preview for later edits, and
     * returns the file path under "textimgurl". Empty or whitespace-only text is refused with a
     * toast; a failed save keeps the screen open.
     */
    public void confirmAndReturn() {
        if (previewView.getText() == null || previewView.getText().toString().trim()
                .length() <= 0) {
            Toast.makeText(this, R.string.msg_selecttext, Toast.LENGTH_SHORT).show();
            return;
        }

        // Draws the preview into an ARGB bitmap the size of its current layout.
        Bitmap textBitmap = Bitmap.createBitmap(previewView.getWidth(), previewView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        previewView.draw(textCanvas);

        // The crop uses the measured size; a failed save keeps the screen open and returns no
        // result.
        if (!saveBitmap(Bitmap.createBitmap(textBitmap, 0,
                0, previewView.getMeasuredWidth(), previewView.getMeasuredHeight()))) {
            return;
        }

        // Carries the font and style positions recorded on the previous saved preview over to the
        // live view before it replaces that preview.
        if (savedPreview != null) {
            previewView.setSelectedFontPosition(savedPreview.getSelectedFontPosition());
            previewView.setSelectedStylePosition(savedPreview.getSelectedStylePosition());
        }
        if (savedPreview != null) {
            savedPreview = null;
        }

        // The live view itself becomes the saved preview, stamped with the current shadow colour
        // so a later edit can read it back.
        savedPreview = previewView;
        savedPreview.setmShadowColor(shadowColor);

        Intent intent = new Intent();
        intent.putExtra("textimgurl", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFontPositionChanged(int position) {
        // A null check, since this callback can arrive when no preview view is set.
        if (previewView != null)
            previewView.setSelectedFontPosition(position);
    }

    public void setTextColorValue(int textColor) {
        this.textColor = textColor;
    }
}
