/*
 * Shows the domestic flight passenger list on top of FlightPersonListBaseFragment, reading the
 * ticket limit, unusable ID types, ticket declaration and frequent-passenger settings from the
 * arguments in onCreate. Tapping a passenger runs selectPerson, which toggles the selection after
 * count, verify-proxy, agreement, bind and promotion checks. Editing opens
 * PersonEditViewForFlightV2 and name confirmation opens PassengerNameConfirmFragment; both go into
 * this fragment's own container and report back through callbacks. When the frequent-passenger
 * check is on, passengerQualificationPass sends a request, and the reply either submits the
 * passengers or shows a tagged dialog whose button is handled in onSingleBtnClick.
 */
package ctrip.android.flight.passenger.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.DataVeryResult;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.order.common.model.BasicDescriptionViewModel;
import ctrip.android.flight.order.common.sender.FlightPassengerManager;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerToEditInterface;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.util.FlightIdCardUtil;
import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.order.inland.model.FlightPassengerQualificationCheckModel;
import ctrip.android.flight.order.inland.sender.FlightDetailBaseSender;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.personinfo.userinfo.model.MemberUserHistoryGetItemModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Also acts as the single-button dialog callback for every dialog raised through showErrorInfo, so
 * its button tags drive onSingleBtnClick.
 */
public class PersonListForFlight extends FlightPersonListBaseFragment implements CtripSingleDialogFragmentCallBack{



	/**
	 * Dialog tag used when the qualification reply arrives; pressing its button removes the
	 * passengers who do not qualify.
	 */
	public static final String  TAG_PASSENGER_QUALIFICATION_FAILED  =  "TAG_PASSENGER_QUALIFICATION" ;

	/**
	 * Dialog tag used when the qualification request fails; pressing its button only closes the
	 * dialog, and the selection is kept.
	 */
	public static final String  TAG_QUALIFICATION_SERVICE_ERROR  =  "TAG_QUALIFICATION_SERVICE_ERROR" ;

	/**
	 * Forwarded to both the edit page and the name-confirm page, and used by initIDCardModel;
	 * onCreate replaces a missing value with an empty list.
	 */
	public ArrayList<IDCardChildModel> cantIdCardList; // 不可使用证件列表
	private BasicDescriptionViewModel ticketDeclareModel; // 机票产品声明
	/**
	 * Starts as a non-null default so needQualificationCheck and removeIneligibleSelected can read
	 * isFrequency before or without arguments.
	 */
	private FlightPassengerQualificationCheckModel passengerQualificationModel = new FlightPassengerQualificationCheckModel();

	private boolean isTicketLimited; // 是否为余票少于9张
	private boolean isTibetFlight; // 是否为入藏航班
	/**
	 * Only changes the wording of the ticket-shortage dialog in verifyMaxNum and
	 * overSelectAfterEditedPerson.
	 */
	private boolean isInWaiting;

	/**
	 * Records the last tapped passenger so the police-check dialog's "去修改" button can open that
	 * passenger in the edit page.
	 */
	private CtripPassengerModel lastSelectedPassenger =  new CtripPassengerModel() ;   // 刚刚点选的乘机人


