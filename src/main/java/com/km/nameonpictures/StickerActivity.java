/*
 * Hosts the editing screen that lays name texts and image stickers over a template picture and
 * saves the result. The template arrives as a serialized extra. Once the sticker view has been
 * laid out, its background is decoded and up to two text stickers are placed at the template's
 * positions, mapped from bitmap pixels into view coordinates. The click handlers open a text input
 * dialog, a style panel whose paint changes are copied onto both texts, or a separate text-art
 * screen whose returned image becomes a movable sticker. Saving renders the view to a bitmap and
 * hands it to a background task; when that task reports the saved file, the share screen opens.
 */
package com.km.nameonpictures;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dexati.adclient.AdHelper;
import com.km.birthannouncement.path.StickerItem;
import com.km.namemeaning.R;
import com.km.namemeaning.ShareActivity;
import com.km.namemeaning.utils.StickerEvents;
import com.km.nameonpictures.TextStyle.TextToolsFragment;
import com.km.nameonpictures.edit.ExportCallback;
import com.km.nameonpictures.edit.SaveBitmapTask;
import com.km.nameonpictures.edit.TextSticker;
import com.km.nameonpictures.frameselectiontab.Template;
import com.km.textartfrag.AddTextScreen;
import com.km.textartfrag.IntentKeys;
import com.km.textartfrag.font.FontUtils;

import java.util.StringTokenizer;

public class StickerActivity extends AppCompatActivity implements StickerView.OnActionListener, PaintListener, ExportCallback {
    /**
     * Shared by every instance of this screen; onDestroy puts them back to 5 and 0 so the next
     * editing session starts from the same defaults.
     */
    public static int selectedFontIndex = 5;
    public static int selectedStyleIndex = 0;

    /**
     * Template read from the "path" extra in onCreate. Its bgPath names the background drawable,
     * position1/position2 hold "left top width height" in background-bitmap pixels, and
     * angle1/angle2 hold optional rotations in degrees.
     */
    private Template stickerData;
    /**
     * Each stays null when the template leaves the matching position blank; most handlers check
     * firstText before acting, and secondText decides whether the input dialog shows a second
     * field.
     */
    private TextSticker firstText, secondText;
    private Bitmap backgroundBitmap;
    private StickerView stickerView;
    private TextToolsFragment textStyleFragment;
    /**
     * Resource id resolved from the template's bgPath. It stays 0 when the intent has no extras or
     * the name is not found, and then the layout callback loads nothing.
     */
    private int drawableId;

    private LinearLayout inputLayout;
    private ProgressDialog savingDialog;

    private TextView titleView;
    private ImageView doneButton, saveButton;

