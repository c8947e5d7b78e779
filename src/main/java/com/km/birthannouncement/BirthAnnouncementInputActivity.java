/*
 * Collects a baby's name, birth place, weight, length and birth date, and lets the user pick one
 * poster design from a grid. Create then hides the form and builds the poster in a
 * StickerViewPath: the design's frame bitmap plus one text sticker per template entry, placed once
 * the view has been laid out again. Save renders the view, crops it to the frame's clip rectangle
 * and hands it to SaveImageTask. When the task reports back through ExportCallback, ShareActivity
 * is started with the image's uri and path. Back from the poster shows the form again.
 */
package com.km.birthannouncement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.km.birthannouncement.adapter.ImageStyleAdapter;
import com.km.birthannouncement.model.BirthInfo;
import com.km.birthannouncement.model.WeekdayDescriptions;
import com.km.birthannouncement.path.StickerItem;
import com.km.birthannouncement.path.StickerViewPath;
import com.km.birthannouncement.template.CategoryParser;
import com.km.birthannouncement.template.Sticker;
import com.km.birthannouncement.template.Template;
import com.km.namemeaning.R;
import com.km.namemeaning.ShareActivity;
import com.km.namemeaning.utils.SaveImageTask;
import com.km.nameonpictures.edit.ExportCallback;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Birth announcement: the baby's details and a design from assets/templates/birth_templates.json
 * make a poster whose texts can be moved; the poster is then saved and shared. The details and the
 * poster are two halves of one screen, one shown at a time.
 */
public class BirthAnnouncementInputActivity extends AppCompatActivity implements ExportCallback {

