/*
 * A dialog built entirely from its argument bundle: the card type, the image paths and the
 * recognised texts. It fills the editable bars and shows the decodable images. On confirm it
 * normalises the typed texts, dismisses itself and then passes them to the listener. The listener
 * is a plain field and is not stored in the arguments, so it must be set on each instance.
 */
package ctrip.android.flight.passenger.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.flight.passenger.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shows what a card scan recognised, each field editable, over the scan's images. Confirm hands the
 * corrected values back through OnScanConfirmListener with the card type it was opened with: for a
 * passport (CardType 1) the keys "surname", "givename" and "passportNo", for an ID card (CardType 0)
 * "idCardNo".
 */
public class FlightPsgCardScanConfirmFragment extends DialogFragment {

    public static final String TAG = "TagPassengerCardScan";

    public interface OnScanConfirmListener {
        void onScanConfirmed(Integer type, HashMap<String, String> values);
    }

    /**
     * May be null. The confirm handler then just closes the dialog and reports nothing.
     */
    private OnScanConfirmListener mCallBackInterface;

    /**
     * Reads the keys "CardType", "ImageList", "Surname", "Givename" and "PassportNo" from the
     * bundle.
     */
    public static FlightPsgCardScanConfirmFragment getNewInstance(Bundle bundle) {
        FlightPsgCardScanConfirmFragment fragment = new FlightPsgCardScanConfirmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setmCallBackInterface(OnScanConfirmListener callBackInterface) {
        this.mCallBackInterface = callBackInterface;
    }

    /**
     * False keeps the page open on the back key and on taps outside it: only confirm closes it.
     */
    public void setCancleable(boolean cancleable) {
        setCancelable(cancleable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the dialog's default theme and only removes the title.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, an empty bundle makes the dialog act as a passport scan with empty
        // fields and no images.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Any value other than 1 takes the ID card path.
        final int cardType = args.getInt("CardType", 1);
        View rootView = inflater.inflate(R.layout.flight_psg_card_scan_confirm, container, false);
        final CtripEditableInfoBar surnameBar = (CtripEditableInfoBar) rootView.findViewById(R.id.psg_scan_confirm_surname_bar);
        final CtripEditableInfoBar givenameBar = (CtripEditableInfoBar) rootView.findViewById(R.id.psg_scan_confirm_givename_bar);
        final CtripEditableInfoBar cardNoBar = (CtripEditableInfoBar) rootView.findViewById(R.id.psg_scan_confirm_card_no_bar);

        LinearLayout imageLayout = (LinearLayout) rootView.findViewById(R.id.psg_scan_confirm_images);
        ArrayList<String> imagePaths = args.getStringArrayList("ImageList");
        if (imagePaths != null) {
            // Paths that do not decode (missing or not an image) are left out.
            for (String path : imagePaths) {
                Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setAdjustViewBounds(true);
                    imageView.setImageBitmap(bitmap);
                    imageLayout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        // Only a passport scan carries names.
        if (cardType == 1) {
            // Names from the bundle are shown as given; they are upper-cased only on confirm.
            surnameBar.setEditorText(args.getString("Surname", ""));
            givenameBar.setEditorText(args.getString("Givename", ""));
        } else {
            // Hides the whole names section, so an ID card scan shows only the number.
            rootView.findViewById(R.id.psg_scan_confirm_name_layout).setVisibility(View.GONE);
        }
        // Both card types take their number from the "PassportNo" key.
        cardNoBar.setEditorText(args.getString("PassportNo", ""));

        rootView.findViewById(R.id.psg_scan_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> values = new HashMap<>();
                // All whitespace is removed, so "E 1234 5678" becomes "E12345678".
                String cardNo = cardNoBar.getEditorText().replaceAll("\\s+", "");
                if (cardType == 1) {
                    // Locale.US keeps upper-casing independent of the device's language, so an "i"
                    // never turns into a dotted capital.
                    values.put("surname", surnameBar.getEditorText().trim().toUpperCase(Locale.US));
                    values.put("givename", givenameBar.getEditorText().trim().toUpperCase(Locale.US));
                    values.put("passportNo", cardNo.toUpperCase(Locale.US));
                } else {
                    // The ID number is only stripped of whitespace, not upper-cased, so a
                    // lower-case "x" stays as typed.
                    values.put("idCardNo", cardNo);
                }
                // Dismisses first and then reports. dismissAllowingStateLoss does not throw if the
                // host's state was already saved.
                dismissAllowingStateLoss();
                if (mCallBackInterface != null) {
                    mCallBackInterface.onScanConfirmed(cardType, values);
                }
            }
        });
        return rootView;
    }
}
