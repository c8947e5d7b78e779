/*
 * Edits the text's curve, letter spacing and shadow from seek bars and a shadow-color palette,
 * sending each change straight to the host through FormatListener. When AddTextScreen reports a
 * prefilled screen, setupSeekBars restores the saved values before attaching the listeners, so
 * restoring does not echo callbacks back to the host. The shadow radius and offsets are kept in
 * fields, and every shadow change resends all three together with the static
 * AddTextScreen.shadowColor, which the palette and the color dialog overwrite. onAttach sets the
 * listener and activity before onCreateView builds the views.
 */
package com.km.textartfrag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.km.namemeaning.R;

import lib.colorpicker.view.dialog.ColorPickerDialog;

public class FormatFragment extends Fragment {

    AddTextScreen textScreen;
    private Activity activity;
    private View rootView;
    private SeekBar curveBar, spacingBar, radiusBar, offsetYBar, offsetXBar;
    /**
     * Last shadow and spacing values sent, kept so each callback can resend the full shadow state
     * after a single bar moves.
     */
    private float offsetY = 0, offsetX = 0, radius = 0, spacing = 0;
    /**
     * Largest spacing progress. Because progress is divided by 10, spacing is capped at 1.5.
     */
    int maxSpacing = 15;
    private FormatListener listener;
    /**
     * Preset shadow colors. Palette view k uses colors[k - 1], because view 0 is the picker icon.
     */
    private String[] colors = {

            "#f44236",
            "#e91d62",
            "#9b27b0",
            "#3e50b4",
            "#2095f2",
            "#019587",
            "#4baf4f",
            "#fdc006"
    };
    private int curveAngle = 0;

