/*
 * Handles two background jobs on a worker thread. The reverse lookup action walks each call record
 * with pending status, asks the remote API about its number one at a time, and writes back a
 * found, unknown or failed status along with the name, address and email. The add series action
 * reads a bundled JSON list of number series and bulk-inserts it into the number series table.
 */
package com.dorrivio.tracker.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;

import com.dorrivio.tracker.api.RetrofitApi;
import com.dorrivio.tracker.common.ContactUtils;
import com.dorrivio.tracker.model.ContactModel;
import com.dorrivio.tracker.model.NumberModel;
import com.dorrivio.tracker.model.ResponseModel;
import com.dorrivio.tracker.provider.callrecord.CallLogCursor;
import com.dorrivio.tracker.provider.callrecord.CallRecordInserter;
import com.dorrivio.tracker.provider.callrecord.ContactQueryBuilder;
import com.dorrivio.tracker.provider.numberseries.NumberSeriesContract;
import com.dorrivio.tracker.provider.numberseries.NumberSeriesValuesBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ContactSearchService extends IntentService {

    /**
     * Status codes stored with call records; pending rows are the ones the reverse lookup still
     * has to process.
     */
    public final static Integer STATUS_UNKNOWN = 1;
    public final static Integer STATUS_FOUND = 2;
    public final static Integer STATUS_PENDING = 3;
    public final static Integer STATUS_FAILED = 5;
    private static final String LOG_TAG = ContactSearchService.class.getName();

    public ContactSearchService() {
        super(ContactSearchService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(LOG_TAG, "Action:" + intent.getAction());
        if (intent.getAction().equals("com.dorrivio.tracker.ACTION_REVERSE_LOOKUP")) {
            // Only pending records are selected, so a record that gets a new status here is not
            // picked up again.
            CallLogCursor cursor = new ContactQueryBuilder().whereStatusIn(new Integer[]{STATUS_PENDING}).queryAll(this);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String mobile = cursor.getNumber();

                    try {
                        // execute blocks until the response arrives, which runs on the
                        // IntentService worker thread, so numbers are looked up one after another.
                        Response<ResponseModel> response = RetrofitApi.fetchContactDetails(mobile).execute();
                        // An unsuccessful HTTP code or an empty body leaves the row untouched, so
                        // it stays pending for the next run.
                        if (response.isSuccessful() && response.body() != null) {
                            CallRecordInserter inserter = new CallRecordInserter();
                            if (response.body().isResult()) {
                                ContactModel model = response.body().getContactModel();
                                ContactUtils.resolveAddress(mobile, model, this);

                                // A null or empty name marks the number as unknown, and any other
                                // name marks it as found.
                                inserter.setStatus(model.getName() == null || model.getName().length() == 0 ? STATUS_UNKNOWN : STATUS_FOUND);
                                // A missing address or email is stored as null.
                                inserter.setAddress(model.getAddress());
                                inserter.setEmail(model.getEmail());

                                if (model.getName() == null) {
                                    // A null name is stored as "Unknown", while an empty name is
                                    // stored as empty, still with unknown status.
                                    inserter.setName("Unknown");
                                } else
                                    inserter.setName("" + model.getName());
                            } else {
                                // A response that reports no result marks the record as failed, so
                                // it is not looked up again.
                                inserter.setStatus(STATUS_FAILED);
                            }
                            // Only the current row is updated, matched by its id.
                            inserter.update(this, new ContactQueryBuilder().whereIdIn(new long[]{cursor.getId()}));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An IOException from the request also marks the record as failed.
                        CallRecordInserter inserter = new CallRecordInserter();
                        inserter.setStatus(STATUS_FAILED);
                        inserter.update(this, new ContactQueryBuilder().whereIdIn(new long[]{cursor.getId()}));
                    }

                    cursor.moveToNext();
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } else if (intent.getAction().equals("com.dorrivio.tracker.ACTION_ADD_SERIES")) {
            String json = ContactUtils.readAssetText(getAssets(), "numbers.json");
            Type listType = new TypeToken<List<NumberModel>>() {
            }.getType();
            // The type token keeps the list's element type, which erasure would otherwise lose, so
            // Gson builds NumberModel objects.
            List<NumberModel> models = new Gson().fromJson(json, listType);
            List<ContentValues> valuesList = new ArrayList<>();
            for (NumberModel model : models) {
                NumberSeriesValuesBuilder builder = new NumberSeriesValuesBuilder();
                builder.setLatitude(model.getLat());
                builder.setLongitude(model.getLang());
                builder.setNumber(model.getMobilenumber());
                builder.setState(model.getStatename());
                builder.setOperator(model.getOperatorname());
                // Each builder yields the values for one row.
                valuesList.add(builder.getValues());
            }
            // All rows are inserted with a single bulkInsert call on the number series URI.
            getContentResolver().bulkInsert(NumberSeriesContract.CONTENT_URI, valuesList.toArray(new ContentValues[0]));

        }
    }
}
