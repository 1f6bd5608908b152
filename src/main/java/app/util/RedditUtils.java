/*
 * Static helpers for an Android Reddit client, with no instance state: number and time formatting,
 * share and download intents, toasts and dialogs, icon and colour loading for subscriptions,
 * error-message building, draft storage, and HTML, URL and text parsing. Most methods are
 * independent. Some chain: subscription icons go through loadSubscriptionIcon, which either loads
 * a remote image or falls back to a bundled drawable and a computed background colour. Per-user
 * data comes from the RedditSession singleton and RedditDao. Change notifications go out as local
 * broadcasts whose action strings receivers must match exactly.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.icons.MaterialDrawerFont;
import com.melvevo.reddit.R;
import com.melvevo.reddit.aa.Draft;
import com.melvevo.reddit.aa.User;
import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Closeable;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import api.RedditSession;
import decoration.DividerDecoration;
import media.download.DownloadListener;
import media.download.VideoDownloader;

import app.media.UrlResolver;
import logging.Logger;
import app.preferences.SettingsUtils;
import app.store.RedditDao;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.http.MediaTypes;
import net.zenvora.jraw.http.NetworkException;
import net.zenvora.jraw.models.Account;
import net.zenvora.jraw.models.Subreddit;
import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.SubmissionSearchPaginator;
import net.zenvora.jraw.paginators.TimePeriod;
import net.zenvora.jraw.util.JrawUtils;

import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatterBuilder;
import com.afollestad.materialdialogs.MaterialDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RedditUtils {
  /**
   * Result of currentWordAtCursor: the partial word before the cursor plus its start and end
   * offsets in the EditText's text.
   */
  public static class WordAtCursor {
    public String text;
    public int start;
    public int end;
    public WordAtCursor(String word, int start, int end) {
      this.text = word;
      this.start = start;
      this.end = end;
    }
  }

  private static char[] suffixChars = {'k', 'm', 'b', 't'};

  /**
   * One anchor pulled out by extractLinks: the href value and the anchor's inner text.
   */
  public static class LinkInfo {
    String url;
    String text;

    LinkInfo() {}

    /**
     * Removes every single and double quote, not only surrounding ones, so a quoted href group
     * such as "a.html" with its quotes becomes a.html.
     */
    private String stripQuotes(String url) {
      return url.replaceAll("'", "").replaceAll("\"", "");
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = stripQuotes(url);
    }

    public void setText(String text) {
      this.text = text;
    }

    @Override
    public String toString() {
      return new StringBuffer("Link : ")
          .append(url)
          .append(" Link Text : ")
          .append(text)
          .toString();
    }
  }

  /**
   * Radius is in pixels and the shape is a filled rectangle; the other background helpers all
   * build on this.
   */
  private static GradientDrawable createRoundedDrawable(int radius, int color) {
    GradientDrawable shape = new GradientDrawable();
    shape.setShape(GradientDrawable.RECTANGLE);
    shape.setCornerRadius(radius);
    shape.setColor(color);
    return shape;
  }

  /**
   * Corner radius comes from a dimension resource and the colour from the theme's SubtleBackground
   * attribute, so the result follows the current theme.
   */
  public static void applyDefaultBackground(Context context, View view) {
    int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.shape_corner_radius);
    int color = ThemeUtils.resolveColorAttr(R.attr.SubtleBackground, context);
    setRoundedBackground(view, cornerRadius, color);
  }

  public static void setRoundedBackground(View view, int radius, int color) {
    GradientDrawable background = createRoundedDrawable(radius, color);
    view.setBackground(background);
  }

  public static void applyRoundedBackground(Context context, View view, int color) {
    int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.shape_corner_radius);
    setRoundedBackground(view, cornerRadius, color);
  }

  /**
   * Same rounded fill as setRoundedBackground, plus a stroke of borderSize pixels in borderColor.
   */
  public static void applyBorderBackground(
      View view, int radius, int color, int borderSize, int borderColor) {
    GradientDrawable shape = createRoundedDrawable(radius, color);
    shape.setStroke(borderSize, borderColor);
    view.setBackground(shape);
  }

  /**
   * From API 31 every PendingIntent must state its mutability, so newer devices get
   * FLAG_IMMUTABLE. Older ones get FLAG_UPDATE_CURRENT, which lets an existing matching intent's
   * extras be replaced.
   */
  public static int getImmutablePendingIntentFlags() {
    return Build.VERSION.SDK_INT >= 31
        ? PendingIntent.FLAG_IMMUTABLE
        : PendingIntent.FLAG_UPDATE_CURRENT;
  }

  /**
   * Same version split as the immutable variant, for intents whose contents the system or another
   * app must be able to fill in.
   */
  public static int getMutablePendingIntentFlags() {
    return Build.VERSION.SDK_INT >= 31
        ? PendingIntent.FLAG_MUTABLE
        : PendingIntent.FLAG_UPDATE_CURRENT;
  }

  /**
   * Shares a cached file through a chooser. The context is needed both for the FileProvider URI
   * and to start the activity, so a null context logs and returns.
   */
  public static void shareFile(Context context, File file) {
    if (context == null) {
      Logger.log("shareFile: Context is null");
      return;
    }

    Logger.log("Share file from cache " + file.getName());
    // The authority is the package name plus ".provider" and must match a FileProvider declared
    // for the app, or getUriForFile throws.
    Uri apkURI =
        FileProvider.getUriForFile(
            context, context.getPackageName() + ".provider", file);
    if (apkURI == null) {
      return;
    }
    Intent share = new Intent();
    share.setAction(Intent.ACTION_SEND);
    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // The MIME type is looked up from the content URI, so the receiving app sees the file's real
    // type.
    share.setType(context.getContentResolver().getType(apkURI));
    share.putExtra(Intent.EXTRA_STREAM, apkURI);
    // Putting the URI in the ClipData as well as EXTRA_STREAM lets the read-permission grant reach
    // the target picked in the chooser.
    share.setClipData(ClipData.newRawUri("", apkURI));

    Intent shareIntent = Intent.createChooser(share, context.getString(R.string.share_with));
    context.startActivity(shareIntent);
  }

  /**
   * Builds, but does not start, a chooser for sharing one content URI; the caller starts it.
   */
  public static Intent createShareIntent(Context context, Uri imageUri, String mimeType) {
    Intent share = new Intent();
    share.setAction(Intent.ACTION_SEND);
    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    share.setType(mimeType);
    share.putExtra(Intent.EXTRA_STREAM, imageUri);
    share.setClipData(ClipData.newRawUri("", imageUri));

    return Intent.createChooser(share, context.getString(R.string.share_with));
  }

  public static Intent createImageShareIntent(Context context, Uri imageUri) {
    return createShareIntent(context, imageUri, "image/*");
  }

  public static Intent createVideoShareIntent(Context context, Uri imageUri) {
    return createShareIntent(context, imageUri, "video/*");
  }

  /**
   * Downloads the URL to its cache file and shares it once finished. Only onComplete acts, so a
   * failed download ends with nothing shown to the user.
   */
  public static void downloadAndShareFile(Context context, String url) {
    VideoDownloader downloader = new VideoDownloader();

    downloader.download(
        context,
        url,
        MediaFileUtils.getCacheFileFor(context, url),
        new DownloadListener() {
          @Override
          public void onStart() {}

          @Override
          public void onError() {}

          @Override
          public void onComplete(File file) {
            shareFile(context, file);
          }

          @Override
          public void onProgress(int percentage, String totalSize) {}
        });
  }

  /**
   * The subject extra is only added when non-empty; the text is always sent, even if null.
   */
  public static void shareText(Context context, String subject, String text) {
    Intent share = new Intent(android.content.Intent.ACTION_SEND);
    share.setType("text/plain");

    if (!TextUtils.isEmpty(subject)) {
      share.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    }
    share.putExtra(Intent.EXTRA_TEXT, text);

    Intent shareIntent = Intent.createChooser(share, context.getString(R.string.share_with));
    context.startActivity(shareIntent);
  }

  /**
   * Suffix thresholds for formatCompactNumber, keyed by the value at which each suffix starts. A
   * TreeMap allows floorEntry to find the largest threshold not above the value.
   */
  private static final NavigableMap<Long, String> abbreviationMap = new TreeMap<>();

  static {
    abbreviationMap.put(1000L, "k");
    abbreviationMap.put(1000000L, "M");
    abbreviationMap.put(1000000000L, "G");
    abbreviationMap.put(1000000000000L, "T");
    abbreviationMap.put(1000000000000000L, "P");
    abbreviationMap.put(1000000000000000000L, "E");
  }

  /**
   * Formats a long value into a compact form. Values below 10000 are returned as they are, larger
   * values get a suffix (k, M, G, T, P, E) with at most one decimal.
   * @param value The number to format.
   * @return A formatted string of the provided number.
   */
  public static String formatCompactNumber(long value) {
    //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
    if (value == Long.MIN_VALUE) return formatCompactNumber(Long.MIN_VALUE + 1);

    // Negative values are formatted as their absolute value with a leading minus. The MIN_VALUE
    // case above avoids negating a value that has no positive counterpart.
    if (value < 0) return "-" + formatCompactNumber(-value);

    if (value < 10000) return Long.toString(value); //deal with easy case

    // Values of at least 10000 always have a floor entry, since the smallest key is 1000.
    Map.Entry<Long, String> e = abbreviationMap.floorEntry(value);
    Long divideBy = e.getKey();
    String suffix = e.getValue();

    // Example: 12345 picks 1000 and "k", so truncated is 12345 / 100 = 123. That is below 1000 and
    // 12.3 differs from 12, so the result is "12.3k". For 999999 truncated is 9999, which is not
    // below 1000, so the decimal is dropped and the result is "999k".
    long truncated = value / (divideBy / 10); //the number part of the output times 10
    boolean hasDecimal = truncated < 1000 && (double) truncated / 10 != truncated / 10;
    return hasDecimal
        ? (truncated / 10d) + suffix
        : (truncated / 10) + suffix;
  }

  /**
   * Uses the default locale's grouping, so 1234567 prints as "1,234,567" in an English locale.
   */
  public static String formatNumber(long number) {
    return NumberFormat.getNumberInstance(Locale.getDefault()).format(number);
  }

  /**
   * Returns an empty string when the text is not a valid long, or when formatting fails.
   */
  public static String formatNumberString(String value) {
    try {
      long number = Long.valueOf(value);
      return formatNumber(number);
    } catch (Exception ignore) {
    }

    return "";
  }

  /**
   * A future timestamp reads "Now". Otherwise the period is split into Joda's standard fields:
   * years, months, weeks, days, hours, minutes.
   */
  public static String formatTimeAgo(long timeMillis) {
    long now = System.currentTimeMillis();
    if (timeMillis > now) {
      return "Now";
    }

    Period period = new Interval(timeMillis, now).toPeriod();
    boolean hasYears = period.getYears() > 0;
    boolean hasMonths = period.getMonths() > 0;
    boolean hasWeeks = period.getWeeks() > 0;
    boolean hasDays = period.getDays() > 0;
    boolean hasHours = period.getHours() > 0;
    boolean hasMinutes = period.getMinutes() > 0;

    // Only the largest non-empty unit (and the ones above it) is printed
    PeriodFormatterBuilder builder = new PeriodFormatterBuilder();
    // Years are always appended; each smaller unit is appended only while every larger unit is
    // zero. A time 3 days ago appends years, months, weeks and days, then stops because hasDays is
    // true.
    builder.appendYears().appendSuffix("y");
    if (!hasYears) {
      builder.appendMonths().appendSuffix("mo");
      if (!hasMonths) {
        builder.appendWeeks().appendSuffix("w");
        if (!hasWeeks) {
          builder.appendDays().appendSuffix("d");
          if (!hasDays) {
            builder.appendHours().appendSuffix("h");
            if (!hasHours) {
              builder.appendMinutes().appendSuffix("m");
              // Every field from years to minutes is zero, so anything under a minute old reads
              // "Now".
              if (!hasMinutes) {
                return "Now";
              }
            }
          }
        }
      }
    }

    return builder.toFormatter().print(period);
  }

  /**
   * Coarser than formatTimeAgo: years and months are always appended, and weeks only when there
   * are no years.
   */
  public static String formatAge(long timeMillis) {
    long now = System.currentTimeMillis();
    if (timeMillis > now) {
      return "0d";
    }

    Period period = new Interval(timeMillis, now).toPeriod();
    boolean hasYears = period.getYears() > 0;
    boolean hasMonths = period.getMonths() > 0;
    boolean hasWeeks = period.getWeeks() > 0;
    boolean hasDays = period.getDays() > 0;

    PeriodFormatterBuilder builder = new PeriodFormatterBuilder();
    builder.appendYears().appendSuffix("y ");
    builder.appendMonths().appendSuffix("mo ");
    if (!hasYears) {
      builder.appendWeeks().appendSuffix("w ");
      // Days appear only when there are neither years nor months. In that case, having no weeks
      // and no days (anything under a day old) gives "0d".
      if (!hasMonths) {
        builder.appendDays().appendSuffix("d");
        if (!hasWeeks && !hasDays) {
          return "0d";
        }
      }
    }

    return builder.toFormatter().print(period);
  }

  /**
   * Shows a confirmation toast after copying; a null context makes this a no-op.
   */
  public static void copyToClipboard(Context context, String text) {
    if (context == null) return;

    ClipboardManager clipboard =
        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("label", text);
    clipboard.setPrimaryClip(clip);

    Toast.makeText(context, context.getString(R.string.copied_clipboard), Toast.LENGTH_SHORT)
        .show();
  }

  /**
   * Local broadcast with no extras; receivers must register for this exact action string to
   * refresh their subscription lists.
   */
  public static void notifySubscriptionsChanged(Context context) {
    Intent intent = new Intent("subscriptions_list_changed_event");
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Private because setInboxCount is the entry point: it stores the count in the session first and
   * then calls this.
   */
  private static void notifyInboxChanged(Context context) {
    Intent intent = new Intent("inbox_count_changed_event");
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public static void notifyModChanged(Context context) {
    sendModChangedEvent(context);
  }

  /**
   * Loads an image url or drawable resource into an image view
   * @param imageView The image view to load the image into.
   * @param defaultBackground The tint color to use when no image url is present.
   */
  private static void loadIconImage(
      ImageView imageView, String url, String defaultBackground, RequestManager glide) {
    if (imageView == null) return;

    // With no image URL, the subreddit placeholder is tinted with defaultBackground when it starts
    // with "#", otherwise with grey "#afafaf".
    if (TextUtils.isEmpty(url)) {
      setIconWithTint(
          imageView,
          R.drawable.ic_subreddit_24dp,
          Color.parseColor(
              TextUtils.isEmpty(defaultBackground) || !defaultBackground.startsWith("#")
                  ? "#afafaf"
                  : defaultBackground));
      imageView.setVisibility(View.VISIBLE);
    } else {
      // Clearing the old bitmap before the async load keeps a recycled view from showing the
      // previous subscription's icon while loading.
      imageView.setImageBitmap(null);
      imageView.setVisibility(View.VISIBLE);
      // Glide is used when a RequestManager is given; otherwise Picasso loads the image scaled to
      // fit the view.
      if (glide != null) {
        glide.load(url).into(imageView);
      } else {
        Picasso.with(imageView.getContext())
            .load(url)
            .fit()
            .into(imageView);
      }
    }
  }

  public static void loadSubredditIcon(
      ImageView imageView, @NonNull SubredditModel subreddit, RequestManager glide) {
    SubscriptionViewModel model = new SubscriptionViewModel(subreddit);

    loadSubscriptionIcon(imageView, model, glide);
  }

  public static void loadGalnoniaIcon(
      ImageView imageView, @NonNull GalnoniaModel galnonia, RequestManager glide) {
    SubscriptionViewModel model = new SubscriptionViewModel(galnonia);

    loadSubscriptionIcon(imageView, model, glide);
  }

  public static void loadSubscriptionIcon(
      ImageView imageView, @NonNull SubscriptionViewModel model, RequestManager glide) {
    // Only regular subreddits and multireddits that have an icon load a remote image, with a
    // transparent background. Every other case gets a bundled drawable on a coloured background.
    if ((model.isRegular() || model.isMulti()) && model.hasIcon()) {
      loadIconImage(imageView, model.getIcon(), model.getColor(), glide);
      setIconBackground(imageView, Color.TRANSPARENT);
    } else {
      if (glide != null) {
        // Cancels any Glide load still pending for this view, so a late result cannot replace the
        // bundled drawable set next.
        glide.clear(imageView);
      }
      setDrawableById(imageView, getSubscriptionIconRes(model));

      int subredditColor = getSubscriptionColor(imageView.getContext(), model);

      setIconBackground(imageView, subredditColor);
    }
  }

  public static void setInboxCount(Context context, int count) {
    RedditSession.getInstance().setInboxCount(count);
    notifyInboxChanged(context);
  }

  /**
   * Fades in only when the view is not already shown; a visible view is left as is, so repeated
   * calls do not restart the animation.
   */
  public static void fadeIn(final View view) {
    if (view == null) return;

    boolean isVisible = view.isShown();
    if (!isVisible) {
      // Alpha is set to 0 before the view becomes visible, so it does not flash at full opacity
      // before the animation starts.
      view.setAlpha(0.0f);
      view.setVisibility(View.VISIBLE);

      view.animate().alpha(1.0f).setInterpolator(new DecelerateInterpolator());
    }
  }

  public static void fadeOut(final View view) {
    if (view == null) return;

    boolean isVisible = view.isShown();
    if (isVisible) {
      view.setAlpha(1.0f);
      view.animate()
          .alpha(0.0f)
          .setInterpolator(new AccelerateInterpolator())
          .withEndAction(
              new Runnable() {
                @Override
                public void run() {
                  // The end action hides the view and restores full alpha, so a later plain
                  // setVisibility(VISIBLE) shows it fully opaque.
                  view.setVisibility(View.GONE);
                  view.setAlpha(1.0f); // Reset to 1
                }
              });
    }
  }

  public static void setVisibilityAnimated(View v, boolean visible) {
    if (visible) {
      fadeIn(v);
    } else {
      fadeOut(v);
    }
  }

  /**
   * Checks only WRITE_EXTERNAL_STORAGE; it does not request the permission.
   */
  public static boolean hasStoragePermission(Context context) {
    int result =
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    boolean hasPermission = result == PackageManager.PERMISSION_GRANTED;

    if (!hasPermission) return false;

    return true;
  }

  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager connMgr =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    // A network that is still connecting also counts as connected.
    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
      return true;
    }

    return false;
  }

  /**
   * Returns the active network's ConnectivityManager type constant, or -1 when there is no active
   * network.
   */
  public static int getNetworkType(Context context) {
    NetworkInfo activeNetwork =
        ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .getActiveNetworkInfo();

    if (activeNetwork != null) {
      return activeNetwork.getType();
    }

    return -1;
  }

  /**
   * Used for removing the whitespaces such as spaces, newLines, tabs etc. from a string
   *
   * @param value - string for which space has to be removed
   * @return - returns a string without whitespaces
   */
  public static String removeWhitespace(String value) {
    // Null and empty input are returned unchanged; otherwise every whitespace run is removed, so
    // "a b\nc" becomes "abc".
    String strippedValue = value;
    if (!TextUtils.isEmpty(value)) {
      strippedValue = value.replaceAll("\\s+", "");
    }

    return strippedValue;
  }

  /** Method will strip all the trailing whitespace from the given string. */
  public static CharSequence trimTrailing(CharSequence text) {
    // Null becomes an empty string. An all-whitespace input ends with i at -1 and yields an empty
    // subsequence.
    if (text == null) {
      return "";
    }

    int i = text.length() - 1;
    while (i >= 0 && Character.isWhitespace(text.charAt(i))) {
      i--;
    }
    return text.subSequence(0, i + 1);
  }

  public static void showChangelogDialog(
      Context context, @Nullable DialogInterface.OnDismissListener onDismissListener) {
    showHtmlDialog(context, onDismissListener, R.string.changelog_dialog_text);
  }

  public static void showNewChangelogDialog(
      Context context, @Nullable DialogInterface.OnDismissListener onDismissListener) {
    showHtmlDialog(context, onDismissListener, R.string.new_changelog_dialog_text);
  }

  /**
   * Turns any exception into user-facing text and logs most cases as non-fatal. A null exception
   * gets the generic message and is not logged.
   */
  public static String errorMessage(Exception e) {
    String errorMessage = "Something went wrong. Check your internet connection or try again";

    if (e instanceof NetworkException) {
      NetworkException ne = (NetworkException) e;

      // When the response carries a parsed error, that error is formatted by calling this method
      // again.
      if (ne.getResponse() != null && ne.getResponse().hasErrors()) {
        errorMessage = RedditUtils.errorMessage(ne.getResponse().getError());
      } else {
        // The raw body is only parsed when it is non-empty and its type is JSON. A body with both
        // "message" and "explanation" becomes an ApiException, so the result reads "message:
        // explanation".
        if (ne.getResponse() != null
            && !TextUtils.isEmpty(ne.getResponse().getRaw())
            && JrawUtils.isEqual(ne.getResponse().getType(), MediaTypes.JSON.type())) {
          String json = ne.getResponse().getRaw();
          JsonNode root = JrawUtils.fromString(json);
          JsonNode errorNode = root.get("explanation");
          JsonNode messageNode = root.get("message");

          if (errorNode != null && messageNode != null) {
            String reason = messageNode.asText();
            String explanation = errorNode.asText();
            ApiException ae = new ApiException(reason, explanation);

            return RedditUtils.errorMessage(ae);
          }
        }

        // Any other response is reduced to its status code and message, for example "Something
        // went wrong: 503 Service Unavailable".
        if (ne.getResponse() != null) {
          String raw = (ne.getResponse().getStatusCode() + " " + ne.getResponse().getStatusMessage());
          RedditUtils.logNonFatal(ne, raw);

          errorMessage = "Something went wrong: " + raw;
        }
      }

    } else if (e instanceof ApiException) {
      ApiException ae = (ApiException) e;
      // API errors read "reason: explanation"; the same text is logged.
      errorMessage = ae.getReason() + ": " + ae.getExplanation();

      RedditUtils.logNonFatal(ae, errorMessage);
    } else if (e instanceof IllegalStateException) {
      IllegalStateException ise = (IllegalStateException) e;
      String raw = ise.getMessage();

      Throwable t = ise.getCause();

      // The cause's message replaces the generic text only when it is non-empty. Otherwise the
      // generic text is kept and the exception's own message is logged.
      if (t != null && !TextUtils.isEmpty(t.getMessage())) {
        raw = t.getMessage();
        errorMessage = t.getMessage();
      }

      RedditUtils.logNonFatal(ise, raw);
    } else if (e != null) {
      RedditUtils.logNonFatal(e, e.getMessage());
    }

    return errorMessage;
  }

  /**
   * The context must be an Activity, since it is cast to inflate the layout. Links in the HTML
   * open through LinkOpenListener.
   */
  private static void showHtmlDialog(
      Context context,
      @Nullable DialogInterface.OnDismissListener onDismissListener,
      int html_id) {
    LinkTextView linkTextView =
        (LinkTextView)
            ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_html, null);
    linkTextView.setLinkClickedListener(new LinkOpenListener(context));
    linkTextView.setTextHtml(context.getString(html_id));

    MaterialDialog.Builder builder =
        new MaterialDialog.Builder(context)
            .title(R.string.whats_new)
            .customView(linkTextView, true)
            .positiveText(R.string.ok);

    if (onDismissListener != null) builder.dismissListener(onDismissListener);

    builder.show();
  }

  /**
   * Returns null for a null period or one not listed here, so callers add no period suffix.
   */
  private static String getTimePeriodLabel(Context context, TimePeriod timePeriod) {
    String timePeriodLabel = null;
    if (timePeriod == TimePeriod.HOUR) {
      timePeriodLabel = context.getString(R.string.sort_hour);
    } else if (timePeriod == TimePeriod.DAY) {
      timePeriodLabel = context.getString(R.string.sort_day);
    } else if (timePeriod == TimePeriod.WEEK) {
      timePeriodLabel = context.getString(R.string.sort_week);
    } else if (timePeriod == TimePeriod.MONTH) {
      timePeriodLabel = context.getString(R.string.sort_month);
    } else if (timePeriod == TimePeriod.YEAR) {
      timePeriodLabel = context.getString(R.string.sort_year);
    } else if (timePeriod == TimePeriod.ALL) {
      timePeriodLabel = context.getString(R.string.sort_all);
    }

    return timePeriodLabel;
  }

  /**
   * Joins sort and period with a middle dot, for example "Top · Week"; the dot part is skipped
   * when there is no period label.
   */
  public static String getSortAndPeriodLabel(
      Context context, Sorting sorting, TimePeriod timePeriod) {
    String sortingLabel = getSortingLabel(context, sorting);

    String timePeriodLabel = getTimePeriodLabel(context, timePeriod);
    if (!TextUtils.isEmpty(timePeriodLabel)) {
      sortingLabel += " · " + timePeriodLabel;
    }

    return sortingLabel;
  }

  /**
   * Special feed names are swapped for localized titles. Multireddits show their label, and other
   * subreddits show their prefixed path from getSubredditPath.
   */
  public static String getSubscriptionTitle(Context context, SubscriptionViewModel model) {
    String title = model.getName();

    if (model.isDefaultSubreddit()) {
      if ("_load_front_page_this_is_not_a_subreddit".equals(title)) {
        title = context.getString(R.string.frontpage);
      }

      if ("_load_saved_this_is_not_a_subreddit".equals(title)) {
        title = context.getString(R.string.saved);
      }

      if ("_load_history_this_is_not_a_subreddit".equals(title)) {
        title = context.getString(R.string.history);
      }

      if ("all".equals(title)) {
        title = context.getString(R.string.all);
      }

      if ("popular".equals(title)) {
        title = context.getString(R.string.popular);
      }

      if ("mod".equals(title)) {
        title = context.getString(R.string.title_activity_mod);
      }

      if ("friends".equals(title)) {
        title = context.getString(R.string.title_activity_friends);
      }
    } else {
      if (model.isMulti()) {
        title = model.getLabel();
      } else {
        title = getSubredditPath(title);
      }
    }

    return title;
  }

  /**
   * Despite the name, returns the post's subreddit name, and only when the setting to show it is
   * on; otherwise an empty string. The context is not used.
   */
  public static String getFlairText(Context context, SubmissionModel model) {
    String flair = "";

    if (model != null) {
      if (!TextUtils.isEmpty(model.getSubredditName())) {
        if (SettingsUtils.getInstance().isSubredditNameShown()) {
          flair = model.getSubredditName();
        }
      }
    }

    return flair;
  }

  /**
   * Returns null for a null sort or one not listed here.
   */
  private static String getSortingLabel(Context context, Sorting sorting) {
    String sortingLabel = null;
    if (sorting == Sorting.BEST) {
      sortingLabel = context.getString(R.string.sort_best);
    } else if (sorting == Sorting.HOT) {
      sortingLabel = context.getString(R.string.sort_hot);
    } else if (sorting == Sorting.NEW) {
      sortingLabel = context.getString(R.string.sort_new);
    } else if (sorting == Sorting.RISING) {
      sortingLabel = context.getString(R.string.sort_rising);
    } else if (sorting == Sorting.TOP) {
      sortingLabel = context.getString(R.string.sort_top);
    } else if (sorting == Sorting.CONTROVERSIAL) {
      sortingLabel = context.getString(R.string.sort_controversial);
    } else if (sorting == Sorting.GILDED) {
      sortingLabel = context.getString(R.string.sort_gilded);
    }
    return sortingLabel;
  }

  private static String getSearchSortLabel(Context context, SubmissionSearchPaginator.SearchSort sortBy) {
    String sortingLabel = null;
    if (sortBy == SubmissionSearchPaginator.SearchSort.HOT) {
      sortingLabel = context.getString(R.string.search_sort_hot);
    } else if (sortBy == SubmissionSearchPaginator.SearchSort.TOP) {
      sortingLabel = context.getString(R.string.search_sort_top);
    } else if (sortBy == SubmissionSearchPaginator.SearchSort.NEW) {
      sortingLabel = context.getString(R.string.search_sort_new);
    } else if (sortBy == SubmissionSearchPaginator.SearchSort.RELEVANCE) {
      sortingLabel = context.getString(R.string.search_sort_relevance);
    } else if (sortBy == SubmissionSearchPaginator.SearchSort.COMMENTS) {
      sortingLabel = context.getString(R.string.search_sort_comments);
    }
    return sortingLabel;
  }

  /**
   * User-profile subreddits named "u_name" become "u/name"; other names get
   * SettingsUtils.subredditPrefix prepended.
   */
  public static String getSubredditPath(String subredditName) {
    String subredditPath;

    if (isUserProfileId(subredditName)) {
      subredditPath = convertUserPrefix(subredditName);
    } else {
      subredditPath = SettingsUtils.subredditPrefix + subredditName;
    }

    return subredditPath;
  }

  private static String convertUserPrefix(String name) {
    // Only the first "u_" is replaced, which isUserProfileId guarantees is at the start.
    return name.replaceFirst("u_", "u/");
  }

  private static boolean isUserProfileId(String subredditId) {
    return subredditId != null && subredditId.startsWith("u_");
  }

  /**
   * The separator is only added when both parts are non-empty. The second part is always treated
   * as a subreddit name, so ("5h", "pics") gives "5h · " followed by the prefixed path for "pics".
   */
  public static String joinWithDot(String firstPart, String secondPart) {
    StringBuilder sb = new StringBuilder();
    if (!TextUtils.isEmpty(firstPart)) {
      sb.append(firstPart);
    }

    if (!TextUtils.isEmpty(firstPart) && !TextUtils.isEmpty(secondPart)) {
      sb.append(" · ");
    }

    if (!TextUtils.isEmpty(secondPart)) {
      sb.append(getSubredditPath(secondPart));
    }

    return sb.toString();
  }

  public static String getSearchSortAndPeriodLabel(
      Context context,
      SubmissionSearchPaginator.SearchSort sortBy,
      TimePeriod timePeriod) {

    String label = getSearchSortLabel(context, sortBy);

    String timePeriodLabel = getTimePeriodLabel(context, timePeriod);
    if (!TextUtils.isEmpty(timePeriodLabel)) {
      label += " · " + timePeriodLabel;
    }

    return label;
  }

  /**
   * Builds "appName/versionName (Linux;Android release) " with a trailing space. The version is
   * "?" when the package lookup fails.
   */
  public static String buildUserAgent(Context context, String appName) {
    String agent = "?";
    try {
      String applicationPackageId = context.getPackageName();
      PackageManager pm = context.getPackageManager();
      PackageInfo info = pm.getPackageInfo(applicationPackageId, 0);
      agent = info.versionName;
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    String device = "Linux;Android " + Build.VERSION.RELEASE;
    return appName + "/" + agent + " (" + device + ") ";
  }

  public static Vector<LinkInfo> extractLinks(String html) {

    // The href value may be double-quoted, single-quoted or bare. Group 1 covers all three forms,
    // quotes included, and setUrl strips them afterwards.
    String hrefPattern = "\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))";

    // Group 1 is everything inside the opening tag and group 2 is the inner text, matched lazily
    // so each anchor stops at its own closing tag.
    String aPattern = "(?i)<a([^>]+)>(.*?)</a>";
    Pattern tagPattern;
    Pattern linkPattern;

    tagPattern = Pattern.compile(aPattern);
    linkPattern = Pattern.compile(hrefPattern);
    Matcher matcherTag;
    Matcher matcherLink;
    Vector<LinkInfo> links = new Vector<>();

    // Match <a> Tag
    matcherTag = tagPattern.matcher(html);
    while (matcherTag.find()) {
      String href = matcherTag.group(1);
      String linkText = matcherTag.group(2);

      // Match <href> Tag
      matcherLink = linkPattern.matcher(href);
      // An opening tag can contain several href matches; each one becomes its own LinkInfo with
      // the same link text.
      while (matcherLink.find()) {
        String link = matcherLink.group(1);
        // add the values of link and linkText to the vector
        LinkInfo linkInfo = new LinkInfo();
        linkInfo.setUrl(link);
        linkInfo.setText(linkText);
        links.add(linkInfo);
      }
    }

    // returns the vector of links
    return links;
  }

  /**
   * Scans every stored subreddit for the current user. The first exact, case-sensitive name match
   * decides, and no match means false.
   */
  public static boolean isSubscribed(String name) {
    User user = RedditSession.getInstance().getUser();

    for (com.melvevo.reddit.aa.Subreddit subreddit : RedditDao.getSubreddits(user)) {
      if (subreddit.name.equals(name)) {
        return subreddit.subscribed;
      }
    }

    return false;
  }

  /**
   * Same lookup as isSubscribed, reading the casual flag instead.
   */
  public static boolean isCasualSubreddit(String name) {
    User user = RedditSession.getInstance().getUser();

    for (com.melvevo.reddit.aa.Subreddit subreddit : RedditDao.getSubreddits(user)) {
      if (subreddit.name.equals(name)) {
        return subreddit.casual;
      }
    }

    return false;
  }

  /**
   * The same reserved names that getSubscriptionTitle maps to localized titles.
   */
  public static boolean isSpecialSubreddit(String subredditName) {
    return "mod".equals(subredditName)
        || "popular".equals(subredditName)
        || "friends".equals(subredditName)
        || "all".equals(subredditName)
        || "_load_front_page_this_is_not_a_subreddit".equals(subredditName)
        || "_load_saved_this_is_not_a_subreddit".equals(subredditName)
        || "_load_history_this_is_not_a_subreddit".equals(subredditName);
  }

  /**
   * The context is only checked for null; the name comes from the session singleton.
   */
  public static String getCurrentUserName(Context context) {
    if (context != null) {
      return RedditSession.getInstance().getUserName();
    }
    return "";
  }

  private static void sendModChangedEvent(Context context) {
    Intent intent = new Intent("mod_changed_event");
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * The raw "user_is_subscriber" field is checked first, so the typed getter is only read when the
   * data is actually present.
   */
  public static boolean isUserSubscriber(Account account) {
    boolean isUserSubscriber = false;
    if (account != null
        && account.getSubreddit() != null
        && account.getSubreddit().data("user_is_subscriber") != null) {
      isUserSubscriber = account.getSubreddit().isUserSubscriber();
    }

    return isUserSubscriber;
  }

  /**
   * Takes the text up to the selection end and returns the part after the last space. For "hello
   * wor" with the cursor at 9, the last space is at 5, giving "wor" from 6 to 9.
   */
  public static WordAtCursor currentWordAtCursor(EditText editText) {
    String text = editText.getText().toString();
    int position = editText.getSelectionEnd();
    // With no selection the position is -1, so the whole text is searched and the returned end is
    // -1.
    if (position >= 0) {
      text = text.substring(0, position);
    }

    // Only spaces split words; a newline before the cursor stays part of the word.
    int currentLoc = text.lastIndexOf(" ");
    String modifiedFractionText;
    if (currentLoc != -1) {
      modifiedFractionText = text.substring(currentLoc + 1);
    } else {
      modifiedFractionText = text;
    }

    int startWord = currentLoc + 1;

    return new WordAtCursor(modifiedFractionText, startWord, position);
  }

  /**
   * Element-wise comparison with null-safe equals. Two null arrays, or one null array, compare as
   * unequal.
   */
  public static boolean arraysEqual(Integer[] arrayA, Integer[] arrayB) {
    boolean equal = false;
    if (arrayA != null && arrayB != null && arrayA.length == arrayB.length) {
      equal = true;
      for (int i = 0; i < arrayB.length; i++) {
        if (!Objects.equals(arrayB[i], arrayA[i])) {
          equal = false;
        }
      }
    }

    return equal;
  }

  /**
   * Runtime exceptions from close are rethrown; checked ones such as IOException are dropped.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (RuntimeException rethrown) {
        throw rethrown;
      } catch (Exception ignored) {
      }
    }
  }

  public static void hideKeyboard(Context context, View view) {
    InputMethodManager imm =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm == null) {
      return;
    }

    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * A grey person icon on the theme's subtle background, 56dp with 16dp padding.
   */
  public static Drawable defaultAvatar(Context context) {
    return new IconicsDrawable(context, MaterialDrawerFont.Icon.mdf_person)
        .color(Color.parseColor("#afafaf"))
        .backgroundColor(ThemeUtils.resolveColorAttr(R.attr.SubtleBackground, context))
        .sizeDp(56)
        .paddingDp(16);
  }

  /**
   * Under the material theme this is the same plain divider as getDividerDecoration. Otherwise it
   * gets a thicker height and a theme-resolved colour.
   */
  public static RecyclerView.ItemDecoration getThickDividerDecoration(Context context) {
    if (ThemeUtils.isMaterialTheme()) {
      return new DividerDecoration(context, 1);
    }

    DividerDecoration decoration = new DividerDecoration(context, 1);
    decoration.setHeightRes(context, R.dimen.vertical_space_item_decoration_height);
    decoration.setDividerColor(ThemeUtils.resolveColorAttr(R.attr.ThickDividerColor, context));
    return decoration;
  }

  public static RecyclerView.ItemDecoration getDividerDecoration(Context context) {
    return new DividerDecoration(context, 1);
  }

  public static void setIconWithTint(ImageView imageView, int resId, int color) {
    Drawable drawable =
            ContextCompat.getDrawable(imageView.getContext(), resId);
    setTintedDrawable(imageView, drawable, color);
  }

  /**
   * Calling mutate gives this drawable its own state, so the tint does not spread to other
   * drawables loaded from the same resource. A null drawable leaves the view unchanged.
   */
  public static void setTintedDrawable(ImageView imageView, Drawable drawable, int tintColor) {
    if (drawable == null) return;

    Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
    drawable.mutate();
    DrawableCompat.setTint(wrappedDrawable, tintColor);
    imageView.setImageDrawable(wrappedDrawable);
  }

  public static void tintDrawable(Drawable drawable, int tintColor) {
    if (drawable == null) return;

    Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
    drawable.mutate();
    DrawableCompat.setTint(wrappedDrawable, tintColor);
  }

  /**
   * Special feeds, and any model with an icon, get a fixed colour by kind: multis blue, popular,
   * saved, all, mod and friends their own colours, and anything else blue. Plain subreddits
   * without an icon get getModelColor.
   */
  private static int getSubscriptionColor(Context context, SubscriptionViewModel model) {
    return (!model.isRegular() && !model.isMulti()) || model.hasIcon()
        ? model.isMulti()
        ? context.getResources().getColor(R.color.reddit_blue)
        : SubscriptionViewModel.createPopular().equals(model)
        ? context.getResources().getColor(R.color.reddit_green1)
        : SubscriptionViewModel.createSaved().equals(model)
        ? context.getResources().getColor(R.color.reddit_orange3)
        : SubscriptionViewModel.createAll().equals(model)
        ? context.getResources().getColor(R.color.reddit_orange1)
        : SubscriptionViewModel.createMod().equals(model)
        ? context.getResources().getColor(R.color.reddit_green2)
        : SubscriptionViewModel.createFriends().equals(model)
        ? context.getResources().getColor(R.color.friends)
        : context.getResources().getColor(R.color.reddit_blue)
        : getModelColor(model);
  }

  /**
   * Maps a name to a stable colour from the palette through its hash. For example, "a" hashes to
   * 97, and 97 % 8 = 1 gives "#ff8717". Empty or null names get grey.
   */
  public static String getColorForName(String subreddit) {
    if (!TextUtils.isEmpty(subreddit)) {
      int num = subreddit.hashCode();
      if (num < 0) num *= -1;
      int index = num % colorPalette.length;
      if (index >= 0 && index < colorPalette.length) {
        return colorPalette[index];
      }
    }

    return "#afafaf";
  }

  private static String[] colorPalette =
      new String[]{
          "#ff4500",
          "#ff8717",
          "#ffb000",
          "#0dd3bb",
          "#94e044",
          "#46d160",
          "#24a0ed",
          "#ff585b"
      };

  /**
   * The label, not the raw name, seeds the hash colour, and the model's own colour can override
   * it.
   */
  private static int getModelColor(SubscriptionViewModel model) {
    String name = model.getLabel();
    String color = model.getColor();

    return parseColorOrDefault(name, color);
  }

  /**
   * Any parse failure is logged and the default is returned instead of throwing.
   */
  public static int parseColorOr(String color, int defaultColor) {
    int data;
    try {
      data = Color.parseColor(color);
    } catch (Exception e) {
      Logger.log("Error parsing color %s", color);
      data = defaultColor;
    }

    return data;
  }

  /**
   * The model's colour, when non-empty and parsable, overrides the name-based one. It may be a
   * subreddit's public description, so an unparsable value keeps the name-based colour.
   */
  private static int parseColorOrDefault(String name, String color) {
    // The name-based colour is computed first so it is always available as the fallback.
    int parsedColor = Color.parseColor(getColorForName(name));

    if (!TextUtils.isEmpty(color)) {
      // An unparsable colour keeps the name-based one.
      parsedColor = parseColorOr(color, parsedColor);
    }

    return parsedColor;
  }

  /**
   * Sets the drawable untinted, in contrast to setIconWithTint.
   */
  private static void setDrawableById(ImageView imageView, int res) {
    Drawable drawable =
            ContextCompat.getDrawable(imageView.getContext(), res);
    imageView.setImageDrawable(drawable);
  }

  public static String getDraftTextForCurrentUser(String parent) {
    return getDraftText(parent, RedditSession.getInstance().getUser());
  }

  /**
   * Returns null when the parent is empty, drafts are disabled in settings, or no draft is stored
   * for that user and parent.
   */
  public static String getDraftText(String parent, User user) {
    if (TextUtils.isEmpty(parent)) return null;

    String text = null;

    if (SettingsUtils.getInstance().isDrafts()) {
      Draft draft = RedditDao.getDraftByParent(user, parent);
      if (draft != null) {
        text = draft.text;
      }
    }

    return text;
  }

  public static void saveDraftForCurrentUser(Context context, String text, String parent) {
    saveDraftForUser(context, text, parent, RedditSession.getInstance().getUser());
  }

  /**
   * Only saves non-empty text and only while logged in. The toast is skipped when the context is
   * null, but the draft is still saved.
   */
  public static void saveDraftForUser(Context context, String text, String parent, User user) {
    if (!TextUtils.isEmpty(text) && RedditSession.getInstance().isLoggedIn()) {
      RedditDao.saveDraft(text, user, parent);
      if (context != null) {
        Toast.makeText(context, context.getString(R.string.draft_saved), Toast.LENGTH_SHORT)
            .show();
      }
    }
  }

  /**
   * Saves with a null parent for the current user.
   */
  public static void saveDraft(Context context, String text) {
    saveDraftForCurrentUser(context, text, null);
  }

  public static void setIconBackground(ImageView imageView, int backgroundColor) {
    if (imageView == null) return;

    // A CircleImageView fills only its circle with this colour, whereas a plain background would
    // fill the square bounds.
    if (imageView instanceof CircleImageView) {
      ((CircleImageView) imageView).setCircleBackgroundColor(backgroundColor);
    } else {
      imageView.setBackgroundColor(backgroundColor);
    }
  }

  public static void showUnrepliableWarning(Context context, String subreddit) {
    if (context != null) {
      Toast.makeText(
              context,
              context.getString(R.string.unrepliable_warning, subreddit),
              Toast.LENGTH_SHORT)
          .show();
    }
  }

  public static void showLockedWarning(Context context) {
    if (context != null) {
      Toast.makeText(context, R.string.locked_warning, Toast.LENGTH_LONG).show();
    }
  }

  public static void showArchivedWarning(Context context) {
    if (context != null) {
      Toast.makeText(context, R.string.archived_warning, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Without a view, a toast is shown instead of the snackbar. With a view, the snackbar needs a
   * non-null context.
   */
  public static void showLogInSnackbar(Context context, View view) {
    if (view == null) {
      Toast.makeText(context, context.getString(R.string.log_in_message), Toast.LENGTH_LONG).show();
    } else {
      if (context != null) {
        Snackbar.make(view, context.getString(R.string.log_in_message), Snackbar.LENGTH_LONG)
            .show();
      }
    }
  }

  public static void showNearBlockedWarning(Context context) {
    if (context != null) {
      Toast.makeText(context, R.string.near_blocked_warning, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Checks run in order against the factory-built special models. Multis and random feeds get
   * their own icons; a null model or any other subreddit gets the default icon.
   */
  private static int getSubscriptionIconRes(SubscriptionViewModel model) {
    int res;
    if (model == null) {
      res = R.mipmap.ic_r_white;

    } else if (SubscriptionViewModel.createPopular().equals(model)) {
      res = R.mipmap.ic_popular_white;
    } else if (SubscriptionViewModel.createAll().equals(model)) {
      res = R.mipmap.ic_all_white;
    } else if (SubscriptionViewModel.createFrontPage().equals(model)) {
      res = R.mipmap.ic_home_white;
    } else if (SubscriptionViewModel.createSaved().equals(model)) {
      res = R.mipmap.ic_bookmark_outline_white;
    } else if (SubscriptionViewModel.createFriends().equals(model)) {
      res = R.mipmap.ic_friends_white;
    } else if (SubscriptionViewModel.createMod().equals(model)) {
      res = R.mipmap.ic_mod_white;
    } else if (model.isMulti()) {
      res = R.mipmap.ic_multi_white;
    } else if (model.isRandom() || model.isRandNsfw()) {
      res = R.mipmap.ic_random_white;
    } else {
      res = R.mipmap.ic_r_white;
    }

    return res;
  }

  /**
   * Any section other than liked, disliked or hidden, including null, maps to the recent label.
   */
  public static int getProfileSectionLabel(String section) {
    if ("liked".equals(section)) {
      return R.string.profile_liked;
    }
    if ("disliked".equals(section)) {
      return R.string.profile_disliked;
    }
    if ("hidden".equals(section)) {
      return R.string.profile_hidden;
    }
    return R.string.recent;
  }

  /**
   * Malformed or null URLs are ignored. A valid one becomes a minimal SubmissionModel whose post
   * type and media id come from UrlResolver, and opens in the image viewer.
   */
  public static void openUrlInApp(Context context, String url) {
    if (url == null) return;

    URL mURL = null;
    try {
      mURL = new URL(url);
    } catch (MalformedURLException ignored) {
    }

    if (mURL == null) return;

    UrlResolver urlResolver = new UrlResolver(mURL.getHost(), url);

    SubmissionModel submissionModel = new SubmissionModel();
    submissionModel.setDomain(mURL.getHost());
    submissionModel.setUrl(url);
    submissionModel.setPostType(urlResolver.getMediaType());
    submissionModel.setMediaUrl(urlResolver.getId());

    ActivityNavigator.openImageSubmission(context, submissionModel);
  }

  public static void downloadImage(
      Activity activity, String url, @Nullable String subreddit, String title) {
    enqueueDownload(
        activity,
        url,
        subreddit,
        title,
        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
  }

  /**
   * Saves to Pictures/Boost/[subreddit/]filename. With subreddit "pics" and filename "a.jpg" the
   * target is Pictures/Boost/pics/a.jpg. Without a DownloadManager service nothing is queued.
   */
  public static void enqueueDownload(
      Activity activity, String url, @Nullable String subreddit, String title, int notificationVisibility) {
    String filename = MediaFileUtils.getFileName(url);

    String folder = "Boost/";
    if (!TextUtils.isEmpty(subreddit)) {
      folder += subreddit + "/";
    }

    folder += filename;

    DownloadManager.Request mRequest =
            new DownloadManager.Request(Uri.parse(url))
            .setNotificationVisibility(notificationVisibility)
                    .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_PICTURES, folder)
            .setTitle(title)
            .setDescription(activity.getString(R.string.download_toast));

    DownloadManager mDownloadManager =
        (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    if (mDownloadManager != null) {
      mDownloadManager.enqueue(mRequest);
    }
  }

  // The subfolder for a download: the post's subreddit when per-subreddit folders are on.
  @Nullable
  public static String getDownloadPath(Context context, SubmissionModel submission) {
    return SettingsUtils.getInstance().isDownloadFolderPerSubreddit() ? submission.getSubredditName() : null;
  }

  public static void scrollToTop(Activity activity, RecyclerView recyclerView) {
    if (recyclerView != null) {
      recyclerView.scrollToPosition(0);
    }
  }

  public static String getPostUrl(SubmissionModel submission) {
    // the video URL already resolved for this post, if any; otherwise empty, and the caller resolves it
    String resolvedUrl = PlaybackTracker.getInstance().lookup(submission.getUrl());

    // Only this post type gets the expiry checks; other types return the looked-up URL as is.
    if (submission.getPostType() == 18) {
      resolvedUrl = stripExpiredBoost(resolvedUrl);
    }

    return resolvedUrl;
  }

  /**
   * An expired boost_expires parameter empties the URL. Otherwise the URL still goes through the
   * expires check below, so both parameters must be valid for it to survive.
   */
  private static String stripExpiredBoost(String url) {
    if (url != null && !TextUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);

      boolean boostExpired = false;

      String boostExpires = uri.getQueryParameter("boost_expires");
      if (!TextUtils.isEmpty(boostExpires)) {
        // boost_expires is compared directly with currentTimeMillis, so it is read as
        // milliseconds, unlike expires below.
        long boostExpiresL = Long.parseLong(boostExpires);

        Logger.log("Expires in %s seconds", (boostExpiresL - System.currentTimeMillis()) / 1000);
        if (System.currentTimeMillis() > boostExpiresL) {
          boostExpired = true;
        }
      }

      if (boostExpired) {
        return "";
      }
    }

    return stripExpiredLink(url);
  }

  private static String stripExpiredLink(String url) {
    if (!TextUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);
      String expiresParam = uri.getQueryParameter("expires");

      if (!TextUtils.isEmpty(expiresParam)) {
        // expires is in seconds and is converted to milliseconds. With expires=1000 the link
        // counts as expired once the clock reaches 700000 ms, five minutes early.
        long expires = Long.parseLong(expiresParam) * 1000;
        Logger.log(
            "Expires in %s minutes", (expires - System.currentTimeMillis()) / 1000 / 60);
        // Give 5 minutes as a safety window
        if (System.currentTimeMillis() >= expires - (1000 * 60 * 5)) {
          return "";
        }
      }

      return url;
    }

    // Null or empty input gives an empty string, as does an expired link.
    return "";
  }

  /**
   * Links URLs first and then turns each newline into <br>, so inserted anchors are not split.
   */
  public static String formatTextToHtml(String text) {
    String linkText = linkifyUrls(text);

    if (!TextUtils.isEmpty(linkText)) {
      return linkText.replaceAll("\n", "<br>");
    }

    return "";
  }

  public static String linkifyUrls(String text) {
    if (!TextUtils.isEmpty(text)) {
      String url =
          "\\b(https?\\:\\/\\/[\\w\\d:#@%/;$()~_?!+-=.\u200c\u200b,&]+)";
      Pattern p = Pattern.compile(url);
      Matcher m = p.matcher(text);

      String replacementString = "<a href=\"$0\">$0</a>";

      return m.replaceAll(replacementString);
    }

    return "";
  }

  /**
   * Rewrites HTML from a Markdown renderer for a simpler HTML viewer. code becomes tt, pre blocks
   * keep their line breaks and spaces, list items become bullet lines, and strong and em become b
   * and i.
   */
  public static String convertMarkdownToHtml(String value) {
    String data = value.replaceAll("<code>", "<tt>").replaceAll("</code>", "</tt>");

    String startCode = "<pre>";
    String endCode = "</pre>";
    int indexStartCode = data.indexOf(startCode);

    StringBuilder builder = new StringBuilder();
    // Starts at minus the end-tag length so the first += gives 0. Each later pass then begins
    // right after the previous </pre>.
    int currentStart = -endCode.length();
    int currentEnd;

    while (indexStartCode != -1) {
      currentStart += endCode.length();
      builder.append(data.substring(currentStart, indexStartCode));

      // The copied block runs from its <pre> up to just before </pre>; the end tag is appended
      // again separately.
      currentEnd = data.indexOf(endCode, indexStartCode);
      // Inside code blocks, newlines become <br> and spaces become &nbsp;. For example, "a<pre>x
      // y</pre>b" becomes "a<pre>x&nbsp;y</pre>b".
      builder.append(
          data.substring(indexStartCode, currentEnd)
              .replaceAll("\n", "<br>")
              // HTML collapses consecutive spaces
              .replaceAll(" ", "&nbsp;"));
      builder.append(endCode);

      currentStart = currentEnd;
      indexStartCode = data.indexOf(startCode, currentEnd);
    }

    // Appends the text after the last </pre>. With no pre blocks this offset is 0, so the whole
    // text is kept.
    builder.append(data.substring(currentStart + endCode.length()));

    // Replace bullet lists
    data =
        builder
            .toString()
            .replaceAll("<li>(<p>)?", "&#8226; ")
            .replaceAll("(</p>)?</li>", "<br>")
            .replaceAll("<strong>", "<b>")
            .replaceAll("</strong>", "</b>")
            .replaceAll("<em>", "<i>")
            .replaceAll("</em>", "</i>");

    // For example, "<li><p>x</p></li>" becomes "&#8226; x<br>".
    return data;
  }

  public static boolean isRedditLink(Uri uri) {
    if (uri == null) {
      return false;
    }

    String host = uri.getHost();
    List<String> pathSegments = uri.getPathSegments();

    if (host != null && "redd.it".equals(host)) {
      return true;
    }

    return host != null
        && "reddit.com".equals(host)
        && pathSegments != null
        && pathSegments.size() == 1
        && pathSegments.get(0).length() == 6;
  }

  public static void logNonFatal(@NonNull Throwable throwable, String text) {
    Logger.log("Non-fatal error: %s", text);
    Logger.logException(throwable);
  }

  /**
   * Uses the throwable's own message as the log text.
   */
  public static void logError(@NonNull Throwable throwable) {
    logNonFatal(throwable, throwable.getMessage());
  }

  /**
   * Unknown modes return the number itself, so 9 gives "9".
   */
  public static String getViewModeLabel(Context context, int mode) {
    switch (mode) {
      case 0:
        return context.getString(R.string.view_cards);
      case 1:
        return context.getString(R.string.view_compact);
      case 2:
        return context.getString(R.string.view_grid);
      case 3:
        return context.getString(R.string.view_swipe);
      case 4:
        return context.getString(R.string.view_minicards);
      case 5:
        return context.getString(R.string.view_dense);
      case 6:
        return context.getString(R.string.view_previews);
      case 7:
        return context.getString(R.string.view_cards_simple);
    }

    return String.valueOf(mode);
  }

  /**
   * Checks that the raw field is present before the typed read, so a missing field gives false
   * instead of unboxing null.
   */
  public static boolean isOver18(Subreddit subreddit) {
    return subreddit != null
        && subreddit.data("over_18") != null
        && subreddit.data("over_18", Boolean.class);
  }

  public static String thumbnailUrl(
          SubmissionModel submissionModel, List<VideoQualityItem> videoQualityItems) {
    // The stored video URL wins. A URL is only built from the media key when it is empty and the
    // post type matches.
    String thumbnail = submissionModel.getVideoUrl();

    if (TextUtils.isEmpty(thumbnail)
        && submissionModel.getPostType() == 16) {
      String videoKey = submissionModel.getMediaUrl();
      VideoQualityItem videoQualityItem;

      if (videoQualityItems != null && !videoQualityItems.isEmpty()) {
        videoQualityItem = videoQualityItems.get(0);
      } else {
        videoQualityItem = null;
      }

      thumbnail = videoUrl(videoKey, videoQualityItem);
    }

    return thumbnail;
  }

  private static String videoUrl(String videoKey, VideoQualityItem videoQualityItem) {
    int videoResolution = 720;
    if (videoQualityItem != null && videoQualityItem.getFormat() != null) {
      videoResolution = videoQualityItem.getFormat().height;
    }

    return String.format("https://v.redd.it/%s/DASH_%d?source=fallback", videoKey, videoResolution);
  }

  public static String getDomain(String url) {
    String errorValue = url;

    try {
      Uri uri = Uri.parse(url);
      String host = uri.getHost();
      if (host == null) {
        return errorValue;
      }
      if (host.startsWith("www.")) {
        host = host.substring(4);
      }

      return host;
    } catch (Exception ignore) {
      Logger.logException(ignore, "Error while parsing domain name from URL: %s", url);
    }

    return errorValue;
  }

  public static String normalizeUrl(String url) {
    if (url.toLowerCase().startsWith("/r/") || url.toLowerCase().startsWith("/u/")) {
      url = "https://www.reddit.com" + url;
    }

    if (url.toLowerCase().startsWith("r/") || url.toLowerCase().startsWith("u/")) {
      url = "https://www.reddit.com/" + url;
    }

    if (url.toLowerCase().startsWith("http://")) {
      url = "http://" + url.substring(7, url.length());
    }

    if (url.toLowerCase().startsWith("https://")) {
      url = "https://" + url.substring(8, url.length());
    }
    return url;
  }

  /**
   * Parses a t=__h__m__s timestamp.
   *
   * @param value A url containing a ?t=__h__m__s timestamp.
   * @return Number of values in the time parameter converted to milliseconds.
   */
  public static int parseTimestamp(String value) {
    // The greedy .* makes the last "t=" in the string the one parsed. Each unit group is optional,
    // and a bare number counts as seconds because the trailing s is optional.
    String patternStr = ".*t=([0-9]+h)*([0-9]+m)*([0-9]+s*)*";
    Pattern pattern = Pattern.compile(patternStr);
    Matcher matcher = pattern.matcher(value);
    boolean matches = matcher.matches();

    String hour;
    String minute;
    String second;

    String logStr = "";

    int ts = 0;

    if (matches) {
      hour = matcher.group(1);
      minute = matcher.group(2);
      second = matcher.group(3);

      // Example: "?t=1h2m3s" gives 3600000 + 120000 + 3000 = 3723000 ms. A value that does not
      // match returns 0.
      if (hour != null) {
        logStr += hour + " hours ";
        ts += Integer.valueOf(hour.replace("h", "")) * 60 * 60 * 1000;
      }

      if (minute != null) {
        logStr += minute + " minutes ";
        ts += Integer.valueOf(minute.replace("m", "")) * 60 * 1000;
      }

      if (second != null) {
        logStr += second + " secs ";
        ts += Integer.valueOf(second.replace("s", "")) * 1000;
      }
    }

    Log.i("TS", value + " timestamp is " + logStr + " (" + ts + ")");

    return ts;
  }

  public static List<String> extractSubredditNames(String text) {
    List<String> foundSubreddits = new ArrayList<>();

    if (text != null) {
      // Names need at least two characters after "r/", so "r/pics and r/a" yields only "pics".
      // Matches keep their order and duplicates are kept.
      Pattern p = Pattern.compile("r/([A-Za-z0-9][A-Za-z0-9_+]+)");
      Matcher m = p.matcher(text);

      while (m.find()) {
        foundSubreddits.add(m.group(1));
      }
    }

    return foundSubreddits;
  }

  public static List<String> extractUserNames(String text) {
    List<String> foundUsers = new ArrayList<>();

    if (text != null) {
      // Same rules as extractSubredditNames, but user names may also contain hyphens.
      Pattern p = Pattern.compile("u/([A-Za-z0-9][A-Za-z0-9_+-]+)");
      Matcher m = p.matcher(text);

      while (m.find()) {
        foundUsers.add(m.group(1));
      }
    }

    return foundUsers;
  }
}
