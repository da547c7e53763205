/*
 * Shows a draggable floating caller id window while a call is active. A start command first checks
 * the overlay permission. It then inflates the layout and fills it from a local contact match or,
 * if there is none, from a network lookup whose callback updates the views. The window, the window
 * manager and the looked-up contact are kept in fields shared by these steps. onDestroy removes
 * the window, so stopping the service from the call receiver or from the close button hides it.
 */
package com.dorrivio.tracker.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrivio.tracker.api.RetrofitApi;
import com.dorrivio.tracker.common.ContactLookup;
import com.dorrivio.tracker.common.ContactUtils;
import com.dorrivio.tracker.model.ContactModel;
import com.dorrivio.tracker.model.ResponseModel;
import com.dorrivio.tracker.ui.SystemAlertWindowPermissionActivity;
import com.phoneutils.crosspromotion.Utility;
import com.theory.search.mobile.callerid.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallerIdService extends Service {

    private static final String LOG_TAG = CallerIdService.class.getName();

    /**
     * Time of the last touch-down on the overlay in milliseconds, updated on each press.
     */
    long lastClickTime;

    /**
     * The attached overlay, or null when none is shown. A non-null value blocks further starts and
     * tells onDestroy that there is a window to remove.
     */
    private View overlayView;
    private WindowManager windowManager;
    /**
     * Contact shown in the overlay; it is replaced by the network result when a response body
     * arrives.
     */
    private ContactModel contact;


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding is refused.
        return null;
    }

    /**
     * Opens the screen that asks for the draw-over-other-apps permission; NEW_TASK is needed
     * because the activity is launched from a service context.
     */
    public static void startPermissionActivity(Context context) {
        Intent settingsIntent = new Intent(context, SystemAlertWindowPermissionActivity.class);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(settingsIntent);
    }

    public static boolean canDrawOverlays(Context context) {
        // Before Android M the permission is granted at install time, so the runtime check only
        // applies from API 23 on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the permission the window cannot be added, so the user is sent to grant it and
        // the system is told not to restart the service.
        if (!canDrawOverlays(this)) {
            startPermissionActivity(this);
            return START_NOT_STICKY;
        }
        // A second start during the same call, such as a repeated phone-state broadcast, must not
        // add a second window.
        if (overlayView != null) {
            Log.e(LOG_TAG, "CallerId already Attached!");
            return START_NOT_STICKY;
        }
        showOverlay(intent);

        // A sticky service that is recreated after being killed may get a null intent, which
        // showOverlay treats as having no number.
        return START_STICKY;
    }

    private void showOverlay(Intent intent) {
        // Defaults for a missing intent or missing extras: an incoming call with no number.
        boolean incoming = true;
        String number = null;
        if (intent != null) {
            if (intent.hasExtra("extra_number"))
                number = intent.getStringExtra("extra_number");

            if (intent.hasExtra("extra_type"))
                incoming = intent.getBooleanExtra("extra_type", true);

        }
        //inflate overlay view
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // The view is inflated without a parent, so its window placement comes from the layout
        // params passed to addView below.
        overlayView = LayoutInflater.from(this).inflate(R.layout.layout_caller_id, null);
        OverlayViewHolder viewHolder = new OverlayViewHolder(overlayView);
        // The holder is stored as the view tag so that updateOverlayInfo can reach the child views
        // later.
        overlayView.setTag(viewHolder);
        // With no number the view is inflated but never added to the window manager, so nothing is
        // shown, and it is dropped so that a later start can show the overlay.
        if (number == null) {
            Log.e(LOG_TAG, "Number can not be null!");
            overlayView = null;
        } else {
            contact = new ContactModel();
            contact.setNumber(number);
            // Local contacts are checked first. A match fills the overlay at once and skips both
            // the network lookup and the address line.
            String name = ContactLookup.getContactName(this, number);
            contact.setName(name);
            if (name != null) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.contentLayout.setVisibility(View.VISIBLE);
                viewHolder.nameView.setText(contact.getName());
                viewHolder.addressView.setVisibility(View.GONE);
                Bitmap bitmap = ContactLookup.getContactPhoto(this, number);
                if (bitmap != null)
                    viewHolder.iconView.setImageBitmap(bitmap);
            } else {
                // Otherwise the progress bar stays visible until the lookup fills in the name and
                // address.
                lookUpNumber(number);
            }

            // For example, an incoming call shows "Incoming call " followed by the normalized
            // number.
            viewHolder.numberView.setText((incoming ? "Incoming call " : "Outgoing call ") + number);

            //show the overlay on window manager
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );

            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            // The view is measured against the screen size so that its height is known before it
            // is attached.
            overlayView.measure(metrics.widthPixels, metrics.heightPixels);

            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // The window is centered horizontally and moved down by its own measured height.
            layoutParams.y = overlayView.getMeasuredHeight();

            // Adding a TYPE_PHONE window needs the permission checked in onStartCommand;
            // FLAG_NOT_FOCUSABLE leaves key input to the app behind the overlay.
            windowManager.addView(overlayView, layoutParams);

            try {
                overlayView.setOnTouchListener(new View.OnTouchListener() {

                    // This is the same params object that was passed to addView, so changing it
                    // and calling updateViewLayout moves the window.
                    private WindowManager.LayoutParams params = layoutParams;
                    private int initialX;
                    private int initialY;
                    private float touchX;
                    private float touchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                long time = System.currentTimeMillis();
                                if (time - lastClickTime <= 300) {
                                }

                                lastClickTime = time;

                                // A press records the window's position and the finger's screen
                                // position, and each move is measured relative to both.
                                initialX = params.x;
                                initialY = params.y;

                                touchX = event.getRawX();
                                touchY = event.getRawY();

                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Raw screen coordinates are used because the view itself moves.
                                // For example, a window at y=200 touched at raw y=500 and dragged
                                // to 560 gets y=260.
                                params.x = initialX + (int) (event.getRawX() - touchX);
                                params.y = initialY + (int) (event.getRawY() - touchY);
                                windowManager.updateViewLayout(overlayView, params);
                                break;
                        }
                        // Returning false lets the view's own touch handling run as well.
                        return false;
                    }
                });
            } catch (Exception e) {

            }

            viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping the service runs onDestroy, which removes the window.
                    stopSelf();
                }
            });
        }
    }

    private void lookUpNumber(final String number) {
        // When there is no connection the request is skipped and the overlay is filled from local
        // data alone.
        if (Utility.isConnected(this)) {
            // The request runs asynchronously, and both of its outcomes end in updateOverlayInfo,
            // which hides the progress bar.
            RetrofitApi.fetchContactDetails(number).enqueue(new Callback<ResponseModel>() {
                @Override
                public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                    // An empty body keeps the contact built in showOverlay, which holds only the
                    // number and a null name.
                    if (response.body() != null) {
                        contact = response.body().getContactModel();

                        Log.e(LOG_TAG, "Contact:" + contact.toString());
                    }

                    CallerIdService.this.updateOverlayInfo(number);
                }

                @Override
                public void onFailure(Call<ResponseModel> call, Throwable t) {
                    CallerIdService.this.updateOverlayInfo(number);
                }
            });
        } else
            updateOverlayInfo(number);
    }

    /**
     * Resolves the address for the number into the shared contact, then refreshes the overlay's
     * name and address views.
     */
    private void updateOverlayInfo(final String number) {
        ContactUtils.resolveAddress(number, contact, CallerIdService.this);

        // post queues the view changes on the thread that owns the overlay.
        overlayView.post(new Runnable() {
            @Override
            public void run() {
                OverlayViewHolder holder = (OverlayViewHolder) overlayView.getTag();
                holder.progressBar.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                // A missing name falls back to a fixed text, and a missing address falls back to
                // the stored country name.
                if (contact.getName() == null) {
                    contact.setName("Not Found!");
                }
                // Concatenating with an empty string shows a null value as the text "null" instead
                // of throwing.
                holder.nameView.setText("" + contact.getName());
                if (contact.getAddress() == null) {
                    contact.setAddress(ServicePreferences.getSharedPreference(CallerIdService.this, "user_country_name"));
                }
                holder.addressView.setText("" + contact.getAddress());
            }
        });
    }

    @Override
    public void onDestroy() {
        // This is null when no window was added, for example when no number was given or the
        // permission was missing.
        if (overlayView != null) {
            windowManager.removeView(overlayView);
        }
        super.onDestroy();
    }


    /**
     * Looks up the overlay's child views by id once, so that later updates do not search the view
     * tree again.
     */
    public static class OverlayViewHolder {
        public ImageView closeButton;
        public ImageView moveButton;
        public ImageView iconView;
        public ProgressBar progressBar;
        public LinearLayout contentLayout;
        public TextView nameView;
        public TextView numberView;
        public TextView addressView;

        public OverlayViewHolder(View view) {
            closeButton = (ImageView) view.findViewById(R.id.ivClose);
            moveButton = (ImageView) view.findViewById(R.id.ivMove);
            iconView = (ImageView) view.findViewById(R.id.ivIcon);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            contentLayout = (LinearLayout) view.findViewById(R.id.layoutContent);
            nameView = (TextView) view.findViewById(R.id.tvName);
            numberView = (TextView) view.findViewById(R.id.tvNumber);
            addressView = (TextView) view.findViewById(R.id.tvAddress);
        }
    }
}
