/*
 * Builds a panel that lists seven named text styles and a row of colour swatches, and sends each
 * choice to the parent fragment. The parent is cast to TextToolsFragment and used as the
 * OnStyleOptionListener. onAttach stores the activity, which later serves as the context for the
 * list rows, the swatch views and the colour picker dialog. onCreateView inflates the layout and
 * then runs setupStyleList and setupColorRow in that order. The checked style row is shared with
 * StickerActivity.selectedStyleIndex, and a colour picked in the dialog is also saved through
 * TextStylePrefs.ColorPrefs.
 */
package com.km.nameonpictures.TextStyle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.km.namemeaning.R;
import com.km.nameonpictures.StickerActivity;

/**
 * Fragment for selecting a text style and the color of its shadow.
 *
 */
public class TextStyleOptionsFragment extends Fragment {
	
	/**
	 * Set in onCreateView by casting the parent fragment, so a parent of any other type throws
	 * ClassCastException. styleListener refers to this same object.
	 */
	private TextToolsFragment styleHost;
	private OnStyleOptionListener styleListener;
	/**
	 * styleResIds and styleNames are parallel arrays, so entry i of each describes row i. getCount
	 * reads the length of styleResIds, so both arrays must keep the same length (7) or bindView
	 * indexes past the end of styleNames.
	 */
	private int[] styleResIds;
	private ListView styleListView;
	/**
	 * Stored by onAttach and used as the context for inflating rows, creating swatch ImageViews
	 * and reading the dialog button strings.
	 */
	private Activity activity;
	private View rootView;
	private String[] styleNames;

	/**
	 * Preset swatch colours in a form that Color.parseColor accepts. The swatch with view id i
	 * shows colorHexes[i - 1], because id 0 is the picker icon.
	 */
	private String[] colorHexes = {
	        "#f44236",
	        "#e91d62",
	        "#9b27b0",
	        "#3e50b4",
	        "#2095f2",
	        "#019587",
	        "#4baf4f",
	        "#fdc006",
	};

	/**
	 * Implemented by the parent fragment to receive the picked style and color.
	 *
	 */
	public interface OnStyleOptionListener{

		/**
		 * Receives a row position from the style list, from 0 to 6, in the same order as
		 * styleResIds.
		 */
		public void onStyleSelected(int styleIndex);
		/**
		 * Receives an ARGB colour int, either a parsed preset or the colour picker's result.
		 */
		public void onColorSelected(int color);

	}

