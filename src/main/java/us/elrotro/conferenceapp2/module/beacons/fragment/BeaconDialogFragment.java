/*
 * Shows a small popup with the title, description and an action button for an event tied to a
 * beacon, and reports the button tap to the hosting activity. showDialog looks up the beacon by
 * uuid, skips beacons already recorded as shown or with no event, records the beacon as shown,
 * then displays the dialog. show displays a given event without those checks. Both pass the event
 * through the fragment arguments, which onViewCreated reads to fill the views, while
 * onCreateDialog removes the title bar and onStart sets a fixed width.
 */
package us.elrotro.conferenceapp2.module.beacons.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.module.beacons.db.BeaconDbHelper;
import us.elrotro.conferenceapp2.module.beacons.model.BeaconEvent;
import us.elrotro.conferenceapp2.module.beacons.model.BeaconModel;
import us.elrotro.conferenceappdemo.R;

public class BeaconDialogFragment extends DialogFragment {

    private static final String KEY_BEACON_EVENT = "key_beacon_event";

    private BeaconsDialogClickListener beaconsDialogClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement BeaconsDialogClickListener; any other host makes this
        // cast throw ClassCastException when the fragment attaches.
        beaconsDialogClickListener = (BeaconsDialogClickListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_beacon, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must hold a BeaconEvent under KEY_BEACON_EVENT, as both static factories
        // ensure. The button click handler captures this same instance.
        final BeaconEvent beaconEvent = getArguments().getParcelable(KEY_BEACON_EVENT);

        final CustomTextView titleTextView = view.findViewById(R.id.fragment_dialog_beacon_title);
        final CustomTextView descriptionTextView = view.findViewById(R.id.fragment_dialog_beacon_description);
        final CustomTextView button = view.findViewById(R.id.fragment_dialog_beacon_button);

        titleTextView.setText(beaconEvent.getTitle());
        descriptionTextView.setText(beaconEvent.getDescription());
        button.setText(getButtonText(beaconEvent));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses itself only when a listener is set, so without one the
                // button does nothing.
                if (beaconsDialogClickListener != null) {
                    beaconsDialogClickListener.onBeaconsDialogButtonClicked(beaconEvent);
                    BeaconDialogFragment.this.dismiss();
                }
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // The title feature is removed here, before the dialog has any content, which
            // requestFeature needs.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The width comes from a dimension resource, so the popup has a fixed width while its
            // height follows the content.
            final int width = getResources().getDimensionPixelSize(R.dimen.popup_beacon_width);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private String getButtonText(BeaconEvent beaconEvent) {
        // An action type equal to "standard", ignoring case, gets the OK label; any other type
        // gets the see-details label. getActionType must not be null, or this call throws.
        return getString(beaconEvent.getActionType().equalsIgnoreCase(BeaconEvent.Type.standard.name()) ? R.string.ok : R.string.see_details);
    }

    public static void showDialog(FragmentManager fragmentManager, String beaconUuid) {

        final BeaconModel beacon = BeaconDbHelper.getBeacon(beaconUuid);
        // Returns without showing anything when the uuid is unknown or the beacon is already
        // recorded as shown.
        if (beacon == null || BeaconDbHelper.containsShown(beacon.getId(), beacon.getUuid())) {
            return;
        }

        final BeaconEvent event = BeaconDbHelper.getEvent(beacon.getId());
        if (event == null){
            return;
        }

        // The shown state is written before the dialog is displayed, so a second call for the same
        // beacon returns early even if the first dialog was never seen.
        BeaconDbHelper.updateShown(beacon.getId(), beacon.getUuid());

        final BeaconDialogFragment dialogFragment = new BeaconDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_BEACON_EVENT, event);
        dialogFragment.setArguments(bundle);
        // The beacon uuid is used as the fragment tag, so the dialog can be found by beacon.
        dialogFragment.show(fragmentManager, beaconUuid);
    }

    /**
     * Unlike showDialog, this neither checks nor updates the shown state. It is tagged by the
     * beacon's uuid, as showDialog is.
     */
    public static void show(FragmentManager fragmentManager, BeaconEvent beaconEvent) {
        if (beaconEvent != null) {
            // The beacon id is turned into a string for the lookup. A null event or an unknown id
            // shows nothing.
            final BeaconModel beacon = BeaconDbHelper.getBeaconById(String.valueOf(beaconEvent.getBeaconId()));
            if (beacon != null) {
                final BeaconDialogFragment dialogFragment = new BeaconDialogFragment();
                final Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_BEACON_EVENT, beaconEvent);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(fragmentManager, beacon.getUuid());
            }
        }
    }

    /**
     * Implemented by the hosting activity to act on the event when the button is pressed. It is
     * called before the dialog dismisses itself.
     */
    public interface BeaconsDialogClickListener {
        void onBeaconsDialogButtonClicked(BeaconEvent event);
    }
}
