package com.fenbetix.Utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

public class TimeCalculation {

    /** How long ago the date was, e.g. "5 minutes ago" or "2 days ago". */
    public static String getTimeStringAgoSinceDate(Context context, Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