	private EditText nameInput;
	private EditText birthPlaceInput;
	private EditText weightInput;
	private EditText lengthInput;
	private DatePicker birthDatePicker;
	private View inputLayout;
	private View posterLayout;
	/**
	 * Holds the frame and the stickers; its clip rect is the frame's area in view coordinates,
	 * which both sticker placement and the saved crop depend on.
	 */
	private StickerViewPath stickerView;
	private ArrayList<Template> templates;
	private ImageStyleAdapter styleAdapter;
	/**
	 * Index into templates of the design tapped in the grid. It starts at 0, so Create uses the
	 * first design when none was tapped.
	 */
	private int selectedTemplate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birth_announcement_input);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar_birth));
		nameInput = (EditText) findViewById(R.id.edittext_birth_name);
		birthPlaceInput = (EditText) findViewById(R.id.edittext_birth_place);
		weightInput = (EditText) findViewById(R.id.edittext_birth_weight);
		lengthInput = (EditText) findViewById(R.id.edittext_birth_length);
		birthDatePicker = (DatePicker) findViewById(R.id.datepicker_birth_date);
		inputLayout = findViewById(R.id.layout_birth_input);
		posterLayout = findViewById(R.id.layout_birth_poster);
		stickerView = (StickerViewPath) findViewById(R.id.sticker_view_birth);

		// The file holds one category; its posters are the designs.
		templates = CategoryParser.loadCategories(this, "birth_templates.json").get(0).templates;
		// Preview ids are looked up by each template's bgPreview name, in template order, so a
		// grid position is also an index into templates.
		Integer[] previews = new Integer[templates.size()];
		for (int i = 0; i < previews.length; i++) {
			previews[i] = getResources().getIdentifier(templates.get(i).bgPreview, "drawable",
					getPackageName());
		}
		styleAdapter = new ImageStyleAdapter(this, previews, 3, R.layout.item_birth_style);
		GridView designGrid = (GridView) findViewById(R.id.gridview_birth_designs);
		designGrid.setAdapter(styleAdapter);
		designGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the index and the adapter's highlight change here; the poster is built
				// later, on Create.
				selectedTemplate = position;
				styleAdapter.setSelectedIndex(position);
				styleAdapter.notifyDataSetChanged();
			}
		});
	}

	public void onClickCreate(View view) {
		BirthInfo birthInfo = new BirthInfo();
		birthInfo.setName(nameInput.getText().toString());
		birthInfo.setBirthPlace(birthPlaceInput.getText().toString());
		birthInfo.setWeight(weightInput.getText().toString());
		birthInfo.setLength(lengthInput.getText().toString());
		// Every text field must be non-empty. On a blank one a toast is shown and the form stays,
		// so no poster is built and the sticker view is untouched.
		if (TextUtils.isEmpty(birthInfo.getName()) || TextUtils.isEmpty(birthInfo.getBirthPlace())
				|| TextUtils.isEmpty(birthInfo.getWeight()) || TextUtils.isEmpty(birthInfo.getLength())) {
			Toast.makeText(this, R.string.birth_fill_all_details, Toast.LENGTH_SHORT).show();
			return;
		}
		// getInstance starts from now; set replaces only the year, month and day, which is all the
		// weekday needs.
		Calendar birthDate = Calendar.getInstance();
		// DatePicker and Calendar both count months from 0, so the month passes straight through.
		// For example, 5 June 2024 is month 5, a Wednesday, DAY_OF_WEEK 4, which gives weekday
		// index 3 below.
		birthDate.set(birthDatePicker.getYear(), birthDatePicker.getMonth(),
				birthDatePicker.getDayOfMonth());
		// Calendar counts Sunday as 1; the weekday index counts it as 0.
		birthInfo.setWeekdayIndex(birthDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
		showPoster(birthInfo, templates.get(selectedTemplate));
	}

	/**
	 * The frame and stickers are placed after the next layout, since they are fitted to the view's
	 * size.
	 */
	private void showPoster(final BirthInfo birthInfo, final Template template) {
		// Swapping visibility makes the poster half lay out, and the listener below waits for that
		// pass before sizing anything.
		inputLayout.setVisibility(View.GONE);
		posterLayout.setVisibility(View.VISIBLE);
		// Stickers from an earlier Create are dropped so a second poster does not stack on the
		// first.
		stickerView.getImages().clear();
		stickerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself first, so any later layout pass does not add
						// the stickers a second time.
						stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						addStickers(birthInfo, template);
					}
				});
	}

	/**
	 * Template positions ("left top width height") are in frame pixels and are mapped as the view
	 * maps the frame; rotations are in degrees.
	 */
	private void addStickers(BirthInfo birthInfo, Template template) {
		// The frame drawable is found by its bgPath name and set before the clip rect is read,
		// since the mapping uses the clip rect as the frame's area in the view.
		Bitmap frame = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier(template.bgPath, "drawable", getPackageName()));
		stickerView.setFrame(frame);
		// CENTER keeps the aspect ratio, so x and y share one factor, which scale repeats for font
		// sizes. For example, a 1000 px wide frame shown 500 px wide gives scale 0.5, so a box
		// "100 200 300 80" maps to left 50, top 100, width 150, height 40, plus the clip's offset.
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, frame.getWidth(), frame.getHeight()),
				stickerView.getClipRect(), Matrix.ScaleToFit.CENTER);
		float scale = stickerView.getClipRect().width() / frame.getWidth();
		for (Sticker sticker : template.stickers) {
			// position needs four space-separated numbers; a missing or non-numeric one throws and
			// stops the loop.
			String[] position = sticker.position.split(" ");
			float left = Float.parseFloat(position[0]);
			float top = Float.parseFloat(position[1]);
			RectF bounds = new RectF(left, top, left + Float.parseFloat(position[2]),
					top + Float.parseFloat(position[3]));
			matrix.mapRect(bounds);
			// The text bitmap is as wide as the mapped box, so text wraps at the box width; its
			// height follows the wrapped lines.
			StickerItem item = new StickerItem(textBitmap(textFor(birthInfo, sticker), sticker,
					bounds.width(), scale), getResources());
			stickerView.addItem(item);
			stickerView.alignTopItem(this, bounds);
			// The template gives degrees and StickerItem keeps radians; the rotation is set after
			// the item is placed in its box.
			item.setRotation((float) Math.toRadians(sticker.rotation));
		}
		// One redraw once every sticker is in.
		stickerView.invalidate();
	}

	/**
	 * The BirthInfo field the sticker's subtype names; a sticker without one shows its content.
	 */
	private String textFor(BirthInfo birthInfo, Sticker sticker) {
		// String.valueOf turns a null subtype into "null", which matches no case, so a sticker
		// without a subtype falls to its fixed content.
		switch (String.valueOf(sticker.subtype)) {
			case "name":
				return birthInfo.getName();
			case "birth_place":
				return birthInfo.getBirthPlace();
			case "weight":
				return birthInfo.getWeight();
			case "length":
				return birthInfo.getLength();
			case "weekday":
				// The index runs from 0 for Sunday to 6 for Saturday, as onClickCreate sets it.
				return WeekdayDescriptions.descriptions[birthInfo.getWeekdayIndex()];
			default:
				return sticker.content;
		}
	}

	/**
	 * The text in the sticker's colour and size (frame pixels, times the frame's scale), centred
	 * and wrapped to the given width.
	 */
	private Bitmap textBitmap(String text, Sticker sticker, float width, float scale) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor(sticker.fontColor));
		// fontSize is in frame pixels, so scaling keeps text in proportion to the shown frame; 40
		// at scale 0.5 draws 20 px text.
		paint.setTextSize(Float.parseFloat(sticker.fontSize) * scale);
		// Centred, line spacing multiplier 1 and no extra spacing or padding, so the bitmap's
		// height is exactly the wrapped text's height.
		StaticLayout layout = new StaticLayout(text, paint, (int) width,
				Layout.Alignment.ALIGN_CENTER, 1, 0, false);
		Bitmap bitmap = Bitmap.createBitmap((int) width, layout.getHeight(),
				Bitmap.Config.ARGB_8888);
		layout.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The whole view is drawn at its own size, so it must already be laid out; the crop below then
	 * keeps only the frame.
	 */
	public void onClickSave(View view) {
		Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(),
				Bitmap.Config.ARGB_8888);
		stickerView.draw(new Canvas(bitmap));
		// Only the frame's area is saved.
		RectF clipRect = stickerView.getClipRect();
		// The clip rect is truncated to whole pixels, so the saved image is the truncated width
		// and height of the frame's area.
		bitmap = Bitmap.createBitmap(bitmap, (int) clipRect.left, (int) clipRect.top,
				(int) clipRect.width(), (int) clipRect.height());
		// The activity serves as both context and callback; onImageSaved below runs when the task
		// has written the image.
		new SaveImageTask(this, bitmap, this).execute();
	}

	@Override
	public void onImageSaved(Uri uri, String path) {
		// The uri goes as data and the file path as the imageUrl extra; ShareActivity uses the
		// data first and the path only when the data is null.
		Intent shareIntent = new Intent(this, ShareActivity.class);
		shareIntent.setData(uri);
		shareIntent.putExtra("imageUrl", path);
		startActivity(shareIntent);
	}

	@Override
	public void onBackPressed() {
		// Back from the poster returns to the details, to pick another design.
		if (posterLayout.getVisibility() == View.VISIBLE) {
			posterLayout.setVisibility(View.GONE);
			inputLayout.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}
}
