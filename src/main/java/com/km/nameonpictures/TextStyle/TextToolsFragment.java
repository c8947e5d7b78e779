/*
 * Hosts five tool pages in a ViewPager with matching tabs and receives text-setting choices from
 * the child fragments through their listener interfaces. Each handler edits the Paint supplied by
 * setPaint and passes it to the activity's PaintListener through onPaintChanged. setPaint must be
 * called, and the activity must implement PaintListener, before any callback runs, because the
 * handlers dereference paint and host. The style and the shadow colour are linked: styleIndex
 * keeps the last style, so picking a new colour reapplies that style's shadow preset in the new
 * colour.
 */
package com.km.nameonpictures.TextStyle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.km.namemeaning.R;
import com.km.nameonpictures.PaintListener;
import com.km.textartfrag.font.ShaderCallback;

public class TextToolsFragment extends Fragment implements FontFragment.TypefaceListener, ColorFragment.ColorListener, TextStyleOptionsFragment.OnStyleOptionListener, ShaderCallback, ShadowFragment.ShadowListener {
	
	private int colorIndex, styleIndex, fontIndex, sizeIndex, shaderIndex;
	private View rootView;
	private Paint paint;
	/**
	 * The shadow colour that applyShadow uses. It is Color.GREEN until onColorSelected replaces
	 * it.
	 */
	private int color = Color.GREEN;
	TabLayout tabLayout;
	/**
	 * Static, so it is shared by all instances. onAttach sets it to the application context, and
	 * setupTabs reads it.
	 */
	private static Context appContext = null;
	private boolean styleLocked;	
	private PaintListener host;
	private View addTextLayout;

	/**
	 * Adds five tabs whose positions 0 to 4 match the pager's pages. Selecting a tab moves the
	 * pager to that position, and the page-change listener moves the selected tab back when the
	 * user swipes.
	 */
	private void setupTabs(Context context) {
		
		appContext = context;
		
		addTextLayout = rootView.findViewById(R.id.layout_add_text);
		Typeface.createFromAsset(appContext.getAssets(), "fonts/" + "Chunkfive.otf");
		tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
		TabLayout.Tab tab = tabLayout.newTab();
		tab.setText(R.string.textart_format);
		tabLayout.addTab(tab);
		tab = tabLayout.newTab();
		tab.setText(R.string.textart_fonts);
		tabLayout.addTab(tab);
		tab = tabLayout.newTab();
		tab.setText(R.string.textart_shader);
		tabLayout.addTab(tab);
		tab = tabLayout.newTab();
		tab.setText(R.string.textart_color);
		tabLayout.addTab(tab);
		tab = tabLayout.newTab();
		tab.setText(R.string.text_art_style);
		tabLayout.addTab(tab);
		
		final ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
		
		final TabLayout.OnTabSelectedListener toolTabListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				pager.setCurrentItem(tab.getPosition());
			}
		};

		// The pager's page count is taken from the tab count, which is 5 here.
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(toolTabListener);
		// Opens on page 3, the fourth tab added.
		pager.setCurrentItem(3);
	}
	
	public static TextToolsFragment newInstance() {
		TextToolsFragment instance = new TextToolsFragment();
		 return instance;
		}
	
	/**
	 * Maps a style index to shadow radius, x offset and y offset. For example, index 1 gives
	 * radius 1.5, dx 3 and dy -3, which puts the shadow up and to the right. Any index outside 0
	 * to 6 falls back to the same preset as 0.
	 */
	private void applyShadow(int index){
		
		
		switch (index){
			case 0:
			default:
				paint.setShadowLayer(1.5f, 3, 3, color);
				
				break;	
			case 1:
					paint.setShadowLayer(1.5f, 3, -3, color);
				break;	
				
			case 2:
				paint.setShadowLayer(10, 0, 0, color);
				
				break;
								
			case 3:
				paint.setShadowLayer(15, 0, 0, color);
				
				break;
				
			case 4:
				paint.setShadowLayer(2, 0, 0, color);
				
				break;
				
			case 5:
				paint.setShadowLayer(7, 5, 9, color);
				
				break;
				
			case 6:
				paint.setShadowLayer(20, 0, 0, color);
				
				break;

		}
		
		host.onPaintChanged(paint);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_text_tools, container, false);
		
		// onAttach runs before onCreateView and has already set appContext.
		setupTabs(appContext);
		
		return rootView;
	}
	
	public int getFontIndex(){
		return this.fontIndex;
	}
	
	public int getShaderIndex(){
		return this.shaderIndex;
	}
	
	public int getColorIndex(){
		return this.colorIndex;
	}
	
	public int getSizeIndex(){
		return this.sizeIndex;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	
	public boolean isStyleLocked() {
		return styleLocked;
	}
	
	
	
	/**
	 * The shader is cleared first so that the shadow preset draws over a solid colour instead of a
	 * gradient or texture.
	 */
	protected void applyStyle(int index){
		
		paint.setShader(null);
		applyShadow(index);
	}
	
	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	@Override
	public void onTextColorSelected(int color) {
		
		// Paint draws with its shader in place of its colour, so the shader is cleared for the
		// picked colour to show.
		paint.setShader(null);
		paint.setColor(color);
		host.onPaintChanged(paint);
	}

	@Override
	public void onTypefaceChanged(Typeface typeface) {
		paint.setTypeface(typeface);
		host.onPaintChanged(paint);
	}

	@Override
	public void onSpacingChanged(float spacing) {
		// Letter spacing needs API 21. On older versions nothing changes and the host is not
		// notified.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			paint.setLetterSpacing(spacing);
			host.onPaintChanged(paint);
		}
		
	}

	@Override
	public void onShadowChanged(float radius, float xOffset, float yOffset, int shadowColor) {
		paint.setShadowLayer(radius, xOffset, yOffset, shadowColor);
		host.onPaintChanged(paint);
		
	}

	@Override
	public void applyShader(Shader shader) {
		paint.setShader(shader);
		host.onPaintChanged(paint);
	}

	@Override
	public void onColorSelected(int color) {
		// Stores the colour and then reapplies the current style. For example, style 2 with red
		// becomes setShadowLayer(10, 0, 0, red).
		this.color = color;
		applyStyle(styleIndex);
		host.onPaintChanged(paint);
		
	}

	@Override
	public void onStyleSelected(int styleIndex) {

		paint.setShader(null);
		// Remembered so that a later onColorSelected can reapply the same preset.
		this.styleIndex = styleIndex; 
		applyStyle(styleIndex);
		host.onPaintChanged(paint);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);	
		
		// If the activity does not implement PaintListener, host stays null and appContext is left
		// unchanged.
		if (activity instanceof PaintListener) {
		      host = (PaintListener) activity;
		      appContext = activity.getApplicationContext();
		    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
}
