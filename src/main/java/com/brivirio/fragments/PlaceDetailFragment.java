/*
 * Shows one place's details: title, optional header image, introduction, address and city, plus
 * buttons for map, call, email, agenda and coupons. The place must be given through setPlace
 * before onActivityCreated, which applies the configured text color and fills the views; with no
 * place the views stay as the layout built them. initComponents finds the views, and addListener
 * creates the table adapters and wires all five buttons to onClick, so both must have run before
 * onActivityCreated. Agenda and coupon taps open a PlaceDetailACDialog held in one field, which is
 * dismissed on each new tap and when the view is destroyed.
 */
package com.brivirio.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.activities.MapDirectionFragmentActivity;
import com.brivirio.application.IApplication;
import com.brivirio.controls.ILocationManager;
import com.brivirio.controls.MessageManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.dialogs.PlaceDetailACDialog;
import com.brivirio.objects.Place;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 
 * PlaceDetailFragment
 * 
 */
public class PlaceDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * At most one agenda or coupon dialog is held here at a time.
     */
    private Dialog mACDialog;
    private TextView mTvTitle;
    private TextView mTvIntroduce;
    private TextView mTvAddress;
    private TextView mTvCity;
    private ImageButton mBtnMap;
    private ImageButton mBtnCall;
    private ImageButton mBtnContact;
    private ImageButton mBtnAgenda;
    private ImageButton mBtnCoupon;
    private ImageView mImvLogo;
    private TranslationsTableAdapter mTATranslations;
    private ConfigsTableAdapter mTAConfigs;

    /**
     * Set by setPlace; onClick reads it for every button, so setPlace must run before any tap.
     */
    private Place place;

    private ILocationManager mLoccationManager;
    /**
     * Filled on each map tap; here it is only checked for null, to decide whether the choice
     * dialog appears.
     */
    private Location curLoc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_place_detail, container, false);
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both calls need the views from initComponents and mTAConfigs from addListener.
        setDynamicColor();
        loadData();
    }

    @SuppressLint("NewApi")
    private void setDynamicColor() {
        // The config value is stored without the leading #, so "333333" becomes "#333333".
        // Color.parseColor throws IllegalArgumentException on text it cannot parse. A missing
        // config keeps the layout's colors.
        String color = mTAConfigs.getConfig("color_text");
        if (color != null) {
            int colorInt = Color.parseColor("#" + color);
            mTvIntroduce.setTextColor(colorInt);
            mTvAddress.setTextColor(colorInt);
            mTvCity.setTextColor(colorInt);
            mTvTitle.setTextColor(colorInt);
        }
    }

    private void loadData() {
        if (place != null) {
            mTvTitle.setText(place.getTitle());
            if (place.getImage() != null && place.getImage().length() > 0) {
                // The image path joins the place's article id and image file name under a fixed
                // base.
                String url = "http://fr.placesapp.example/upload/location/" + place.getArticleID() + "/"
                        + place.getImage();
                // Reserves a 3:2 box before loading, so the stub image has a known size. For
                // example, a 1080-pixel-wide screen gets 1080 x 720.
                mImvLogo.setLayoutParams(new LinearLayout.LayoutParams(IApplication.SCREEN_WIDTH,
                        IApplication.SCREEN_WIDTH * 2 / 3));
                // Memory and disk caching let repeat visits reuse the image. The default
                // background shows while loading, on failure and for an empty URI, and power-of-2
                // subsampling shrinks the decoded bitmap.
                DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
                        .cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.ARGB_8888).showStubImage(R.drawable.bg_img_default)
                        .showImageOnFail(R.drawable.bg_img_default).showImageForEmptyUri(R.drawable.bg_img_default)
                        .displayer(new SimpleBitmapDisplayer()).build();

                ImageLoader.getInstance().displayImage(url, mImvLogo, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // Resizes the box to the bitmap's real aspect ratio at full screen width.
                        // An 800 x 600 bitmap on a 1080-pixel screen gives 1080 * 600 / 800 = 810.
                        // Multiplying before dividing keeps integer precision.
                        int height = IApplication.SCREEN_WIDTH * bitmap.getHeight() / bitmap.getWidth();
                        mImvLogo.setLayoutParams(new LinearLayout.LayoutParams(IApplication.SCREEN_WIDTH,
                                height));
                        mImvLogo.requestLayout();
                        mImvLogo.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                // Made visible at once; the stub image fills it until loading finishes.
                mImvLogo.setVisibility(View.VISIBLE);
            } else {
                mImvLogo.setVisibility(View.GONE);
            }
            mTvIntroduce.setText(place.getIntroduce());
            // Address visibility is set both ways, while the call and contact buttons below are
            // only ever hidden here.
            if(place.getAddress() == null || place.getAddress().length() < 1) {
                mTvAddress.setVisibility(View.GONE);
            } else {
                mTvAddress.setText(place.getAddress());
                mTvAddress.setVisibility(View.VISIBLE);
            }
            mTvCity.setText(place.getCityName() + " " + place.getCityCP());
            // No phone or no email removes the matching button, so that button cannot be tapped
            // for such a place.
            if(place.getPhone() == null || place.getPhone().length() < 1) {
                mBtnCall.setVisibility(View.GONE);
            }
            if(place.getEmail() == null || place.getEmail().length() < 1) {
                mBtnContact.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mACDialog != null) {
            // Dismissed with the view, so the dialog is not left showing after the fragment's view
            // is gone.
            mACDialog.dismiss();
            mACDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnMap) {
            // Created on the first map tap and kept for later taps.
            if (mLoccationManager == null) {
                mLoccationManager = new ILocationManager(getActivity());
            }
            // When checkGPS returns false, the tap ends here with no toast from this method.
            if (mLoccationManager.checkGPS()) {
                curLoc = mLoccationManager.getCurrentLocation();
                if (curLoc != null) {
                    // The prompt text is fixed, while both button labels come from translations
                    // with French defaults.
                    new AlertDialog.Builder(getActivity()).setMessage("Choisissez")
                            .setPositiveButton(mTATranslations.getTranslation("road_1", "Afficher la carte").getValue(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(getActivity(), MapDirectionFragmentActivity.class);
                                    // Latitude, longitude and title go to the map screen as the
                                    // lat, lon and title extras.
                                    i.putExtra("lat", place.getLatitude());
                                    i.putExtra("lon", place.getLongitude());
                                    i.putExtra("title", place.getTitle());
                                    startActivity(i);
                                }
                            }).setNegativeButton(mTATranslations.getTranslation("road_2", "Navigateur GPS").getValue(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // A google.navigation URI with q=lat,lon asks a navigation
                                        // app for directions to the place. If starting it throws,
                                        // for example because no app handles the URI, a toast is
                                        // shown instead.
                                        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri
                                                .parse("google.navigation:q=" + place.getLatitude() + ","
                                                        + place.getLongitude()));
                                        startActivityForResult(i, 1);
                                    } catch (Exception e) {
                                        MessageManager.showToast(getActivity(), "Can't open navigation app!");
                                    }
                                }   
                            }).show();
                } else {
                    MessageManager.showToast(getActivity(), "Can't find your location");
                }
            }
        } else if (v == mBtnCall) {
            // ACTION_CALL places the call directly instead of opening the dialer, which Android
            // allows only with the CALL_PHONE permission.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + place.getPhone()));
            startActivity(callIntent);
        } else if (v == mBtnContact) {
            // sendEmail
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", place.getEmail(), null));
            // A mailto URI built from the place's email lets only email apps match, and the
            // chooser lets the user pick one.
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } else if (v == mBtnAgenda) {
            // Any dialog already open is closed first, so mACDialog only ever holds the newest
            // one.
            if (mACDialog != null) {
                mACDialog.dismiss();
                mACDialog = null;
            }
            mACDialog = new PlaceDetailACDialog(getActivity(), place, PlaceDetailACDialog.MODE_LOAD_AGENDA);
            mACDialog.show();
        } else if (v == mBtnCoupon) {
            // Same steps as the agenda branch, but the dialog opens in coupon mode.
            if (mACDialog != null) {
                mACDialog.dismiss();
                mACDialog = null;
            }
            mACDialog = new PlaceDetailACDialog(getActivity(), place, PlaceDetailACDialog.MODE_LOAD_COUPON);
            mACDialog.show();
        }
    }

    @Override
    protected void initComponents() {
        mImvLogo = (ImageView) getView().findViewById(R.id.imv);
        mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
        mTvIntroduce = (TextView) getView().findViewById(R.id.tv_introduce);
        mTvAddress = (TextView) getView().findViewById(R.id.tv_address);
        mTvCity = (TextView) getView().findViewById(R.id.tv_city);
        mBtnMap = (ImageButton) getView().findViewById(R.id.btn_map);
        mBtnCall = (ImageButton) getView().findViewById(R.id.btn_call);
        mBtnContact = (ImageButton) getView().findViewById(R.id.btn_contact);
        mBtnAgenda = (ImageButton) getView().findViewById(R.id.btn_agenda);
        mBtnCoupon = (ImageButton) getView().findViewById(R.id.btn_coupon);
        // A TextView runs marquee scrolling only while selected, so this lets a long title scroll
        // if the layout asks for marquee.
        mTvTitle.setSelected(true);
    }

    @Override
    protected void addListener() {
        // The table adapters are created here rather than in initComponents. setDynamicColor and
        // the map dialog use them, so this must run before onActivityCreated.
        mTATranslations = new TranslationsTableAdapter(getActivity());
        mTAConfigs = new ConfigsTableAdapter(getActivity());
        mBtnMap.setOnClickListener(this);
        mBtnCall.setOnClickListener(this);
        mBtnContact.setOnClickListener(this);
        mBtnAgenda.setOnClickListener(this);
        mBtnCoupon.setOnClickListener(this);
    }
}
