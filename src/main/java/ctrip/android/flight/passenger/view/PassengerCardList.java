/*
 * Shows passenger ID cards as one grouped list with a touchable side index. readArguments unpacks
 * the group map from the fragment arguments and sorts the group names. It then flattens everything
 * into cardItems, putting a header row (cardType CARDTYPE_INDEX, cardName set to the group name)
 * before each group's cards. initViews builds one index label per group, marks rows that match the
 * passed-in selected card, and attaches the adapter and listeners. Touching the index scrolls to
 * that group's header row, and tapping a card row dismisses the fragment and hands the card to the
 * OnCardSelectListener.
 */
package ctrip.android.flight.passenger.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.flight.passenger.R;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassengerCardList extends CtripBaseFragment {
    public static final String KEY_SELECT_CARD = "key_select_card";
    public static final String KEY_PSGCARDDATA = "key_psgcarddata";
    public static final String CARDTYPE_INDEX = "cardtype_index";// 索引类型
    // 点击监听
    private OnCardSelectListener selectListener;
    private BaseAdapter adapter;
    // 索引
    private LinearLayout indexLayout;
    // 列表
    private ListView listView;
    // 证件类型明细数据[支持明细里面列表]
    private HashMap<String, ArrayList<CtripFFPModel>> cardGroups;

    private ArrayList<String> groupNames = new ArrayList<>();
    private ArrayList<CtripFFPModel> cardItems = new ArrayList<>();//只是汇总的，并不是有意义的data数据
    private CtripFFPModel selectedCard;//选择的data数据

    /**
     * Row positions in cardItems that get a check mark; filled by markSelectedPositions and read
     * by getView.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    protected int businessType;

    /**
     * @param data 参数
     * @return 实例
     */
    public static PassengerCardList getInstance(Bundle data) {
        // The bundle is read back in readArguments: the group map under KEY_PSGCARDDATA, an
        // optional selected card under KEY_SELECT_CARD, and an int under businessType.
        PassengerCardList cardlist = new PassengerCardList();
        cardlist.setArguments(data);
        return cardlist;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CtripActionLogUtil.logCode("c_item");

            // Dismissal is requested first; the tapped row's card is then looked up by its
            // flattened position and passed on.
            dismissSelf();

            // Header rows are disabled in isEnabled, so only card rows reach this point.
            CtripFFPModel card = cardItems.get(position);

            if (selectListener != null) {
                selectListener.onCardSelected(card);
            }

        }
    };

    /**
     * Finds the flattened position of the header row for a group index, matching both the name and
     * the header cardType so a card named like the group is not picked. Returns 0 when no header
     * is found, which scrolls to the top.
     */
    private int getGroupFirstPosition(int index) {
        String groupName = groupNames.get(index);
        for (int i = 0; i < cardItems.size(); i++) {
            CtripFFPModel data = cardItems.get(i);
            if (groupName.equals(data.cardName) && CARDTYPE_INDEX.equals(data.cardType)){
                return i;
            }
        }
        return 0;
    }

    private View.OnTouchListener indexTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    if (groupNames.size() > 0) {
                        int layoutHeight = v.getHeight();
                        // Before layout the view height can be 0, so a default height derived from
                        // the window is used instead.
                        if (layoutHeight <= 0) {
                            layoutHeight = (int) getIndexLayoutHeight();
                        }
                        // Each group gets an equal slice of the index height. Example: height 600
                        // with 4 groups gives a unit of 150, so a touch at y 320 picks index 2.
                        // Drags above or below the bar clamp to the first or last group.
                        int unit = layoutHeight / groupNames.size();
                        int touchIndex = (int) (event.getY() / unit); // 根据触摸的坐标获取组名下标

                        if (touchIndex >= groupNames.size()) {
                            touchIndex = groupNames.size() - 1;
                        } else if (touchIndex < 0) {
                            touchIndex = 0;
                        }

                        int position = getGroupFirstPosition(touchIndex);

                        listView.setSelection(position >= 0 ? position : 0);

                    }
                    break;
                }
                default:
                    break;
            }
            // Returning true consumes every touch, including actions other than down and move, so
            // the bar keeps receiving the move events of a drag.
            return true;
        }
    };

    /**
     * Matches on cardName alone, so every row carrying the selected card's name, in any group, is
     * marked. Does nothing when no selected card was passed.
     */
    private void markSelectedPositions() {
        if (selectedCard != null) {
            for (int i = 0; i < cardItems.size(); i++) {
                CtripFFPModel card = cardItems.get(i);
                if (selectedCard.cardName.equals(card.cardName)) {
                    selectedPositions.add(i);
                }
            }
        }
    }

    public void setSelectListener(OnCardSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.flight_passenger_card_list, null);

        // Arguments are read before the views are built because the index labels and the check
        // marks both depend on groupNames and cardItems.
        readArguments();
        initViews(rootView);

        return rootView;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (getArguments() != null) {
            cardGroups = (HashMap<String, ArrayList<CtripFFPModel>>) arguments.getSerializable(KEY_PSGCARDDATA);
            selectedCard = (CtripFFPModel) arguments.getSerializable(KEY_SELECT_CARD);
            // A missing businessType reads as -1. Only two specific values set PageCode; any other
            // value leaves it as inherited.
            businessType = arguments.getInt("businessType", -1);
            if (businessType == 153) {
                PageCode = "flight_inland_widget_travelcard_list";
            } else if (businessType == 152) {
                PageCode = "flight_int_widget_travelcard_list";
            }
        }
        if (cardGroups != null) {
            // The map's key order carries no meaning, so the names are copied into a list and
            // sorted before the flattened rows are built.
            groupNames = new ArrayList<>(cardGroups.keySet());
            sortGroupNames();

            // 设置分组头
            for (int i = 0; i < groupNames.size(); i++) {
                String groupName = groupNames.get(i);
                CtripFFPModel indexData = new CtripFFPModel();
                indexData.cardType = CARDTYPE_INDEX;
                indexData.cardName = groupName;
                cardItems.add(indexData);
                ArrayList<CtripFFPModel> group = cardGroups.get(groupName);
                // Each group's cards are appended whole, in their list order, right after the
                // group's header. Positions in cardItems therefore run header, its cards, next
                // header, and so on.
                cardItems.addAll(group);
            }
        }
    }

    private void sortGroupNames() {
        if (groupNames != null && groupNames.size() > 0) {
            Collections.sort(groupNames, new CardNameComparator());
        }
    }

    // 比较证件类型名称
    private class CardNameComparator implements Comparator<String> {
        @Override
        public int compare(String cardName1, String cardName2) {
            return compareCardNames(cardName1, cardName2);
        }

        // 比较证件类型名称
        public int compareCardNames(String cardName1, String cardName2) {
            // Names made only of Latin letters, optionally with surrounding whitespace, sort after
            // all others, and such names compare with String.compareTo. Two names that are not
            // letter-only compare as equal, so the stable sort keeps their key-set order. Example:
            // a Chinese name against AB gives -1, and AB against a Chinese name gives 1.
            int compareResult = 1;
            Pattern m = Pattern.compile("[\\s]*[A-Za-z]+[\\s]*");
            Matcher name1 = m.matcher(cardName1);
            Matcher name2 = m.matcher(cardName2);
            boolean name1HasChar = name1.matches();
            boolean name2HasChar = name2.matches();
            if (name1HasChar && name2HasChar) {
                compareResult = cardName1.compareTo(cardName2);
            } else if (!name1HasChar && name2HasChar) {
                compareResult = -1;
            } else if (!name1HasChar) {
                compareResult = 0;
            }
            return compareResult;
        }
    }

    private void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listview_card);
        indexLayout = (LinearLayout) rootView.findViewById(R.id.index_footer_layout);

        initIndexLayout();
        // Marking runs after readArguments has filled cardItems and before the adapter draws any
        // row.
        markSelectedPositions();

        adapter = new CardListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        indexLayout.setOnTouchListener(indexTouchListener);
    }

    class ViewHolder {
        public TextView titleView;
        public TextView numberView;
        public ImageView checkIcon;
        public View itemContainer;
    }

    // 索引栏的默认高度：窗口高度减去状态栏和标题栏
    private float getIndexLayoutHeight() {
        return DeviceUtil.getWindowHeight() - ResoucesUtils.getStatusBarHeight() - getResources().getDimension(ctrip.android.view.R.dimen.commont_top_bar_height);
    }

    class CardListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count includes header rows, so every position the adapter sees is an index into
            // the flattened cardItems.
            return cardItems != null ? cardItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            if (cardItems == null || cardItems.isEmpty()) {
                return null;
            }

            return cardItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A row is inflated only when no recycled view is given. Its child views are
                // cached in a ViewHolder tag so recycled rows skip the lookups.
                convertView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.flight_passenger_card_list_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.txt_card_title);
                holder.numberView = (TextView) convertView.findViewById(R.id.txt_card_number);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.img_select_card);
                holder.itemContainer = convertView.findViewById(R.id.item_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CtripFFPModel cardData = cardItems.get(position);

            if (cardData == null) {
                return null;
            }

            // 分组标题
            if (cardData.cardType.equals(CARDTYPE_INDEX)) {
                holder.titleView.setTextAppearance(convertView.getContext(), ctrip.android.basebusiness.R.style.style_05b44);
                // One fixed group name is shown with a longer fixed title; other headers show the
                // group name as is.
                if (cardData.cardName.equalsIgnoreCase("历史")) {
                    holder.titleView.setText("历史选择");
                } else {
                    holder.titleView.setText(cardData.cardName);
                }
                holder.titleView.setHeight((int) CtripBaseApplication.getInstance().getResources().getDimension(ctrip.android.basebusiness.R.dimen.list_item_topsection_height));
                holder.titleView.setGravity(Gravity.CENTER_VERTICAL);

                holder.checkIcon.setVisibility(View.GONE);
                holder.itemContainer.setVisibility(View.GONE);
                holder.numberView.setVisibility(View.GONE);

                // Only the header at position 0 gets the top-section background; later headers get
                // the middle-section one.
                convertView.setBackgroundResource(position == 0 ? R.drawable.list_section_top : R.drawable.list_section_center);
            }
            // 卡片条目
            else {
                // Card rows reset text appearance, shadow, height and gravity, because a recycled
                // view may last have been drawn as a header.
                holder.titleView.setTextAppearance(convertView.getContext(), ctrip.android.basebusiness.R.style.style_0b44_shadow);
                holder.titleView.setShadowLayer(0, 0.5f, 0.5f, Color.parseColor("#ff000000"));
                holder.titleView.setHeight((int) CtripBaseApplication.getInstance().getResources().getDimension(ctrip.android.basebusiness.R.dimen.list_item_default_height));
                holder.titleView.setGravity(Gravity.CENTER_VERTICAL);

                convertView.setBackgroundResource(R.drawable.bg_commmon_item); // 设置默认背景

                // 分割线，分组第一行隐藏
                String cardTypeUp = position > 0 ? cardItems.get(position - 1).cardType : "";
                String cardTypeDown = position < getCount() - 1 ? cardItems.get(position + 1).cardType : "";

                // The four branches reduce to one rule: the container is hidden exactly when the
                // row above is a header, whatever follows. At the list ends the missing neighbour
                // counts as a non-header.
                if (CARDTYPE_INDEX.equals(cardTypeUp) && CARDTYPE_INDEX.equals(cardTypeDown)) {
                    holder.itemContainer.setVisibility(View.GONE);// 只有自己
                } else if (CARDTYPE_INDEX.equals(cardTypeUp)) {
                    holder.itemContainer.setVisibility(View.GONE);
                } else if (CARDTYPE_INDEX.equals(cardTypeDown)) {
                    holder.itemContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.itemContainer.setVisibility(View.VISIBLE);
                }

                holder.titleView.setText(cardData.cardName);

                // 证件号码
                if (!StringUtil.emptyOrNull(cardData.cardNumber)) {
                    // The number line shows only for a non-empty number and is hidden otherwise,
                    // so a recycled row never shows a stale number.
                    holder.numberView.setVisibility(View.VISIBLE);
                    holder.numberView.setText(cardData.cardNumber);
                } else {
                    holder.numberView.setVisibility(View.GONE);
                }

                // The check mark is set in both branches so a recycled row does not keep a mark
                // from another position.
                if (selectedPositions != null && selectedPositions.contains(position)) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.checkIcon.setVisibility(View.GONE);
                }
            }

            return convertView;
        }


        @Override
        public boolean isEnabled(int position) {
            CtripFFPModel cardModel = cardItems.get(position);
            // A null entry also reports as disabled, so neither it nor a header row can be tapped.
            return cardModel != null ? !CARDTYPE_INDEX.equals(cardModel.cardType) : false;
        }
    }

    public void initIndexLayout() {
        // All labels share one params object with height 0 and weight 1, so they split the bar's
        // height equally. This matches the equal slices the touch listener assumes.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        // Old labels are removed first, so calling this again rebuilds the bar instead of
        // appending to it.
        indexLayout.removeAllViews();

        if (groupNames.size() > 0) {
            int size = groupNames.size();
            for (int i = 0; i < size; i++) {
                TextView groupName = new TextView(CtripBaseApplication.getInstance());
                groupName.setText(groupNames.get(i));
                groupName.setGravity(Gravity.CENTER);
                groupName.setTextAppearance(CtripBaseApplication.getInstance(), ctrip.android.basebusiness.R.style.style_05b44);
                groupName.setLayoutParams(params);
                indexLayout.addView(groupName);
            }
        }

    }

    public interface OnCardSelectListener {
        public void onCardSelected(CtripFFPModel card);
    }
}
