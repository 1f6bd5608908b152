/*
 * Shows a reply prompt beside the user's avatar. ReplyBoxView_ViewBinding fills in its views, and
 * setAvatar switches the avatar between a loaded picture and a placeholder icon.
 */
package com.melvevo.reddit.ui.customviews;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.melvevo.reddit.R;
import api.GlideUtils;
import app.util.AvatarStore;

public class ReplyBoxView extends LinearLayout {

    @BindView(R.id.reply_box)
    TextView replyBox;
    @BindView(R.id.user_avatar)
    ImageView avatarIv;

    protected ReplyBoxView() {
        super(null);
    }

    private void setAvatar(String user) {
        // Returns without doing anything while the avatar view is not bound.
        if (avatarIv == null) {
            return;
        }

        // A null or empty stored URL takes the placeholder branch below.
        String avatarUrl = AvatarStore.getAvatar(getContext(), user);

        if (!TextUtils.isEmpty(avatarUrl)) {
            // Clearing first keeps a previous user's picture from showing while the new one loads.
            avatarIv.setImageDrawable(null);
            int sizePx = getContext().getResources().getDimensionPixelSize(R.dimen.avatar_mini);
            getContext().getResources().getDimensionPixelSize(R.dimen.avatar_mini_corner_radius);

            // Loads the URL cropped to a circle and decoded as a square with avatar_mini pixels on
            // each side.
            GlideUtils.getRequestManagerForView(this)
                    .load(avatarUrl)
                    .circleCrop()
                    .override(sizePx, sizePx)
                    .into(avatarIv);
        } else {
            avatarIv.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_person_18dp));
        }
    }
}
