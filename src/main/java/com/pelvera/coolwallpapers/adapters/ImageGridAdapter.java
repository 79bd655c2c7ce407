/*
 * Shows a list of Wallpaper objects as square image cells of a fixed pixel width. Each bind clears
 * the cell, tags it with its wallpaper, and starts a background download of the wallpaper's images
 * URL. The bitmap is shown only if the cell still carries the same tag, since a recycled cell may
 * be rebound before the download ends. The list is held by reference, so whoever adds to it must
 * notify the adapter.
 */
package com.pelvera.coolwallpapers.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvera.coolwallpapers.R;
import com.pelvera.coolwallpapers.models.Wallpaper;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Square cells, each loading its wallpaper's image off the main thread; placeholders stay empty. */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Typed Object, yet every entry is cast to Wallpaper on bind, so any other type throws
     * ClassCastException.
     */
    private final List<Object> items;
    private final Context context;
    private final int itemWidth;

    public ImageGridAdapter(List<Object> items, Context context, int itemWidth) {
        this.items = items;
        this.context = context;
        this.itemWidth = itemWidth;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override public int getItemCount() {
        return items.size();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        // Setting both sides to itemWidth makes each cell square. This relies on the layout params
        // that inflate gives the root when a parent is passed with attachToRoot false.
        view.getLayoutParams().width = itemWidth;
        view.getLayoutParams().height = itemWidth;
        // Anonymous subclass because RecyclerView.ViewHolder is abstract; the layout's root must
        // be an ImageView, since onBindViewHolder casts itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ImageView image = (ImageView) holder.itemView;
        final Wallpaper wallpaper = (Wallpaper) items.get(position);
        // Clearing first keeps a recycled cell from showing its previous picture while the new one
        // loads.
        image.setImageDrawable(null);
        image.setTag(wallpaper);
        // The tag is set before this return, so a late download for the cell's earlier wallpaper
        // is still discarded.
        if (wallpaper.id == -999) {
            return;
        }
        // THREAD_POOL_EXECUTOR lets cells download in parallel rather than one after another on
        // the default serial executor. Nothing is cached, so every rebind downloads again.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override protected Bitmap doInBackground(Void... params) {
                try (InputStream in = new URL(wallpaper.images).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // Any failure, including a malformed URL or an undecodable stream, yields
                    // null, which onPostExecute ignores, so the cell stays empty.
                    return null;
                }
            }

            @Override protected void onPostExecute(Bitmap bitmap) {
                // Identity comparison with the tag: if the cell was rebound to another wallpaper
                // meanwhile, the stale bitmap is dropped.
                if (bitmap != null && image.getTag() == wallpaper) {
                    image.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
