/*
 * Draws one chip in the order page's passenger box, either a named passenger or an add button, and
 * reports clicks with its item type. refreshPassengerBoxItemView fits the uppercased name into a
 * width derived from the screen. It splits Western names at "/" onto two lines and shortens the
 * first part with ".../" when needed. Selection and warning states restyle only normal items.
 */
package ctrip.android.flight.passenger.widget.selName;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.view.common.passenger.FlightPersonUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

public class FlightOrderPassengerBoxItem extends FrameLayout {

    /**
     * These values are passed to OnItemClickListener so the box can tell a passenger chip from an
     * add chip.
     */
    public static final int ITEM_TYPE_NORMAL = 0; // 正常条目
    public static final int ITEM_TYPE_ADD = 1; // 新增条目
    public static final int ITEM_TYPE_MORE = 2; // 更多

    private int itemType = ITEM_TYPE_NORMAL;

    private CtripPassengerModel passengerModel;
    /**
     * Stored for callers only; nothing here reads it.
     */
    private int dataNoteType;

    private View contentView;

    private TextView nameTextView; // 乘客姓名
    private ImageView addIcon; // 加号
    private ImageView warningIcon; // 姓名错误提示

    private OnItemClickListener onItemClickListener;

    private boolean itemSelected = false;

    public FlightOrderPassengerBoxItem(Context context) {
        super(context);
        initView();
    }

    public FlightOrderPassengerBoxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlightOrderPassengerBoxItem(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated directly into this FrameLayout, so the content view is the item's child.
        contentView = inflater.inflate(R.layout.view_flight_box_item, this, true);
        nameTextView = (TextView)contentView.findViewById(R.id.tv_fbi_name);
        addIcon = (ImageView)contentView.findViewById(R.id.iv_fbi_plus);
        warningIcon = (ImageView)contentView.findViewById(R.id.iv_fbi_warning);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(FlightOrderPassengerBoxItem.this, itemType);
                }
            }
        });
        // Applies the deselected look at construction, since itemType starts as normal.
        setItemSelected(false);
    }

    /**
     * 计算文本长度
     */
    private float measureTextWidth(String text){
        return nameTextView.getPaint().measureText(text);
    }

    /**
     * 计算条目宽度
     */
    private int calculateItemWidth(){
        // Screen width minus 17dp on each side. Column counts from 4 down to 1 are tried, and the
        // first width of at least ITEM_MIN_WIDTH is kept; if none fits, the single-column width is
        // returned. With maxWidth 1000, spacing 20 and a minimum of 200, four columns give
        // (1000-60)/4 = 235.
        int maxWidth = getContext().getResources().getDisplayMetrics().widthPixels - DeviceInfoUtil.getPixelFromDip(17) * 2;
        int itemWidth = 0;
        for (int columns = 4; columns > 0; columns--){
            itemWidth = (maxWidth - (columns - 1) * FlightPassengerBox.ITEM_SPACING) / columns;
            if (itemWidth >= FlightPassengerBox.ITEM_MIN_WIDTH){
                break;
            }
        }

        return itemWidth;
    }

    /**
     * 更新选项姓名
     * 填入姓名，如果遇到西文不能根据自然行折叠的情况，改为手动折叠。注意需要判定折叠尾部所在字符为"/"
     */
    public void refreshPassengerBoxItemView(){
        CtripPassengerModel passengerModel = getPassengerModel();
        if(passengerModel != null){
            String fullName = FlightPersonUtil.getPassengerUseNameForInland(passengerModel);
            fullName = fullName.toUpperCase();
            View nameLayout = (View)nameTextView.getParent();
            // Text room is the item width minus the name layout's padding and a further 10px.
            int textMaxWidth = calculateItemWidth() - nameLayout.getPaddingLeft() - nameLayout.getPaddingRight()
                    - 10;
            // A visible warning icon takes its intrinsic width plus its right margin, or plus 5dp
            // when it has no layout params, so showWarning should be called before this refresh.
            if(warningIcon != null && warningIcon.getVisibility() == View.VISIBLE){
                if((LinearLayout.LayoutParams)warningIcon.getLayoutParams() != null){
                    textMaxWidth -= ((warningIcon.getDrawable().getIntrinsicWidth()
                            + ((LinearLayout.LayoutParams) warningIcon.getLayoutParams()).rightMargin));
                }else{
                    textMaxWidth -= (warningIcon.getDrawable().getIntrinsicWidth() + DeviceInfoUtil.getPixelFromDip(5));
                }
            }

            // Only Western names that overflow are wrapped by hand; any other name stays on one
            // line.
            if(!StringUtil.isEmpty(fullName) && (FlightPersonUtil.isValidEnForPassenger(fullName) == 1) && textMaxWidth > 0
                    && measureTextWidth(fullName) > textMaxWidth){
                String[] nameSplit = fullName.split("/");
                // The slash stays on the first part so line one ends with "/" and the rest goes to
                // line two.
                nameSplit[0] = nameSplit[0] + "/";

                nameTextView.setMaxLines(2);
                if(measureTextWidth(nameSplit[0]) > textMaxWidth){
                    String firstPart = "";
                    // firstPart grows while the prefix plus ".../" fits, ending as the longest
                    // fitting prefix; for "ABCDEFGH/", if "ABCD.../" fits but "ABCDE.../" does
                    // not, line one reads "ABCD.../".
                    for(int i = 1; i < nameSplit[0].length(); i++){
                        if(measureTextWidth(nameSplit[0].substring(0, i) + ".../") < textMaxWidth){
                            firstPart += nameSplit[0].charAt(i - 1);
                        }else{
                            break;
                        }
                    }

                    nameTextView.setText(firstPart + ".../\n" + nameSplit[1]);
                }else{
                    nameTextView.setText(nameSplit[0] + "\n" + nameSplit[1]);
                }
            }else{
                nameTextView.setMaxLines(1);
                nameTextView.setText(fullName);
            }
        }
    }

    public void setPassengerModel(CtripPassengerModel passengerModel){
        this.passengerModel = passengerModel;
    }

    public CtripPassengerModel getPassengerModel(){
        return passengerModel;
    }

    /**
     * 新增按钮
     */
    public void asAddButton(){
        // itemType changes before setItemSelected, so the deselected style is skipped and the add
        // chip keeps the common text style set below.
        itemType = ITEM_TYPE_ADD;
        this.passengerModel = null;
        setItemSelected(false);
        this.nameTextView.setText("新增");
        this.nameTextView.setTextAppearance(getContext(), R.style.flight_order_common_text);
        this.addIcon.setVisibility(View.VISIBLE);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    /**
     * The flag is stored for every type, but only normal items change style and background.
     */
    public void setItemSelected(boolean selected){
        this.itemSelected = selected;
        if(itemType == ITEM_TYPE_NORMAL){
            if(itemSelected){
                nameTextView.setTextAppearance(getContext(), R.style.flight_order_common_text);
                setBackgroundResource(R.drawable.common_corner_shape);
            }else{
                nameTextView.setTextAppearance(getContext(), R.style.flightTextViewMediumLightGray12);
                setBackgroundResource(R.drawable.common_corner_shape_deselect);
            }
        }
    }

    public void showWarning(boolean show){
        // Add chips never show the warning icon.
        if(itemType == ITEM_TYPE_NORMAL){
            warningIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setDataNoteType(int dataNoteType) {
        this.dataNoteType = dataNoteType;
    }

    public int getDataNoteType() {
        return dataNoteType;
    }

    public interface OnItemClickListener {
        void onItemClick(FlightOrderPassengerBoxItem item, int itemType);
    }
}
