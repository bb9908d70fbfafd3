/*
 * Grid of picked images with a trailing add cell, shown while fewer than selectMax images are
 * chosen. getItemCount and getItemViewType both derive the add cell from list.size(): the position
 * equal to the size is the add cell. The owner supplies the list with setList and the add callback
 * through the constructor. Deleting removes the item from that same shared list and sends the
 * matching RecyclerView notifications, so the owner's list reflects the change.
 */
package com.project.haocai.voicechat.module.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.project.haocai.voicechat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的网格: 已选的图片, 未选满时最后一格是添加按钮
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Starts empty, so the grid shows only the add cell until setList is called. After that it is
     * the caller's list, shared rather than copied.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Default cap of 9. Once list.size() reaches the cap, the add cell is dropped.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    /**
     * 点击添加图片
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    /**
     * Takes effect on the next count query; no notification is sent here.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Stores the reference only. The caller has to notify the adapter after replacing or changing
     * the list.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mIvDel;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
        }
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three images give four cells with the add cell last, while nine images
        // give nine cells and no add cell.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is full, the count equals list.size(), so this position is never reached
        // and every cell is a picture.
        if (position == list.size()) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types use the same layout; the bind step decides what each cell shows.
        View view = mInflater.inflate(R.layout.item_grid_image, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The add cell reuses the image view for the add icon. It hides the delete button with
        // INVISIBLE, which keeps the button's space in the layout.
        if (getItemViewType(position) == TYPE_CAMERA) {
            // 添加图片
            viewHolder.mImg.setImageResource(R.drawable.img_add_picture);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            viewHolder.mIvDel.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mIvDel.setVisibility(View.VISIBLE);
            viewHolder.mIvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder's position is read at click time because earlier deletions shift
                    // positions after binding. The bounds check ignores clicks on a holder that is
                    // being removed or whose index is out of date.
                    int index = viewHolder.getAdapterPosition();
                    // 删除这一张
                    if (index != RecyclerView.NO_POSITION && index < list.size()) {
                        list.remove(index);
                        notifyItemRemoved(index);
                        // If the list was full before this removal, it now holds selectMax - 1
                        // items and the add cell must reappear. For example, with a cap of 9,
                        // removing one of 9 leaves 8 and inserts the add cell at position 8.
                        if (list.size() == selectMax - 1) {
                            // 删之前已选满：末尾的添加按钮重新出现
                            notifyItemInserted(list.size());
                        }
                        // Rebinds the cells from index onward so their images and click handlers
                        // match the shifted positions.
                        notifyItemRangeChanged(index, list.size());
                    }
                }
            });
            // The picture loads from the LocalMedia path with Glide. A click reports the live
            // adapter position to the optional item listener.
            LocalMedia media = list.get(position);
            Glide.with(mContext).load(media.getPath()).into(viewHolder.mImg);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(viewHolder.getAdapterPosition(), v);
                    }
                }
            });
        }
    }
}
