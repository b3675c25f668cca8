/*
 * Supplies views for a Gallery of Image items with two view types. Types 1 and 2 get an inflated
 * layout with an image view and a play button. Every other type gets a PreviewImageView sized from
 * setItemSize minus topMargin. Glide loads the thumbnail for types 1 and 2 and the big image
 * otherwise, and a late result is ignored if the view has been rebound. setHiddenPosition makes
 * one image and one play button invisible, and the size of the last loaded bitmap is kept in
 * bitmapWidth and bitmapHeight.
 */
package com.hikvision.hikconnect.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hikvision.hikconnect.sdk.filesmgt.Image;
import com.hikvision.hikconnect.sdk.glide.GlideApp;
import com.hikvision.hikconnect.sdk.widget.PreviewImageView;

import java.util.List;

class PreviewGalleryAdapter extends BaseAdapter {
    /**
     * -1 matches no position, so nothing is hidden until setHiddenPosition is called.
     */
    private int hiddenPosition = -1;
    private int hiddenButtonPosition = -1;

    List<Image> images = null;
    /**
     * Attached to play buttons only when their layout is inflated, so it must be set before the
     * first getView.
     */
    View.OnClickListener itemClickListener = null;
    /**
     * Subtracted from the item height when an image-only view is created.
     */
    int topMargin = 0;

    private int viewHeight = 0;
    private int viewWidth = 0;
    private Context context = null;

    public PreviewGalleryAdapter(Context ctx, List<Image> list) {
        images = list;
        this.context = ctx;
    }

    static class ViewHolder {
        public ImageView imageView;
        public ImageButton playButton;
        public int position;
    }

    /**
     * PreviewImageView takes its size when constructed, so this must be called before views are
     * created; views made earlier keep the old size.
     */
    public final void setItemSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public final void setHiddenPosition(int imagePosition, int buttonPosition) {
        hiddenPosition = imagePosition;
        hiddenButtonPosition = buttonPosition;
    }

    @Override
    public int getCount() {
        if (images != null) {
            return images.size();
        } else {
            return 0;
        }
    }

    public final Image getImage(int index) {
        // Bounds-checked: a null list, a negative index or an index past the end gives null.
        if (images != null && index >= 0 && getCount() > index) {
            return images.get(index);
        }
        return null;
    }

    private Image getImagefile(int index) {
        Image file = null;
        // Returns null for an index past the end of the list.
        if (images.size() > index) {
            file = (Image) images.get(index);
        }
        return file;
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View holerView = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Type 1 gets the inflated layout with a play button; other types get a bare
            // PreviewImageView, which then also serves as the holder's root view.
            if (getItemViewType(position) == 1) {
                holerView = LayoutInflater.from(context).inflate(com.hikvision.hikconnect.album.R.layout.preview_gallery_item, parent, false);
                holder.imageView = (ImageView) holerView.findViewById(com.hikvision.hikconnect.album.R.id.imagedetail_video_imageview);
                holder.playButton = (ImageButton) holerView.findViewById(com.hikvision.hikconnect.album.R.id.imagedetail_playback_play_btn);
                holder.playButton.setOnClickListener(itemClickListener);
            } else {
                holder.imageView = new PreviewImageView(context, this.viewWidth, this.viewHeight - topMargin);
                holder.imageView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
                holerView = holder.imageView;
            }
            holerView.setTag(holder);
        } else {
            holerView = convertView;
            holder = (ViewHolder) holerView.getTag();
        }
        // Recorded before the load starts, so the Glide callback can tell whether this holder
        // still shows the same position.
        holder.position = position;
        Image image = getImagefile(position);
        if (null != image) {
            // Recycled views may receive a late bitmap from an earlier load; it is ignored when
            // the holder has since been bound to another position.
            final ViewHolder targetHolder = holder;
            GlideApp.with(context)
                    .asBitmap()
                    .dontAnimate()
                    .placeholder(com.hikvision.hikconnect.album.R.drawable.my_cover620)
                    .load(image.getType() == 1 || image.getType() == 2 ? image.getThumbnailPath() : image.getBigImagePath())
                    .centerCrop().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap>
                                transition) {
                            if (targetHolder.position != position) {
                                return;
                            }
                            targetHolder.imageView.setImageBitmap(resource);
                            // These fields always hold the size of the most recently delivered
                            // bitmap, whichever position it belongs to.
                            bitmapHeight = resource.getHeight();
                            bitmapWidth = resource.getWidth();
                        }
                    });
        }
        // Set on every bind, because a recycled view may still carry the visibility from its
        // previous position.
        holder.imageView.setVisibility(position == hiddenPosition ? View.INVISIBLE : View.VISIBLE);
        // Only type-1 holders have a play button; for other types the holder's button field is
        // null.
        if (getItemViewType(position) == 1) {
            holder.playButton.setVisibility(position == hiddenButtonPosition ? View.INVISIBLE : View.VISIBLE);
        }
        return holerView;
    }

    @Override
    public int getItemViewType(int position) {
        Image file = getImage(position);
        if (file != null
                && (file.getType() == 1 || file.getType() == 2)) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values returned by getItemViewType, 0 and 1.
        return 2;
    }

    int bitmapWidth;
    int bitmapHeight;
}
