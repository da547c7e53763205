/*
 * Static helpers for marker colours, initials, time and duration text, asset reading, phone-number
 * normalisation and contact lookup. Lookups go through the local content provider. loadContact
 * reads one history row by id. resolveAddress fills a missing address from the numberseries table,
 * using digits chosen by the stored country phone code.
 */
package com.dorrivio.tracker.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.dorrivio.tracker.model.ContactModel;
import com.dorrivio.tracker.provider.callrecord.CallLogCursor;
import com.dorrivio.tracker.provider.callrecord.ContactQueryBuilder;
import com.dorrivio.tracker.provider.numberseries.NumberSeriesCursor;
import com.dorrivio.tracker.provider.numberseries.NumberSeriesQuery;
import com.dorrivio.tracker.services.ContactSearchService;
import com.dorrivio.tracker.services.ServicePreferences;
import com.theory.search.mobile.callerid.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContactUtils {
    /**
     * Cycles through the marker_color array by position, so with 5 colours position 7 gets index
     * 2.
     */
    public static int getMarkerColor(Context context, int position){
        int colors[] = context.getResources().getIntArray(R.array.marker_color);
        return colors[position%colors.length];
    }

    public static ContactModel loadContact(Context context, int id){
        ContactModel contact = null;
        // Queries at most one row by id and returns null when the cursor is null, empty or cannot
        // move to its first row; any non-null cursor is closed before returning.
        CallLogCursor cursor = new ContactQueryBuilder().whereIdIn(new long[]{id}).limit(1).queryAll(context);
        if(cursor!=null && cursor.getCount() > 0){
            if (cursor.moveToFirst()) {
                contact = new ContactModel();
                contact.setAddress(cursor.getAddress());
                contact.setName(cursor.getName());
                contact.setNumber(cursor.getNumber());
            }
        }
        if(cursor!=null) cursor.close();
        return contact;
    }

    public static String formatRelativeTime(Context context, long time){
        long now = System.currentTimeMillis();
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }
    /**
     * Takes the first character and the one after the last space, so "Ann Marie Lee" gives "AL". A
     * single word gives one letter, and null, empty or all-space input gives "NA".
     */
    public static String getInitials(String name){
        if(name!=null&&!name.isEmpty()){
            name = name.trim();
            int idx = name.lastIndexOf(" ");
            if(idx>0&&name.length()>0) {
                return "" + name.charAt(0)+name.charAt(idx+1);
            }
            else if(name.length()>0)
                return "" +name.charAt(0);
        }
        return "NA";
    }

    /**
     * Reads the whole asset into memory and decodes it with the platform default charset. Any
     * failure is printed and the empty string is returned.
     */
    public static String readAssetText(AssetManager assetManager, String filePath) {
        InputStream is = null;
        String text = "";
        try {
            is = assetManager.open(filePath);
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[128*1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                result.write(buffer, 0, length);
            }
            text = new String(result.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {}
            }
        }
        return text;
    }

    /** Formats a duration in seconds as h:mm:ss, prefixed with "-" when negative. */
    public static String formatDuration(int duration) {
        String prefix = "";
        if(duration<0){
            duration = Math.abs(duration);
            prefix = "-";
        }
        // For example 3725 gives 1 hour, 2 minutes and 5 seconds, printed "1:02:05", and -65 gives
        // "-0:01:05".
        long hr = duration/3600L;
        long min = (duration%3600L)/60L;
        long sec = (duration%60L);
        return prefix+String.format("%d:%02d:%02d", hr,min,sec);
    }
    /**
     * Starts ContactSearchService with the reverse-lookup action.
     */
    public static void startReverseLookup(Context context){
        Intent intent = new Intent(context, ContactSearchService.class);
        intent.setAction("com.dorrivio.tracker.ACTION_REVERSE_LOOKUP");
        context.startService(intent);
    }
    /**
     * A leading 0 is replaced by the country code, and a number without + gets the code prefixed.
     * Then every non-digit is stripped, so code "+91" with "098765" becomes "+9198765" and then
     * "9198765".
     */
    public static String normalizeNumber(String countryCode, String number){
        if(number.startsWith("0")){
            number=countryCode+number.substring(1);
        }else if(!number.startsWith("+")) {
            number = countryCode + number;
        }
        number = number.replaceAll("[\\D]","");
        return number;
    }
    public static void resolveAddress(String number, ContactModel contact, Context appContext){
        // Runs only when the address is null, empty or the literal text "null", and looks anything
        // up only for country codes 1 and 91.
        if(contact.getAddress()==null||contact.getAddress().isEmpty()||contact.getAddress().equals("null")){
            String code = ServicePreferences.getSharedPreference(appContext, "user_country_phone_code");
            String partialNumber = null;
            // Code 1 takes the three digits after the leading 1. Code 91 takes the four digits
            // after "91", so "919876543210" looks up "9876". Other codes skip the lookup.
            if("1".equals(code)&&number.length()>4){
                partialNumber = number.substring(1,4);
            }else if("91".equals(code)&&number.length()>6){
                partialNumber = number.substring(2,6);
            }
            Log.e("Utils", "Digits:"+partialNumber);
            if(partialNumber!=null) {
                NumberSeriesCursor nsCursor = new NumberSeriesQuery().whereNumberIn(new String[]{partialNumber}).queryAll(appContext);
                if(nsCursor !=null && nsCursor.getCount()>0 && nsCursor.moveToFirst()) {
                    // The operator becomes the name only when no name is set, while the state
                    // always replaces the address.
                    if(contact.getName()==null){
                        contact.setName(nsCursor.getOperator());
                    }
                    String address = nsCursor.getState();
                    // Cuts the " Telecom Circle" suffix only when it follows other text, so
                    // "Kerala Telecom Circle" becomes "Kerala".
                    if(address.indexOf(" Telecom Circle")>0){
                        //Trim Circle
                        address = address.substring(0, address.indexOf(" Telecom Circle"));
                    }
                    contact.setAddress(address);
                }else{
                    Log.e("Utils", "Not found!");
                }
                if(nsCursor!=null) nsCursor.close();
            }
        }
    }
}
