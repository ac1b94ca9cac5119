/*
 * A single tile in a passenger picker, showing either a passenger's name or an "add" button.
 * itemType starts as normal and asAddButton switches it to the add type; selection styling and the
 * warning icon are applied only to normal tiles. refreshPassengerBoxItemView writes the
 * passenger's name, working out from the screen width how wide a tile will be so that a too-long
 * English name can be split at "/" over two lines and shortened with "...". A click anywhere on
 * the tile is forwarded, together with its type, to the ItemClickListener. dataNoteType is only
 * stored and returned for the caller.
 */
package ctrip.android.flight.passenger.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

public class FlightOrderPassengerBoxItem extends FrameLayout {

    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_ADD = 1;
    public static final int ITEM_TYPE_MORE = 2;

    private View itemView;
    private TextView nameTextView;
    private ImageView iconView;
    private ImageView warningIcon;

    private ItemClickListener itemClickListener;
    private CtripPassengerModel passengerModel;

    /**
     * setItemSelected and showWarning do nothing visible unless this is still ITEM_TYPE_NORMAL;
     * asAddButton is the only method here that changes it.
     */
    private int itemType = ITEM_TYPE_NORMAL;

    private boolean itemSelected = false;
    private int dataNoteType;

    public FlightOrderPassengerBoxItem(Context context) {
        super(context);
        initView();
    }

    public FlightOrderPassengerBoxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlightOrderPassengerBoxItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the call returns this layout itself, so itemView is the whole
        // tile and its click listener covers the entire tile.
        itemView = inflater.inflate(1560477712, this, true);
        nameTextView = (TextView) itemView.findViewById(1560674471);
        iconView = (ImageView) itemView.findViewById(1560674470);
        warningIcon = (ImageView) itemView.findViewById(1560674469);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(FlightOrderPassengerBoxItem.this, itemType);
                }
            }
        });

        // Gives a new tile the unselected text style and background.
        setItemSelected(false);
    }

    private float measureTextWidth(String content) {
        Paint paint = nameTextView.getPaint();
        return paint.measureText(content);
    }

    /**
     * Tries four columns first and drops one at a time until the per-item width reaches
     * ITEM_MIN_WIDTH; if even a single column is narrower, the one-column width is returned
     * anyway. With an available width of 978 px, four columns give (978 - 3 * ITEM_SPACING) / 4.
     */
    private int calculateItemWidth() {
        Resources resources = getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        // Takes 17dp off each side of the screen width for the parent's horizontal padding.
        int parentViewHorizPadding = DeviceInfoUtil.getPixelFromDip(17f) * 2;
        int availableWidth = screenWidth - parentViewHorizPadding;

        // Use as many columns (up to 4) as keep each item at least the minimum width
        int result = 0;
        for (int count = 4; count > 0; count--) {
            result = (availableWidth - (count - 1) * FlightPassengerBox.ITEM_SPACING) / count;
            if (result >= FlightPassengerBox.ITEM_MIN_WIDTH) {
                break;
            }
        }
        return result;
    }

    public void refreshPassengerBoxItemView() {
        CtripPassengerModel model = getPassengerModel();
        if (model != null) {
            String enName = FlightPersonUtil.getPassengerUseNameForInland(model).toUpperCase();
            View inner = (View) nameTextView.getParent();
            // Text width is the computed tile width minus the padding of the name's parent and 10
            // px more. It comes from screen metrics, so it does not depend on this view having
            // been measured yet.
            int itemWidth = calculateItemWidth()
                    - inner.getPaddingLeft()
                    - inner.getPaddingRight() - 10;
            // The warning icon takes space in the same row, so its visibility must be set with
            // showWarning before this refresh or the width will be wrong.
            if (warningIcon != null && warningIcon.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) warningIcon.getLayoutParams();
                // Uses the icon's right margin from its layout params when present, otherwise 5dp.
                if (params != null) {
                    itemWidth -= warningIcon.getDrawable().getIntrinsicWidth()
                            + params.rightMargin;
                } else {
                    itemWidth -= warningIcon.getDrawable().getIntrinsicWidth()
                            + DeviceInfoUtil.getPixelFromDip(5f);
                }
            }
            // Too-wide English names are split at "/" onto two lines, the first part truncated with "..." if needed
            if (!StringUtil.isEmpty(enName) && FlightPersonUtil.isValidEnForPassenger(enName) == 1 && itemWidth > 0) {
                float nameLenth = measureTextWidth(enName);
                if (nameLenth > itemWidth) {
                    String[] nameArray = enName.split("/");
                    // The slash stays on the first line, so the tile reads as the part before "/"
                    // followed by the part after it on the second line.
                    nameArray[0] = nameArray[0] + "/";
                    nameTextView.setMaxLines(2);
                    if (measureTextWidth(nameArray[0]) > itemWidth) {
                        String cut = "";
                        // Builds the longest prefix whose width with ".../" is still below
                        // itemWidth. At each i it tests the prefix of length i and, if it fits,
                        // appends charAt(i - 1), so cut always equals that prefix. For example,
                        // with "ABCDEFG/", if "ABC.../" fits but "ABCD.../" does not, cut ends as
                        // "ABC" and the first line is "ABC.../".
                        for (int i = 1; i < nameArray[0].length(); i++) {
                            String temp = nameArray[0].substring(0, i);
                            if (measureTextWidth(temp + ".../") < itemWidth) {
                                cut += nameArray[0].charAt(i - 1);
                            } else {
                                break;
                            }
                        }
                        nameTextView.setText(cut + ".../" + "\n" + nameArray[1]);
                    } else {
                        nameTextView.setText(nameArray[0] + "\n" + nameArray[1]);
                    }
                } else {
                    // maxLines is reset to 1 because an earlier refresh of this same tile may have
                    // set it to 2.
                    nameTextView.setMaxLines(1);
                    nameTextView.setText(enName);
                }
            } else {
                nameTextView.setMaxLines(1);
                nameTextView.setText(enName);
            }
        }
    }

    public void setPassengerModel(CtripPassengerModel passengerModel) {
        this.passengerModel = passengerModel;
    }

    public CtripPassengerModel getPassengerModel() {
        return this.passengerModel;
    }

    /**
     * Clears the passenger so that refreshPassengerBoxItemView leaves the tile alone. Because the
     * type changes first, the setItemSelected call only resets the flag and leaves the styling to
     * the lines below.
     */
    public void asAddButton() {
        this.itemType = ITEM_TYPE_ADD;
        this.passengerModel = null;

        setItemSelected(false);
        nameTextView.setText("新增");

        nameTextView.setTextAppearance(getContext(), 1510604902);
        iconView.setVisibility(View.VISIBLE);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    /**
     * Stores the flag for every item type but changes the text appearance and background only for
     * normal tiles.
     */
    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
        if (itemType == ITEM_TYPE_NORMAL) {
            if (this.itemSelected) {
                nameTextView.setTextAppearance(getContext(), 1510604902);
                setBackgroundResource(1560412167);
            } else {
                nameTextView.setTextAppearance(getContext(), 2131428696);
                setBackgroundResource(1560412166);
            }
        }
    }

    /**
     * Tiles of other types ignore this call, so their warning icon keeps whatever visibility it
     * already had.
     */
    public void showWarning(boolean shouldShow) {
        if (itemType == ITEM_TYPE_NORMAL) {
            warningIcon.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setDataNoteType(int dataNoteType) {
        this.dataNoteType = dataNoteType;
    }

    public int getDataNoteType() {
        return dataNoteType;
    }

    public interface ItemClickListener {
        public void onItemClick(FlightOrderPassengerBoxItem item, int itemType);
    }

}
