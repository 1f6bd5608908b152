/*
 * Breakdown view listing an account's total, comment, link, awarder and awardee karma, plus its
 * cakeday and age. The constructor inflates the layout and binds the seven text views through
 * ButterKnife. setAccount() turns each karma count into a decimal string and passes it to a setter
 * that formats the string and fades its view in. Cakeday and age are filled only when the account
 * carries a creation time.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;

import java.util.Date;

import net.zenvora.jraw.models.Account;

import app.util.RedditUtils;

public class UserKarmaView extends RelativeLayout {
    @BindView(R.id.user_info_karma_total)
    TextView karmaTv;

    @BindView(R.id.user_info_comment_karma)
    TextView commentKarmaTv;

    @BindView(R.id.user_info_link_karma)
    TextView linkKarmaTv;

    @BindView(R.id.user_info_awarder_karma)
    TextView awarderKarmaTv;

    @BindView(R.id.user_info_awardee_karma)
    TextView awardeeKarmaTv;

    @BindView(R.id.user_info_age)
    TextView ageTv;

    @BindView(R.id.user_info_cake_day)
    TextView cakeDayTv;

    public UserKarmaView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void inflateAndBind() {
        inflate(getContext(), R.layout.view_user_karma, this);
        ButterKnife.bind(this);
    }

    private void init(final AttributeSet attrs) {
        inflateAndBind();
    }

    /**
     * Age text is shown as given, without the number formatting that the karma setters apply.
     */
    private void setAge(final String ageString) {
        if (ageTv != null) {
            ageTv.setText(ageString);
            RedditUtils.fadeIn(ageTv);
        }
    }

    /**
     * The karma setters receive plain decimal strings and leave grouping and abbreviation to
     * formatNumberString.
     */
    private void setAwardeeKarma(final String karma) {
        if (awardeeKarmaTv != null) {
            awardeeKarmaTv.setText(RedditUtils.formatNumberString(karma));
            RedditUtils.fadeIn(awardeeKarmaTv);
        }
    }

    private void setAwarderKarma(final String karma) {
        if (awarderKarmaTv != null) {
            awarderKarmaTv.setText(RedditUtils.formatNumberString(karma));
            RedditUtils.fadeIn(awarderKarmaTv);
        }
    }

    private void setCakeDay(final String date) {
        if (date != null) {
            cakeDayTv.setText(date);
            RedditUtils.fadeIn(cakeDayTv);
        }
    }

    private void setCommentKarma(final String karma) {
        if (commentKarmaTv != null) {
            commentKarmaTv.setText(RedditUtils.formatNumberString(karma));
            RedditUtils.fadeIn(commentKarmaTv);
        }
    }

    private void setLinkKarma(final String karma) {
        if (linkKarmaTv != null) {
            linkKarmaTv.setText(RedditUtils.formatNumberString(karma));
            RedditUtils.fadeIn(linkKarmaTv);
        }
    }

    private void setTotalKarma(final String totalKarma) {
        if (karmaTv != null) {
            karmaTv.setText(RedditUtils.formatNumberString(totalKarma));
            RedditUtils.fadeIn(karmaTv);
        }
    }


    /**
     * account must not be null. A null karma field counts as 0. For example, comment 120, link 30,
     * awarder 0 and awardee 2 give a total of "152".
     */
    public void setAccount(final Account account) {
        // Karma
        final Integer commentKarma = account.getCommentKarma();
        final Integer linkKarma = account.getLinkKarma();

        final int commentKarmaInteger = commentKarma == null ? 0 : commentKarma;
        final int linkKarmaInteger = linkKarma == null ? 0 : linkKarma;

        final Integer awarderKarma = account.getAwarderKarma();
        final Integer awardeeKarma = account.getAwardeeKarma();

        final int awarderKarmaInteger = awarderKarma == null ? 0 : awarderKarma;
        final int awardeeKarmaInteger = awardeeKarma == null ? 0 : awardeeKarma;

        // Java evaluates + from left to right, so the four ints are added before the empty string
        // is appended; 1 + 2 + "" gives "3", not "12".
        final String totalKarma = commentKarmaInteger + linkKarmaInteger + awarderKarmaInteger + awardeeKarmaInteger + "";

        setTotalKarma(totalKarma);
        setCommentKarma(commentKarmaInteger + "");
        setLinkKarma(linkKarmaInteger + "");
        setAwarderKarma(awarderKarmaInteger + "");
        setAwardeeKarma(awardeeKarmaInteger + "");


        // Without created_utc, the cakeday and age views keep the text the layout gives them.
        if (account.data("created_utc") != null) {
            final Date cakedayDate = account.getCreated();

            final String shortDate = DateFormat.getMediumDateFormat(getContext()).format(cakedayDate);

            setCakeDay(shortDate);
            // Age is worked out from the same creation timestamp, in milliseconds.
            setAge(RedditUtils.formatTimeAgo(cakedayDate.getTime()));
        }
    }
}
