/*
 * Shows registered bills grouped by institution in a sticky-header list, flattening the nested
 * collection (one model per institution, each holding its own bill list) into one run of row
 * positions. Every position-based call goes through getBillPointer, which turns a flat position
 * into a section index and an index inside that section. Headers show the institution's short name
 * and use its id, so consecutive rows of one institution share a header. Rows are swipe layouts
 * that reveal a delete control, and delete taps are passed to the listener with the flat row
 * position.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.wclasses.VectorRegisteredBillModel;
import com.obvevex.vodafonewallet.wclasses.resp.RegisteredBillModel;
import com.obvevex.vodafonewallet.wclasses.resp.RegisteredBillResp;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RegisteredBillAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater mInflater;
    private VectorRegisteredBillModel mBills;
    private OnDeleteListener mOnDeleteListener;

    /**
     * The row whose swipe layout opened last; only the shared listener below reads and writes it.
     */
    private SwipeLayout currentOpenSwipeLayout = null;
    private boolean mEditMode = false;

    /**
     * A single listener instance is attached to every row, so it can track the open row across the
     * whole list.
     */
    private SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {

        }

        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            // Keeps at most one row open: when a different row opens, the one tracked before is
            // closed if it is still open, and tracking then moves to the new row.
            if (currentOpenSwipeLayout != null && swipeLayout != currentOpenSwipeLayout
                    && currentOpenSwipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                currentOpenSwipeLayout.close();
            }
            currentOpenSwipeLayout = swipeLayout;
        }

        @Override
        public void onStartClose(SwipeLayout swipeLayout) {

        }

        @Override
        public void onClose(SwipeLayout swipeLayout) {

        }

        @Override
        public void onUpdate(SwipeLayout swipeLayout, int i, int i2) {

        }

        @Override
        public void onHandRelease(SwipeLayout swipeLayout, float v, float v2) {

        }
    };

    public RegisteredBillAdapter(Context context, VectorRegisteredBillModel bills, OnDeleteListener listener) {
        mInflater = LayoutInflater.from(context);
        this.mBills = bills;
        this.mOnDeleteListener = listener;
    }

    @Override
    public int getCount() {
        // Total rows across all institutions, with no header rows counted; section sizes 2 and 3
        // give 5.
        int count = 0;

        for (RegisteredBillModel billModel : mBills) {
            count += billModel.registeredBillInquiryList.size();
        }

        return count;
    }

    @Override
    public RegisteredBillModel getItem(int position) {
        // Returns the whole institution group that the row belongs to, not the single bill; use
        // getBill for that.
        return mBills.get(getBillPointer(position).section);
    }

    public RegisteredBillResp getBill(int position) {
        // Only positions below getCount() are valid, because getBillPointer returns null otherwise
        // and this line dereferences it.
        BillPointer billPtr = getBillPointer(position);
        return mBills.get(billPtr.section).registeredBillInquiryList.get(billPtr.position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.row_registered_bill, parent, false);

            RelativeLayout pairRow = (RelativeLayout) convertView.findViewById(R.id.rl_row_registered_bill_row);
            holder.tvFirstQueryLabel = (TextView) pairRow.findViewById(R.id.tv_row_two_pair_line1_label);
            holder.tvFirstQueryDesc = (TextView) pairRow.findViewById(R.id.tv_row_two_pair_line1_desc);
            holder.tvBillNameLabel = (TextView) pairRow.findViewById(R.id.tv_row_two_pair_line2_label);
            holder.tvBillNameDesc = (TextView) pairRow.findViewById(R.id.tv_row_two_pair_line2_desc);

            holder.tvDeleteRight = (TextView) convertView.findViewById(R.id.tv_row_registered_bill_delete_right);
            holder.ivDeleteLeft = (ImageView) convertView.findViewById(R.id.iv_row_registered_bill_delete_left);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The label comes from the institution and the value from the bill, so both getItem and
        // getBill resolve the same position.
        holder.tvFirstQueryLabel.setText(getItem(position).institutionModel.SubscriberNoLabel);
        holder.tvFirstQueryDesc.setText(getBill(position).firstQueryField);

        holder.tvBillNameLabel.setText(AppData.getWord("faturaodeme_lbl_kayitadi"));
        holder.tvBillNameDesc.setText(getBill(position).billInquiryName);

        holder.tvDeleteRight.setText(AppData.getWord("digerkartlarim_btn_sil"));

        // The root of row_registered_bill must be a SwipeLayout or this cast throws.
        final SwipeLayout swipeLayout = (SwipeLayout) convertView;
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        // Stops the view hierarchy from saving and restoring this row's swipe state.
        swipeLayout.setSaveEnabled(false);
        swipeLayout.addSwipeListener(mSwipeListener);

        // The listener is set again on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        convertView.findViewById(R.id.v_row_registered_bill_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDeleteListener.onDelete(position);
            }
        });

        // In edit mode the left icon opens the swipe with animation, which exposes the same delete
        // control a right-edge drag reveals.
        holder.ivDeleteLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.open(true);
            }
        });

        if (mEditMode) {
            holder.ivDeleteLeft.setVisibility(View.VISIBLE);
        } else {
            holder.ivDeleteLeft.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.simple_list_item_bold, parent, false);
            holder.tvInstitutionName = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //set header text as the institution's short name
        holder.tvInstitutionName.setText(mBills.get(getBillPointer(position).section).institutionModel.InstitutionShortName);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // StickyListHeaders puts consecutive rows with equal ids under one header, and the
        // expandable list view collapses and expands by this id.
        return mBills.get(getBillPointer(position).section).institutionModel.InstitutionId;
    }

    /**
     * Walks the sections while adding up their sizes until the running total passes the position;
     * the offset inside the section is the position minus the total before it. With sizes 2 and 3,
     * position 3 gives total 2 (not past 3), then 5, so section 1 and index 3 - (5 - 3) = 1.
     * Returns null when the position is at or past the total count.
     */
    private BillPointer getBillPointer(int position) {
        BillPointer pointer = null;
        int section = 0;
        int totalSize = 0;

        for (RegisteredBillModel billModel : mBills) {
            totalSize += billModel.registeredBillInquiryList.size();

            if (totalSize > position) {
                pointer = new BillPointer(section, position - (totalSize - billModel.registeredBillInquiryList.size()));
                break;
            }

            section++;
        }
        return pointer;
    }

    public void setEditMode(boolean enable) {
        mEditMode = enable;
        // Rebinds the visible rows so the left delete icon appears or disappears at once.
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    class ViewHolder {
        TextView tvFirstQueryLabel;
        TextView tvFirstQueryDesc;
        TextView tvBillNameLabel;
        TextView tvBillNameDesc;
        TextView tvDeleteRight;
        ImageView ivDeleteLeft;
    }

    class HeaderViewHolder {
        TextView tvInstitutionName;
    }

    /**
     * section indexes mBills; position indexes that section's registeredBillInquiryList.
     */
    private class BillPointer {
        int section;
        int position;

        public BillPointer(int section, int position) {
            this.section = section;
            this.position = position;
        }
    }

    /**
     * Receives the flat row position, which the caller has to resolve through getBill.
     */
    public interface OnDeleteListener {
        public void onDelete(int position);
    }
}
