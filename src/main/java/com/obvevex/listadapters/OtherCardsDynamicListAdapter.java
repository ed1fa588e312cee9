/*
 * Renders a list of OtherCardsDynamic entries as swipeable rows, each with a card image loaded
 * from its front capture path, a name field and, for credit-card types, number and date text plus
 * activate and rename controls. Every getView call inflates a fresh row and wires new listeners,
 * ignoring convertView. Rows share currentOpenSwipeLayout so that opening one closes the
 * previously opened one. Edit mode, set through changeMode, decides whether credit-card rows can
 * swipe, show the remove icon and allow renaming, and callers get delete, activate and rename
 * events through the three setters.
 */
package com.obvevex.listadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.obvevex.util.ArrayUtils;
import com.obvevex.util.L;
import com.obvevex.util.MediaHelper;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.ui.cards.other.OtherCardsDynamicFragment;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;

import java.io.File;
import java.util.ArrayList;

public class OtherCardsDynamicListAdapter extends BaseAdapter {

	private OnGenericCardEventListener mOnDeleteListener;
	private OnGenericCardEventListener mOnActivateListener;
	private OnChangeNameListener mChangeNameListener;
	private LayoutInflater mInflater;
	public ArrayList<OtherCardsDynamic> cardsDynamics;
	/**
	 * Toggled by changeMode and read on every bind to set the swipe, remove icon and rename state
	 * of credit-card rows.
	 */
	private boolean isInCardEditMode = false;
	/**
	 * The row last reported open by a swipe listener; shared across all rows so one open row can
	 * be closed when another opens.
	 */
	private SwipeLayout currentOpenSwipeLayout = null;
	/**
	 * Fixed at construction; sets the remove icon's first visibility, which credit-card rows with
	 * an image then replace by the edit mode.
	 */
	private boolean showIndicatorForDelete;