	/**
	 * Both arrays must be filled before the adapter is created, because the adapter's getCount and
	 * bindView read them.
	 */
	private void setupStyleList() {
	    // Populate name string and style res ids
	    styleResIds = new int[] {
	    		R.style.soft_shadow, 
	    		R.style.soft_shadow_below,
	    		R.style.glowing_text1, 
	    		R.style.glowing_text2, 
	    		R.style.spooky_text1, 
	    		R.style.spooky_text2, 
	    		R.style.outer_shadow};
	    
	    styleNames = new String[]{"Soft Shadow",
	    		"Soft Shadow Below",
	    		"Glowing Text 1",
	    		"Glowing Text 2",
	    		"Spooky Text 1",
	    		"Spooky Text 2",
	    		"Outer Shadow"};

	    StyleListAdapter adapter = new StyleListAdapter(activity);
        styleListView.setAdapter(adapter);
        // Styles are chosen through the click listener that bindView puts on each row's label, not
        // through this list-level listener.
        styleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, 
                    int position, long id) {
            }                
        });
	  }
	
	/**
	 * Builds colorHexes.length + 1 cells (9 here), with the picker icon first and then one cell
	 * per preset.
	 */
	private void setupColorRow(){
		 // getDimension returns pixels as a float, which is truncated to whole pixels for the
		 // square cell size.
		 int viewSize = (int) getResources().getDimension(R.dimen.color_view_size);
		 
	        LinearLayout linearLayout = (LinearLayout) rootView
	                .findViewById(R.id.linearLayout_color);
	 
	        // Removes swatches from an earlier call so that the row is not built twice.
	        if (linearLayout != null) {
	            linearLayout.removeAllViewsInLayout();
	        }
	 
	        // The first item opens the color picker, the rest are preset colors
	        for (int i = 0; i < colorHexes.length + 1; i++) {
	            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewSize, viewSize);
	            layoutParams.setMargins(5, 5, 5, 5);
	 
	            ImageView imageView = new ImageView(activity);
	            imageView.setLayoutParams(layoutParams);
	            
	            if(i==0)
	            	imageView.setImageResource(R.drawable.color_icon);
	            else
	            	imageView.setBackgroundColor(Color.parseColor(colorHexes[i - 1]));
	 
	            // The view id doubles as the swatch index that the click handler reads back. For
	            // example, id 3 selects colorHexes[2].
	            imageView.setId(i);
	 
	            imageView.setOnClickListener(new View.OnClickListener() {
	 
	                // Each swatch's listener has its own field, which holds the last colour parsed
	                // for that swatch.
	                private int color;
	 
	                @Override
	                public void onClick(View view) {
	 
	                	int id = view.getId();
	                	
	                	if(id==0)
	                		showColorPicker();
	                	else{
		                    color = Color.parseColor(colorHexes[view.getId() - 1]);
		                    styleListener.onColorSelected(color);
	                	}
	                }
	            });
	            linearLayout.addView(imageView);
	 
	        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		styleHost = (TextToolsFragment) getParentFragment();
		styleListener = styleHost;
		rootView = inflater.inflate(R.layout.fragment_style, container, false);
		styleListView = (ListView) rootView.findViewById(R.id.listView_style);
		// styleListView and rootView must be assigned before these calls, because setupStyleList
		// sets the adapter on the list and setupColorRow looks up the colour row inside rootView.
		setupStyleList();
		setupColorRow();
		return rootView;
	}

    /**
     * Opens a colour dialog that starts at Color.RED. OK saves the chosen colour and passes it to
     * the listener; Cancel only closes the dialog.
     */
    public void showColorPicker(){
    	
		PreferenceManager.getDefaultSharedPreferences(activity);
		
		final lib.colorpicker.view.dialog.ColorPickerDialog dialog = new lib.colorpicker.view.dialog.ColorPickerDialog(getContext(), Color.RED);
		dialog.setTitle(getString(R.string.msg_pick_color));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok),
			    new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialogInterface, int which) {
			        	
			        	// The colour is read when OK is clicked, so it reflects the user's last
			        	// adjustment in the dialog.
			        	int selectedColor = dialog.getColor();
			        	
			            TextStylePrefs.ColorPrefs.saveColor(activity, dialog.getColor());
			            styleListener.onColorSelected(selectedColor);
			        }
			    });

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
			    new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialogInterface, int which) {
			           
			        }
			    });

		dialog.show();
		
    }
	
	 
	@Override
    public void onAttach(Activity activity){
         
        // Only a non-null activity replaces the stored one.
        if(activity != null){
            this.activity = activity;
        }
         
        super.onAttach(activity);
    }
	
	 /**
	  * Caches a row's label and checkbox; the holder is stored as the row's tag so recycled rows
	  * skip findViewById.
	  */
	 static class StyleRowHolder {
		  TextView label;
		  CheckBox checkBox;
		}
	
	// Adapter displaying styles
	public class StyleListAdapter extends BaseAdapter {
	
		/**
		 * The checked row starts from StickerActivity.selectedStyleIndex and is written back there
		 * on click, so the selection survives recreating this adapter.
		 */
		private int selectedIndex = StickerActivity.selectedStyleIndex;
		LayoutInflater inflater;
		/**
		 * A single shared field that each bindView call reassigns, so it only holds the row
		 * currently being bound.
		 */
		StyleRowHolder holder;
	
		public StyleListAdapter(Context context) {
		  // The inflater comes from the given context's system service and is reused for every new
		  // row.
		  inflater = (LayoutInflater) context
		      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	
		/**
		 * Inflates spinner_row only when no recycled row is passed in. It then resets the row's
		 * checkbox, click listener, text appearance and name for the given position.
		 */
		public View bindView(int position, View row, ViewGroup parent) {
			
			holder = new StyleRowHolder();
		  if (row == null) {
		    row = inflater.inflate(R.layout.spinner_row, null);
		    holder.label = (TextView) row.findViewById(R.id.textViewFont);
		    holder.checkBox = (CheckBox) row.findViewById(R.id.fontcheckbox);
		    row.setTag(holder);
		  } else {
		    holder = (StyleRowHolder) row.getTag();
		  }
		  
		  holder.label.setTag(position);
		  // Every bind sets both visibility and checked state, so a recycled row never keeps an
		  // earlier row's check. Only the selected row shows its checkbox.
		  if(position == selectedIndex){
		    	
		    	holder.checkBox.setVisibility(View.VISIBLE);
		    	holder.checkBox.setChecked(true);
		    }else{
		    	holder.checkBox.setVisibility(View.GONE);
		    	holder.checkBox.setChecked(false);
		    }
		  
		  // The listener is replaced on every bind, so a recycled label reports the position it
		  // now shows.
		  holder.label.setOnClickListener(new View.OnClickListener() {
			  
	  	      @Override
	  	      public void onClick(View view) {

	  	    	// The adapter field and the shared static are updated before the listener
	  	    	// repaints, and notifyDataSetChanged then redraws the rows so the checkmark moves.
	  	    	selectedIndex = position;
	  	    	StickerActivity.selectedStyleIndex = selectedIndex;
	  			styleListener.onStyleSelected(selectedIndex);
		  	    notifyDataSetChanged();
	  	      }
	  	    });
		  
		  // decorate the label with its associated style
		  holder.label.setTextAppearance(activity, styleResIds[position]);
			holder.label.setText(styleNames[position]);
		  return row;
		}
	
		@Override
		public int getCount() {
		  // The row count follows styleResIds, which is 7.
		  return styleResIds.length;
		}
	
		@Override
		public Object getItem(int position) {
		  // The item is the style resource id, boxed as an Integer.
		  return styleResIds[position];
		}
		
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return bindView(position, convertView, parent);
		}
	
		@Override
		public long getItemId(int position) {
		  // The row position serves as the item id.
		  return position;
		}
	}

}
