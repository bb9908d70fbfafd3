// Stand-in for wihaohao PageGridView (paged icon grid): one grid of ItemModels, numColumns to a row, each
// cell inflated from app:itemView and handed to the model's setItemView (or, without it, an icon and name
// filled through setIcon/getItemName); a tap reports the item's index. Paging is left out.
package com.wihaohao;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.haocai.voicechat.R;

import java.util.ArrayList;
import java.util.List;

public class PageGridView<T extends PageGridView.ItemModel> extends LinearLayout {

    private final RecyclerView mRecyclerView;
    private final int mItemViewRes;
    private List<T> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageGridView);
        int numColumns = a.getInt(R.styleable.PageGridView_numColumns, 4);
        mItemViewRes = a.getResourceId(R.styleable.PageGridView_itemView, 0);
        a.recycle();
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, numColumns));
        mRecyclerView.setAdapter(new GridAdapter());
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (mItemViewRes != 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(mItemViewRes, parent, false);
            } else {
                LinearLayout cell = new LinearLayout(parent.getContext());
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER);
                cell.addView(new ImageView(parent.getContext()));
                cell.addView(new TextView(parent.getContext()));
                view = cell;
            }
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            T item = mData.get(position);
            if (mItemViewRes != 0) {
                item.setItemView(holder.itemView);
            } else {
                ViewGroup cell = (ViewGroup) holder.itemView;
                item.setIcon((ImageView) cell.getChildAt(0));
                ((TextView) cell.getChildAt(1)).setText(item.getItemName());
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    public interface ItemModel {
        void setItemView(View itemView);

        String getItemName();

        void setIcon(ImageView imageView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
