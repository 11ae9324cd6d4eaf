/*
 * Shows notification entries as cards with a date and a message in the app's custom font. Each
 * bound card slides in from the left on even positions and from the right on odd ones. Tapping a
 * card stops its running animation.
 */
package com.raldebex.supercomputer4.adapter.notification;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.bean.NotificationBean;
import com.raldebex.supercomputer4.model.ResponseString;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list itself, so changes the
     * caller makes to that list show up here after a notify call.
     */
    List<NotificationBean> mNotificationBeanList = new ArrayList<>();
    private Animation animation;
    private int lastPosition = -1;

    private Context mContext;

    public NotificationAdapter(List<NotificationBean> notificationList, Context context) {
        this.mContext = context;
        this.mNotificationBeanList = notificationList;
    }

    @Override
    public int getItemCount() {
        return mNotificationBeanList.size();
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder contactViewHolder, final int position) {
        // The typeface is created from assets again on each bind.
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
        contactViewHolder.txtDate.setTypeface(custom_font);
        contactViewHolder.txtMessage.setTypeface(custom_font);
        contactViewHolder.txtDate.setText(mNotificationBeanList.get(position).getDate());
        contactViewHolder.txtMessage.setText(mNotificationBeanList.get(position).getMessage());
        contactViewHolder.mCardView.setTag(position);
        setAnimation(contactViewHolder.mCardView, position);
        // Clearing the animation lets a tap end a slide-in that is still running; the card's
        // content does not change.
        contactViewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactViewHolder.mCardView.clearAnimation();
            }
        });
    }

    private void setAnimation(View viewToAnimate, int position) {
        // lastPosition is never advanced, so every bound item slides in from alternating sides
        if (position > lastPosition) {
            // For example, position 0 uses push_left_in and position 1 uses push_right_in.
            if (position % 2 == 0) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
            }
            viewToAnimate.startAnimation(animation);
        }
    }

    /**
     * Fields are protected, so only this adapter, its package and subclasses reach them.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtDate;
        protected TextView txtMessage;
        protected CardView mCardView;

        public NotificationViewHolder(View v) {
            super(v);
            txtDate = (TextView) v.findViewById(R.id.txtDate);
            txtMessage = (TextView) v.findViewById(R.id.txtMessage);
            mCardView = (CardView) v.findViewById(R.id.list_mCardView);
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_layout_listitem, viewGroup, false);
        return new NotificationViewHolder(itemView);
    }
}
