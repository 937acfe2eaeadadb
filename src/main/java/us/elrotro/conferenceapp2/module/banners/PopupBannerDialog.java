/*
 * Shows a full-screen popup banner whose image is loaded from a URL and which, when tapped, opens
 * a redirect URL in another activity. newInstance packs both URLs into the fragment arguments, and
 * onCreate reads them back into fields. onCreateView then sets up the dialog window, loads the
 * image and attaches the two click listeners, and onStart stretches the window to fill the screen.
 * The image click listener reads the redirect URL field and may rewrite it by adding a scheme.
 */
package us.elrotro.conferenceapp2.module.banners;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.picasso.Picasso;

import us.elrotro.conferenceappdemo.R;

public class PopupBannerDialog extends DialogFragment {

    public static final String TAG = "us.elrotro.conferenceapp2.module.banners.PopupBannerDialog";
    public static final int POPUP_DISPLAY_COUNTER_LIMIT = 2;

    public static final String REDIRECT_URL_KEY = "redirectUrl";
    public static final String IMAGE_URL_KEY = "imageUrl";

    protected DisplayImageOptions imageLoaderOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(0, true, false, false))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(false)
            .build();

    private ImageView popupImageView;
    private ImageView closeImageView;

    private String imageUrl;
    private String redirectUrl;

    /**
     * The URLs go into the fragment arguments rather than fields, so they are still there when the
     * system recreates the fragment. Either URL may be null, which later just skips the image load
     * or the redirect.
     */
    public static PopupBannerDialog newInstance(String imageUrl, String redirectUrl) {
        PopupBannerDialog dialog = new PopupBannerDialog();
        Bundle b = new Bundle();
        b.putString(IMAGE_URL_KEY, imageUrl);
        b.putString(REDIRECT_URL_KEY, redirectUrl);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onStart() {
        // This runs on every start, so the match-parent layout and translucent status bar are
        // applied again each time the dialog becomes visible. getDialog returns null when the
        // fragment is used as an embedded view, and then nothing is changed.
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is used without a null check, so the dialog must be built through
        // newInstance. A missing key leaves its field null.
        final Bundle b = getArguments();
        if (b.containsKey(IMAGE_URL_KEY)) {
            imageUrl = b.getString(IMAGE_URL_KEY);
        }

        if (b.containsKey(REDIRECT_URL_KEY)) {
            redirectUrl = b.getString(REDIRECT_URL_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_popup_banner, container, false);
        // Android requires requestFeature to be called before the window content is added, which
        // is why it runs here while the view is created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // On API 21 and up, the layout-stable and fullscreen flags let the content draw behind the
        // status bar. Older versions keep the default system UI layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // The transparent window background means only the layout's own views show around the
        // banner.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupImageView = view.findViewById(R.id.dialog_popup_banner__popupImageView);
        // A null or non-URL string leaves the image view empty, but both click listeners are still
        // attached.
        if (imageUrl != null && Patterns.WEB_URL.matcher(imageUrl).matches()) {
            Picasso.with(getActivity())
                   .load(imageUrl)
                   .into(popupImageView);
        }

        popupImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(redirectUrl != null && Patterns.WEB_URL.matcher(redirectUrl).matches()) {
                    if(!redirectUrl.contains("http")) {
                        redirectUrl = "http://" + redirectUrl;
                    }
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                    // check if the activity to handle the url is available
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        dismiss();
                        startActivity(intent); //this will open the url in a browser
                    }
                }
            }
        });

        closeImageView = view.findViewById(R.id.dialog_popup_banner__closeImageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dismiss();
            }
        });

        return view;
    }
}