    /**
     * Decodes a drawable in RGB_565, which drops alpha and uses two bytes per pixel; with
     * screenSized set, the decoder scales it to the screen density. Any exception is swallowed, so
     * a bad id yields null.
     */
    private Bitmap loadBitmap(int resId, boolean screenSized) {
        Bitmap bg = null;
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inDither = true;
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            if (screenSized) {
                op.inScaled = true;
            } else {
                op.inScaled = false;
            }
            bg = BitmapFactory.decodeResource(getResources(), resId, op);
        } catch (Exception e) {
        }
        return bg;
    }

    /**
     * Fills a Point with the display size, falling back to the older getWidth/getHeight calls on
     * platforms where Display.getSize does not exist.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getDisplaySize( final Display display ) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Parses a space-separated "left top width height" string into an absolute rectangle, e.g. "10
     * 20 100 50" gives left 10, top 20, right 110, bottom 70. Any other token count leaves the
     * rectangle at all zeros, and a non-integer token throws NumberFormatException.
     */
    private RectF parseRect(String position) {
        RectF textBounds = new RectF();
        StringTokenizer tokens = new StringTokenizer(position, " ");
        if (tokens.countTokens() == 4) {
            textBounds.left = Integer.valueOf(tokens.nextToken());
            textBounds.top = Integer.valueOf(tokens.nextToken());
            textBounds.right = textBounds.left + Integer.valueOf(tokens.nextToken());
            textBounds.bottom = textBounds.top + Integer.valueOf(tokens.nextToken());
        }
        return textBounds;
    }

    /**
     * Removes the fragment with the given animations; both the back key and the done button use it
     * to close the style panel.
     */
    private void removeFragment(Fragment fragment, int enterAnim, int exitAnim) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(enterAnim, exitAnim);
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    /**
     * Replaces whatever sits in the container. The style panel is shown with addToBackStack false,
     * so closing it is left to onBackPressed and the done button rather than the back stack.
     */
    private void showFragment(int containerViewId, Fragment fragment, Boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerViewId, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.commit();
    }

    /**
     * Edits the text stickers in place. The first field always shows the first text, and the
     * second field appears only when a second text exists; each cursor starts at the end of the
     * current text. Requires firstText to be non-null, which onClickText checks.
     */
    private void showTextInputDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_input_text_dialog_nameonpictures);
        final EditText firstInput = (EditText) dialog.findViewById(R.id.editTextInput1);
        final EditText secondInput = (EditText) dialog.findViewById(R.id.editTextInput2);
        LinearLayout layoutSecondName = (LinearLayout) dialog.findViewById(R.id.linear_layout_second_name);
        if (secondText == null)
            layoutSecondName.setVisibility(View.GONE);
        else {
            secondInput.setText(secondText.getText());
            secondInput.setSelection(secondText.getText().length());
        }
        firstInput.setText(firstText.getText());
        firstInput.setSelection(firstText.getText().length());
        TextView txtViewSave = (TextView) dialog.findViewById(R.id.txtViewSave);
        TextView txtViewCancel = (TextView) dialog.findViewById(R.id.txtViewCancel);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        dialog.show();

        txtViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input keeps the sticker's previous text instead of
                // clearing it.
                String s = firstInput.getText().toString().trim();
                if (!TextUtils.isEmpty(s) && s.length() > 0)
                    firstText.setDisplayText(s);
                if (secondText != null) {
                    s = secondInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(s) && s.length() > 0)
                        secondText.setDisplayText(s);
                }
                stickerView.invalidate();
                dialog.dismiss();
            }
        });
        txtViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Long-press handler reported by StickerView. Only image stickers get the options list; long
     * presses on text stickers or empty space do nothing. Choice 0 from R.array.Options1 removes
     * the sticker, and any other choice just closes the list.
     */
    @Override
    public void onStickerOptions(final Object sticker, StickerEvents.TouchPoint tstate) {
        if (sticker != null) {
            if (sticker instanceof StickerItem) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Choose your option");
                builder.setItems(R.array.Options1, (dialog, choice) -> {
                    if (choice == 0) {
                        stickerView.removeSticker(sticker);
                        stickerView.invalidate();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }


    /**
     * Reuses the panel while it is still attached, otherwise creates a new one. It then seeds the
     * panel with the first text's paint and switches the toolbar to its done state: title set to
     * the effects label, save hidden, done shown.
     */
    private void showStyleFragment() {
        if (textStyleFragment == null || !textStyleFragment.isAdded()) {
            textStyleFragment = TextToolsFragment.newInstance();
        }
        showFragment(R.id.layout_fragment, textStyleFragment, false);
        if (firstText != null)
            textStyleFragment.setPaint(firstText.getPaint());
        titleView.setText(getString(R.string.text_effect));
        saveButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
    }

    /**
     * Receives style edits from the panel. Each text gets its own copy of the paint, so both texts
     * share the style, but later changes to the passed object or to one sticker's paint do not
     * reach the other.
     */
    @Override
    public void onPaintChanged(Paint paint) {
        if (firstText != null) {
            Paint editPaint = new Paint(paint);
            firstText.setPaint(editPaint);
        }
        if (secondText != null) {
            Paint editPaint = new Paint(paint);
            secondText.setPaint(editPaint);
        }
        stickerView.invalidate();
    }

    /**
     * Maps a rectangle through the matrix by its two corners. This matches the full mapping for
     * the scale-and-translate matrices that setRectToRect builds in this class.
     */
    private void mapRect(RectF rect, Matrix matrix) {
        float[] topLeft = {
                rect.left, rect.top
        };
        matrix.mapPoints(topLeft);

        // Apply the matrix to the image's boundaries
        float[] bottomRight = {
                rect.right, rect.bottom
        };
        matrix.mapPoints(bottomRight);

        rect.set(topLeft[0], topLeft[1], bottomRight[0], bottomRight[1]);
    }


    /**
     * Creates the first text sticker in white 40px Chunkfive and places it on the template. It
     * must run after layout, since it reads the sticker view's size, and after backgroundBitmap
     * has been loaded.
     */
    private void addPrimaryText(String textInput) {
        Paint pt = new Paint();
        pt.setColor(Color.parseColor("#ffffff"));
        pt.setTextSize(40);
        pt.setAntiAlias(true);
        pt.setTypeface(FontUtils.loadTypeface(this,
                "fonts/Chunkfive.otf"));
        pt.setDither(true);
        firstText = new TextSticker(textInput, getResources());
        firstText.setPaint(pt);
        // The sticker has to be added before setLastStickerBounds, which sizes the last entry of
        // the list.
        stickerView.addSticker(firstText);
        // Builds the same fit the view uses to draw the background: ScaleToFit.CENTER keeps the
        // aspect ratio and centres the image, as onDraw does. For a 1000x500 bitmap in a 1080x1920
        // view, the scale is 1.08 and the offset is (0, 690), so a template rect "100 100 200 50"
        // maps to left 108, top 798, right 324, bottom 852.
        RectF textBounds = new RectF(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        RectF viewBounds = new RectF(0, 0, stickerView.getWidth(), stickerView.getHeight());
        Matrix m = new Matrix();
        m.setRectToRect(textBounds, viewBounds, Matrix.ScaleToFit.CENTER);
        textBounds = parseRect(stickerData.position1);
        mapRect(textBounds, m);
        stickerView.setLastStickerBounds(this, null, textBounds);
        // An empty or blank angle leaves the sticker unrotated; otherwise degrees are converted to
        // radians, so 90 becomes about 1.571.
        if (!TextUtils.isEmpty(stickerData.angle1.trim())) {
            float degrees = Float.parseFloat(stickerData.angle1);
            firstText.setRotation((float) (degrees * Math.PI / 180));
        }
        stickerView.invalidate();
    }

    /**
     * Same placement as addPrimaryText, but reads position2 and angle2 and stores the result in
     * secondText.
     */
    private void addSecondaryText(String textInput) {
        Paint pt = new Paint();
        pt.setColor(Color.parseColor("#ffffff"));
        pt.setTextSize(40);
        pt.setAntiAlias(true);
        pt.setTypeface(FontUtils.loadTypeface(this,
                "fonts/Chunkfive.otf"));
        pt.setDither(true);
        secondText = new TextSticker(textInput, getResources());
        secondText.setPaint(pt);
        stickerView.addSticker(secondText);

        RectF textBounds = new RectF(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        RectF viewBounds = new RectF(0, 0, stickerView.getWidth(), stickerView.getHeight());
        Matrix m = new Matrix();
        m.setRectToRect(textBounds, viewBounds, Matrix.ScaleToFit.CENTER);
        textBounds = parseRect(stickerData.position2);
        mapRect(textBounds, m);
        stickerView.setLastStickerBounds(this, null, textBounds);
        if (!TextUtils.isEmpty(stickerData.angle2.trim())) {
            float degrees = Float.parseFloat(stickerData.angle2);
            secondText.setRotation((float) (degrees * Math.PI / 180));
        }
        stickerView.invalidate();
    }

    /**
     * Handles the text-art screen started by onClickShapeText; other request codes and cancelled
     * results are ignored. The extra "textimgurl" holds a file path, and that file becomes a new
     * image sticker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                String imagePath = data.getStringExtra("textimgurl");
                if (imagePath != null) {
                    addImageSticker(imagePath);
                }
            }
        }
    }

    /**
     * Decodes the file, trims its transparent margins and adds it as an image sticker around the
     * view's centre. A file that cannot be decoded adds nothing.
     */
    private void addImageSticker(String imagePath) {
        Bitmap sticker = BitmapFactory.decodeFile(imagePath);
        if (sticker != null)
            sticker = trimTransparentBorder(sticker);
        if (sticker != null) {
            StickerItem imageSticker = new StickerItem(sticker, getResources());
            stickerView.addSticker(imageSticker);

            int defaultWidth = stickerView.getWidth() / 2;
            int defaultHeight = stickerView.getHeight() / 2;

            // Horizontally the bounds span the bitmap's width around the centre, and vertically
            // they span twice its height. For a 1080x1600 view and a 200x100 bitmap, they are left
            // 440, top 700, right 640, bottom 900.
            RectF bounds = new RectF(defaultWidth - sticker.getWidth() / 2,
                    defaultHeight - sticker.getHeight(), defaultWidth + sticker.getWidth() / 2, defaultHeight + sticker.getHeight());
            stickerView.setLastStickerBounds(this, null, bounds);
            stickerView.invalidate();
        }
    }

    // Crops the bitmap to the bounds of its non-transparent pixels
    private Bitmap trimTransparentBorder(Bitmap srcBmp) {
        // The limits start inverted (left at the width, right at 0), so the first content pixel
        // sets all four. A pixel counts as content when its packed colour is not 0. For a 100x100
        // bitmap whose only content lies in x 10..19 and y 30..39, the crop is 10x10 at (10, 30).
        int leftLimit, rightLimit, topLimit, bottomLimit;
        leftLimit = srcBmp.getWidth();
        rightLimit = 0;
        topLimit = srcBmp.getHeight();
        bottomLimit = 0;
        for (int x = 0; x < srcBmp.getWidth(); x++) {
            for (int y = 0; y < srcBmp.getHeight(); y++) {
                int pixelColor = srcBmp.getPixel(x, y);
                if (pixelColor != 0) {
                    if (topLimit > y) topLimit = y;
                    if (bottomLimit < y) bottomLimit = y;
                    if (leftLimit > x) leftLimit = x;
                    if (rightLimit < x) rightLimit = x;
                }

            }
        }
        int newW = rightLimit - leftLimit + 1;
        int newH = bottomLimit - topLimit + 1;
        // With no content pixel, newW is 0 - width + 1, which is not positive for a non-empty
        // bitmap, so the original is returned uncropped.
        if (newW > 0 && newH > 0)
            srcBmp = Bitmap.createBitmap(srcBmp, leftLimit, topLimit, newW, newH);
        return srcBmp;
    }


    /**
     * Back first closes an open style panel and restores the toolbar's title and save button. Only
     * when no panel is attached does it show an available ad and leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (textStyleFragment != null && textStyleFragment.isAdded()) {
            removeFragment(textStyleFragment, android.R.anim.fade_in, android.R.anim.fade_out);
            titleView.setText(getString(R.string.app_name));
            saveButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
        } else {
            if (AdHelper.isAdAvailable(getApplication())) {
                AdHelper.showAd(this);

            }
            super.onBackPressed();
        }

    }

    /**
     * Click handler for the toolbar's back, done and save views; other ids fall through.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                if (AdHelper.isAdAvailable(getApplication())) {
                    AdHelper.showAd(this);
                }
                finish();
                break;
            case R.id.action_done:
                // The done button is only made visible while the style panel is shown, and closing
                // the panel here mirrors onBackPressed.
                if (textStyleFragment.isVisible()) {
                    removeFragment(textStyleFragment, android.R.anim.fade_in, android.R.anim.fade_out);
                    titleView.setText(getString(R.string.app_name));
                    saveButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                }
                break;
            case R.id.action_save:

                // Saving is skipped when nothing has been added. The path starts as an empty Path
                // and only counts once setPath gives it content. The result comes back to
                // onImageSaved through the ExportCallback passed to the task.
                if (stickerView.getImages().size() > 0 || (stickerView.getPath() != null && !stickerView.getPath().isEmpty())) {
                    // Renders the view and crops it to the drawn picture area; see
                    // StickerView.getFinalBitmap.
                    Bitmap bitmap = stickerView.getFinalBitmap();
                    new SaveBitmapTask(this, bitmap, false, this).execute();

                }
                break;
        }
    }

    /**
     * Plays the fade-out animation on the input layout and hides it straight away.
     */
    public void onClickClear(View view) {
        final Animation fadeoutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_anim);
        inputLayout.startAnimation(fadeoutAnimation);
        inputLayout.setVisibility(View.GONE);
    }

    /**
     * The style panel opens only when there is at least one sticker and a first text to take its
     * paint from.
     */
    public void onClickStyle(View view) {
        if (stickerView.getImages().size() > 0 && firstText != null)
            showStyleFragment();
    }

    public void onClickText(View view) {
        if (firstText != null)
            showTextInputDialog();
    }

    /**
     * Opens the text-art screen with a white preview background, black preview text and the app's
     * input-field colour. Its result arrives in onActivityResult under request code 1001.
     */
    public void onClickShapeText(View view) {
        Intent intent = new Intent(this, AddTextScreen.class);
        intent.putExtra(IntentKeys.previewBgImageColorExtra, getResources().getColor(com.km.namemeaning.R.color.white));
        intent.putExtra(IntentKeys.previewTextColorExtra, getResources().getColor(com.km.namemeaning.R.color.black));
        intent.putExtra(IntentKeys.inputFieldBgColorExtra, getResources().getColor(com.km.namemeaning.R.color.text_art_edit_text_bg));
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.km.namemeaning.R.layout.activity_sticker_nameonpictures);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.Sticker_action_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(com.km.namemeaning.R.layout.custom_actionbar_layout_nameonpictures);

        View v = getSupportActionBar().getCustomView();
        titleView = (TextView) v.findViewById(R.id.textview_title);
        doneButton = (ImageView) v.findViewById(R.id.action_done);
        saveButton = (ImageView) v.findViewById(R.id.action_save);

        // Long presses on stickers come back to onStickerOptions.
        stickerView = (StickerView) findViewById(R.id.sticker);
        stickerView.setOnActionListener(this);
        savingDialog = new ProgressDialog(this);
        savingDialog.setMessage("Saving Image...");
        savingDialog.setCancelable(false);
        inputLayout = (LinearLayout) findViewById(R.id.layout_input);
        // A style panel that was open when the screen was recreated comes back by itself.
        textStyleFragment = (TextToolsFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment);

        // The template is read before the extras check, so that check only guards the drawable
        // lookup; getIdentifier returns 0 for an unknown name.
        stickerData = (Template) getIntent().getSerializableExtra("path");
        if (getIntent().getExtras() != null) {
            drawableId = getResources().getIdentifier(stickerData.bgPath, "drawable", getPackageName());
        }

        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        getDisplaySize(display);

        // Sticker placement needs the view's measured size, which is 0 until the first layout
        // pass. The work therefore waits for this callback, which unregisters itself at once so it
        // runs a single time.
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (drawableId != 0) {
                    // Load the background image from its drawable resource
                    backgroundBitmap = loadBitmap(drawableId, true);
                    stickerView.setBackgroundBitmap(backgroundBitmap);
                    // Texts are only created for non-blank positions, so a template may yield
                    // none, one or both.
                    if (!TextUtils.isEmpty(stickerData.position1) && stickerData.position1.trim().length() > 0)
                        addPrimaryText(getString(R.string.default_text1));
                    if (!TextUtils.isEmpty(stickerData.position2) && stickerData.position2.trim().length() > 0)
                        addSecondaryText(getString(R.string.default_text2));
                    // Such a panel is given the new texts' paint.
                    if (textStyleFragment != null)
                        showStyleFragment();

                }
            }
        });
        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the shared static selections for the next instance.
        selectedStyleIndex = 0;
        selectedFontIndex = 5;
        // Frees the background's pixel memory once the screen is gone.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        super.onDestroy();
    }

    /**
     * ExportCallback result from SaveBitmapTask. It opens the share screen with the saved image's
     * uri as data and its file path under "imageUrl", using a fade transition.
     */
    @Override
    public void onImageSaved(Uri uri, String path) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.setData(uri);
        intent.putExtra("imageUrl", path);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
    }
}
