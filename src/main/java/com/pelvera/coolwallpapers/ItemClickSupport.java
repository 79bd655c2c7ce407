/*
 * Gives every child of a RecyclerView one shared click listener as the child attaches, and passes
 * each click to onItemClickListener with the child's adapter position. Because the field is read
 * on every click, it may be set or replaced at any time after addTo.
 */
package com.pelvera.coolwallpapers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Reports taps on a RecyclerView's items with their adapter position. */
public class ItemClickSupport {
    public OnItemClickListener onItemClickListener;

    private ItemClickSupport(final RecyclerView recyclerView) {
        final View.OnClickListener click = new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getChildAdapterPosition gives -1 (NO_POSITION) while the item is being
                    // removed or the adapter is changing, and that value reaches the receiver as
                    // is.
                    onItemClickListener.onItemClick(recyclerView.getChildAdapterPosition(v), v);
                }
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override public void onChildViewAttachedToWindow(View view) {
                // Set on every attach, so recycled and new views alike get it; nothing is undone
                // on detach.
                view.setOnClickListener(click);
            }

            @Override public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