	public OtherCardsDynamicListAdapter(Context context,
										boolean showIndicatorForDelete) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is public and starts empty; callers fill it directly and need
		// notifyDataSetChanged for the list to pick up changes.
		this.cardsDynamics = new ArrayList<OtherCardsDynamic>();
		this.showIndicatorForDelete = showIndicatorForDelete;
	}

	/**
	 * Redraws every row so the new mode shows at once.
	 */
	public void changeMode(boolean isInCardEditMode) {
		this.isInCardEditMode = isInCardEditMode;
		notifyDataSetChanged();
	}

	public boolean getEditMode() {
		return isInCardEditMode;
	}

	@Override
	public int getViewTypeCount() {
		// Returns the item count but at least 1, since Android rejects a view type count below 1;
		// e.g. 0 cards gives 1 and 5 cards give 5.
		return getCount() >= 1 ? getCount() : 1;

	}

	@Override
	public int getCount() {
		// Counts 0 whenever ArrayUtils.isEmpty reports the list empty, otherwise the list size.
		return (ArrayUtils.isEmpty(cardsDynamics) ? 0 : cardsDynamics.size());
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A new row is inflated on every call, so nothing carries over from a recycled view, at
		// the cost of rebuilding layout and listeners per bind.
		final View view = mInflater.inflate(R.layout.item_card, null);
		final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_card_list_item);
		// Rows swipe from the right edge with the hidden actions pulled out; state saving is
		// turned off, as every row uses the same view ids.
		swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
		swipeLayout.setSaveEnabled(false);

		SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
			@Override
			public void onStartOpen(SwipeLayout layout) {
			}

			@Override
			public void onOpen(SwipeLayout layout) {
				// only one row may stay swiped open at a time
				if (currentOpenSwipeLayout != null) {
					if (layout != currentOpenSwipeLayout) {
						// The earlier row is closed only while it still reports Open, so a row
						// already shut gets no extra close call.
						if (currentOpenSwipeLayout.getOpenStatus() == SwipeLayout.Status.Open)
							currentOpenSwipeLayout.close();
					}
				}
				currentOpenSwipeLayout = layout;
			}

			@Override
			public void onStartClose(SwipeLayout layout) {
			}

			@Override
			public void onClose(SwipeLayout layout) {
			}

			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
			}

			@Override
			public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
			}
		};
		swipeLayout.addSwipeListener(swipeListener);
		view.findViewById(R.id.v_card_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The delete listener is called without a null check, so it has to be set before
				// any delete area can be tapped.
				mOnDeleteListener.onOtherCardEvent(position);
			}
		});
		TextView tv_delete = (TextView) view.findViewById(R.id.tv_card_item_delete);
		tv_delete.setText(AppData.getWord("digerkartlarim_btn_sil"));
		final ImageView ivShowRemove = (ImageView) view.findViewById(R.id.iv_card_item_show_remove);
		if (showIndicatorForDelete) {
			ivShowRemove.setVisibility(View.VISIBLE);
		} else {
			ivShowRemove.setVisibility(View.GONE);
		}
		ivShowRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Tapping the remove icon opens the swipe with animation, revealing the delete
				// area.
				swipeLayout.open(true);
			}
		});
		// position indexes straight into cardsDynamics, so the list must still hold that many
		// items when the row is drawn.
		final OtherCardsDynamic cardsDynamic = cardsDynamics.get(position);
		final ImageView ivCard2 = (ImageView) view.findViewById(R.id.iv_card_item_card2);
		final EditText etCardName = (EditText) view.findViewById(R.id.et_card_item_name);

		TextView ivActivate = (TextView) view.findViewById(R.id.tv_card_item_other_card_activate);
		ivActivate.setText(AppData.getWord("otherCard_creditCard_activate_mask_warning"));

		final ImageView ivChangeName = (ImageView) view.findViewById(R.id.iv_card_item_change_name);
		final View vCardInfo = view.findViewById(R.id.v_card_item_info);
		final TextView tvNumber = (TextView) view.findViewById(R.id.tv_card_item_number);
		final TextView tvDate = (TextView) view.findViewById(R.id.tv_card_item_date);
		// Sends the card id as text and whatever the name field holds at click time; nothing
		// happens when no rename listener is set.
		ivChangeName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				String name = etCardName.getText().toString();
				String id = String.valueOf(cardsDynamic.cardId);
				if (mChangeNameListener != null) {
					mChangeNameListener.onCardNameChanged(id, name);
				}
			}
		});
		// A load failure is logged and leaves bitmap null, as does a null or empty path, and then
		// all the setup below is skipped, leaving the bare layout.
		Bitmap bitmap = null;
		try {
			if (cardsDynamic.frontCapturePath != null && cardsDynamic.frontCapturePath.length() > 0) {
				bitmap = MediaHelper.getBitmapByteArr(new File(cardsDynamic.frontCapturePath), MediaHelper.KEY_ENCRYPTION);
			}
		} catch (Exception e) {
			L.ex(e);
		}
		if (bitmap != null) {
			// The corner radius equals the display density, e.g. 3.0 on a screen of density 3.0.
			float cornerRadius = parent.getResources().getDisplayMetrics().density;
			Bitmap roundedDrawable = MediaHelper.getRoundedCornerBitmap(cornerRadius, bitmap, 4, true);
			ivCard2.setImageBitmap(roundedDrawable);

			String cardname = cardsDynamic.cardName;
			// Only credit-card entries show number, date and the activate or rename controls;
			// other types hide the edit area, activation text and info block.
			if (cardsDynamic.cardImageType == OtherCardsDynamicFragment.CardImageTypes.CardTypeCreditCard) {
				tvNumber.setText(cardsDynamic.cardNumber);
				tvDate.setText(cardsDynamic.cardSKT);
				// Replaces the visibility set from showIndicatorForDelete; swipe to delete works
				// only in edit mode.
				if (isInCardEditMode) {
					ivShowRemove.setVisibility(View.VISIBLE);
				} else {
					ivShowRemove.setVisibility(View.GONE);
				}
				swipeLayout.setSwipeEnabled(isInCardEditMode);

				vCardInfo.setVisibility(View.VISIBLE);
				// With an empty CVV the row shows the activation text, tapping the image area
				// calls the activate listener with the position, and the rename icon stays hidden.
				if (TextUtils.isEmpty(cardsDynamic.cardCVV)) {
					view.findViewById(R.id.iv_card_item_container).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							if (mOnActivateListener != null) {
								mOnActivateListener.onOtherCardEvent(position);
							}
						}
					});
					ivActivate.setVisibility(View.VISIBLE);
					ivChangeName.setVisibility(View.GONE);
				} else {
					ivActivate.setVisibility(View.GONE);
					// With a CVV, edit mode enables the name field on the normal edit background
					// and shows the rename icon; otherwise the field is disabled on a transparent
					// background.
					if (isInCardEditMode) {
						ivChangeName.setVisibility(View.VISIBLE);
						etCardName.setBackgroundResource(R.drawable.bg_edittext_normal);
					} else {
						ivChangeName.setVisibility(View.GONE);
						etCardName.setBackgroundResource(com.pelvinex.v2.R.color.transparent);
					}
					etCardName.setEnabled(isInCardEditMode);
				}
			} else {
				view.findViewById(R.id.v_card_item_edit).setVisibility(View.GONE);

				ivActivate.setVisibility(View.GONE);
				vCardInfo.setVisibility(View.GONE);
			}
			// A blank name leaves the field with whatever text the layout gives it.
			if (!TextUtils.isEmpty(cardname)) {
				etCardName.setText(cardname);
			}
		}

		return view;
	}

	@Override
	public OtherCardsDynamic getItem(int pos) {
		return cardsDynamics.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Every item id is 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Receives the card id as text and the name typed into that row.
	 */
	public static interface OnChangeNameListener {
		public void onCardNameChanged(String id, String cardName);
	}

	public void setChangeNameListener(OnChangeNameListener mClickChangeNameListener) {
		this.mChangeNameListener = mClickChangeNameListener;
	}

	/**
	 * Shared by the delete and activate callbacks, which pass only the row position.
	 */
	public static interface OnGenericCardEventListener {
		public void onOtherCardEvent(int position);
	}

	public void setOnDeleteListener(OnGenericCardEventListener onDeleteListener) {
		this.mOnDeleteListener = onDeleteListener;
	}

	public void setOnActivateListener(OnGenericCardEventListener onActivateListener) {
		this.mOnActivateListener = onActivateListener;
	}

}