    private void setupSeekBars() {
        curveBar = (SeekBar) rootView.findViewById(R.id.seekbar_curve);
        // The range is 0..720, and the start at the midpoint 360 is the neutral curve, an angle of
        // 0.
        curveBar.setMax(720);
        curveBar.setProgress(360);
        if (textScreen.isPrefilled()) {
            // The restored progress is set before the listener is attached, so it is not reported
            // back to the host.
            curveBar.setProgress(textScreen.getCurveSeekValue());
        }
        curveBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..720 maps to an angle of -360..360
                curveAngle = progress - 360;
                // Both the raw progress and the derived angle are sent; progress 540, for example,
                // gives an angle of 180.
                listener.setCurveProgress(progress);
                listener.setCurveAngle(curveAngle);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        spacingBar = (SeekBar) rootView.findViewById(R.id.seekbar_spacing);
        if (textScreen.isPrefilled()) {
            // The stored spacing value is in progress units, so 7 restores a spacing of 0.7. The
            // progress is set before setMax(15) below, which clamps any restored value above 15.
            spacing = textScreen.getLetterSpacingValue() / 10F;
            spacingBar.setProgress(textScreen.getLetterSpacingValue());
        }
        // On devices older than Lollipop, the spacing title and bar are hidden and get no
        // listener, so setSpacing is never called there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spacingBar.setMax(maxSpacing);
            spacingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 12, for example, sends a spacing of 1.2.
                    spacing = progress / 10F;
                    listener.setSpacing(spacing);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // spacing is progress / 10, so this keeps the bar on the chosen spacing when a
                    // drag starts.
                    spacingBar.setProgress(Math.round(spacing * 10));

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else {
            rootView.findViewById(R.id.textView_spacing_title).setVisibility(View.GONE);
            rootView.findViewById(R.id.seekbar_spacing).setVisibility(View.GONE);
        }
        radiusBar = (SeekBar) rootView.findViewById(R.id.seekbar_radius);
        // Radius and both offsets share a 0..25 range, and progress is sent unchanged, so full
        // travel means a radius or offset of 25.
        radiusBar.setMax(25);
        // Field and bar are restored together, so a later move of one shadow bar still sends the
        // restored values of the other two.
        if (textScreen.isPrefilled()) {
            radius = textScreen.getShadowRadius();
            radiusBar.setProgress(textScreen.getShadowRadius());
        }

        offsetXBar = (SeekBar) rootView.findViewById(R.id.seekbar_distance_x);
        offsetXBar.setMax(25);
        if (textScreen.isPrefilled()) {
            offsetX = textScreen.getShadowDx();
            offsetXBar.setProgress(textScreen.getShadowDx());
        }
        offsetYBar = (SeekBar) rootView.findViewById(R.id.seekbar_distance_y);
        offsetYBar.setMax(25);
        if (textScreen.isPrefilled()) {
            offsetY = textScreen.getShadowDy();
            offsetYBar.setProgress(textScreen.getShadowDy());
        }

        // Each shadow bar updates only its own field, then sends all four shadow values.
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                radius = progress;
                listener.updateText(radius, offsetX, offsetY, AddTextScreen.shadowColor);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        offsetXBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                offsetX = progress;
                listener.updateText(radius, offsetX, offsetY, AddTextScreen.shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        offsetYBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                offsetY = progress;
                listener.updateText(radius, offsetX, offsetY, AddTextScreen.shadowColor);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void setupColorPalette() {

        int dimension = (int) getResources().getDimension(R.dimen.color_view_size);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_color);
        if (linearLayout != null) {
            // Clears swatches left from an earlier build, so recreating the view does not
            // duplicate them.
            linearLayout.removeAllViewsInLayout();
        }
        // Slot 0 is the picker icon, the rest are the preset colors
        for (int i = 0; i < colors.length + 1; i++) {

            // Swatches are square, sized from R.dimen.color_view_size, with a margin of 5 on each
            // side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimension, dimension);
            layoutParams.setMargins(5, 5, 5, 5);

            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(layoutParams);
            if (i == 0) {
                imageView.setImageResource(R.drawable.color_icon);
            } else
                imageView.setBackgroundColor(Color.parseColor(colors[i - 1]));
            // The view id doubles as the palette index read back in the click handler: id 0 is the
            // picker icon, and id 4, for example, picks colors[3], "#3e50b4".
            imageView.setId(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == 0) {
                        showColorPicker();
                    } else {
                        // The color is written to the static field so that later bar moves keep
                        // sending it.
                        AddTextScreen.shadowColor = Color.parseColor(colors[id - 1]);
                        listener.updateText(radius, offsetX, offsetY, AddTextScreen.shadowColor);
                    }
                }
            });

            linearLayout.addView(imageView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_format, container, false);
        textScreen = (AddTextScreen) getActivity();
        setupSeekBars();
        setupColorPalette();
        return rootView;
    }

    public void showColorPicker() {
        PreferenceManager.getDefaultSharedPreferences(activity);

        // The dialog starts from the current shadow color.
        final ColorPickerDialog colorDialog = new ColorPickerDialog(getActivity(), AddTextScreen.shadowColor);

        colorDialog.setTitle(getString(R.string.msg_pick_color));

        // Set the button text and listeners
        colorDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only OK stores and sends the color; cancel leaves the shadow unchanged.
                AddTextScreen.shadowColor = colorDialog.getColor();
                listener.updateText(radius, offsetX, offsetY, AddTextScreen.shadowColor);

            }
        });
        colorDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        colorDialog.show();

    }

    @Override
    public void onAttach(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        this.activity.getIntent();
        // Casting the argument requires the host to implement FormatListener; otherwise attaching
        // fails with a ClassCastException.
        listener = (FormatListener) activity;
        super.onAttach(activity);

    }


    /**
     * Implemented by the host. Shadow radius and offsets arrive as floats, although the bars only
     * produce whole numbers.
     */
    public interface FormatListener {

        void updateText(float shadowRadius, float shadowDx, float shadowDy, int shadowColor);

        void setSpacing(float spacing);

        void setCurveAngle(int curveAngle);

        void setCurveProgress(int progress);

    }

}
