/*
 * Edits the text's shadow and letter spacing for the parent TextToolsFragment through
 * ShadowListener. Three seek bars set the radius, X offset and Y offset, each from 0 to 25, and a
 * row of colour swatches sets the colour. Each of these changes one field and resends all four
 * shadow values, so the listener always gets the full current shadow. A spacing bar, running from
 * 0 to 15 and mapped to 0.0 to 1.5, is wired only on Lollipop and later and is hidden otherwise.
 * onCreateView sets host before setupSeekBars, because setupSeekBars calls host.isStyleLocked().
 */
package com.km.nameonpictures.TextStyle;

import android.app.Activity;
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

public class ShadowFragment extends Fragment {

    /**
     * These eight colours sit behind swatch ids 1 to 8, and id 0 is the picker icon.
     */
    private String[] colors = {"#f44236", "#e91d62", "#9b27b0", "#3e50b4", "#2095f2",
            "#019587", "#4baf4f", "#fdc006"};
    /**
     * The shadow stays black until a swatch or the picker sets a colour.
     */
    private int color = Color.BLACK;
    private float distanceY = 0;
    private float distanceX = 0;
    private float radius = 0;
    private float spacing = 0;
    /**
     * The spacing bar's maximum; divided by 10 it gives the largest spacing, 1.5.
     */
    int spacingMax = 15;

    private View rootView;
    private TextToolsFragment host;
    private ShadowListener listener;
    private SeekBar radiusBar, distanceXBar, distanceYBar, spacingBar;
    private Activity activity;


    private void setupSeekBars() {
        spacingBar = (SeekBar) rootView.findViewById(R.id.seekbar_spacing);
        // When the style is locked, the bars are restored from the spacing and shadow last set here.
        if (host.isStyleLocked())
            spacingBar.setProgress(Math.round(spacing * 10));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int min = 0;
            // Sets the range to 0 to 15, so full progress 15 gives spacing 1.5.
            spacingBar.setMax((spacingMax - min) / 1);
            spacingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Progress is read in tenths: 7 gives 0.7 and 0 gives no extra spacing.
                    spacing = ((progress * 1) + 0) / 10.0f;
                    listener.onSpacingChanged(spacing);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Spacing 0.7 puts the bar back at 7 when dragging starts.
                    spacingBar.setProgress(Math.round(spacing * 10));

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else {
            // Below Lollipop the title and the bar are hidden, and this fragment never sends a
            // spacing change.
            rootView.findViewById(R.id.textView_spacing_title).setVisibility(View.GONE);
            rootView.findViewById(R.id.seekbar_spacing).setVisibility(View.GONE);
        }

        radiusBar = (SeekBar) rootView.findViewById(R.id.seekbar_radius);
        // The radius and both offsets move in whole steps from 0 to 25, and the float fields are
        // cast to int when restored.
        radiusBar.setMax(25);
        // Restoring progress here happens before the listeners are attached below, so it does not
        // send onShadowChanged.
        if (host.isStyleLocked())
            radiusBar.setProgress((int) radius);
        distanceXBar = (SeekBar) rootView.findViewById(R.id.seekbar_distance_x);
        distanceXBar.setMax(25);
        if (host.isStyleLocked())
            distanceXBar.setProgress((int) distanceX);

        distanceYBar = (SeekBar) rootView.findViewById(R.id.seekbar_distance_y);
        distanceYBar.setMax(25);
        if (host.isStyleLocked())
            distanceYBar.setProgress((int) distanceY);

        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only the radius changes here, and the offsets and colour keep their last values.
                radius = progress;
                listener.onShadowChanged(radius, distanceX, distanceY, color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        distanceXBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The horizontal offset is updated and resent alongside the unchanged radius, Y
                // offset and colour.
                distanceX = progress;
                listener.onShadowChanged(radius, distanceX, distanceY, color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        distanceYBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The vertical offset is updated and resent alongside the unchanged radius, X
                // offset and colour.
                distanceY = progress;
                listener.onShadowChanged(radius, distanceX, distanceY, color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setupColorSwatches() {
        int size = (int) getResources().getDimension(R.dimen.color_view_size);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_color);
        if (linearLayout != null) {
            // Clears swatches left from an earlier view before rebuilding the row.
            linearLayout.removeAllViewsInLayout();
        }

        // Runs colors.length + 1 = 9 times: i 0 shows the picker icon and each later i shows
        // colors[i - 1].
        for (int i = 0; i < colors.length + 1; i++) {

            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(size, size);
            viewParams.setMargins(5, 5, 5, 5);

            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(viewParams);
            if (i == 0)
                imageView.setImageResource(com.km.namemeaning.R.drawable.color_icon);
            else {
                imageView.setBackgroundColor(Color.parseColor(colors[i - 1]));
            }
            // The view id stores the swatch index, which the click handler maps back; for example,
            // id 3 gives colors[2], "#9b27b0".
            imageView.setId(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selection_id = v.getId();
                    if (selection_id == 0) {
                        showColorPicker();
                    } else {
                        color = Color.parseColor(colors[selection_id - 1]);
                        listener.onShadowChanged(radius, distanceX, distanceY, color);
                    }
                }
            });

            linearLayout.addView(imageView);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_format1, container, false);
        host = (TextToolsFragment) getParentFragment();
        listener = host;
        setupSeekBars();
        setupColorSwatches();
        return rootView;

    }

    public void showColorPicker() {

        PreferenceManager.getDefaultSharedPreferences(activity);

        // The picker opens at red on every use, whatever the current shadow colour is.
        final lib.colorpicker.view.dialog.ColorPickerDialog dialog = new lib.colorpicker.view.dialog.ColorPickerDialog(getActivity(), Color.RED);
        dialog.setTitle(getString(com.km.namemeaning.R.string.msg_pick_color));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The picked colour becomes the shadow colour, is saved through
                        // TextStylePrefs, and is sent with the current radius and offsets.
                        color = dialog.getColor();
                        TextStylePrefs.ColorPrefs.saveColor(activity, dialog.getColor());
                        listener.onShadowChanged(radius, distanceX, distanceY, color);
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        dialog.show();

    }

    @Override
    public void onAttach(Activity act) {
        // Keeps the activity used for the swatches and the dialog; a null argument leaves the
        // earlier value in place.
        if (act != null)
            activity = act;
        activity.getIntent();
        super.onAttach(act);
    }

    /**
     * Implemented by the parent TextToolsFragment; the shadow call always carries all four values,
     * and spacing is sent separately.
     */
    public interface ShadowListener {
        public void onShadowChanged(float radius, float distanceX, float distanceY, int color);

        public void onSpacingChanged(float spacing);
    }
}
