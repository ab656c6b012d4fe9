/*
 * Collects user feedback: free text with a remaining-character counter and emoji filtering, an
 * optional phone number, and a grid of up to three images chosen through the ImagePicker
 * singleton. The activity is its own TextWatcher: beforeTextChanged snapshots the text and cursor,
 * onTextChanged restores that snapshot when an inserted run contains an emoji, and ignoreChange
 * keeps the restore from being inspected again. Submitting strips whitespace from the text,
 * escapes each char with escapeUnicode and posts it with memberId and phone to
 * MemberApi.submitOpinion; on success a dialog shows for one second and the screen then finishes.
 * The grid's adapter shows the picked images plus a trailing add tile while slots remain.
 */
package com.lannolor.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.widget.GlideImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FreebackActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {

	private Button submitButton;
	private EditText phoneInput;
	private TextView lengthLimitView;
	private EditText contentInput;
	private ImageView addImageView;
	private RecyclerView recyclerView;
	/**
	 * Caps both the picker's selection limit and the number of grid tiles.
	 */
	private int maxImages = 3;
	/**
	 * Holds the last batch returned by the picker.
	 */
	ArrayList<ImageItem> selectedImages = null;
	private ImageAdapter imageAdapter;
	/**
	 * The picked images in order; the adapter works on its own copy, with the add tile appended.
	 */
	private ArrayList<ImageItem> imageItems;
	private TextView titleView;
	private String memberId;
	/**
	 * Set just before the text is reset to the snapshot so the watcher skips that change;
	 * onTextChanged clears it again.
	 */
	private boolean ignoreChange;
	/**
	 * Cursor end and full text captured in beforeTextChanged, used to locate new input and to
	 * restore the earlier text.
	 */
	private int selectionEnd;
	private String previousText;
	private EditText imageDescInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freeback);
		memberId = getIntent().getStringExtra("memberId");
		RelativeLayout backButton = (RelativeLayout) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText("意见反馈");
		titleView.setTextColor(getResources().getColor(R.color.white));
		contentInput = (EditText) findViewById(R.id.problem_input_content);
		contentInput.addTextChangedListener(this);
		addImageView = (ImageView) findViewById(R.id.problem_inpuit_image);
		addImageView.setOnClickListener(this);
		imageDescInput = (EditText) findViewById(R.id.problem_inpuit_image_content);
		lengthLimitView = (TextView) findViewById(R.id.length_limit);
		phoneInput = (EditText) findViewById(R.id.problem_input_phone);
		submitButton = (Button) findViewById(R.id.btn_next);
		submitButton.setOnClickListener(this);
		configImagePicker();
		initImageList();
	}

	private void submitFeedback() {

		String content = contentInput.getText().toString();
		String phone = phoneInput.getText().toString();
		// 0 is sent when no member id was passed; a non-numeric id makes Long.parseLong throw
		// NumberFormatException.
		long memberId2 = 0;
		if (!TextUtils.isEmpty(memberId)) {
			memberId2 = Long.parseLong(memberId);
		}
		// Whitespace-only text is rejected as well as empty text.
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
			UiUtils.showToast(this, R.string.suggestion_or_problem_input);
		} else {
			if (TextUtils.isEmpty(phone)) {
				phone = "";
			}
			// Example: "a b" loses its space, becomes "ab", and is sent as "0xu610xu62".
			String newContent = encodeContent(content);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("memberId", memberId2);
			params.put("memberPhone", phone);
			params.put("opinionContent", newContent);
			DdApplication.getMemberApi().submitOpinion(params, new MemberApi.OpinionCallback() {
				@Override
				public void onResult(ApiResult result) {
					if (result.isSuccess()) {
						dialog = showTextDialog(FreebackActivity.this,
								result.getCode());
						dialog.show();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								finish();
							}
						}, 1000);
					} else {
						UiUtils.showApiError(FreebackActivity.this, result);
					}
				}
			});
		}
	}

	private void initImageList() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		imageItems = new ArrayList<>();
		imageAdapter = new ImageAdapter(this, imageItems, maxImages);
		// Opens the picker allowing only the free slots: with one image already chosen, the limit
		// becomes 2. Request code 100 is matched in onActivityResult.
		imageAdapter.setAddClickListener(new OnAddClickListener() {
			@Override
			public void onAddClick(View v, int position) {
				ImagePicker.getInstance().setSelectLimit(
						maxImages - imageItems.size());
				Intent intent = new Intent(FreebackActivity.this,
						ImageGridActivity.class);
				startActivityForResult(intent, 100);
			}
		});
		imageAdapter.setDeleteClickListener(new OnDeleteClickListener() {
			@Override
			public void onDeleteClick(View v, int position) {
				ImagePicker.getInstance().setSelectLimit(maxImages - 1);
				// Delete is hidden on the add tile, so position indexes a real image here;
				// setImages then copies the list and re-adds the add tile if a slot is free.
				imageItems.remove(position);
				imageAdapter.setImages(imageItems);
				imageAdapter.notifyDataSetChanged();
			}
		});
		// Three columns, so all tiles fit in one row.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(imageAdapter);
	}

	// Writes every char as its hex code prefixed with "0xu"
	public static String escapeUnicode(String input) {
		// Each UTF-16 char is escaped separately with no zero padding, so "a" gives "61" rather
		// than "0061", and a surrogate pair gives two escapes.
		StringBuffer resultStr = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			resultStr.append("\\u" + Integer.toHexString(input.charAt(i)));
		}
		return resultStr.toString().replaceAll("\\\\", "0x");
	}

	private String encodeContent(String content) {
		if (content == null) {
			content = "";
		} else {
			// \s* also matches empty strings, which are replaced by nothing. The net effect
			// removes all whitespace, including spaces between words: "hi there\n" becomes
			// "hithere". Null input becomes "" and encodes to "".
			String p = "\\s*|\t|\n";
			Pattern pattern = Pattern.compile(p);
			Matcher matcher = pattern.matcher(content);
			content = matcher.replaceAll("");
		}
		return escapeUnicode(content);
	}

	/**
	 * Settings on the shared picker: a camera tile, a rectangular crop with an 800 by 800 focus
	 * area saved as a rectangle at 1000 by 1000, and a limit of maxImages.
	 */
	private void configImagePicker() {
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);
		imagePicker.setCrop(true);
		imagePicker.setSaveRectangle(true);
		imagePicker.setSelectLimit(maxImages);
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);
		imagePicker.setFocusWidth(800);
		imagePicker.setFocusHeight(800);
		imagePicker.setOutPutX(1000);
		imagePicker.setOutPutY(1000);
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Shows the remaining count only while the text is under 300 chars: 120 chars shows "180"
		// and 299 shows "1". From 300 on, the label keeps its last value.
		if (!ignoreChange && arg0.length() < 300) {
			lengthLimitView.setText((300 - arg0.length()) + "");
		}
	}

	/**
	 * Matches a surrogate pair in U+1F000–U+1F3FF or U+1F400–U+1F7FF, or a single char in
	 * U+2600–U+27FF; the case flags have no effect on these ranges.
	 */
	public boolean containsEmoji(String source) {
		String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
		Pattern p = Pattern.compile(regEx, Pattern.UNICODE_CASE
				| Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(source);
		if (m.find()) {
			return true;
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		if (!ignoreChange) {
			// The selection end before the change is where onTextChanged expects the inserted text
			// to begin.
			selectionEnd = contentInput.getSelectionEnd();
			previousText = arg0.toString();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent arg0) {
		List<View> views = new ArrayList<View>();
		views.add(contentInput);
		views.add(imageDescInput);
		views.add(phoneInput);
		UiUtils.hideKeyboardOnTouchOutside(this, (int) arg0.getX(),
				(int) arg0.getY(), views);
		return super.dispatchTouchEvent(arg0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker's result for request 100 with result code 1004 is handled; the picked
		// list arrives under "extra_result_items".
		if (resultCode == 1004 && data != null
				&& requestCode == 100) {
			selectedImages = (ArrayList<ImageItem>) data
					.getSerializableExtra("extra_result_items");
			if (selectedImages != null) {
				// New picks are appended. With two images kept and one added, setImages finds
				// three items and drops the add tile.
				imageItems.addAll(selectedImages);
				imageAdapter.setImages(imageItems);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_next:
			submitFeedback();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a copy of the image list and, while fewer than maxCount images are present, one extra
	 * empty ImageItem at the end as the add tile. Holders report the tile's position as -1.
	 */
	private class ImageAdapter extends RecyclerView.Adapter {
		private Context context;
		private LayoutInflater inflater;
		private List<ImageItem> items;
		private int maxCount;
		private boolean hasAddButton;
		private OnAddClickListener addClickListener;
		private OnDeleteClickListener deleteClickListener;

		public ImageAdapter(Context context, List<ImageItem> items,
				int maxCount) {
			this.context = context;
			this.maxCount = maxCount;
			this.inflater = LayoutInflater.from(context);
			setImages(items);
		}

		@Override
		public int getItemCount() {
			// Includes the add tile when present.
			return items.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				final int position) {
			// The cast holds because createHolder is the only source of holders.
			bindHolder((ImageAdapter.ImageViewHolder) holder, position);
		}

		public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
			View rootView = inflater.inflate(R.layout.list_item_image_add,
					parent, false);
			return new ImageViewHolder(rootView);
		}

		public void bindHolder(ImageViewHolder holder, final int position) {
			holder.bindPosition(position);
		}

		public void setAddClickListener(OnAddClickListener clickListener) {
			this.addClickListener = clickListener;
		}

		public void setDeleteClickListener(OnDeleteClickListener clickListener) {
			this.deleteClickListener = clickListener;
		}

		/**
		 * Because of the copy, later changes to the caller's list show only after the next
		 * setImages. getItemCount here still counts images only: 0 images gives one add tile, and
		 * 3 gives none.
		 */
		public void setImages(List<ImageItem> data) {
			items = new ArrayList<ImageItem>(data);
			if (getItemCount() < maxCount) {
				items.add(new ImageItem());
				hasAddButton = true;
			} else {
				hasAddButton = false;
			}
			notifyDataSetChanged();
		}

		public class ImageViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			private ImageView imageView;
			private ImageView deleteView;
			private int position;

			public ImageViewHolder(View view) {
				super(view);
				this.imageView = (ImageView) view.findViewById(R.id.iv_img);
				this.deleteView = (ImageView) view
						.findViewById(R.id.iv_img_delete);
			}

			public void bindPosition(int position) {
				imageView.setOnClickListener(this);
				deleteView.setOnClickListener(this);
				ImageItem item = items.get(position);
				// The add tile is the last item when present.
				if (hasAddButton && position == getItemCount() - 1) {
					imageView.setImageResource(R.mipmap.tianjia_png);
					this.deleteView.setVisibility(View.GONE);
					// -1 marks the add tile; its delete icon is hidden, so only the add listener
					// can receive -1.
					this.position = -1;
				} else {
					ImagePicker.getInstance().getImageLoader()
							.displayImage((Activity) context, item.path,
									imageView, 0, 0);
					this.position = position;
					this.deleteView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// A tap on any image, whether a picked image or the add tile, goes to the add
				// listener.
				case R.id.iv_img:
					if (addClickListener != null) {
						addClickListener.onAddClick(v, position);
					}
					break;
				case R.id.iv_img_delete:
					if (deleteClickListener != null) {
						deleteClickListener.onDeleteClick(v, position);
					}
					break;
				}
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!ignoreChange) {
			if (before == 0 && count >= 2) { // 表情符号的字符长度最小为2
				// Reads the inserted run from the cursor position saved before the change rather
				// than from start.
				CharSequence input = s.subSequence(selectionEnd, selectionEnd
						+ count);
				if (containsEmoji(input.toString())) {
					// Set first so the change caused by setText below is skipped.
					ignoreChange = true;
					contentInput.setText(previousText); // 将输入的表情字符替换成之前正确的字符
					Editable editable = contentInput.getText();
					CharSequence charSequen = editable;
					if (charSequen instanceof Spannable) {
						Spannable spanText = (Spannable) charSequen;
						// Moves the cursor to the end of the restored text.
						Selection.setSelection(spanText, charSequen.length());
					}
				}
			}
		} else {
			// Reached on the reset's own onTextChanged call, so later edits are inspected again.
			ignoreChange = false;
		}
	}

	/**
	 * Callbacks that the adapter's holders forward taps to; position is the image index, or -1 for
	 * the add tile.
	 */
	public interface OnAddClickListener {
		void onAddClick(View v, int position);
	}

	public interface OnDeleteClickListener {
		void onDeleteClick(View v, int position);
	}
}