	public static PersonListForFlight getNewInstance(Bundle bundle) {
        PersonListForFlight personListForFlight = new PersonListForFlight();
        personListForFlight.setArguments(bundle);
        return personListForFlight;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化数据
		if (getArguments() != null) {
			Bundle bundle = getArguments();
            // Defaults to 9 when the key is absent; the block after the arguments may still clamp
            // it.
            limitNum = bundle.getInt("limitNum", 9);
            cantIdCardList = (ArrayList<IDCardChildModel>)bundle.getSerializable("cantIdCardList");
            if (cantIdCardList == null) {
            	cantIdCardList = new ArrayList<IDCardChildModel>();
            }

            ticketDeclareModel = (BasicDescriptionViewModel) bundle.getSerializable("key_ticket_delare");
            if (ticketDeclareModel == null) {
                ticketDeclareModel = new BasicDescriptionViewModel();
            }

            isTibetFlight = bundle.getBoolean("key_is_tibet");
            isInWaiting = bundle.getBoolean("key_is_InWaiting");

            passengerQualificationModel = (FlightPassengerQualificationCheckModel) bundle.getSerializable("key_passenger_model");
            if(passengerQualificationModel == null) {
            	passengerQualificationModel = new FlightPassengerQualificationCheckModel();
            }


            // These fixed values set the list up for this inland flight flow; businessType is
            // passed on to the edit page and to the ID card setup.
            showWhatName = 3 ;
            businessType = 153;
            isGlobal = false ;

            mPromotionLimitModels = (ArrayList) bundle.getSerializable("key_promotion_limit_model");
            if(mPromotionLimitModels == null) {
            	mPromotionLimitModels = new ArrayList<>() ;
            }
		}
        // Decides whether the cap comes from scarce tickets or from the order limit. Limit 5 gives
        // limited with a cap of 5. Limit 9 with a sale quantity of 7 gives limited with a cap of
        // 9. Limit 12, or limit 9 with a quantity of 20, gives not limited, and the cap is set to
        // 9.
        if (limitNum < 9) {
            isTicketLimited = true;
        } else if (limitNum == 9 && mOrderViewModel.salePolicyModel.quantity <= 9){
        	isTicketLimited  = true ;
        } else {
            isTicketLimited = false;
            limitNum = 9;
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	/**
	 * 进入乘机人编辑页（新增或修改）
	 */
	@Override
	public void goToPersonEditView(final CtripPassengerModel personModel, boolean isAdd, boolean isFillSelfInfo) {
		// Treats the edit as the user's own record when an existing passenger's inforID matches
		// the self-confirm model's infoID, or when the caller asks to fill in self info.
		isEditSelfModel = (personModel.inforID == FlightPassengerManager.getSelfConfirmViewModel().infoID && !isAdd) || isFillSelfInfo;
		// Only adds are blocked here, and the cap is a fixed 9 selected passengers rather than
		// limitNum; edits always go through.
		if(isAdd  && selectPersonList.size() >= 9){
			showErrorDialogModel(getResources().getString(2131231896));
		}else{
			Bundle bundle=new Bundle();
			bundle.putSerializable("PersonModel", personModel);
			bundle.putSerializable("cantIdCardList", cantIdCardList);
			bundle.putBoolean("isAdd", isAdd);
            bundle.putSerializable("key_ticket_delare", ticketDeclareModel);
            bundle.putSerializable("passengerCardListForGo",airlineSupportCardListForGo);
            bundle.putSerializable("passengerCardListForReturn",airlineSupportCardListForReturn);

            bundle.putBoolean("key_is_tibet", isTibetFlight);

            bundle.putSerializable("key_passenger_model", passengerQualificationModel);
            bundle.putInt("BusinessType", businessType);
            bundle.putString("depart_date", departDate);
            bundle.putString("first_segment_depart_date", firstSegmentDepartDate);
            // The scan flag only applies to new passengers, so editing an existing one never
            // starts in scan mode.
            bundle.putBoolean("IS_FROM_SCAN", isAdd ? isScan : false);

            if(mParentFrgt != null && mParentFrgt instanceof FlightOrderFragment){
            	bundle.putSerializable("AIRLINE_MEMBER_GEGISTRATION",((FlightOrderFragment) mParentFrgt).isInAirlineMemberRegMode());
            }
            bundle.putSerializable("SHOW_MOBILE_PHONE_VIEW", true);
            bundle.putSerializable("FORCEWITH_PASSENGER_PHONE_NUM", forceWithPassengerPhone);

			PersonEditViewForFlightV2 personEditViewForFlight = PersonEditViewForFlightV2.getNewInstance(bundle);
			personEditViewForFlight.setParentFrgt(this,0);
			personEditViewForFlight.setOrderViewModel(mOrderViewModel);
			personEditViewForFlight.setFlightPassengerToEditInterface(personOperateInterfaceForFlight);
			// 个人信息编辑校验代理
			personEditViewForFlight.setPassengerVerifyProxy(mPassengerVerifyProxy);
			// Places the edit page in the same container view as this fragment by looking up this
			// fragment's view id in the activity.
			CtripFragmentExchangeController.addFragment(getFragmentManager(), personEditViewForFlight, getActivity().findViewById(getId()).getId(), "TagPassengerEdit") ;
		}
	}

	@Override
	protected void initIDCardModel() {
		FlightIdCardUtil.initArrayListIDCardChildModelInland(allCurrentPersonModel,businessType,mCardLimitType,cantIdCardList);
	}

	@Override
	protected ArrayList<CtripPassengerModel> getConfirmPassengerList(){
		ArrayList<CtripPassengerModel> selectedList = new ArrayList<CtripPassengerModel>();
		for (CtripPassengerModel person : selectPersonList) {
			if(!alreadyConfirmNamePassengerSet.contains(person.inforID)){ // 对已经确认过的乘机人不需要再弹框进行修改
				if(FlightPersonUtil.getPassengerUseNameForInland(person).equals(person.nameEN)){  // 使用英文名的乘机人需要确认姓名
					if(!StringUtil.emptyOrNull(person.hasOrder) && (person.hasOrder.equalsIgnoreCase("FLT") || person.hasOrder.equalsIgnoreCase("INT"))){
						continue ;
					}

					int lastCount = person.memberUserHistoryGetList.size();
					if (lastCount == 0) {
						selectedList.add(person);
					}else{
						MemberUserHistoryGetItemModel historyGetItemModel = person.memberUserHistoryGetList.get(0) ;
						if(historyGetItemModel == null
								|| !(historyGetItemModel.bizType.equalsIgnoreCase("FLT") || historyGetItemModel.bizType.equalsIgnoreCase("INT"))){
							selectedList.add(person);
						}
					}
				}
			}
		}
		return  selectedList ;
	}

	@Override
	protected void goToPassengerNameConfrimPage(ArrayList<CtripPassengerModel> confirmPsgerList) {
		// 航班选择联系人后进入
		Bundle bundle=new Bundle();
		bundle.putSerializable("cantIdCardList", cantIdCardList);
        bundle.putSerializable("key_ticket_delare", ticketDeclareModel);
        bundle.putSerializable("passengerCardListForGo",airlineSupportCardListForGo);
        bundle.putSerializable("passengerCardListForReturn",airlineSupportCardListForReturn);

        bundle.putBoolean("TAG_IS_TIBET_FLIGHT", isTibetFlight);

        bundle.putSerializable("key_passenger_model", passengerQualificationModel);

        bundle.putBoolean("TAG_IS_GLOBAL", false);

		bundle.putSerializable("TAG_CONFIRM_PASSENGERS",confirmPsgerList) ;
		bundle.putString("depart_date", departDate);
		bundle.putString("first_segment_depart_date",firstSegmentDepartDate);
		PassengerNameConfirmFragment confirmFragment = new PassengerNameConfirmFragment() ;
		confirmFragment.setArguments(bundle);
		confirmFragment.setParentFrgt(this, 0);
		confirmFragment.setOrderViewModel(mOrderViewModel);
		confirmFragment.setFlightPassengerOperateInterface(this.mFlightPassengerOrderPagetoListInterface);
		confirmFragment.setPassengerVerifyProxy(this.mPassengerVerifyProxy);
		// These callbacks carry the confirm page's results back into this list's selection and
		// refresh the page.
		confirmFragment.setOnPassengerEditWithConfirmInterface(new PassengerNameConfirmFragment.PassengerEditCallback() {

			@Override
			public void onEdited() {
				// The confirm page puts the saved passenger into confirmPsgerList in place of the one
				// it edited; the choice takes it too, so the corrected name is what gets booked.
				for (CtripPassengerModel person : confirmPsgerList) {
					updateSelectPassenger(person);
				}
				refreshPageOnConfirmPageCallBack();
			}

			@Override
			public void onEditReplaced(CtripPassengerModel oldPerson,
					CtripPassengerModel newperson) {
				// Drops the old entry and refreshes first, then adds the replacement through
				// processAddNewPerson with an empty tag, so the selection does not list both the
				// old and new versions.
				removeSelectPassenger(oldPerson);
				refreshAdapter(true);
				processAddNewPerson("",newperson) ;
				refreshPageOnConfirmPageCallBack();
			}

			@Override
			public void onConfirmed() {
				handleEventAfterPsgerConfirm();
			}
		});
		CtripFragmentExchangeController.addWithoutAnimFragment(this.getFragmentManager(), confirmFragment, getActivity().findViewById(getId()).getId(), "TagNameConfirm") ;
	}

	@Override
	public String getPassengerNameForDuplicateDialog(CtripPassengerModel personModel){
		return FlightPersonUtil.getPassengerUseNameForInland(personModel);
	}

	@Override
	protected void setPersonName(View view, CtripPassengerModel person) {
		SpannableStringBuilder strBuffer = new SpannableStringBuilder();
		TextView personName = (TextView) view.findViewById(1560674344);
		View englishNameTag = view.findViewById(1560674342);

		if (StringUtil.emptyOrNull(person.nameCN)) { // 只有英文名
			englishNameTag.setVisibility(View.VISIBLE);
			personName.setVisibility(View.VISIBLE);
			strBuffer.append(person.nameEN);
		} else if (StringUtil.emptyOrNull(person.nameEN)) { // 只有中文名
				englishNameTag.setVisibility(View.GONE);
				personName.setVisibility(View.VISIBLE);
				strBuffer.append(person.nameCN);
		} else { // 全有
			englishNameTag.setVisibility(View.GONE);
			personName.setVisibility(View.VISIBLE);

			strBuffer.append(person.nameCN + "   " + person.nameEN);
		}
		personName.setText(strBuffer);


	}

	@Override
	protected void overSelectAfterEditedPerson() {
		// Shows the waiting-list shortage message only when the order is waiting; in any other
		// case it shows nothing.
		if(isInWaiting) {
			showErrorDialogModel(getString(1510539406, limitNum), "click_tag_ticket_not_enough");
		}
	}

	/**
	 * 常旅乘客资格校验：需要校验时发起请求并返回false，否则返回true
	 */
	@Override
	protected boolean passengerQualificationPass(){
		boolean res = false;

		// When the check is needed, the false return stops the caller for now, and the answer
		// arrives later through the request callbacks, which call goSubmitPassengers on success.
		if(!needQualificationCheck()){
			res = true;
		} else {
			sendQualificationCheck(selectPersonList);
		}

		return res;
	}


	// 检查乘机人个数是否超限
	@Override
	public boolean verifyMaxNum(CtripPassengerModel person ) {
		// Rejects a new pick once the selection has reached limitNum. With limitNum 3 and three
		// already selected, a fourth tap shows a dialog and returns false. Scarce tickets and the
		// order cap show different texts and use different tags.
		if (selectPersonList.size() >= limitNum) {
			if (isTicketLimited) {
                if(isInWaiting) {
                    showErrorDialogModel(getString(1510539406, limitNum), "click_tag_ticket_not_enough");
                } else {
                    showErrorDialogModel("对不起，因票量有限，最多只能添加" + limitNum + "名登机人", "click_tag_ticket_not_enough");
                }
			} else {
				showErrorDialogModel(getResources().getString(2131231896), "click_tag_order_limit");
			}
			return false;
		}else{
			return true ;
		}
	}

    /**
     * 检查机酒乘机人绑定状态，由父页面处理，无父页面时视为通过
     */
	protected boolean checkFlightBindHotel(ArrayList<CtripPassengerModel> personList) {
		// 机酒绑定验证
		if(this.getParentFrgt() != null && this.getParentFrgt() instanceof FlightPassengerBaseFragment){
			// Delegates the bind check to a FlightPassengerBaseFragment parent; any other parent,
			// or none, passes.
			return ((FlightPassengerBaseFragment)this.getParentFrgt()).checkFlightBindHotel(personList);
		}
		return true;
	}

	/**
	 * 点选乘机人：已选则取消选中，未选则校验后加入已选列表
	 */
	@Override
	protected void selectPerson(CtripPassengerModel personModel) {
		// A passenger already selected is simply deselected; only a new pick goes through the
		// checks below.
		if (findSelectPassenger(personModel.inforID) == null) {
			// 乘机人校验代理接口
			if (verifyMaxNum(personModel) && mPassengerVerifyProxy != null) {
				DataVeryResult result = mPassengerVerifyProxy.onVerifyBasicData(2, personModel);
				// A result that fails verification but is flagged as should-execute is still
				// allowed through to selection.
				if((result.isVarifyPass()) || (result.isShouldExcute())) {
					this.lastSelectedPassenger = personModel ;
					if (!checkAgreementSupport(personModel)) {
						return ;
					}
                    // 机酒绑定校验
                    if(!checkFlightBindHotel(selectPersonList))
                        return;
					addSelectPassenger(personModel);
					// 推广优惠限制校验未通过时，移除刚选中的乘机人
					if(!checkPromotionLimit()) {
						for (Iterator iterator = selectPersonList.iterator(); iterator.hasNext();) {
							CtripPassengerModel ctripPassengerModel = (CtripPassengerModel) iterator.next();
							if (ctripPassengerModel.inforID == personModel.inforID) {
								iterator.remove();
							}
						}
					}

				} else {
					this.lastSelectedPassenger = personModel ;
					// A positive error value is a string resource id, and its text is also mapped
					// to a dialog tag. Otherwise, error content carrying the POLICE_FAIL_MODIFY
					// marker shows a dialog with the marker stripped and an edit button. Error
					// content without that marker shows nothing.
					if(result.getErrorInfo() > 0){
						String tag  = CtripBaseApplication.getInstance().getString(result.getErrorInfo()) ;
						showErrorDialogModel(getResources().getString(result.getErrorInfo()), FlightUtil.getErrorTag(tag)) ;
					}else if(!StringUtil.emptyOrNull(result.getErrorContent())){   // 国内公安失败展现自定义dialog
						String tag = result.getErrorContent() ;
						if(tag.contains("POLICE_FAIL_MODIFY"))
						{
							CtripActionLogUtil.logCode("c_police_show") ;
							showErrorInfo("",tag.replace("POLICE_FAIL_MODIFY", ""), "去修改",true, true,"POLICE_FAIL_MODIFY");
						}
					}
				}
			}
		} else {
			removeSelectPassenger(personModel);
		}
		// 刷新列表
		refreshAdapter(false);
	}

    /**
     * Builds the message text for a failed frequent-passenger check and returns "" when no check
     * applies. Only passengers who are not frequency passengers and for whom the limit applies are
     * listed. A passenger missing from the count map is skipped, but a non-empty list is still
     * wrapped in the generic message. A count of 0 or more adds a named entry. A null or negative
     * count adds the name with "(未知)". Entries are joined with "，". If any entry had a count, the
     * list is wrapped with frequencyPolicyCount. Otherwise the generic text replaces it. If no
     * such passenger is found, the result stays "". An empty map always gives the generic text.
     */
    private String buildQualificationErrorInfo(ArrayList<CtripPassengerModel> personList) {
        // Builds the dialog text from the same rule that sendQualificationCheck uses to decide
        // failure, so the names listed match those that blocked submission.
        String errorInfo = "";
        if (passengerQualificationModel != null && passengerQualificationModel.isFrequency) {
            if (passengerQualificationModel.passengerFrequencyCountMap.keySet().size() != 0) {
                boolean noneFound = true;
                boolean anyCountKnown = false;
                for(CtripPassengerModel model : personList) {
                	// isPassengerLimits decides, per passenger and departure date, whether the
                	// rule applies; only passengers who are not frequency passengers and to whom
                	// it applies are named.
                	boolean needNotSameInfantNameTicketLimit = FlightPassengerSession.getInstance().passengerVerifyViewModel.
                			isPassengerLimits(3, departDate, model, 2);
                	if(!model.passengerExtendModel.isFrequencyPassenger && needNotSameInfantNameTicketLimit) {
                		boolean hasCount = passengerQualificationModel.passengerFrequencyCountMap.containsKey(model.inforID);
                		if (!hasCount) {
                			noneFound = false;
                			continue;
                		}
                		Integer count = passengerQualificationModel.passengerFrequencyCountMap.get(model.inforID);
                		if (!errorInfo.isEmpty()) {
                			errorInfo += "，";
                		}
                		if (count != null && count >= 0) {
                			errorInfo += context.getResources().getString(1510539497, FlightPersonUtil.getPassengerUseNameForInland(model),count);
                			anyCountKnown = true;
                			noneFound = false;
                		} else {
                			errorInfo +=  FlightPersonUtil.getPassengerUseNameForInland(model) + "(未知)";
                			noneFound = false;
                		}
                	}
                }
                if (!noneFound) {
                	if (anyCountKnown) {
                		// Wraps the joined entries in the resource format together with
                		// frequencyPolicyCount. For example, one named entry for a passenger with
                		// count 2 gives a single formatted sentence holding that entry and the
                		// policy count.
                		errorInfo = getResources().getString(1510539498, errorInfo,passengerQualificationModel.frequencyPolicyCount);
                	} else {
                		errorInfo = getResources().getString(1510539499);
                	}
                }
            } else {
            	errorInfo = getResources().getString(1510539499);
            }
        }
        return errorInfo;
    }

    /**
     * 是否需要进行常旅乘客资格校验
     */
	private boolean needQualificationCheck() {
		// isFrequency alone switches on the extra request; without it passengers are submitted
		// directly.
		return passengerQualificationModel != null && passengerQualificationModel.isFrequency;
	}



	private void sendQualificationCheck(final ArrayList<CtripPassengerModel> passengers) {
		// Sends the current passengers together with the qualification settings; the reply is
		// handled in the anonymous server interface below.
		SenderResultModel senderResultModel = FlightDetailBaseSender.getInstance().sendPassengerQualificationCheck(
				1, passengers,
				passengerQualificationModel, null);

		CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
		// The request cannot be cancelled and shows a cover, so the user cannot change the
		// selection while it runs.
		sendModelBuilder.setbIsCancleable(false)
				.setbShowCover(true)
				.setbIsShowErrorInfo(true)
				.addServerInterface(new CtripServerInterfaceNormal() {
					@Override
					public void bussinessSuccess(String head, ResponseModel response, boolean isCache) {
						// Decides pass or fail from each passenger's own isFrequencyPassenger flag
						// and the limit rule, not from fields of the response. Any single
						// non-frequency passenger under the rule blocks submission.
						boolean allPassed = true;
						for(CtripPassengerModel model : passengers) {
	                		boolean needNotSameInfantNameTicketLimit = FlightPassengerSession.getInstance().passengerVerifyViewModel.
	                    			isPassengerLimits(3, departDate, model, 2);
	                    	if(!model.passengerExtendModel.isFrequencyPassenger && needNotSameInfantNameTicketLimit) {
	                    		allPassed = false;
	                    		break;
	                    	}
	                    }
						if (allPassed) {
							goSubmitPassengers();
						} else {
							String message = buildQualificationErrorInfo(passengers);
							showErrorInfo("", message, "知道了",false, false, TAG_PASSENGER_QUALIFICATION_FAILED);
						}
					}

					@Override
					public void bussinessFail(String head, ResponseModel response, boolean isCache) {
						// Uses the same local rule as the success branch, so passengers who all
						// qualify are still submitted when the service fails; only the dialog tag
						// differs.
						boolean allPassed = true;
						for(CtripPassengerModel model : passengers) {
	                		boolean needNotSameInfantNameTicketLimit = FlightPassengerSession.getInstance().passengerVerifyViewModel.
	                    			isPassengerLimits(3, departDate, model, 2);
	                    	if(!model.passengerExtendModel.isFrequencyPassenger && needNotSameInfantNameTicketLimit) {
	                    		allPassed = false;
	                    		break;
	                    	}
	                    }
						if (allPassed) {
							goSubmitPassengers();
						} else {
							String message = buildQualificationErrorInfo(passengers);
							showErrorInfo("", message, "知道了",false, false, TAG_QUALIFICATION_SERVICE_ERROR);
						}
					}
				});

        // The request is only sent while attached to an activity, because getTargetNow needs a
        // CtripBaseActivity.
        if (getActivity() != null) {
            CtripServerManager.getTargetNow(sendModelBuilder.create(),this,(CtripBaseActivity)getActivity());
        }
	}

	@Override
	public void onSingleBtnClick(String tag) {
		// The three limit and input tags only close their dialogs. Of the rest, only the
		// qualification-failed tag and the police-check tag trigger further work.
		if (!"click_tag_order_limit".equalsIgnoreCase(tag) && !"click_tag_input_nessasery".equalsIgnoreCase(tag) && !"click_tag_ticket_not_enough".equalsIgnoreCase(tag)) {
			if(tag.equals(TAG_PASSENGER_QUALIFICATION_FAILED)) {
				refreshPersonListOrder();
			} else if(!tag.equals(TAG_QUALIFICATION_SERVICE_ERROR) && tag.equalsIgnoreCase("POLICE_FAIL_MODIFY")){
				CtripActionLogUtil.logCode("c_police_modify") ;
				if(this.lastSelectedPassenger != null){
					goToPersonEditView(lastSelectedPassenger, false, false) ;
				}
			}
		}
	}
	
	private void refreshPersonListOrder() {
		// Walks from the end so that if removeSelectPassenger shrinks selectPersonList, the
		// indices still to visit are unaffected.
		for (int i = selectPersonList.size() -1; i >= 0; i--) {
			CtripPassengerModel ctripPassengerModel = selectPersonList.get(i);
			if(passengerQualificationModel.isFrequency) {
				boolean needNotSameInfantNameTicketLimit = FlightPassengerSession.getInstance().passengerVerifyViewModel.
            			isPassengerLimits(3, departDate, ctripPassengerModel, 2);
            	if(!ctripPassengerModel.passengerExtendModel.isFrequencyPassenger && needNotSameInfantNameTicketLimit) {
            		removeSelectPassenger(ctripPassengerModel);
            	}
			}
		}
		// Refreshes once after all removals instead of once per passenger.
		refreshAdapter(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * A null tag becomes an empty string for both the dialog type key and the tag, so
	 * onSingleBtnClick receives "" rather than null.
	 */
	public void showErrorInfo(String titleText,String text,String btnText,boolean isCanSpace,boolean isCanBack,String tag) {
		CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder=new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag==null?"":tag);
		builder.setTag(tag == null?"":tag);
		builder.setDialogContext(text) ;
		builder.setBackable(isCanBack);
		builder.setDialogTitle(titleText);
		builder.setSingleText(btnText);
		builder.setSpaceable(isCanSpace);
		CtripDialogExchangeModel dialogExchangeModel=builder.creat();
		CtripDialogManager.showDialogFragment(getFragmentManager(),dialogExchangeModel, this, null);
	}

	/**
	 * Wraps personOperateInterface so that, after each edit or add from the edit page, a passenger
	 * who fails the frequent-passenger rule is taken out of the selection.
	 */
	public FlightPassengerToEditInterface personOperateInterfaceForFlight = new FlightPassengerToEditInterface(){

		@Override
		public void onPassengerEditClicked(String nameTag,
				CtripPassengerModel passengerModel) {
			personOperateInterface.onPassengerEditClicked(nameTag, passengerModel);
			removeIneligibleSelected(passengerModel);
		}

		@Override
		public void onPassengerAddClicked(String nameTag,
				CtripPassengerModel passengerModel) {
			personOperateInterface.onPassengerAddClicked(nameTag, passengerModel);
			removeIneligibleSelected(passengerModel);
		}
		@Override
		public void onPassengerEdit2AddClicked(String nameTag,
				CtripPassengerModel oldPassengerModel,
				CtripPassengerModel newPassengerModel) {
			// For an edit that became an add, the rule is checked against the new model, since
			// that is the one now in the list.
			personOperateInterface.onPassengerEdit2AddClicked(nameTag, oldPassengerModel, newPassengerModel);
			removeIneligibleSelected(newPassengerModel);
		}
		private void removeIneligibleSelected(CtripPassengerModel passengerModel) {
			boolean needNotSameInfantNameTicketLimit = FlightPassengerSession.getInstance().passengerVerifyViewModel.
        			isPassengerLimits(3, departDate, passengerModel, 2);
        	// Removal happens only when the frequent-passenger check is on, the passenger is not a
        	// frequency passenger, and isPassengerLimits applies to them.
        	boolean needRemove = passengerQualificationModel.isFrequency && !passengerModel.passengerExtendModel.isFrequencyPassenger && needNotSameInfantNameTicketLimit;
			if(needRemove) {
				boolean isNeedRefreshAdapter = false;
				// Matches by inforID and stops at the first hit, so the loop does not continue
				// iterating the list it has just changed.
				for (CtripPassengerModel ctripPassengerModel : selectPersonList) {
					if(ctripPassengerModel.inforID == passengerModel.inforID) {
						removeSelectPassenger(ctripPassengerModel);
						isNeedRefreshAdapter = true;
						break;
					}
				}
				if(isNeedRefreshAdapter) {
					refreshAdapter(true);
				}
			}
		}
	};
}
